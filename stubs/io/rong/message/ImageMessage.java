/* Stand-in for the RongCloud message library: an image message ("RC:ImgMsg") holding the local image's Uri
 * (nothing is uploaded). */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri localUri;

    private ImageMessage(Uri localUri) {
        super("RC:ImgMsg");
        this.localUri = localUri;
    }

    public static ImageMessage obtain(Uri localUri) {
        return new ImageMessage(localUri);
    }

    public Uri getLocalUri() {
        return localUri;
    }
}
