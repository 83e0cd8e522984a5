/* Stand-in for the RongCloud IMKit SDK: sends picked images, one image message per Uri through RongIM.sendMessage
 * (no compression or upload). */
package io.rong.imkit.manager;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.List;

public class SendImageManager {
    public static SendImageManager getInstance() {
        return new SendImageManager();
    }

    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> imageList, boolean isFull) {
        for (Uri uri : imageList) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, ImageMessage.obtain(uri)), null, null, null);
        }
    }
}
