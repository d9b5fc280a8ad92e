package mp;

/**
 * Stand-in for Fortumo's payment request (a billing service, not rebuilt).
 */
public class PaymentRequest {
	private String serviceId;
	private String appSecret;
	private String displayString;
	private String productName;
	private boolean consumable;

	public String getServiceId() {
		return serviceId;
	}

	public String getProductName() {
		return productName;
	}

	public static class PaymentRequestBuilder {
		private final PaymentRequest request = new PaymentRequest();

		public PaymentRequestBuilder setService(String serviceId, String appSecret) {
			request.serviceId = serviceId;
			request.appSecret = appSecret;
			return this;
		}

		public PaymentRequestBuilder setDisplayString(String displayString) {
			request.displayString = displayString;
			return this;
		}

		public PaymentRequestBuilder setProductName(String productName) {
			request.productName = productName;
			return this;
		}

		public PaymentRequestBuilder setConsumable(boolean consumable) {
			request.consumable = consumable;
			return this;
		}

		public PaymentRequest build() {
			return request;
		}
	}
}
