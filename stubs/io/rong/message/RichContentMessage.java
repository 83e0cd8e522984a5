/* Stand-in for the RongCloud message library: a rich-content card ("RC:ImgTextMsg"): title, text, picture url and
 * the url the card opens. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private final String title;
    private final String content;
    private final String imgUrl;
    private final String url;

    private RichContentMessage(String title, String content, String imgUrl, String url) {
        super("RC:ImgTextMsg");
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.url = url;
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        return new RichContentMessage(title, content, imgUrl, url);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
