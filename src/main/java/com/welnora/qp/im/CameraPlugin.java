/*
 * Rong IM extension-panel plugin that takes a photo and sends it into a private conversation with
 * the user id given to the constructor. A click asks for camera and storage permissions, recreates
 * an empty target file and starts the camera with that file as its output. The result callback
 * then works out a file path, sends it as one image and sends an image typing status to the same
 * user.
 */
package com.welnora.qp.im;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.welnora.qp.PickUtils;
import com.welnora.qp.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import rx.functions.Action1;

public class CameraPlugin implements IPluginModule {

    /**
     * Receiver of both the image and the typing status; it is set only in the constructor.
     */
    private String userid;

    /**
     * Captured on each click so that onActivityResult can reach PickUtils when the camera returns
     * no data URI.
     */
    public Context context;

    //扩展功能的图标
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context,R.mipmap.im_carmea);
    }

    //扩展功能的标题
    public String obtainTitle(Context context) {
        return "拍照";
    }

    //点击响应,可以自定义动作
    public void onClick(final Fragment fragment, final RongExtension rongExtension) {
        context = fragment.getContext();
        RxPermissions.getInstance(fragment.getActivity())
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            File photoFile = null;
                            try {
                                photoFile = PickUtils.getInstance(fragment.getActivity()).getPhotoFile();
                                // An old photo is deleted first so that createNewFile returns
                                // true; if creation still fails, the camera is not started and the
                                // click ends without any message.
                                if(photoFile.exists()){photoFile.delete();}
                                if(photoFile.createNewFile()){
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, PickUtils.getInstance(fragment.getActivity()).getUri(photoFile));
                                    // Request code 23 routes the camera result back to this
                                    // plugin's onActivityResult.
                                    rongExtension.startActivityForPluginResult(intent, 23, CameraPlugin.this);

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result other than a cancel is treated as a taken photo; the request code is not
        // checked.
        if(resultCode != Activity.RESULT_CANCELED){
            String path;
            // A data URI from the camera app takes priority; without one, the path comes from
            // PickUtils.
            if(intent != null && intent.getData() != null) {
                path = intent.getData().getPath();
                // Only paths containing /pick_camera are rewritten, e.g. /pick_camera/a.jpg
                // becomes /storage/emulated/0/DCIM/Camera/a.jpg.
                if(path.contains("/pick_camera")) {
                    path = path.replace("/pick_camera","/storage/emulated/0/DCIM/Camera");
                }

            }else {
                path = PickUtils.getInstance(context).getFilePath();

            }
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            imageUris.add(Uri.parse("file://" + path));
            SendImageManager.getInstance().sendImages(Conversation.ConversationType.PRIVATE,userid,imageUris, false);
            RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.PRIVATE,userid,"RC:ImgMsg");

        }
    }

    public CameraPlugin(String userid) {
        this.userid = userid;
    }


}
