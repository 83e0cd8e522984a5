/* Stand-in for the RongCloud IMLib SDK: a user's name and head image, as the app's user-info provider gives them. */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
