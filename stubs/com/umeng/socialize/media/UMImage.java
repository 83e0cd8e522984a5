package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the Umeng share SDK's image; the stand-in's send Intent carries text only, so no image is kept. */
public class UMImage {
    public UMImage(Context context, String url) {
    }
}
