/*
 * Runs the game's activity and connects it to the sales channel and to Google billing. On create
 * it registers itself with PlatformManager, then starts the channel and the billing helper. On
 * destroy it releases both before the activity itself goes. Activity results are split by request
 * code: MOL payments go one way, and every other code goes to the billing helper. Fortumo payments
 * report back on the UI thread, either as a local broadcast or as a failed pay result.
 */
package com.tencent.rmintl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.veldavia.common.platform.PlatformManager;
import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.channel.sdk.GooglePayHelper;
import com.veldavia.gcld.channel.sdk.XMSdk;

import mp.PaymentRequest;
import mp.lib.model.Payment;
import mp.lib.model.PaymentManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the channel and the Google billing, and hands on the payment results.
 */
public class Ravenmarch extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformManager.getInstance().setActivity(this);
		ChannelManager.getInstance().initChannelManager(this, this);
		GooglePayHelper.onCreate(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == XMSdk.molPayCode) {
			// A missing intent gives a null result. Null is not "ok", so the call ends in
			// payResult(false, null).
			String result = data == null ? null : data.getStringExtra("result");
			if ("ok".equals(result)) {
				// If the extras are absent, money falls back to 0 and gold to 0.
				XMSdk.getInstance().molPaySuc(data.getDoubleExtra("money", 0), data.getIntExtra("gold", 0), data.getStringExtra("currency"));
			} else {
				XMSdk.getInstance().payResult(false, result);
			}
		} else {
			GooglePayHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Fortumo payment: a billed payment goes to XMSdk's billing receiver, any other ends as a cancel.
	 */
	public void payment(PaymentRequest request) {
		new PaymentManager(this, new PaymentManager.Listener() {
			@Override
			public void onPaymentCompleted(final Payment payment) {
				// Posting to the UI thread keeps the broadcast and payResult there, whichever
				// thread reports the completion.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only status 2 is sent on as a broadcast. Any other status, for example
						// 3, becomes a failure whose reason carries that number.
						if (payment.getStatus() == 2) {
							// LocalBroadcastManager delivers this intent only to receivers
							// registered in this process for this exact action name.
							Intent intent = new Intent("Fortumo-Billing-Result");
							intent.putExtra("credit_amount", payment.getCreditAmount());
							intent.putExtra("price_amount", payment.getPriceAmount());
							intent.putExtra("price_currency", payment.getPriceCurrency());
							intent.putExtra("product_name", payment.getProductName());
							intent.putExtra("service_id", payment.getServiceId());
							LocalBroadcastManager.getInstance(Ravenmarch.this).sendBroadcast(intent);
						} else {
							XMSdk.getInstance().payResult(false, "Fortumo payment status: " + payment.getStatus());
						}
					}
				});
			}
		}).startPayment(request);
	}

	@Override
	protected void onDestroy() {
		ChannelManager.getInstance().destroy();
		GooglePayHelper.Destory();
		super.onDestroy();
	}
}
