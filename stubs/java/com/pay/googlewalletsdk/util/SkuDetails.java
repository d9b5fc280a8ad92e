package com.pay.googlewalletsdk.util;

/**
 * Stand-in for the wallet pay SDK's product details (a billing service, not rebuilt).
 */
public class SkuDetails {
	private final String sku;
	private final String price;

	public SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return sku + "=" + price;
	}
}
