/*
 * Connects the game's channel interface to the XMSdk wrapper and the msdk WGPlatform through one
 * eagerly created instance. initChannelManager has to run first. It stores the activity and
 * context, casts the activity to Ravenmarch to start XMSdk, and registers an XMsdkObserver with
 * WGPlatform. After that, login, logout, payment, share, invite, tracking and app-check calls
 * forward to the XMSdk singleton.
 */
package com.veldavia.gcld.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.veldavia.common.IChannelExtendClass;
import com.veldavia.common.IChannelManager;
import com.veldavia.gcld.channel.sdk.Constants;
import com.veldavia.gcld.channel.sdk.XMSdk;
import com.veldavia.gcld.channel.sdk.XMsdkObserver;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.rmintl.Ravenmarch;

public class ChannelManager extends IChannelExtendClass implements IChannelManager {

	private static final ChannelManager instance = new ChannelManager();
	private Context context;
	private Activity activity;
	private final String TAG = "ChannelManager";
	public int channelId = 0;

	public static ChannelManager getInstance() {
		return instance;
	}

	public static native void nativeMessageBegin();
	public static native void nativeAddInt(String key, int value);
	public static native void nativeAddFloat(String key, float value);
	public static native void nativeAddString(String key, String value);
	public static native void nativeAddBoolean(String key, boolean value);
	public static native void nativeMessageEnd();
	
	public Context getContext() {
		return context;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	@Override
	public void initChannelManager(Activity activity, Context context) {
		this.context = context;
		this.activity = activity;
		// Throws ClassCastException if the host activity is not a Ravenmarch.
		Ravenmarch rm = (Ravenmarch) activity;
		Log.e("ChannelManager", "@@@ 将要初始化sdk");
		//初始化sdk
		XMSdk.getInstance().initSdk(rm);
		
		//account sdk
		WGPlatform.WGSetObserver(new XMsdkObserver(this.activity)); 
	} 
	
	@Override
	public String getChannelId() {
		// Returns the fixed channel tag from Constants, not the numeric channelId field.
		return Constants.channel;
	}

	@Override
	public void initSDK() {
		// Using the main looper runs the login on the UI thread 4000 ms later, and the auto-login
		// flag set below is already true by the time that login starts.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//延时拉起登陆
				XMSdk.getInstance().loginWithPlatformSign(0);	
			}
		}, 4000);
		XMSdk.getInstance().isAutoLogin = true;//设置自动登录标志
	}

	@Override
	public void login() {
		Log.e(TAG, "@@@ user login ");
		XMSdk.getInstance().showLoginView();
	}
	@Override
	public void loginWithSdkId(int channelId) {
		Log.e("ChannelManager", "新马登陆!");
		// Negative ids are mirrored, so -2 becomes 2; only the parameter changes and the public
		// channelId field keeps its value.
		channelId = channelId<0?-channelId:channelId;
		XMSdk.getInstance().loginWithPlatformSign(channelId);
	}

	public void directLogin(String u, String p) {
		
	}

	public void directRegister(String u, String p) {
		
	}
	
	public void autoRegist() {
		
	}

	public void bindAccount(String thirdUid, String type) {
		
	}
	
	public void changePassword(String u, String p, String np){
		
	}

	@Override
	public void logout() {
		XMSdk.getInstance().loginOut();
	}
	@Override
	public void logoutWithSdkId(int channelId){
		// Id 0 falls through to the break of case 1, so 0 and 1 both do nothing; other ids reach
		// an assert that only fires when assertions are enabled.
		switch(channelId){
		case 0:
			;
		case 1:
			break;
		default:
			assert(false);
		}
	}
	@Override
	public void destorySDK() {
		
	}

	@Override
	public void updatePlayerInfo(String level, String roleId, String vip, String serverId, String roleName, String roleCTime) {
		// Only logs the values, leaves out roleCTime, and sends nothing to the SDK.
		Log.e(TAG, level + " " + roleId + " " + vip + " " + serverId + " " + roleName);
	}

	@Override
	public void pay(String serverId, String paramsName, String paramsNum, String paramsPrice, String paramsValue) {
		Log.e("XMSDK", "开始支付");
		XMSdk.getInstance().pay(serverId,paramsName, paramsNum, paramsPrice, paramsValue);
	}
	
	public void sync() {
	}
	
	public void payResult(String str1, String str2){
	}
	
	@Override
	public void shareLink(String caption,String name,String picture,String link,String description){
		// XMSdk takes the arguments in a different order: name, caption, description, link,
		// picture.
		XMSdk.getInstance().share(name, caption, description, link, picture);
	}
	
	@Override
	public void fbInvite(String picture,String link) {
		// XMSdk takes the link first and the picture second, the reverse of this method's order.
		XMSdk.getInstance().invite(link, picture);
	}
	
	public void userRegisterSuccessed(String uesrid) {
		Log.e(TAG, "@@@ 将要埋点");
		XMSdk.getInstance().userRegisterSuccessed(uesrid);
	}
	
	public boolean checkTargetAppInstall(long appSign){
		Log.e(TAG, "@@@ 将要检查的appsign");
	 	return XMSdk.getInstance().checkTargetAppInstall(appSign);	
	}
	
	public void destroy(){
		XMSdk.getInstance().destroy();
	}
	
	private void initServer(String serverId) {
	}
	

}
