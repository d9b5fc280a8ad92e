package com.pay.googlewalletsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pay.googlewaletsdk.entity.RequestInfo;
import com.pay.googlewalletsdk.util.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the wallet pay SDK over Google Play billing (a billing service, not rebuilt; no
 * network, no screen): it answers unpaid, and delivers only when set paid.
 */
public class GoogleWalletPayHelper {
	private static final GoogleWalletPayHelper instance = new GoogleWalletPayHelper();

	/** Whether the player pays: false, and only a test sets it. */
	public static boolean paid = false;

	/** The products the store knows, by id: none unless a test adds some. */
	public final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();

	private IPayListener listener;
	private String env;
	private boolean debugLog;

	public static GoogleWalletPayHelper getInstance() {
		return instance;
	}

	public void init(Activity activity, String publicKey, IPayListener listener) {
		this.listener = listener;
		listener.onSetUpFinishSucess();
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setDebugLog(boolean debugLog) {
		this.debugLog = debugLog;
	}

	public void pay(RequestInfo info) {
		Log.d("GoogleWallet", "pay " + info.productID + " paid: " + paid);
		if (!paid) {
			listener.onPurchaseFinishFailuer(info, "User cancelled", -1005);
			return;
		}
		listener.onOrderFinishSucess(info);
		listener.onPurchaseFinishSucess(info);
		listener.onDeliverFinishSucess(info);
	}

	/** The details of the known products among ids. */
	public Map<String, SkuDetails> queryProductDetail(String itemType, List<String> ids) {
		Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
		for (String id : ids) {
			if (products.containsKey(id)) {
				details.put(id, products.get(id));
			}
		}
		return details;
	}

	/** Delivers a bought product again. */
	public void restorPay(String productId) {
		if (!paid) {
			listener.onRestoreFinishFailue("Item not owned", 8);
			return;
		}
		RequestInfo info = new RequestInfo();
		info.productID = productId;
		listener.onDeliverFinishSucess(info);
	}

	/** No billing screen is opened, so no result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		listener = null;
	}
}
