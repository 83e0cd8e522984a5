package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK's share action: hands the web page to the platform's app with
 * a send Intent; open() lists the display platforms in a dialog and shares to the one picked.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].toString().toLowerCase();
        }
        // A plain list dialog of lower-cased enum names is shown here, unlike Umeng, which shows
        // its own share board with platform icons.
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                platform = displayList[which];
                share();
            }
        }).show();
    }

    public void share() {
        listener.onStart(platform);
        String problem = PlatformConfig.problem(activity, platform);
        try {
            if (problem == null) {
                activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(platform.client).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, web.getDescription() + "\n" + web.toUrl()));
                // This stub reports success as soon as the send Intent starts, whereas Umeng calls
                // onResult only after the platform app returns its outcome.
                listener.onResult(platform);
                return;
            }
        } catch (ActivityNotFoundException e) {
            problem = e.getMessage();
        }
        listener.onError(platform, new IllegalStateException(problem));
    }
}
