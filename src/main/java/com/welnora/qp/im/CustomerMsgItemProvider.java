/*
 * Rong IM item provider that draws CustomerMessage entries in a five-field card layout. newView
 * inflates the layout and stores a ViewHolder as the view's tag; bindView reads that tag back and
 * fills the holder from the message's comma-separated content, so it needs a view made by newView.
 * The conversation-list summary is the same fixed string for every message.
 */
package com.welnora.qp.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnora.qp.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.Arrays;

/**
 * showReadState true asks Rong to show read state on these items.
 */
@ProviderTag(messageContent = CustomerMessage.class, showReadState = true)
public class CustomerMsgItemProvider extends IContainerItemProvider.MessageProvider<CustomerMessage> {
    @Override
    public Spannable getContentSummary(CustomerMessage customerMessage) {
        return new SpannableString("新的View样式创建成功");
    }

    @Override
    public void onItemClick(View view, int i, CustomerMessage customerMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_customer_message, null);
        // The holder caches the five TextViews so bindView does not have to look them up again.
        ViewHolder holder = new ViewHolder();
        holder.orderTypeTv = v.findViewById(R.id.order_type_tv);
        holder.orderName = v.findViewById(R.id.order_name);
        holder.orderNumber = v.findViewById(R.id.order_number);
        holder.orderCount = v.findViewById(R.id.count);
        holder.totalPrice = v.findViewById(R.id.totals);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, int i, CustomerMessage customerMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder)view.getTag();
        String[] strs = null;
        // A null message or null content leaves the view untouched.
        if(customerMessage != null && customerMessage.content != null) {
            // Splits on commas and pads or trims the result to exactly four slots, so missing
            // fields become null instead of raising an index error, and fields past the fourth are
            // dropped.
            strs = Arrays.copyOf(customerMessage.content.split(","), 4);
            Message.MessageDirection direction = uiMessage.getMessageDirection();
            // Only sent messages are filled in; for any other direction the holder keeps its
            // current text.
            if (direction == Message.MessageDirection.SEND) {
                holder.orderTypeTv.setText(strs[0]);
                // Enquiry layout: 询价单,name,number,count shows the name and hides the total. Any
                // other first field is read as type,number,count,total, e.g. 订单,N1,2,99 shows N1,
                // 2 and 99 and hides the name.
                if ("询价单".equals(strs[0])) {
                    holder.orderName.setText(strs[1]);
                    holder.orderNumber.setText(strs[2]);
                    holder.orderCount.setText(strs[3]);
                    holder.orderName.setVisibility(View.VISIBLE);
                    holder.totalPrice.setVisibility(View.GONE);
                } else {
                    holder.orderNumber.setText(strs[1]);
                    holder.orderCount.setText(strs[2]);
                    holder.totalPrice.setText(strs[3]);
                    holder.totalPrice.setVisibility(View.VISIBLE);
                    holder.orderName.setVisibility(View.GONE);
                }
            }
        }

    }

    static private class ViewHolder {
        TextView orderTypeTv;
        TextView orderNumber;
        TextView orderName;
        TextView orderCount;
        TextView totalPrice;

    }
}
