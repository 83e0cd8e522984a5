package com.umeng.socialize.media;

import android.app.Activity;

/** Stand-in for the Umeng share SDK's Sina Weibo callback screen: a plain Activity. */
public class WBShareCallBackActivity extends Activity {
}
