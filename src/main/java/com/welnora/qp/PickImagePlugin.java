/*
 * execute reads a photo count and a width, shows a chooser dialog on the UI thread and keeps the
 * callback open. The negative button starts the camera path and the positive button the gallery
 * path; each asks RxPermissions first and starts an activity under its own request code.
 * onActivityResult decodes the chosen files, rescales each through getBaseOfBitmap and getheight,
 * and sends one JSON array of Base64 strings. The fields callbackContext, targetWidth and
 * pickphotosize hold the state set by the latest execute call.
 */
package com.welnora.qp;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import rx.functions.Action1;

/**
 * Lets the page take a photo or pick gallery images and returns them as Base64 JPEG strings scaled
 * to width targetWidth.
 */
public class PickImagePlugin extends CordovaPlugin {
    /**
     * Replaced on each execute call, so onActivityResult answers the most recent caller.
     */
    public CallbackContext callbackContext;
    /**
     * Argument 0 of takePicture, passed to PickPhotoActivity as the pickphotosize extra.
     */
    private int pickphotosize;
    /**
     * Output width in pixels; it is 320 until execute reads argument 1.
     */
    private int targetWidth = 320;
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals("takePicture")) {
            // getInt throws JSONException when an argument is missing or not a number, and the
            // dialog is then never shown.
            this.targetWidth = args.getInt(1);
            this.pickphotosize = args.getInt(0);

            SelectDialog.Builder builder = new SelectDialog.Builder(cordova.getActivity());
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is a DialogInterface button constant; any other value does nothing.
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            showPhoto();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            showImage();
                            break;
                    }
                }
            };
            // execute runs on the bridge thread; the dialog must be made on the UI thread.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.setImageClickListener(onClickListener)
                            .setPhotoClickListener(onClickListener)
                            .create().show();
                }
            });
            // NO_RESULT with keepCallback holds the page's callback open, so success can be sent
            // later from onActivityResult.
            PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
            r.setKeepCallback(true);
            callbackContext.sendPluginResult(r);
            return true;
        }
        // Any other action returns false, which Cordova reports to the page as an invalid action.
        return false;
    }

    /**
     * RxPermissions emits true only when all three permissions are granted. The photo file from
     * PickUtils is then deleted and recreated empty, and the camera writes into it through its URI
     * under request code 39241.
     */
    private void showPhoto() {
        RxPermissions.getInstance(cordova.getActivity())
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {

                        try {
                            File photoFile = PickUtils.getInstance(cordova.getActivity()).getPhotoFile();
                            if(photoFile.exists()){
                                photoFile.delete();
                            }
                            boolean newFile = photoFile.createNewFile();
                            // If createNewFile returns false, the camera is not started.
                            if (newFile) {
                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        PickUtils.getInstance(cordova.getActivity()).getUri(photoFile)
                                );
                                cordova.startActivityForResult(PickImagePlugin.this, captureIntent, 39241);
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IO failure goes to the page as an error carrying the exception
                            // message.
                            callbackContext.error(e.getMessage());
                        }
                            }
                        }

                });
    }

    /**
     * Once storage permissions are granted, opens PickPhotoActivity with the allowed photo count,
     * under request code 21793.
     */
    public void showImage() {
        RxPermissions.getInstance(cordova.getActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {

                            Intent it = new Intent(cordova.getActivity(), PickPhotoActivity.class);
                            it.putExtra("pickphotosize", pickphotosize);
                            cordova.startActivityForResult(PickImagePlugin.this, it, 21793);

                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This branch tests the result code, not the request code, against 21793; the selected
        // paths come from the intent_img_list_select extra.
        if (resultCode == 21793) {
            //获取选中的图片数据
            List<String> selectPaths = (List<String>) intent.getSerializableExtra("intent_img_list_select");
            List<String> selectImgs = new ArrayList<>();
            // Paths that fail to decode are skipped, so the array can be shorter than the
            // selection.
            for (int i = 0; i < selectPaths.size(); i++) {
                Bitmap photoBmp = BitmapFactory.decodeFile(selectPaths.get(i));
                if (photoBmp != null) {
                    //base64
                   selectImgs.add(getBaseOfBitmap(photoBmp));
                }
            }

            // An empty selection still sends success with an empty array.
            JSONArray mJSONArray=new JSONArray(selectImgs);
                    callbackContext.success(mJSONArray);


        } else if (requestCode == 39241) {
            // The callback gets no answer when the camera is cancelled.
            if (resultCode == Activity.RESULT_CANCELED) {
                return;//拍照取消不返回
            }
            //获取摄像头数据
            String mPhotoPathNormal;
            // A data URI from the camera is used first. Its "/pick_camera" part is replaced, so
            // "/pick_camera/a.jpg" becomes "/storage/emulated/0/DCIM/Camera/a.jpg". Without a URI
            // the path comes from PickUtils.
            if (null != intent && intent.getData() != null) {
                mPhotoPathNormal = intent.getData().getPath();
                if (mPhotoPathNormal.contains("/pick_camera")) {
                    mPhotoPathNormal = mPhotoPathNormal.replace("/pick_camera", "/storage/emulated/0/DCIM/Camera");
                }
            } else {
                mPhotoPathNormal = PickUtils.getInstance(cordova.getActivity()).getFilePath();
            }
            // After logging the path, a media scanner broadcast asks the system to index the file.
            Log.d("TAG", "path-->" + mPhotoPathNormal);
            //刷新相册
            cordova.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mPhotoPathNormal)));
            List<String> selectImgs = new ArrayList<>();
                Bitmap photoBmp = BitmapFactory.decodeFile(mPhotoPathNormal);
            // A photo that fails to decode gives an empty array, which is still sent as success.
            if (photoBmp != null) {
                //base64
                selectImgs.add(getBaseOfBitmap(photoBmp));
            }
            JSONArray mJSONArray=new JSONArray(selectImgs);
            callbackContext.success(mJSONArray);
        }
    }
    /**
     * Scales the height by targetWidth/width, with the ratio rounded to 3 decimals. For example,
     * 320/1080 becomes 0.296, and 0.296*1920 rounds to 568. A width of 0 throws
     * ArithmeticException.
     */
    public long getheight(long width, long height) {
        BigDecimal b1 = new BigDecimal(Double.toString(this.targetWidth));
        BigDecimal b2 = new BigDecimal(Double.toString(width));
        double b = b1.divide(b2, 3, BigDecimal.ROUND_HALF_UP).doubleValue();
        return Math.round(b * height);
    }

    /**
     * Separate x and y factors scale the bitmap toward targetWidth by getheight pixels, so the x
     * factor gives exactly targetWidth and the y factor uses the rounded height; the true flag
     * filters while scaling.
     */
    public String getBaseOfBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newWidth = this.targetWidth;
        int newHeight = (int) getheight(w, h);
        float scaleWidth = (float) newWidth / (float) w;
        float scaleHeight = (float) newHeight / (float) h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return bitmapToBase64(resizedBitmap);
    }

    /**
     * Returns null for a null bitmap or an IOException. Otherwise it encodes quality-100 JPEG
     * bytes with Base64.DEFAULT, which breaks lines every 76 characters.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
                // afterwards.
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream again; a second close of this stream does
            // nothing.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
