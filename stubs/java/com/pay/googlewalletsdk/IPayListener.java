package com.pay.googlewalletsdk;

import com.pay.googlewaletsdk.entity.RequestInfo;

/**
 * Stand-in for the wallet pay SDK's listener (a billing service, not rebuilt).
 */
public interface IPayListener {
	void onQueryProductInfoFailure(RequestInfo requestInfo);

	void onPurchaseFinishFailuer(RequestInfo requestInfo, String recepite, int errorCode);

	void onPurchaseFinishSucess(RequestInfo requestInfo);

	void onDeliverFinishFailuer(RequestInfo requestInfo, String recepite, int errorCode);

	void onDeliverFinishSucess(RequestInfo requestInfo);

	void onOrderFinishFailuer(RequestInfo requestInfo, String recepite, int errorCode);

	void onOrderFinishSucess(RequestInfo requestInfo);

	void onSetUpFinishFailure(RequestInfo requestInfo, String recepite, int errorCode);

	void onSetUpFinishSucess();

	void onLoginExpiry(RequestInfo requestInfo);

	void onRestoreFinishFailue(String recepite, int errorcode);

	void onNetWorkEorror(RequestInfo requestInfo, int errorcode);
}
