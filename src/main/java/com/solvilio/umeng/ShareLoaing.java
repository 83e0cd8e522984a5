/*
 * A Dialog that shows the umshare_loading layout as a loading indicator; UmengPlugin shows it when
 * a direct share starts and dismisses it on the outcome. Every constructor passes its arguments to
 * Dialog and then calls Init to set the content.
 */
package com.solvilio.umeng;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.welnora.qp.R;

/**
 * 
 * @ClassName: ShareLoaing
 * 
 * @Description: 分享等待窗口
 * 
 */
public class ShareLoaing extends Dialog {

    public ShareLoaing(Context context) {
        super(context);
        Init(context);
    }

    public ShareLoaing(Context context, int theme) {
        super(context, theme);
        Init(context);
    }

    protected ShareLoaing(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        Init(context);
    }

    private void Init(Context context){

        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.umshare_loading, null);
        setContentView(v);

    }
}
