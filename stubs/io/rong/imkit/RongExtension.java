/* Stand-in for the RongCloud IMKit SDK: the chat's input bar. Instead of a view with a plug-in board it is a
 * headless support Fragment put on the conversation screen (by a test, where the kit's conversation fragment would
 * hold it); a plug-in's onClick is handed this fragment, and an activity it starts for a result hands the result
 * back to that plug-in. */
package io.rong.imkit;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;

public class RongExtension extends Fragment {
    private IPluginModule waiting;

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        waiting = pluginModule;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        waiting.onActivityResult(requestCode, resultCode, data);
    }
}
