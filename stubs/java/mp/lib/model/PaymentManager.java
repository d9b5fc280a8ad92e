package mp.lib.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import mp.PaymentRequest;
import mp.lib.Logger;

/**
 * Stand-in for Fortumo's payment manager (a billing service, not rebuilt; no SMS, no network): it
 * bills nothing unless set paid, and completes each payment with PaymentCompletionTask.
 */
public class PaymentManager {
	/** What the service bills, {credit amount, price amount, price currency}: null answers unpaid; only a test sets it. */
	public static String[] paidWith = null;

	static final List<Payment> pendingPayments = new ArrayList<Payment>();

	final Context context;
	final Session session = new Session();
	final Listener listener;
	final CountDownLatch waitLatch = new CountDownLatch(1);

	public interface Listener {
		void onPaymentCompleted(Payment payment);
	}

	public static class Session {
		private int optinMessageCount = 0;

		public int getOptinMessageCount() {
			return optinMessageCount;
		}
	}

	public PaymentManager(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** Starts one payment; the listener hears of it on the completion thread. */
	public Payment startPayment(PaymentRequest request) {
		Payment payment = new Payment(request, 1, 0);
		synchronized (pendingPayments) {
			pendingPayments.add(payment);
		}
		new Thread(new PaymentCompletionTask(this, payment)).start();
		if (paidWith == null) {
			payment.setStatus(3);
		} else {
			payment.bill(paidWith);
		}
		waitLatch.countDown();
		return payment;
	}

	static void finishPayment(PaymentManager manager, Payment payment, Session session) {
		Logger.debug.log("Payment of " + payment.getProductName() + " finished, status " + payment.getStatus());
	}
}
