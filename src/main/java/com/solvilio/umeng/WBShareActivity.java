package com.solvilio.umeng;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 
 * @ClassName: WBShareActivity
 * 
 * @Description: 新浪微博 分享必须
 * 
 */
public class WBShareActivity extends WBShareCallBackActivity {
	
}
