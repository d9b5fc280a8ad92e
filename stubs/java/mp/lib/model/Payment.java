package mp.lib.model;

import mp.PaymentRequest;

/**
 * Stand-in for Fortumo's payment (a billing service, not rebuilt). Status: 1 pending, 2 billed,
 * 3 failed.
 */
public class Payment {
	private final PaymentRequest request;
	private final int optInType;
	private final long startTime = System.currentTimeMillis();
	private volatile int status;
	private String creditAmount;
	private String priceAmount;
	private String priceCurrency;

	public Payment(PaymentRequest request, int status, int optInType) {
		this.request = request;
		this.status = status;
		this.optInType = optInType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOptInType() {
		return optInType;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getServiceId() {
		return request.getServiceId();
	}

	public String getProductName() {
		return request.getProductName();
	}

	public String getCreditAmount() {
		return creditAmount;
	}

	public String getPriceAmount() {
		return priceAmount;
	}

	public String getPriceCurrency() {
		return priceCurrency;
	}

	void bill(String[] billing) {
		creditAmount = billing[0];
		priceAmount = billing[1];
		priceCurrency = billing[2];
		status = 2;
	}
}
