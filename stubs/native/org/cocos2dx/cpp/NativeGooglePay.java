package org.cocos2dx.cpp;

import com.pay.googlewalletsdk.util.SkuDetails;
import com.veldavia.gcld.channel.sdk.GooglePayHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side (its C++ is not rebuilt): a Robolectric shadow of
 * GooglePayHelper's native product-detail answers, kept in order (null for a failure) and printed.
 */
@Implements(GooglePayHelper.class)
public class NativeGooglePay {
	public static final List<ArrayList<SkuDetails>> productDetails = new ArrayList<ArrayList<SkuDetails>>();

	@Implementation
	protected static void nativeProductDetailSucess(ArrayList<SkuDetails> prices) {
		System.out.println("native product details: " + prices);
		productDetails.add(prices);
	}

	@Implementation
	protected static void nativeProductDetailFailure() {
		System.out.println("native product details: failure");
		productDetails.add(null);
	}
}
