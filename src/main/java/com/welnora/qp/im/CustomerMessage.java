/*
 * Card content registered under the object name app:CustomerMsg. Its package-private text field is
 * left for providers in this package.
 */
package com.welnora.qp.im;

import io.rong.imlib.model.MessageContent;

/**
 * 询价单、订单卡片的内容，以逗号分隔：类型在前，其后是各行
 */
public class CustomerMessage extends MessageContent {
    String content;

    public CustomerMessage(String content) {
        super("app:CustomerMsg");
        this.content = content;
    }
}
