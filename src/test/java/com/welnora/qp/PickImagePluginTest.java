/*
 * Runs PickImagePlugin's takePicture through PageBridge with real JPEG data. The dialog's negative
 * button starts the camera and the positive one the album screen. Each image comes back as a
 * Base64 string in a JSONArray, once the started activity's result is fed back to the bridge
 * activity. The first argument caps how many images may be ticked; the second matches the width
 * checked on every result.
 */
package com.welnora.qp;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.cordova.PageBridge;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickImagePluginTest {

    /** Clicks a button of the camera/album dialog and returns the activity the plug-in started. */
    private static Intent choose(PageBridge page, int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets the plug-in start its activity before the next started intent is read.
        PageBridge.idle();
        return shadowOf(page.activity).getNextStartedActivity();
    }

    private static void jpeg(OutputStream out) throws Exception {
        // A 200 by 100 image; results are expected 100 wide, so the plug-in must scale it down.
        // The stream is closed here, which the album loop relies on.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", out);
        out.close();
    }

    private static int width(Object base64) {
        // Decodes the Base64 and then the bitmap, only to read its width.
        byte[] bytes = Base64.decode((String) base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth();
    }

    @Test
    public void cameraGivesOneScaledJpegAndCancelGivesNothing() throws Exception {
        PageBridge page = new PageBridge();
        shadowOf(page.activity.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        String cancelled = page.exec("PickImagePlugin", "takePicture", "[1,100]");
        Intent camera = choose(page, DialogInterface.BUTTON_NEGATIVE);
        // A cancelled camera must send nothing, leaving the call without a result.
        shadowOf(page.activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(page.results(cancelled).isEmpty());

        String id = page.exec("PickImagePlugin", "takePicture", "[1,100]");
        camera = choose(page, DialogInterface.BUTTON_NEGATIVE);
        // The camera's file is the last one PickUtils named. The intent's output must be its
        // FileProvider URI under pick_camera.
        File photo = new File(PickUtils.getInstance(page.activity).getFilePath());
        assertEquals("content://com.welnora.qp.pickprovider/pick_camera/" + photo.getName(),
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // The test plays the camera by writing the JPEG there before an OK result with no data.
        // The plug-in can then reach the image only through that file.
        jpeg(new FileOutputStream(photo));
        shadowOf(page.activity).receiveResult(camera, Activity.RESULT_OK, null);
        JSONArray images = (JSONArray) page.results(id).get(0).message;
        assertEquals(1, images.length());
        assertEquals(100, width(images.get(0)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy shadow "decodes" any file
    public void albumGivesAJpegPerTickedImageThatDecodesUpToMaxCount() throws Exception {
        PageBridge page = new PageBridge();
        shadowOf(page.activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Three MediaStore images; the second does not decode.
        ContentResolver resolver = page.activity.getContentResolver();
        for (int i = 0; i < 3; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, i + ".jpg");
            OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
            if (i == 1) {
                out.write("no image".getBytes());
                out.close();
            } else {
                jpeg(out);
            }
        }

        String id = page.exec("PickImagePlugin", "takePicture", "[2,100]");
        Intent album = choose(page, DialogInterface.BUTTON_POSITIVE);
        // Robolectric does not launch started activities, so the album intent is replayed into a
        // real PickPhotoActivity.
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, album).setup().get();
        GridView grid = pick.findViewById(R.id.pick_grid);
        for (int i = 0; i < 3; i++) {
            // Ticks positions 0, 1 and 2 in turn, each through the grid's click listener.
            grid.performItemClick(null, i, i);
        }
        // The third tick is taken back: at most 2 may be ticked.
        assertEquals(2, grid.getCheckedItemCount());
        // Done's result code, 21793 rather than RESULT_OK, and its intent are fed back as the
        // album result.
        pick.findViewById(R.id.pick_done).performClick();
        shadowOf(page.activity).receiveResult(album, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The second image does not decode and is skipped.
        JSONArray images = (JSONArray) page.results(id).get(0).message;
        assertEquals(1, images.length());
        // The image that is kept is scaled from 200 to 100 wide, like the camera one.
        assertEquals(100, width(images.get(0)));
    }
}
