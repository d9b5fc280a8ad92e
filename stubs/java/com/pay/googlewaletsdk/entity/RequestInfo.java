package com.pay.googlewaletsdk.entity;

/**
 * Stand-in for the wallet pay SDK's order (a billing service, not rebuilt).
 */
public class RequestInfo {
	public enum productType { Consumable }

	public enum changkeyType { Nonmal }

	public enum keytype { BaseKey }

	// static: the caller writes RequestInfo.productType.Consumable, where the field hides the type
	public static productType productType;
	public String openid;
	public String openkey;
	public String session_id;
	public String session_type;
	public String from;
	public String productID;
	public String payItem;
	public String pf;
	public String pfkey;
	public boolean isDepostGameCoin;
	public changkeyType changeKey;
	public int quantity;
	public String zoneid;
	public String varItem;
	public keytype keyType;
	public String appid;
	private String key;

	public void setKey(String key) {
		this.key = key;
	}
}
