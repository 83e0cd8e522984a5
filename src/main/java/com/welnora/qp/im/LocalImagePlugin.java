/*
 * Image button for the chat extension panel: asks for storage permissions, opens PickPhotoActivity
 * allowing up to 9 images, then sends the chosen files as image messages into the private
 * conversation whose id was given to the constructor. The extension routes the picker result back
 * to this plugin, which builds file URIs, hands them to SendImageManager and sends a typing status
 * for images.
 */
package com.welnora.qp.im;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.welnora.qp.PickPhotoActivity;
import com.welnora.qp.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LocalImagePlugin implements IPluginModule {

    /**
     * Used as the target id of the private conversation the images are sent to.
     */
    private String userId;

    public LocalImagePlugin(String uid) {
        this.userId = uid;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // Both permissions are requested together; when granted is false nothing opens.
        RxPermissions.getInstance(currentFragment.getActivity()).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Intent it = new Intent(currentFragment.getActivity(), PickPhotoActivity.class);
                            // Caps the picker at 9 images.
                            it.putExtra("pickphotosize", 9);
                            // Request code 56; the extension delivers the result to this plugin's
                            // onActivityResult.
                            extension.startActivityForPluginResult(it, 56, LocalImagePlugin.this);
                        }
                    }
                });
    }

    /**
     * 图片选择之后的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, such as a cancelled picker, sends nothing; request and result codes are
        // not checked.
        if (data != null) {
            List<String> listPath = (List<String>) data.getSerializableExtra("intent_img_list_select");
            List<Uri> list = new ArrayList<>();
            for (String path : listPath) {
                Uri uri = Uri.parse("file://" + path);
                list.add(uri);
            }
            SendImageManager.getInstance().sendImages(Conversation.ConversationType.PRIVATE, userId, list, false);
            // Signals the peer with the image message type right after the images are queued.
            RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.PRIVATE, userId, "RC:ImgMsg");
        }
    }
}
