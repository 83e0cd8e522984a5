package com.welnora.qp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks whether to take a photo or pick from the album. The camera choice is the negative button
 * and the album choice the positive one; either closes the dialog.
 */
public class SelectDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setPhotoClickListener(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton("拍照", listener);
            return this;
        }

        public Builder setImageClickListener(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton("相册", listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
