/*
 * Connects the game to a WGPlatform-based account SDK and to several payment and analytics
 * services, and reports every outcome back through ChannelManager messages. Each message is a
 * nativeMessageBegin call, a series of typed fields with "state" 1 and an "action" naming the
 * event, and a closing nativeMessageEnd. initSdk must run first. It stores the activity and
 * registers local broadcast receivers, which route SDK callbacks to login or share handling and
 * route Fortumo billing results to the payment-success path. Login reads the SDK login record,
 * derives the platform field from its token types, and sends a "login" message. pay parses a JSON
 * purchase, saves it in the "XMPay" preferences and dispatches by payType; the completion paths
 * read those preferences back to build their reports.
 */
package com.veldavia.gcld.channel.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.veldavia.gcld.channel.ChannelManager;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.rmintl.Ravenmarch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import mp.PaymentRequest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All callbacks go through the static instance: handleBehavior calls instance methods, and so does
 * the billing receiver. The shared fields below therefore act as process-wide login and purchase
 * state.
 */
public class XMSdk {
    private static final XMSdk instance = new XMSdk();
    /**
     * Request code passed to startActivityForResult when molPay opens the "MolAction" intent, so
     * the activity's result for that launch arrives with this value.
     */
    public static int molPayCode = 4399;
    public static XMSdk getInstance(){
        return instance;
    }
    /**
     * Set only in initSdk; preferences access, Fortumo payment and the MolAction launch all
     * dereference it, so initSdk must come before any of them.
     */
    private Ravenmarch activity;

    /**
     * Created in initSdk from the application context; destroy only unregisters mReceiver when
     * this is non-null, i.e. after initSdk ran.
     */
    public LocalBroadcastManager lbm;
    public BroadcastReceiver mReceiver;

    /**
     * While true, showLoginView sends nothing; a failed login notification resets it to false and
     * then shows the login view.
     */
    public boolean isAutoLogin;


    /**
     * "FB" or "weChat" while a Facebook or WeChat login is pending, cleared on any failed login;
     * it helps choose which failure tip handleOnLoginNotify shows.
     */
    private String loginSign = "";

    /**
     * payType from the last pay call; molPay reads it to pick payChannel, since its own args are
     * not re-parsed for payType.
     */
    private int paytype = 0;


    /**
     * Sent as "channelId" in every ChannelManager message this class builds.
     */
    public String channelId = "1001";

    /**
     * Set to "share" after a Facebook photo share so that the next successful share callback also
     * shows a "Share finished" tip, after which it is cleared.
     */
    private String behavior = "";

    /**
     * "NONE" until getLoginInfo maps a token type to "WX", "FB" or "Guest"; loginOut resets it.
     * The three login methods only start a login while it is "NONE". share and invite dispatch on
     * it, and costSuc and userRegisterSuccessed use it to choose the Facebook logger or AppsFlyer.
     */
    public String platform = "NONE";

    /**
     * Diamonds and price of the current purchase, set by pay. When gold is 0, the completion paths
     * fall back to the saved "gold" preference, and costSuc reloads money from the saved "money"
     * preference when money is 0.
     */
    public int gold = 0;
    public double money = 0;



    public XMSdk(){
        isAutoLogin = false;
    }

    /**
     * Values compared against the sign argument of loginWithPlatformSign; none (-1) matches no
     * branch there, so it starts nothing.
     */
    public class LoginType{
        public static final long none = -1;
        public static final long autoLogin = 0;
        public static final long facebook = 1;
        public static final long weChat = 2;
        public static final long guest = 3;
        public static final long pay = 4;
    }

    /**
     * Receives the "behavior" extra of an SDK broadcast. Only "LoginCallback" and "shareCallback"
     * trigger work; "wakeCallback", "crashCallback" and any unknown value are ignored.
     */
    public void handleBehavior(String behavior){
        Log.e("XMSDK",behavior);
        if(behavior.equals("LoginCallback")){
            instance.handleOnLoginNotify();
        }
        else if(behavior.equals("shareCallback")){
            instance.handleOnShareNotify();

        }
        else if(behavior.equals("wakeCallback")){
        }
        else if(behavior.equals("crashCallback")){
        }
    }

