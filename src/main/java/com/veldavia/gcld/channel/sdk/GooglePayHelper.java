/*
 * Bridges the game to a Google Play wallet payment SDK. onCreate builds the single listener and
 * initialises the SDK, the setup callbacks flip the setUp flag, and launchGooglePlay only sends a
 * purchase once setUp is 1. Purchase and delivery results come back through the IPayListener
 * callbacks; each shows a GooglePayResult in an optional text box, and most report the outcome to
 * XMSdk. A successful purchase stores its product id in the "XMPay" preferences, a delivery
 * success clears it two seconds later, and checkOrderAndSyn uses any id still stored to ask the
 * SDK to restore that order. getSkuDetails queries product details and hands them to native game
 * code.
 */
package com.veldavia.gcld.channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import com.pay.googlewaletsdk.entity.RequestInfo;
import com.pay.googlewalletsdk.GoogleWalletPayHelper;
import com.pay.googlewalletsdk.IPayListener;
import com.pay.googlewalletsdk.util.SkuDetails;
import com.tencent.msdk.tools.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GooglePayHelper implements IPayListener {
    /*全局变量*/
    //登录态过期
    public static final int  RESULT_ID_onLoginExpiry = 1;
    //查询商品信息失败
    public static final int  RESULT_ID_onQueryProductInfoFailure = 2;
    //下单成功
    public static final int  RESULT_ID_onOrderFinishSucess = 3;
    //下单失败
    public static final int  RESULT_ID_onOrderFinishFailuer = 4;
    //发货成功
    public static final int  RESULT_ID_onDeliverFinishSucess = 5;
    //发货失败
    public static final int  RESULT_ID_onDeliverFinishFailuer = 6;
    //初始化成功(成功后才能调用拉起支付)
    public static final int  RESULT_ID_onSetUpFinishSucess = 7;
    //初始化失败
    public static final int  RESULT_ID_onSetUpFinishFailure = 8;
    //支付成功
    public static final int  RESULT_ID_onPurchaseFinishSucess = 9;
    //支付失败
    public static final int  RESULT_ID_onPurchaseFinishFailuer = 10;
    //补发货物失败
    public static final int  RESULT_ID_onRestoreFinishFailue = 11;
    //网络原因
    public static final int  RESULT_ID_onNetWorkEorror = 12;
    //已拥有商品，等待补发货物
    public static final int  RESULT_ID_onRestore = 13;
    /**
     * Passed to the wallet SDK's init as its public key argument.
     */
    static final String publicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    public static RequestInfo info = null;
    /**
     * Optional on-screen target set by fotTextShow; while it is null, result messages are shown
     * nowhere.
     */
    private static EditText  resultTextBox 	= null;
    public static GooglePayHelper mInstance	= null;
    /**
     * Main-thread handler created by onCreate; checkOrderAndSyn and the already-owned branch of
     * onPurchaseFinishFailuer post to it, so they need onCreate to have run first.
     */
    public static Handler mHandler         = null;
    /**
     * Becomes 1 only in onSetUpFinishSucess and is reset to 0 by onSetUpFinishFailure;
     * launchGooglePlay refuses to pay while it is not 1.
     */
    public static int	 setUp = 0;

    /*游戏需实现的回调*/
    public static native void nativeProductDetailSucess(ArrayList<SkuDetails> prices);
    /**
     * Implemented in native game code. getSkuDetails calls the success form with details in
     * request order, or calls this one when the query returns null or any product is missing.
     */
    public static native void nativeProductDetailFailure();

    /*支付回调提示信息*/
    private static void onGooglePayResult(GooglePayResult result) {
		// Only a text box registered through fotTextShow shows the result; otherwise the flag and
		// message are dropped.
		if (resultTextBox != null) {
		    resultTextBox.setText( "onGooglePayResult: flag=" + result.flag + ",msg="
		    		+ result.message);
		}
	}

    /*获取支付错误码对应的本地化提示信息*/
	public String getErrorMessage(int code)
	{
		String result = "Failed Payment";
		// Only -1005 gets its own text, and every other code, including the 2 used by
		// onQueryProductInfoFailure, falls back to the generic message. Callers append the code,
		// so errorCode 7 is shown as "Failed Payment(7)".
		switch (code) {
			case -1005:
				result = "User cancelled";
				break;
			default:
				break;
		}
		return result;
	}

	public static void Destory(){
		Log.e("XMSDK","Destory"+GoogleWalletPayHelper.getInstance());
		// Disposes the shared wallet SDK instance. mInstance and setUp keep their values, so a
		// later onCreate does not run init again.
		GoogleWalletPayHelper.getInstance().dispose();
	}

     /*拉起谷歌支付
     * @param diamonds  钻石数，作为payItem
     * @param userId  openid
     * @param userKey  openkey
     * @param pf   pf
     * @param pfKey  pfkey
     * @param sessionid  session_id
     * @param sessiontype  session_type
     * @param productId  商品ID
	 */
    public static void launchGooglePlay(int diamonds, String userId, String userKey, String pf, String pfKey, String sessionid, String sessiontype, String productId) {
		Log.d("GooglePayHelper","************************************************launchGooglePlay Start");
		Log.e("launchGooglePlay",productId);
		// Refuses to pay before SDK setup has succeeded: it shows a setup-failure result and
		// reports a failed payment to XMSdk instead of calling pay.
		if (setUp!=1)
		{
            String msg = "Sorry, Google paid setup failed.";
			GooglePayResult result = new GooglePayResult(RESULT_ID_onSetUpFinishFailure, msg);
			onGooglePayResult(result);
            XMSdk.getInstance().payResult(false, "初始化没有成功,code: " + result.flag);
            return;
		}
		// The request is built in a local variable. diamonds becomes payItem as a decimal string
		// (60 gives "60"), and the product is always sent as one consumable item.
		RequestInfo info = new RequestInfo();
		info.openid = userId;
		info.openkey = userKey;
		info.session_id = sessionid;
		info.session_type = sessiontype;
		info.from="wechat";
		info.productID = productId;
		info.productType= RequestInfo.productType.Consumable; //消耗型商品
		info.payItem= String.valueOf(diamonds);
		info.pf =pf;
		info.pfkey=pfKey;
		info.isDepostGameCoin=true;
		info.changeKey= RequestInfo.changkeyType.Nonmal;
		info.setKey("changekey");
		info.quantity=1;
		info.zoneid="1";//大区号
		info.varItem="1";
		info.keyType= RequestInfo.keytype.BaseKey;
		info.appid="YOUR_APP_ID";
    	Log.d("GooglePayHelper","************************************************launchGooglePlay  openid:"+info.openid+" openkey:" + info.openkey + " session_id:" + info.session_id+" session_type:" + info.session_type
			+ " from:" + info.from	+ " productID:" + info.productID
			+ " payItem:" + info.payItem	+ " pf:" + info.pf
			+ " isDepostGameCoin:" + info.isDepostGameCoin	+ " productType:" + info.productType
			+ " changeKey:" + info.changeKey	+ " quantity:" + info.quantity+ " zoneid:" + info.zoneid+ " varItem:" + info.varItem+ " pfkey:" + info.pfkey+ " keyType:" + info.keyType+ " appid:" + info.appid);
		// Returns once the request is handed to the SDK; the outcome arrives later through the
		// IPayListener callbacks below.
		GoogleWalletPayHelper.getInstance().pay(info);
		Log.d("GooglePayHelper","************************************************launchGooglePlay End");
	}

    /*查询商品列表的详细信息*/
	public static void getSkuDetails(String[] arr) {
		Log.d("GooglePayHelper","************************************************getSkuDetails Start");
		Log.d("GooglePayHelper","productArr size:"+arr.length);
		// Copied into a list because queryProductDetail takes one; duplicates in arr are kept.
		ArrayList<String> prodList = new ArrayList<String>(Arrays.asList(arr));
	       for (String product : prodList) {
	           Log.d("GooglePayHelper","product:"+product);
	       }
		
		Map<String,SkuDetails> skudetails;
		// The query runs on the calling thread and returns a map keyed by product id, or null on
		// failure.
		skudetails = GoogleWalletPayHelper.getInstance().queryProductDetail("inapp",prodList);
		if (skudetails == null)
		{
			Log.d("GooglePayHelper","skudetails == null");
			nativeProductDetailFailure();
		}else//按请求的顺序收集商品详情
		{
			ArrayList<SkuDetails> prices = new ArrayList<SkuDetails>();
	    	Log.d("GooglePayHelper","length="+skudetails.size());
			// Walks arr rather than the map so that prices follows the caller's order; ids without
			// details are skipped.
			for (int i = 0; i < arr.length; i++) {
				SkuDetails  detail = skudetails.get(arr[i]);
				if (detail != null) {
					Log.d("GooglePayHelper","prices"+i + "=" + detail.getPrice());
					prices.add(detail);
				}
			}
			
			// Success needs a detail for every requested id. For arr {"a","b"} with only "a"
			// found, prices has 1 entry against 2, so the failure callback runs. An empty arr with
			// a non-null map gives an empty success list.
			if (prices.size() == prodList.size()) {
				nativeProductDetailSucess(prices);
			} else {
				Log.d("GooglePayHelper","prices.size() != configProdList.length");
				nativeProductDetailFailure();
			}
		}
		
		Log.d("GooglePayHelper","************************************************getSkuDetails End");
	}

	/*处理支付回调结果*/
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("GooglePayHelper","即将调用handleActivityResult");
		Logger.d(requestCode);
		Logger.d(resultCode);
		Logger.d(data);
	    // Returns true only when the wallet SDK recognises and consumes this activity result, so
	    // the caller can fall back to its own handling otherwise.
	    if (GoogleWalletPayHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
	        Log.d("GooglePayHelper","onActivityResult handled by IABUtil.");
	        return true;
	    }
	    return false;
	}


	public static void onCreate(Activity ac) {
		// Runs once; later calls keep the first instance and skip init.
		if (mInstance == null) {
			mInstance = new GooglePayHelper();
			mInstance.init(ac);
            mHandler = new Handler(Looper.getMainLooper());
		}
	}

	public static GooglePayHelper getInstance() {
		return mInstance;
	}


	public void init(Activity ac) {
		Log.e("GoogleWalletPayHelper","准备初始化");
		// Registers this object as the SDK's listener. Setup finishes later, through
		// onSetUpFinishSucess or onSetUpFinishFailure.
		GoogleWalletPayHelper.getInstance().init(ac, GooglePayHelper.publicKey, this);
		GoogleWalletPayHelper.getInstance().setEnv("release");
		GoogleWalletPayHelper.getInstance().setDebugLog(true);
	}

	public static void fotTextShow(EditText  text) {
		resultTextBox = text;
	}

    //检查有跟谷歌交互没完成的订单，则重复调用交互
	public boolean  checkOrderAndSyn() {
        boolean has = true;
        // Reads the id saved by onPurchaseFinishSucess. It stays there until a delivery succeeds
        // and the delayed clear in onDeliverFinishSucess runs.
        String product_id =Cocos2dxActivity.getContext().getSharedPreferences("XMPay", Context.MODE_PRIVATE).getString("productID", "");
        Log.e("Google","check order!"+product_id);
        // An id of length 0 or 1 counts as no pending order, so the method returns false without
        // contacting the SDK.
        if (product_id.length() > 1) {
            GoogleWalletPayHelper.getInstance().restorPay(product_id);
            //延迟0.5秒在通知游戏
            mHandler.postDelayed( new Runnable(){
                public void run() {
					Log.e("Google","check order run!");
                    GooglePayResult result = new GooglePayResult(RESULT_ID_onDeliverFinishSucess, "");
                    onGooglePayResult(result);
                }}, 500);
        } else {
            has = false;
        }
        return has;
    }

	/*支付状态回调*/
	//查询商品信息失败
	@Override
	public void onQueryProductInfoFailure(RequestInfo requestInfo) {
		Log.e("GooglePayHelper","查询商品信息失败回调");
		Log.i("GooglePayHelper","----------onQueryProductInfoFailure");
		GooglePayResult result = new GooglePayResult(RESULT_ID_onQueryProductInfoFailure,
		getErrorMessage(2) + "(2)");
		onGooglePayResult(result);
        XMSdk.getInstance().payResult(false, "查询商品信息失败回调,Code: 2");
    }
	
	//支付失败
	@Override
	public void onPurchaseFinishFailuer(RequestInfo requestInfo,String recepite, int errorCode) {
		Log.e("GooglePayHelper","-----------onPurchaseFinishFailuer");
		// An already-owned item is treated as a purchase whose delivery is pending, so the SDK is
		// asked to restore it instead of reporting a failure. recepite must not be null here.
		if (recepite.contains("Item Already Owned")) {
			GooglePayResult result = new GooglePayResult(RESULT_ID_onRestore, "Waiting for delivery");
			onGooglePayResult(result);
			Log.e("GooglePayHelper","-----------restore");
			GoogleWalletPayHelper.getInstance().restorPay(requestInfo.productID);
			//延迟0.5秒在通知游戏
			mHandler.postDelayed( new Runnable(){
	            public void run() {
	                GooglePayResult result = new GooglePayResult(RESULT_ID_onDeliverFinishSucess, "");
					onGooglePayResult(result);
	            }}, 500);
			
		} else {
			Log.e("GooglePayHelper","支付失败");
			Log.e("GooglePayHelper","-----------onPurchaseFinishFailuer "+recepite+"("+errorCode+")");
            // Any other failure reports a failed payment to XMSdk, carrying the SDK error code.
            GooglePayResult result = new GooglePayResult(RESULT_ID_onPurchaseFinishFailuer, getErrorMessage(errorCode) + "(" + errorCode + ")");
			onGooglePayResult(result);
            XMSdk.getInstance().payResult(false, "支付失败,Code: " + errorCode );

		}
	}
	
	//支付成功
	@Override
	public void onPurchaseFinishSucess(RequestInfo requestInfo) {
		Log.i("GooglePayHelper","----------onPurchaseFinishSucess");
        XMSdk.getInstance().costSuc(null, -1);
        SharedPreferences settings = Cocos2dxActivity.getContext().getSharedPreferences("XMPay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Storing the product id lets checkOrderAndSyn restore this order if delivery never
        // completes.
        editor.putString("productID", requestInfo.productID);
        editor.commit();
        Log.e("Google","谷歌支付成功"+ requestInfo.productID);
        GooglePayResult result = new GooglePayResult(RESULT_ID_onPurchaseFinishSucess, "");
		onGooglePayResult(result);
	}
	
	//发货失败
	@Override
	public void onDeliverFinishFailuer(RequestInfo requestInfo,String recepite, int errorCode) {
		// Code 5004 takes exactly the delivery-success path, including payResult(true) and the
		// delayed clearing of the stored id.
		if (errorCode == 5004) {
			onDeliverFinishSucess(requestInfo);
		}
		else
		{
			Log.e("GooglePayHelper","发货失败");
			Log.e("GooglePayHelper","-----------------onDeliverFinishFailuer "+recepite+"("+errorCode+")");
            GooglePayResult result = new GooglePayResult(RESULT_ID_onDeliverFinishFailuer, getErrorMessage(errorCode) + "(" + errorCode + ")");
            XMSdk.getInstance().payResult(false, "发货失败,Code: " + errorCode );
            onGooglePayResult(result);
		}

		
	}
	
	//发货成功,这里再通知游戏
	@Override
	public void onDeliverFinishSucess(RequestInfo requestInfo) {
		Log.i("GooglePayHelper","---------------onDeliverFinishSucess");
        GooglePayResult result = new GooglePayResult(RESULT_ID_onDeliverFinishSucess, "");
		onGooglePayResult(result);

        // A successful payment is reported to XMSdk on delivery success, not on purchase success.
        XMSdk.getInstance().payResult(true, "");
        //延迟2秒清空缓存的订单号
        Handler  handler = new Handler(Looper.getMainLooper());
        // The stored id is blanked 2000 ms later; until then checkOrderAndSyn still finds it and
        // would restore again.
        handler.postDelayed( new Runnable(){
            public void run() {
                SharedPreferences settings = Cocos2dxActivity.getContext().getSharedPreferences("XMPay", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("productID", "");
                editor.commit();
                Log.e("Google","清空订单号");
            }
        }, 2000);

	}
	
	//下单失败
	@Override
	public void onOrderFinishFailuer(RequestInfo requestInfo,String recepite, int errorCode) {
		Log.e("GooglePayHelper","下单失败");
		Log.e("GooglePayHelper","-----------onOrderFinishFailuer "+recepite+"("+errorCode+")");
        GooglePayResult result = new GooglePayResult(RESULT_ID_onOrderFinishFailuer, getErrorMessage(errorCode) + "(" + errorCode + ")");
        onGooglePayResult(result);
        XMSdk.getInstance().payResult(false, "下单失败,Code: " + errorCode );

    }
	
	//下单成功
	@Override
	public void onOrderFinishSucess(RequestInfo requestInfo) {
		Log.e("GooglePayHelper","-----------onOrderFinishSucess");
        GooglePayResult result = new GooglePayResult(RESULT_ID_onOrderFinishSucess, "");
		onGooglePayResult(result);
	}
	
	//初始化支付环境失败
	@Override
	public void onSetUpFinishFailure(RequestInfo requestInfo,String recepite, int errorCode) {
        Log.e("GooglePayHelper","谷歌支付环境初始化失败!");
		Log.i("GooglePayHelper","----------onSetUpFinishFailure "+recepite+"("+errorCode+")");
        // Blocks launchGooglePlay until a later setup succeeds.
        setUp = 0;
		GooglePayResult result = new GooglePayResult(RESULT_ID_onSetUpFinishFailure, getErrorMessage(errorCode) + "(" + errorCode + ")");
		onGooglePayResult(result);
        XMSdk.getInstance().showTipsWithMessage("谷歌支付环境初始化失败!");
	}
	
	//初始化支付环境成功，可以调用拉支付
	@Override
	public void onSetUpFinishSucess() {
		Log.i("GooglePayHelper","----------onSetUpFinishSucess");
        Log.e("GooglePayHelper","初始化支付环境成功");
        // From here on launchGooglePlay may call pay.
        setUp = 1;
		GooglePayResult result = new GooglePayResult(RESULT_ID_onSetUpFinishSucess, "");
		onGooglePayResult(result);
	}


	//登录态过期
	@Override
	public void onLoginExpiry(RequestInfo requestInfo) {
        Log.e("GooglePayHelper","登录态过期");
		Log.e("GooglePayHelper","-----------onLoginExpiry");
        GooglePayResult result = new GooglePayResult(RESULT_ID_onLoginExpiry, "");
        onGooglePayResult(result);
        XMSdk.getInstance().payResult(false,"登录态过期");

    }
	
	//补发货物失败
	@Override
	public void onRestoreFinishFailue(String recepite, int errorcode) {
        Log.e("GooglePayHelper","补发货物失败");
		Log.i("GooglePayHelper","----------onRestoreFinishFailue "+recepite+"("+errorcode+")");
		GooglePayResult result = new GooglePayResult(RESULT_ID_onRestoreFinishFailue, getErrorMessage(errorcode) + "(" + errorcode + ")");
		onGooglePayResult(result);
        XMSdk.getInstance().payResult(false, "补发货物失败,Code: " + errorcode );
	}
	
	
	//网络原因
	@Override
	public void onNetWorkEorror(RequestInfo requestInfo, int errorcode) {
        Log.e("GooglePayHelper","网络原因");
		Log.e("GooglePayHelper","-----------onNetWorkEorror");
        GooglePayResult result = new GooglePayResult(RESULT_ID_onNetWorkEorror, getErrorMessage(errorcode) + "(" + errorcode + ")");
        onGooglePayResult(result);
        XMSdk.getInstance().payResult(false, "网络原因,Code: " + errorcode );

    }

}
