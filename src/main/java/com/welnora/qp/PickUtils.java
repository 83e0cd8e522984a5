package com.welnora.qp;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * One per app: names the file the camera writes the next photo to, in DCIM/Camera on external
 * storage, and shares it through PickProvider (path name "pick_camera" in xml/pick_paths).
 */
public class PickUtils {
    private static PickUtils instance;
    private Context context;
    private File photoFile;

    public static synchronized PickUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PickUtils();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public File getPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        return photoFile;
    }

    /** The path of the last file from getPhotoFile, read back when the camera returns no data. */
    public String getFilePath() {
        return photoFile == null ? null : photoFile.getPath();
    }

    public Uri getUri(File file) {
        return FileProvider.getUriForFile(context, "com.welnora.qp.pickprovider", file);
    }
}