    /**
     * Must be called once with the game activity before any login or payment call; always returns
     * -1.
     */
    public int initSdk(Ravenmarch act){
        isAutoLogin = false;
        // LocalBroadcastManager only delivers intents sent through the same in-process manager, so
        // both receivers hear only broadcasts from inside this app.
        lbm = LocalBroadcastManager.getInstance(act.getApplicationContext());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("XMSDK","成功收到通知");
                // The behavior string travels as a Bundle extra keyed "behavior" and is dispatched
                // on the same thread that delivers the broadcast.
                Bundle bundle = intent.getExtras();
                String behavior = bundle.getString("behavior");
                handleBehavior(behavior);
            }
        };
        lbm.registerReceiver(mReceiver, new IntentFilter("com.tencent.bhdgintl"));

        // 注册广播：监听Fortumo的支付结果
        activity = act;
        // The activity is assigned first because the billing receiver is built with it.
        billingReceiver = new MybillingReceiver(activity);
        lbm.registerReceiver(billingReceiver, new IntentFilter("Fortumo-Billing-Result"));


        return -1;
    }

    /**
     * LocalBroadcastManager.getInstance returns one process-wide manager, so the manager obtained
     * from the activity here is the same one lbm holds.
     */
    public void destroy(){
        if(lbm != null){
            lbm.unregisterReceiver(mReceiver);
        }
        if(billingReceiver != null)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(billingReceiver);
    }


    /**
     * Asks the game layer to refresh its login view; unlike showLoginView, this is sent whatever
     * the value of isAutoLogin.
     */
    public void checkRefreshLoginView(){
        //这里跳转
        ChannelManager.nativeMessageBegin();
        ChannelManager.nativeAddInt("state",1);
        ChannelManager.nativeAddString("action","XMCheckLoginView");
        ChannelManager.nativeAddString("channelId",channelId);
        ChannelManager.nativeMessageEnd();
    }


    /**
     * sign 1 asks the WeChat API whether its app is installed; any other value checks for the
     * Facebook app package, which is how facebookShare uses 2.
     */
    public boolean checkTargetAppInstall(long sign){
        if(sign == 1){
            return WeGame.getInstance().api.isWXAppInstalled();
        }
        else
            return isInstalled(Cocos2dxActivity.getContext(),"com.facebook.katana");
    }

    /**
     * Linear scan of all installed packages for an exact package-name match; a null packageName
     * never matches and yields false.
     */
    private boolean isInstalled(Context context, String packageName)
    {
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        boolean hasInstalled = false;
        for (PackageInfo p : list)
        {
            if ((packageName != null) && (packageName.equals(p.packageName))) {
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
    }



    /**
     * Sends XMAndShowLoginView only when no automatic login is in progress.
     */
    public void showLoginView(){
        //这里跳转
        if(!isAutoLogin) {
            ChannelManager.nativeMessageBegin();
            ChannelManager.nativeAddInt("state", 1);
            ChannelManager.nativeAddString("action", "XMAndShowLoginView");
            ChannelManager.nativeAddString("channelId", channelId);
            ChannelManager.nativeMessageEnd();
        }
    }

    /**
     * Dispatches on the LoginType constants. For pay, thirdPaySyn reports the stored third-party
     * purchase only when GooglePayHelper.checkOrderAndSyn returns false.
     */
    public void loginWithPlatformSign(long sign){
        Log.e("新马登陆!",String.valueOf(sign));
        if(sign == LoginType.facebook)
            facebookLogin();
        else if(sign == LoginType.weChat)
            weChatLogin();
        else if(sign == LoginType.guest)
            guestLogin();
        else if(sign == LoginType.pay){
            // A true result from checkOrderAndSyn skips thirdPaySyn entirely.
            if(!GooglePayHelper.getInstance().checkOrderAndSyn())
                thirdPaySyn();
        }
        else if(sign == LoginType.autoLogin){
            autoLogin();
        }
    }

    /**
     * Starts a login from locally stored credentials, then immediately checks the login record
     * with handleOnLoginNotify, so the result reflects whatever record exists at that moment.
     */
    public boolean autoLogin(){
        boolean result = false;
        WGPlatform.WGLoginWithLocalInfo();
        result = handleOnLoginNotify();
        return result;
    }

    public void facebookLogin(){
        // The platform guard keeps a second login from starting while one session has already been
        // mapped to a platform; loginOut resets it.
        if(platform.equals("NONE")){
            Log.e("XMSDK","脸书登陆");
            // Recorded so that a failed login can show the Facebook-specific tip.
            loginSign = "FB";
            WGPlatform.WGLogin(EPlatform.ePlatform_Facebook);
        }
    }

    public void weChatLogin(){
        if(platform.equals("NONE")) {
            Log.e("XMSDK", "微信登陆");
            // Recorded so that a failed login shows a WeChat tip, whatever flag the failure
            // carries.
            loginSign = "weChat";
            WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
        }
    }

    public void guestLogin(){
        // Guest login leaves loginSign untouched, so its failure tip depends only on the flag.
        if(platform.equals("NONE")) {
            Log.e("XMSDK", "游客登陆");
            WGPlatform.WGLogin(EPlatform.ePlatform_Guest);
        }
    }

    /**
     * 登陆回调
     *
     * @return 登陆是否成功
     */
    public boolean handleOnLoginNotify(){
        // A non-zero flag is treated as failure. Success needs flag 0 and a non-empty open_id;
        // flag 0 with an empty open_id returns false and sends nothing.
        boolean result = false;
        Log.e("XMSDK","登陆验证!");
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        Logger.d("flag: " + ret.flag);
        Logger.d("platform: " + ret.platform);
        if(ret.flag != 0){
            Logger.d("UserLogin error!!!");
            Logger.d("CallbackFlag.eFlag_Succ");
            Log.e("XMSDK","失败flag为:" + ret.flag + "，目标flag为: 2002,2003");
            // An automatic login that fails falls back to the manual login view.
            if(isAutoLogin){
                isAutoLogin = false;
                showLoginView();
            }



            // Example: flag 2003 shows a WeChat tip, which reads "canceled" if the WeChat app is
            // installed and "do not install" otherwise; flag 8001 with no pending WeChat login
            // shows the Facebook tip; flag 1 with loginSign "" shows no tip.
            if(ret.flag == 2002 || ret.flag == 2003 || loginSign.equals("weChat")){
                    if(checkTargetAppInstall(1))
                        showTipsWithMessage("You have canceled the WeChat authorization");
                    else
                        showTipsWithMessage("You do not install WeChat");
            }
            else if(ret.flag == 8001 || loginSign.equals("FB")){
                showTipsWithMessage("You have canceled the Facebook authorization");
            }
            // Cleared so that a later failure picks its tip from its own flag, not from an earlier
            // attempt.
            loginSign = "";
            result = false;
        }
        else{
            Log.e("XMSDK","登陆成功，开始获得票据");
            Log.e("XMSDK",ret.open_id);
            isAutoLogin = false;
            // Only a non-empty open_id produces the login message and a true result.
            if(ret.open_id.length() > 0) {
                handleForIdentifier("LoginSucceed");
                result = true;
            }
        }
        return result;
    }

    /**
     *  处理登陆结果标识，登陆成功时把登陆信息传给游戏层。
     *
     */
    public void handleForIdentifier(String identifier){
        // Any identifier other than "LoginSucceed" is ignored.
        if(identifier.equals("LoginSucceed")){

            Log.e("XMSDK","登陆成功,即将返回到view");
            // getLoginInfo also reassigns the platform field, which is why the "platform" value
            // sent below matches this login record.
            HashMap<String, Object> info = getLoginInfo();
            Object obj = info.get("openId");
            String openId = "";
            // The instanceof checks turn a missing or null map entry into "" rather than a null
            // string in the message.
            if(obj instanceof String)
                openId = (String)obj;
            obj = info.get("pf");
            String pf = "";
            if(obj instanceof String)
                pf = (String)obj;
            obj = info.get("pfKey");
            String pfKey = "";
            if(obj instanceof String)
                pfKey = (String)obj;
            obj = info.get("accessTokenValue");
            String accessToken = "";
            if(obj instanceof String)
                accessToken = (String)obj;
            obj = info.get("session_id");
            String session_id = "";
            if(obj instanceof String)
                session_id = (String)obj;
            obj = info.get("session_type");
            String session_type = "";
            if(obj instanceof String)
                session_type = (String)obj;
            obj = info.get("offer_id");
            String offer_id = "";
            if(obj instanceof String)
                offer_id = (String)obj;

            Logger.e(offer_id);
            Logger.e(pf);
            Logger.e(pfKey);
            Logger.e(openId);
            Logger.e(session_id);
            Logger.e(session_type);


            // The access token goes out twice, as "token" and as "openkey", so the game layer can
            // read it under either key.
            ChannelManager.nativeMessageBegin();
            ChannelManager.nativeAddInt("state",1);
            ChannelManager.nativeAddString("token", accessToken);
            Log.e("XMSDK","1");
            ChannelManager.nativeAddString("openId", openId);
            Log.e("XMSDK","2");
            ChannelManager.nativeAddString("channelId",channelId);
            Log.e("XMSDK","3");
            ChannelManager.nativeAddString("action", "login");
            Log.e("XMSDK","4");
            ChannelManager.nativeAddString("openkey", accessToken);
            Log.e("XMSDK","5");
            ChannelManager.nativeAddString("pf",pf);
            Log.e("XMSDK","6");
            ChannelManager.nativeAddString("pfkey", pfKey);
            Log.e("XMSDK","7");
            ChannelManager.nativeAddString("platform",platform);
            Log.e("XMSDK","8");
            ChannelManager.nativeAddBoolean("isAndroid",true);
            ChannelManager.nativeMessageEnd();

            // The AppsFlyer login event is sent only after the game layer has been given the login
            // data.
            AppsFlyerLib.sendTrackingWithEvent(ChannelManager.getInstance().getContext(), "login", "");


        }

    }

    protected HashMap<String, Object> getLoginInfo()
    {
        // Builds a fresh map from the current SDK login record each time; nothing is cached
        // between calls.
        HashMap<String, Object> info = new HashMap<String,Object>();

        LoginRet ret = new LoginRet();

        WGPlatform.WGGetLoginRecord(ret);

        String openId = ret.open_id;
        String pf = ret.pf;
        String pfKey = ret.pf_key;
        Integer flag = ret.flag;
        String accessTokenValue = "";
        String session_id = "";
        String session_type = "";
        // Reset before the token scan, so a record with no recognised token type leaves platform
        // "NONE", which lets the login methods run again.
        platform = "NONE";
        String offer_id = "YOUR_OFFER_ID";

        // Tokens are scanned in order and a later match overwrites earlier fields. With types 3
        // then 5, the value from type 3 is kept, because type 5 sets no value, and platform ends
        // as "WX". Type 5 alone gives "WX" with an empty access token. Type 8 gives "Guest".
        for(TokenRet tr : ret.token){
            switch (tr.type){
                case 3:
                    accessTokenValue = tr.value;
                    session_id = "wechatid";
                    session_type = "wc_actoken";
                    platform = "WX";
                    break;
                case 5:
                    session_id = "wechatid";
                    session_type = "wc_actoken";
                    platform = "WX";
                    break;
                case 6:
                    accessTokenValue = tr.value;
                    session_id = "hy_gameid";
                    session_type = "fb_actoken";
                    platform = "FB";
                    break;
                case 8:
                    accessTokenValue = tr.value;
                    session_id = "hy_gameid";
                    session_type = "st_dummy";
                    platform = "Guest";
                    break;
                default:
                    break;
            }
        }
        Logger.e("获取登陆信息");
        Logger.e(offer_id);
        Logger.e(pf);
        Logger.e(pfKey);
        Logger.e(openId);
        Logger.d(flag);
        Logger.e(session_id);
        Logger.e(session_type);
        Logger.e("登陆信息完毕");


        // Keys read back by handleForIdentifier; "flag" is stored as an Integer and so is not one
        // of the strings it copies out.
        info.put("openId", openId);
        info.put("pf", pf);
        info.put("pfKey", pfKey);
        info.put("flag", flag);
        info.put("platform",platform);
        info.put("accessTokenValue", accessTokenValue);
        info.put("session_id", session_id);
        info.put("session_type", session_type);
        info.put("offer_id", offer_id);
        return info;
    }



    /**
     * Callback for an external wake-up; the body does nothing with scene or imgFilePath.
     */
    public void wakeUpAplicationWithUrl(eQQScene scene ,String imgFilePath){
        //接收到侧向拉活时的回调。
    }


    public void loginOut(){
        // Resetting platform before the SDK logout re-enables the platform-guarded login methods
        // and makes share and invite do nothing.
        platform = "NONE";
        //登出SDK
        WGPlatform.WGLogout();
        Log.e("登出完毕","123");
    }

    /**
     * On Facebook the given id is logged as the registration-method parameter of the Facebook
     * registration event; every other platform, including "NONE", sends an AppsFlyer
     * "registration" event instead.
     */
    public void userRegisterSuccessed(String uesrid){
        //注册成功后上报统计事件
        Context context = ChannelManager.getInstance().getContext();
        if(platform.equals("FB")){
            AppEventsLogger logger = AppEventsLogger.newLogger(context,"YOUR_FACEBOOK_APP_ID");
            Bundle parameters = new Bundle();
            parameters.putString("fb_registration_method", uesrid);
            logger.logEvent("fb_mobile_complete_registration", parameters);
        }
        else{
            AppsFlyerLib.sendTrackingWithEvent(context, "registration", "");
        }
    }

    /**
     * Sends the text to the game layer as an XMShowTips message; the message carries only the text
     * and channelId.
     */
    public void showTipsWithMessage(String message){
        Log.e("XMSDK","通知lua层显示消息:" + message);
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        ChannelManager.nativeMessageBegin();
        ChannelManager.nativeAddInt("state",1);
        ChannelManager.nativeAddString("action","XMShowTips");
        ChannelManager.nativeAddString("channelId",channelId);
        ChannelManager.nativeAddString("message",message);
        ChannelManager.nativeMessageEnd();

    }


    /**
     * Dispatches on the logged-in platform; when platform is "NONE" nothing happens.
     */
    public void share(String name , String caption ,String description,String link,String picture){
        if(platform.equals("FB")){
            facebookShare(name,caption,description,link,picture);
        }
        else if(platform.equals("WX")){
            weChatShare(name,caption,description,link,picture);
        }
        else if(platform.equals("Guest")){
            showGuestLimitedInfo();
        }
    }

    public void facebookShare(String name , String caption ,String description,String link,String picture){
        //Facebook分享调用
        if (!checkTargetAppInstall(2))
            showTipsWithMessage("Please install Facebook App to use share function.");
        else {
            Bitmap bit = null;
            try {
                // A failed download leaves bit null, so Bitmap2Bytes yields an empty array and
                // that empty array is still shared.
                bit = getBitmapFromURL(picture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] imgData = Bitmap2Bytes(bit);
            WGPlatform.WGFBSharePhoto(imgData);
            // Marks the share so that handleOnShareNotify adds a "Share finished" tip on success.
            behavior = "share";
        }

    }

    public void weChatShare(String name , String caption ,String description,String link,String picture){
        //微信分享调用
        Bitmap bit = null;
        try {
            bit = getBitmapFromURL(picture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] imgData = Bitmap2Bytes(bit);

        int imgDataLen = imgData.length;
        // Sends to the WeChat timeline with a title prefixed by "weChat_"; for example, name
        // "Castle" becomes "weChat_Castle".
        WGPlatform.WGSendToWeixinWithPhoto(eWechatScene.WechatScene_Timeline,String.format("weChat_%s",name),imgData,imgDataLen);
    }

    public void invite(String appLinkURL,String imageURL){
        // Same platform dispatch as share; with platform "NONE" no invite is sent.
        if(platform.equals("FB")){
            facebookInvite(appLinkURL,imageURL);
        }
        else if(platform.equals("WX")){
            weChatInvite(appLinkURL,imageURL);
        }
        else if(platform.equals("Guest")){
            showGuestLimitedInfo();
        }

    }

    public void facebookInvite(String appLinkURL,String imageURL){
        //Facebook邀请调用
        WGPlatform.WGFBInviteFriends("Free to play. Login to get free diamonds, build your empire and army!","Come and play with me frequents!");
    }

    public void weChatInvite(String appLinkURL,String imageURL){
        //微信邀请调用
        Bitmap bit = null;
        try {
            bit = getBitmapFromURL(imageURL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The thumbnail comes from imageURL; if the download fails, an empty byte array of length
        // 0 is sent.
        byte[] thumbData = Bitmap2Bytes(bit);
        int thumbDataLen = thumbData.length;
        WGPlatform.WGSendToWeixin("Come and play with me!","Free to play. Login to get free diamonds, build your empire and army! ","MSG_INVITE",thumbData,thumbDataLen,"weChatInvitate");
    }


    public void handleOnShareNotify()
    {
        //分享回调

        int ShareFlag = XMsdkObserver.curCallbackFlag;


        Logger.d("ShareFlag2" + ShareFlag);

        // Flag 0 reports shareSucceed and flag 2002 reports shareFailed; any other flag sends no
        // message.
        if (ShareFlag == 0){

            ChannelManager.nativeMessageBegin();
            ChannelManager.nativeAddInt("state",1);
            ChannelManager.nativeAddString("action","shareSucceed");
            ChannelManager.nativeAddString("channelId",channelId);
            ChannelManager.nativeMessageEnd();
            // The extra tip appears only for a Facebook share started by facebookShare, and
            // clearing behavior keeps it from repeating on the next share.
            if(platform.equals("FB") && behavior.equals("share")){
                showTipsWithMessage("Share finished");
                behavior = "";
            }
        }
        else if(ShareFlag == 2002){
            ChannelManager.nativeMessageBegin();
            ChannelManager.nativeAddInt("state",1);
            ChannelManager.nativeAddString("action", "shareFailed");
            ChannelManager.nativeAddString("channelId", channelId);
            ChannelManager.nativeMessageEnd();
        }
    }

    public void showGuestLimitedInfo(){
        // Sent instead of a share or invite when the session is a guest login.
        ChannelManager.nativeMessageBegin();
        ChannelManager.nativeAddInt("state",1);
        ChannelManager.nativeAddString("action","GuestLimitedTip");
        ChannelManager.nativeAddString("channelId",channelId);
        ChannelManager.nativeMessageEnd();
    }


    public void initPay(){
    }





    /**
     * Reports a completed purchase to analytics. A null currency becomes "USD", and a negative
     * costNum is replaced by the saved purchase price.
     */
    public void costSuc(String currency , double costNum){

        // After a restart money is 0, so the price saved by pay is reloaded. Because it was stored
        // as a float, 4.99 comes back as 4.989999771118164.
        if(money == 0){
            SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);
            money = preferences.getFloat("money",0);
        }
        if(currency == null)
            currency = "USD";
        if(costNum < 0)
            costNum = money;
        Context context = ChannelManager.getInstance().getContext();
        Log.e("XMSDK","支付统计:" + currency + costNum);
        if(platform.equals("FB")){
            AppEventsLogger logger = AppEventsLogger.newLogger(context,"YOUR_FACEBOOK_APP_ID");
            Bundle fb_parameters = new Bundle();
            fb_parameters.putString("fb_content_type", "gameOrderId");
            fb_parameters.putString("fb_content_id", "1");
            logger.logEvent("fb_mobile_purchase", fb_parameters);
            // new BigDecimal(double) keeps the exact binary value, and Currency.getInstance throws
            // IllegalArgumentException for a code it does not know.
            logger.logPurchase(new BigDecimal(costNum), Currency.getInstance(currency));
        }
        else{
            // Non-Facebook sessions send the amount as a string value of an AppsFlyer "purchase"
            // event under the given currency.
            AppsFlyerLib.setCurrencyCode(currency);
            AppsFlyerLib.sendTrackingWithEvent(context, "purchase", String.valueOf(costNum));
        }

    }


    /**
     * 计费请求
     *
     * @param uid 用户标示
     * @param playerId 游戏内账号
     * @param playerName 游戏内玩家名
     * @param serverId 游戏服ID
     * @param args 参数容器
     */
    public void pay(String uid, String playerId, String playerName, String serverId, String args){
        // Reset first, so a parse failure leaves both fields at 0 for the fallback logic
        // elsewhere.
        gold = 0;
        money = 0;
        JSONObject js = null;
        String productId = null;
        try {
            // args must hold "id", "gold", "money" and "payType". A missing key throws before
            // anything is saved or dispatched, and the catch only logs it.
            js = new JSONObject(args);
            productId = js.getString("id");
            gold = js.getInt("gold");
            money = js.getDouble("money");
            int payType = js.getInt("payType");
            Log.e("XMSDK", String.format("商品号:%s",productId));
            Log.e("XMSDK", String.format("钻石数:%d",gold));
            Log.e("XMSDK", String.format("所需价钱:%f",money));
            Log.e("XMSDK", String.format("支付方式:%d",payType));
            // Saved with commit, which writes synchronously, before dispatch so that the
            // completion paths can recover the server, player, gold and price even in a later
            // session.
            SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("serverid", serverId);
            editor.putString("playerid", playerId);
            editor.putInt("gold", gold);
            editor.putFloat("money", (float)money);
            editor.commit();

            paytype = payType;
            // payType 1 uses Google Play, 2 and 3 use molPay, and 4 uses Fortumo; any other value
            // is saved in paytype but launches nothing.
            if(payType == 1){
                googlePay(uid,playerId,playerName,serverId,args);
            }
            else if(payType == 2 || payType == 3){
                molPay(uid,playerId,playerName,serverId,args);
            }
            else if(payType == 4){
                fortumoPay(uid,playerId,playerName,serverId,args);
            }
        } catch (JSONException e) {
            Log.e("XMSDK", "解析错误!");
            e.printStackTrace();
        }


    }

    protected void googlePay(String uid, String playerId, String playerName, String serverId, String args){
        String productId = null;
        try {
            JSONObject js = new JSONObject(args);
            // A missing "id" leaves productId null, and that null is passed on to
            // launchGooglePlay.
            productId = js.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginRet lr = new LoginRet();
        WGPlatform.WGGetLoginRecord(lr);
        String sessionid ;
        String sessiontype;
        // The session id and type come from the login record's platform: WeChat, Facebook, or
        // anything else treated like a guest. The same mapping is repeated in each payment method
        // below.
        if(lr.platform == WeGame.WXPLATID){
            sessionid = "wechatid";
            sessiontype = "wc_actoken";
        }
        else if(lr.platform == WeGame.FBPLATID)
        {
            sessionid = "hy_gameid";
            sessiontype = "fb_actoken";
        }
        else{
            sessionid = "hy_gameid";
            sessiontype = "st_dummy";
        }


        String pf = WGPlatform.WGGetPf("");
        String pfkey = WGPlatform.WGGetPfKey();
        String userKey = lr.getAccessToken();
        // Uses the gold field set by pay, not a value from args.
        GooglePayHelper.launchGooglePlay(gold,lr.open_id,userKey,pf,pfkey,sessionid,sessiontype,productId);

    }

    protected void fortumoPay(String uid, String playerId, String playerName, String serverId, String args){
        String action = null;
        String orderid = "";
        try {
            JSONObject js = new JSONObject(args);
            // "id" is required even though its value is discarded: if it is missing, "act" and
            // "orderid" are never read, action stays null and the flow falls through to the
            // payment branch with orderid "".
            js.getString("id");
            action = js.getString("act");
            orderid = js.getString("orderid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginRet lr = new LoginRet();
        WGPlatform.WGGetLoginRecord(lr);
        String sessionid ;
        String sessiontype;
        if(lr.platform == WeGame.WXPLATID){
            sessionid = "wechatid";
            sessiontype = "wc_actoken";
        }
        else if(lr.platform == WeGame.FBPLATID)
        {
            sessionid = "hy_gameid";
            sessiontype = "fb_actoken";
        }
        else{
            sessionid = "hy_gameid";
            sessiontype = "st_dummy";
        }


        String pf = WGPlatform.WGGetPf("");
        String pfkey = WGPlatform.WGGetPfKey();

        String userKey = lr.getAccessToken();
        // The "order" act asks the game layer to create an order (FortumoOrder); any other act
        // starts the Fortumo payment for an orderid obtained earlier.
        if(action != null && action.equals("order")){
            String openid = lr.open_id;
            String openkey = userKey;
            ChannelManager.nativeMessageBegin();
            ChannelManager.nativeAddInt("state",1);
            ChannelManager.nativeAddString("openid", openid);
            ChannelManager.nativeAddString("openkey", openkey);
            ChannelManager.nativeAddString("action","FortumoOrder");
            ChannelManager.nativeAddString("zoneid", "1");
            ChannelManager.nativeAddString("pay_token", userKey);
            ChannelManager.nativeAddString("channelId", channelId);
            ChannelManager.nativeAddString("pf", pf);
            ChannelManager.nativeAddString("pfkey", pfkey);
            ChannelManager.nativeAddString("session_type", sessiontype);
            ChannelManager.nativeAddString("session_id", sessionid);
            ChannelManager.nativeAddString("pf", pf);
            ChannelManager.nativeAddString("access_token", userKey);
            ChannelManager.nativeAddString("appid", "YOUR_OFFER_ID");
            ChannelManager.nativeAddInt("gold",gold);
            ChannelManager.nativeMessageEnd();
        }
        else {

            Logger.d("fourm订单号为: " + orderid);
            PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
            builder.setService("YOUR_FORTUMO_SERVICE_ID", "YOUR_FORTUMO_APP_SECRET");
            builder.setDisplayString("Ravenmarch Diamond");
            // The order id travels as the product name, so the billing result can carry it back;
            // the request is consumable so that it can be bought again.
            builder.setProductName(orderid);
            builder.setConsumable(true);
            PaymentRequest pr = builder.build();
            // Hands the request to the Ravenmarch activity's payment method; the result comes back
            // through the "Fortumo-Billing-Result" broadcast handled by MybillingReceiver.
            activity.payment(pr);
        }
    }

    protected void catchMolGoods(){

    }

    protected void molPay(String uid, String playerId, String playerName, String serverId, String args){
        SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);
        LoginRet lr = new LoginRet();
        WGPlatform.WGGetLoginRecord(lr);
        String productId = null;
        String action = null;
        String payUrl = "";
        // The payment type is taken from the field set by pay, because these args are not
        // re-parsed for "payType".
        int payType = paytype;
        try {
            // "act" and "urlStr" are read only if "id" exists; if "id" is missing, action is null
            // and the launch branch runs with an empty URL.
            JSONObject js = new JSONObject(args);
            productId = js.getString("id");
            action = js.getString("act");
            payUrl = js.getString("urlStr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("XMSDK","payType :" + payType);
        if(action != null && action.equals("order")){
            String payChannel;
            // payType 2 maps to payChannel "1"; any other value that reaches here, in practice 3,
            // maps to "3".
            if(payType == 2){
                payChannel = "1";
            }
            else{
                payChannel = "3";
            }
            Log.e("XMSDK","payChannel :" + payChannel);
            String pay_token = lr.getAccessToken();
            String accessTokenValue = pay_token;
            String playerid = preferences.getString("playerid", "");
            String serverid = preferences.getString("serverid", "");
            String openid = lr.open_id;
            String openkey = accessTokenValue;
            String sessionid ;
            String sessiontype;
            if(lr.platform == WeGame.WXPLATID){
                sessionid = "wechatid";
                sessiontype = "wc_actoken";
            }
            else if(lr.platform == WeGame.FBPLATID)
            {
                sessionid = "hy_gameid";
                sessiontype = "fb_actoken";
            }
            else{
                sessionid = "hy_gameid";
                sessiontype = "st_dummy";
            }


            String pf = WGPlatform.WGGetPf("");
            String pfkey = WGPlatform.WGGetPfKey();
            String code = "YOUR_MOL_CODE";
            // Falls back to the saved diamond count when pay did not set gold in this session, and
            // writes it into the field.
            if(gold == 0)
                gold = preferences.getInt("gold", 0);
            ChannelManager.nativeMessageBegin();
            ChannelManager.nativeAddInt("state",1);
            ChannelManager.nativeAddString("openid", openid);
            ChannelManager.nativeAddString("openkey", openkey);
            ChannelManager.nativeAddString("action","molOrder");
            ChannelManager.nativeAddString("zoneid", "1");
            ChannelManager.nativeAddString("pay_token", pay_token);
            ChannelManager.nativeAddString("channelId", channelId);
            ChannelManager.nativeAddString("pf", pf);
            ChannelManager.nativeAddString("pfkey", pfkey);
            ChannelManager.nativeAddString("session_type", sessiontype);
            ChannelManager.nativeAddString("session_id", sessionid);
            ChannelManager.nativeAddString("pf", pf);
            ChannelManager.nativeAddString("access_token", accessTokenValue);
            ChannelManager.nativeAddInt("gold",gold);
            ChannelManager.nativeAddString("productId",productId);
            ChannelManager.nativeAddString("payChannel",payChannel);
            ChannelManager.nativeAddString("appid", "YOUR_OFFER_ID");
            ChannelManager.nativeAddString("code", code);
            // Player and server ids are attached only when the saved player id is longer than two
            // characters; a cleared or empty value omits both.
            if(playerid.length() > 2){
                ChannelManager.nativeAddString("playerid",playerid);
                ChannelManager.nativeAddString("serverid",serverid);
            }
            ChannelManager.nativeMessageEnd();
        }
        else{
            //支付
            try {
                // urlStr is itself a JSON string whose "paymentUrl" is the page to open; if it
                // cannot be parsed, the raw urlStr is used as the URL.
                JSONObject js = new JSONObject(payUrl);
                payUrl = js.getString("paymentUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String url = payUrl;
            // 此处要延时调用
            final Handler handler = new Handler(Looper.getMainLooper());
            // Posting to the main looper also means the activity is started from the UI thread,
            // whichever thread called molPay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent  = new Intent("MolAction");
                    intent.putExtra("url",url);
                    // The launch uses molPayCode as its request code so the activity can recognise
                    // the returning result.
                    activity.startActivityForResult(intent,molPayCode);
                    Log.e("XMSDK","唤起mol支付act");
                }
            }, 100);


        }
    }


    /****
     * MOL支付成功
     *
     * @param money 支付金额
     * @param gold 支付钻石数
     * @param currency 支付币种
     */
    public void molPaySuc(double money,int gold,String currency){
        // The gold parameter shadows the field. changeDiamonds stores it only when it is positive,
        // and costSuc falls back to the saved price if money is negative.
        changeDiamonds(gold);
        costSuc(currency, money);
        SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);
        LoginRet lr = new LoginRet();
        WGPlatform.WGGetLoginRecord(lr);
        String pay_token = lr.getAccessToken();
        String accessTokenValue = pay_token;
        String playerid = preferences.getString("playerid", "");
        String serverid = preferences.getString("serverid", "");
        String openid = lr.open_id;
        String openkey = accessTokenValue;
        String sessionid ;
        String sessiontype;
        if(lr.platform == WeGame.WXPLATID){
            sessionid = "wechatid";
            sessiontype = "wc_actoken";
        }
        else if(lr.platform == WeGame.FBPLATID)
        {
            sessionid = "hy_gameid";
            sessiontype = "fb_actoken";
        }
        else{
            sessionid = "hy_gameid";
            sessiontype = "st_dummy";
        }


        String pf = WGPlatform.WGGetPf("");
        String pfkey = WGPlatform.WGGetPfKey();
        // Uses the gold parameter; only a value of 0 falls back to the saved count.
        int goldCount = gold;
        if(goldCount == 0)
            goldCount = preferences.getInt("gold", 0);
        ChannelManager.nativeMessageBegin();
        ChannelManager.nativeAddInt("state",1);
        ChannelManager.nativeAddString("openid", openid);
        ChannelManager.nativeAddString("openkey", openkey);
        ChannelManager.nativeAddString("action","molPaySuc");
        ChannelManager.nativeAddString("zoneid", "1");
        ChannelManager.nativeAddString("pay_token", pay_token);
        ChannelManager.nativeAddString("channelId", channelId);
        ChannelManager.nativeAddString("pf", pf);
        ChannelManager.nativeAddString("pfkey", pfkey);
        ChannelManager.nativeAddString("session_type", sessiontype);
        ChannelManager.nativeAddString("session_id", sessionid);
        ChannelManager.nativeAddString("pf", pf);
        ChannelManager.nativeAddString("access_token", accessTokenValue);
        ChannelManager.nativeAddInt("gold",goldCount);
        ChannelManager.nativeAddString("appid", "YOUR_OFFER_ID");
        // The ids sent here were read before the clear is scheduled, so this message still carries
        // them. Two seconds later they are blanked in preferences, and later reports omit them.
        if(playerid.length() > 2){
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("serverid", "");
                    editor.putString("playerid", "");
                    editor.commit();
                }
            }, 2000);
            ChannelManager.nativeAddString("playerid",playerid);
            ChannelManager.nativeAddString("serverid",serverid);
        }
        ChannelManager.nativeMessageEnd();
    }

    /**
     * Routes a purchase result: true sends the success report, and false sends a cancel message
     * carrying the given reason.
     */
    public void payResult(boolean result,String message){
        if(result)
            paySuc();
        else
            payCancel(message);
    }

    public void changeDiamonds(int diamonds){
        // Zero or negative counts are ignored, so a caller cannot clear the stored diamonds
        // through this method.
        if(diamonds > 0){
            Log.e("XMSDK","修正钻石: " + diamonds + ",原来钻石: " + gold);
            gold = diamonds;
            SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("gold", gold);
            editor.commit();
        }

    }

    /**
     * Resends the saved purchase under the action andThirdPaySyn; loginWithPlatformSign calls it
     * when the Google Play check returns false.
     */
    public void thirdPaySyn(){
        SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);

        LoginRet lr = new LoginRet();
        WGPlatform.WGGetLoginRecord(lr);
        String pay_token = lr.getAccessToken();
        String accessTokenValue = pay_token;
        String playerid = preferences.getString("playerid", "");
        String serverid = preferences.getString("serverid", "");
        String openid = lr.open_id;
        String openkey = accessTokenValue;
        String sessionid ;
        String sessiontype;
        if(lr.platform == WeGame.WXPLATID){
            sessionid = "wechatid";
            sessiontype = "wc_actoken";
        }
        else if(lr.platform == WeGame.FBPLATID)
        {
            sessionid = "hy_gameid";
            sessiontype = "fb_actoken";
        }
        else{
            sessionid = "hy_gameid";
            sessiontype = "st_dummy";
        }


        String pf = WGPlatform.WGGetPf("");
        String pfkey = WGPlatform.WGGetPfKey();
        // As in molPay, the fallback writes the saved count into the gold field itself.
        if(gold == 0)
            gold = preferences.getInt("gold", 0);
        ChannelManager.nativeMessageBegin();
        ChannelManager.nativeAddInt("state",1);
        ChannelManager.nativeAddString("openid", openid);
        ChannelManager.nativeAddString("openkey", openkey);
        ChannelManager.nativeAddString("action","andThirdPaySyn");
        ChannelManager.nativeAddString("zoneid", "1");
        ChannelManager.nativeAddString("pay_token", pay_token);
        ChannelManager.nativeAddString("channelId", channelId);
        ChannelManager.nativeAddString("pf", pf);
        ChannelManager.nativeAddString("pfkey", pfkey);
        ChannelManager.nativeAddString("session_type", sessiontype);
        ChannelManager.nativeAddString("session_id", sessionid);
        ChannelManager.nativeAddString("pf", pf);
        ChannelManager.nativeAddString("access_token", accessTokenValue);
        ChannelManager.nativeAddInt("gold",gold);
        ChannelManager.nativeAddString("appid", "YOUR_OFFER_ID");
        // Same rule as molPaySuc: player and server ids go out once, then are blanked two seconds
        // later.
        if(playerid.length() > 2){
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("serverid", "");
                    editor.putString("playerid", "");
                    editor.commit();
                }
            }, 2000);
            ChannelManager.nativeAddString("playerid",playerid);
            ChannelManager.nativeAddString("serverid",serverid);
        }
        ChannelManager.nativeMessageEnd();
    }

    /**
     * Reports a successful purchase as xmPlay_purchase using the current login record and the
     * saved purchase details; it is called by payResult and the Fortumo receiver.
     */
    public void paySuc(){
        SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);
        LoginRet lr = new LoginRet();
        WGPlatform.WGGetLoginRecord(lr);
        String pay_token = lr.getAccessToken();
        String accessTokenValue = pay_token;
        String playerid = preferences.getString("playerid", "");
        String serverid = preferences.getString("serverid", "");
        String openid = lr.open_id;
        String openkey = accessTokenValue;
        String sessionid ;
        String sessiontype;
        if(lr.platform == WeGame.WXPLATID){
            sessionid = "wechatid";
            sessiontype = "wc_actoken";
        }
        else if(lr.platform == WeGame.FBPLATID)
        {
            sessionid = "hy_gameid";
            sessiontype = "fb_actoken";
        }
        else{
            sessionid = "hy_gameid";
            sessiontype = "st_dummy";
        }


        String pf = WGPlatform.WGGetPf("");
        String pfkey = WGPlatform.WGGetPfKey();
        // If changeDiamonds ran just before, for example from the billing receiver, gold is
        // already non-zero and the saved value is not read.
        if(gold == 0)
            gold = preferences.getInt("gold", 0);
        ChannelManager.nativeMessageBegin();
        ChannelManager.nativeAddInt("state",1);
        ChannelManager.nativeAddString("openid", openid);
        ChannelManager.nativeAddString("openkey", openkey);
        ChannelManager.nativeAddString("action","xmPlay_purchase");
        ChannelManager.nativeAddString("zoneid", "1");
        ChannelManager.nativeAddString("pay_token", pay_token);
        ChannelManager.nativeAddString("channelId", channelId);
        ChannelManager.nativeAddString("pf", pf);
        ChannelManager.nativeAddString("pfkey", pfkey);
        ChannelManager.nativeAddString("session_type", sessiontype);
        ChannelManager.nativeAddString("session_id", sessionid);
        ChannelManager.nativeAddString("pf", pf);
        ChannelManager.nativeAddString("access_token", accessTokenValue);
        ChannelManager.nativeAddInt("gold",gold);
        ChannelManager.nativeAddString("appid", "YOUR_OFFER_ID");
        // Only player ids longer than two characters are sent and then cleared after two seconds.
        if(playerid.length() > 2){
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences preferences = activity.getSharedPreferences("XMPay", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("serverid", "");
                    editor.putString("playerid", "");
                    editor.commit();
                }
            }, 2000);
            ChannelManager.nativeAddString("playerid",playerid);
            ChannelManager.nativeAddString("serverid",serverid);
        }
        ChannelManager.nativeMessageEnd();
    }

    /**
     * The failure reason is passed through unchanged as "reason".
     */
    public void payCancel(String message){

        Log.e("XMSDK", String.format("支付失败: %s",message));
        ChannelManager.nativeMessageBegin();
        ChannelManager.nativeAddInt("state",1);
        ChannelManager.nativeAddString("reason",message);
        ChannelManager.nativeAddString("action","xmPlayPayCancel");
        ChannelManager.nativeAddString("channelId", channelId);
        ChannelManager.nativeMessageEnd();
    }

    /**
     * Downloads and decodes an image with a plain GET. A non-200 response returns null, and so
     * does content BitmapFactory cannot decode. Connection and URL errors are thrown as
     * IOException, which every caller here catches before continuing with null.
     */
    public Bitmap getBitmapFromURL(String url) throws IOException
    {
        Log.e("XMSDK",String.format("网络地址为: %s",url));
        URL urlStr = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) urlStr.openConnection();
        // The five-second limit covers establishing the connection only.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        Bitmap bitmap = null;

        try {
            if(conn.getResponseCode() == 200)
            {
                InputStream inputStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                Log.e("XMSDK", "成功获得网络图片");
                Logger.d(bitmap);
            }
            else{
                Log.e("XMSDK", "无法网络图片");
            }
        } finally {
            // The connection is released in finally, whether decoding succeeded or threw.
            conn.disconnect();
        }


        return bitmap;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, the highest quality setting.
     */
    public byte[] Bitmap2Bytes(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 图片获取失败时返回空数组
        if(bm != null)
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        Log.e("XMSDK", "网络图片");
        Logger.d(baos.toByteArray());
        return baos.toByteArray();
    }

    /**
     * Registered in initSdk for "Fortumo-Billing-Result" and unregistered in destroy.
     */
    private MybillingReceiver billingReceiver;
    /**
     * Turns a Fortumo billing broadcast into the normal success path: it credits the diamonds,
     * reports analytics, then sends the purchase message.
     */
    private class MybillingReceiver extends BroadcastReceiver {
        private Activity parentActivity;
        private  MybillingReceiver(Activity activity){
            parentActivity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("XMSDK","获得payform的消息");
            String credit_amount = intent.getStringExtra("credit_amount");
            String credit_name = intent.getStringExtra("credit_name");
            String message_id = intent.getStringExtra("message_id");
            String payment_code = intent.getStringExtra("payment_code");
            String price_amount = intent.getStringExtra("price_amount");
            String price_currency = intent.getStringExtra("price_currency");
            String product_name = intent.getStringExtra("product_name");
            String service_id = intent.getStringExtra("service_id");
            String user_id = intent.getStringExtra("user_id");
            // price_amount and credit_amount must be numeric strings; Double.valueOf and
            // Integer.valueOf throw NumberFormatException otherwise, and nothing after them runs.
            Double price =  Double.valueOf(price_amount);
            // The order matters. With credit_amount "500", changeDiamonds sets gold to 500 first,
            // so paySuc reports gold 500 instead of falling back to the saved count.
            instance.changeDiamonds(Integer.valueOf(credit_amount));
            instance.costSuc(price_currency,price);
            instance.paySuc();
        }
    }
}
