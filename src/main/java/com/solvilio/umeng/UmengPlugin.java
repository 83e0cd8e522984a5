/*
 * Bridges JavaScript to the Umeng social SDK for four actions: sharing a web link through a
 * platform panel, sharing it directly to one platform, OAuth login followed by a profile fetch,
 * and checking whether QQ or WeChat is installed. initialize must run first, since it builds the
 * share API, the loading dialog and the platform keys from Cordova preferences. Share requests
 * store shareAction, shareType and mCallbackContext; when permissions are missing,
 * onRequestPermissionResult later uses that stored state to open or send the share.
 * onActivityResult forwards results to UMShareAPI so the SDK listeners fire.
 */
package com.solvilio.umeng;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.welnora.qp.R;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin for Umeng share and login.
 */
public class UmengPlugin extends CordovaPlugin {

	String TAG = "UmengPlugin";
	/**
	 * All three must be granted before a share runs; hasPermisssion checks them and
	 * requestPermissions asks for them in one request.
	 */
	String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE };
	/**
	 * Index-aligned with permissions: onRequestPermissionResult picks label i for grantResults[i],
	 * so both arrays must keep the same order and length.
	 */
	String[] permissionsCh = { "读写手机存储", "通过网络或卫星对您的手机定位", "拨打电话" };
	
	private UMShareAPI mShareAPI;
	private Activity activity;
	private ShareLoaing myDialog;
	private ShareAction shareAction;
	
	/**
	 * Overwritten on every execute call, so permission results go to the most recent caller.
	 */
	private CallbackContext mCallbackContext;
	
	/**
	 * Set only by "share" and "shareByType"; after permissions are granted it selects open() for
	 * the panel or share() for the direct target.
	 */
	private String shareType;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		activity = cordova.getActivity();
		mShareAPI = UMShareAPI.get(activity);
		// Loading dialog shown by direct shares, themed with the ProgressHUD style.
		myDialog = new ShareLoaing(cordova.getActivity(), R.style.ProgressHUD);
		// When a preference is absent, the placeholder default is passed to PlatformConfig as is.
		String qqAppkey = preferences.getString("QQ_APPKEY", "YOUR_QQ_APPKEY");
		String qqAppsecret = preferences.getString("QQ_APPSECRET", "YOUR_QQ_APPSECRET");
		String wechatAppkey = preferences.getString("WECHAT_APPKEY", "YOUR_WECHAT_APPKEY");
		String wechatAppsecret = preferences.getString("WECHAT_APPSECRET", "YOUR_WECHAT_APPSECRET");
		String sinaAppkey = preferences.getString("SINA_APPKEY", "YOUR_SINA_APPKEY");
		String sinaAppsecret = preferences.getString("SINA_APPSECRET", "YOUR_SINA_APPSECRET");
		String sinaRedirectUrl = preferences.getString("SINA_RECIRECT_URL", "http://sns.whalecloud.com/sina2/callback");
		PlatformConfig.setWeixin(wechatAppkey, wechatAppsecret);
		PlatformConfig.setQQZone(qqAppkey, qqAppsecret);
		PlatformConfig.setSinaWeibo(sinaAppkey, sinaAppsecret, sinaRedirectUrl);
		
		preferences.getString("CHANNEL", "");
		
	}

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		
		// Routes activity results to this plugin's onActivityResult, which hands them to
		// UMShareAPI so login and share listeners receive their outcome.
		this.cordova.setActivityResultCallback(this);
		mCallbackContext = callbackContext;
		if ("share".equals(action)) {
			shareType = action;
			// Arguments are 0 title, 1 description, 2 thumbnail image and 3 link URL; getString
			// throws JSONException if any of them is missing.
			String title = args.getString(0);
			String description = args.getString(1);
			args.getString(2);
			String url = args.getString(3);
			UMImage thumb = new UMImage(activity, args.getString(2));
			// The panel offers only WeChat session and timeline.
			SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
			};
			
			UMWeb web = new UMWeb(url);
			web.setTitle(title);
			web.setDescription(description);
			web.setThumb(thumb);
			
			shareAction = new ShareAction(activity);
			shareAction.setDisplayList(displaylist);
			shareAction.withMedia(web);
			
			// The listener is attached before the panel opens, whether that happens now or after
			// the permission prompt.
			setPanelShareCallback(callbackContext);
			
			// Without every permission the panel is not opened here; requestPermissions defers it
			// to onRequestPermissionResult, which reads shareAction and shareType.
			if (hasPermisssion()) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						shareAction.open();
					}
				});
			} else { requestPermissions(0); }
			
			return true;
		}else if ("shareByType".equals(action)) {
			shareType = action;
			String title = args.getString(0);
			String description = args.getString(1);
			args.getString(2);
			String url = args.getString(3);
			// The fifth argument picks the target, e.g. "qzone" maps to QZONE; a value outside the
			// five listed leaves mSHAREMedia null.
			String mType = args.getString(4);
			SHARE_MEDIA mSHAREMedia = null;
			if (mType.equals("wxsession")) {
				mSHAREMedia = SHARE_MEDIA.WEIXIN;
			}else if (mType.equals("wxtimeline")) {
				mSHAREMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
			}else if (mType.equals("qq")) {
				mSHAREMedia = SHARE_MEDIA.QQ;
			}else if (mType.equals("qzone")) {
				mSHAREMedia = SHARE_MEDIA.QZONE;
			}else if (mType.equals("sina")) {
				mSHAREMedia = SHARE_MEDIA.SINA;
			}
			
			UMImage thumb = new UMImage(activity, args.getString(2));
			UMWeb web = new UMWeb(url);
			web.setTitle(title);
			web.setDescription(description);
			web.setThumb(thumb);
			
			shareAction = new ShareAction(activity);
			shareAction.setPlatform(mSHAREMedia);
			shareAction.withMedia(web);
			
			// Unlike the panel listener, this one shows the loading dialog on start; result, error
			// and cancel all call success with the lowercased platform name, e.g. WEIXIN_CIRCLE
			// becomes "weixin_circle".
			shareAction.setCallback(new UMShareListener() {
				
				@Override
				public void onStart(SHARE_MEDIA share_media) {
					myDialog.show();
				}
				
				@Override
				public void onResult(SHARE_MEDIA platform) {
					callbackContext.success(platform.toString().toLowerCase());
					closeDialog();
				}
				
				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					callbackContext.success(platform.toString().toLowerCase());
					closeDialog();
				}
				
				@Override
				public void onCancel(SHARE_MEDIA platform) {
					callbackContext.success(platform.toString().toLowerCase());
					closeDialog();
				}
			});
			
			if (hasPermisssion()) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						shareAction.share();
					}
				});
			} else { requestPermissions(0); }
			
			return true;
		}else if ("login".equals(action)) {
			
			// Only sina, qq and wechat are accepted; any other value returns false, which Cordova
			// reports as an invalid action.
			final String mType = args.getString(0);
			SHARE_MEDIA platformTemp = null;
			if (mType.equals("sina")) {
				platformTemp = SHARE_MEDIA.SINA;
			}else if (mType.equals("qq")) {
				platformTemp = SHARE_MEDIA.QQ;
			}else if (mType.equals("wechat")) {
				platformTemp = SHARE_MEDIA.WEIXIN;
			}else{
				return false;
			}
			
			final SHARE_MEDIA platform = platformTemp;
			
			// doOauthVerify starts on the UI thread, and its listener chains into getPlatformInfo
			// on success.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mShareAPI.doOauthVerify(activity, platform, new UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {
						}
						
						@Override
						public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
							// Authorization alone sends nothing; the profile fetch that follows
							// decides success or error for the JavaScript call.
							mShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {
								@Override
								public void onStart(SHARE_MEDIA share_media) {
								}
								
								@Override
								public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
									// The map is sent through toString, so JavaScript receives
									// Java map text of the form {key=value, ...}, not JSON.
									callbackContext.success(map.toString());
								}
								
								@Override
								public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
									callbackContext.error("获取用户信息失败" + throwable.getMessage());
								}
								
								@Override
								public void onCancel(SHARE_MEDIA share_media, int i) {
									callbackContext.error("获取用户信息取消");
								}
							});
						}
						
						@Override
						public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
							callbackContext.error("授权失败"+ throwable.getMessage());
						}
						
						@Override
						public void onCancel(SHARE_MEDIA platform, int i) {
							// Cancelling authorization only shows a toast; no result is sent on
							// callbackContext.
							Toast.makeText(activity, "Authorize cancel", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			return true;
			
		}else if ("checkAppInstalled".equals(action)) {
			
			// Reports "1" or "0" as a string; any type other than qq or wechat returns false.
			boolean install = false;
			String mType = args.getString(0);
			if (mType.equals("qq")) {	install = mShareAPI.isInstall(activity, SHARE_MEDIA.QQ);}
			else if (mType.equals("wechat")) {	install = mShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN);}
			else{  return false;	}
			callbackContext.success(install ? "1" : "0");
            
            return true;
        }
		
		return false;
	}
	
	/**
	 * Listener for panel shares. onStart is empty, so no loading dialog is shown, but every
	 * outcome still sends the lowercased platform name through success.
	 */
	private void setPanelShareCallback(final CallbackContext callbackContext){
		shareAction.setCallback(new UMShareListener() {
			
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				
			}
			
			@Override
			public void onResult(SHARE_MEDIA platform) {
				callbackContext.success(platform.toString().toLowerCase());
				closeDialog();
			}
			
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				// On error, a toast appears for each of WeChat and QQ that is not installed, so
				// both may show before success is sent.
				if (!isWeixinAvilible(activity)) {
					Toast.makeText(activity, "请安装微信", Toast.LENGTH_SHORT).show();
				}
				if (!isQQClientAvailable(activity)) {
					Toast.makeText(activity, "请安装QQ", Toast.LENGTH_SHORT).show();
				}
				callbackContext.success(platform.toString().toLowerCase());
				closeDialog();
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				callbackContext.success(platform.toString().toLowerCase());
				closeDialog();
			}
		});
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException
	{
		// Nothing is reported or shared unless some execute call has stored a callback.
		if(mCallbackContext != null) {

			// Stops at the first denied permission. For example, grantResults {GRANTED, DENIED,
			// DENIED} sends ILLEGAL_ACCESS_EXCEPTION with permissionsCh[1], and the pending share
			// never runs.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					LOG.d(TAG, permissionsCh[i] + " Permission Denied!");
					PluginResult result = new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION, permissionsCh[i]);
					mCallbackContext.sendPluginResult(result);
					return;
				}
			}
			// With all permissions granted, an OK result is sent first; then the deferred share
			// runs on the UI thread according to shareType.
			PluginResult result = new PluginResult(PluginResult.Status.OK);
			mCallbackContext.sendPluginResult(result);
			
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (shareType.equals("share")) {
						shareAction.open();
					}else if (shareType.equals("shareByType")) {
						shareAction.share();
					}
				}
			});
			
			
		}
    }
	
	@Override
	public boolean hasPermisssion() {
		for(String p : permissions)
		{
			if (!cordova.hasPermission(p)) { return false; }
		}
		return true;
	}

	@Override
	public void requestPermissions(int requestCode)
	{
		cordova.requestPermissions(this, requestCode, permissions);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to UMShareAPI so the login and share listeners registered in execute
		// get their outcome.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
	}

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
	}
	
	private void closeDialog() {
		// Called from every share outcome, including panel shares where the dialog was never
		// shown.
		if (myDialog != null) { myDialog.dismiss(); }
	}
	
	/**
	 * 判断设备有没有安装微信客户端
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Scans every installed package for an exact package-name match; flags 0 requests no extra
		// package details.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {  return true;  }
			}
		}
		return false;
	}
	/**
	 * 判断设备有没有安装QQ客户端
	 */
	public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Same linear scan as isWeixinAvilible, matching a different package name.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
	        for(int i = 0; i < pinfo.size(); i++){
	        	String pn = pinfo.get(i).packageName;
	            if(pn.equals("com.tencent.mobileqq")){
	                return true;
	            }
	        }
        }
        return false;
    }
}
