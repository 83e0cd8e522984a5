/*
 * Shows RichContentMessage items with CustomerMsgItemProvider's view. newView delegates to it, and
 * bindView repacks title and content into a CustomerMessage string. The conversation summary is
 * the title alone. A click sends a broadcast with the URL and message direction for a receiver
 * elsewhere in the app.
 */
package com.welnora.qp.im;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.RichContentMessage;

/**
 * 询价单、订单卡片，用CustomerMsgItemProvider的样式展示
 */
@ProviderTag(messageContent = RichContentMessage.class, showReadState = true)
public class RichItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {
    private CustomerMsgItemProvider customerProvider = new CustomerMsgItemProvider();

    @Override
    public Spannable getContentSummary(RichContentMessage richContentMessage) {
        return new SpannableString(richContentMessage.getTitle());
    }

    @Override
    public void onItemClick(View view, int i, RichContentMessage richContentMessage, UIMessage uiMessage) {
        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
        intent.putExtra("url", richContentMessage.getUrl());
        // The direction goes as its int value, not the enum.
        intent.putExtra("direction", uiMessage.getMessageDirection().getValue());
        view.getContext().sendBroadcast(intent);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return customerProvider.newView(context, viewGroup);
    }

    @Override
    public void bindView(View view, int i, RichContentMessage richContentMessage, UIMessage uiMessage) {
        // Title "Order" with content "A\nB" becomes "Order,A,B": the title is the type and each
        // content line is a row. A comma inside a line splits it into two rows.
        String content = richContentMessage.getTitle() + "," + richContentMessage.getContent().replace("\n", ",");
        customerProvider.bindView(view, i, new CustomerMessage(content), uiMessage);
    }
}
