/*
 * Tests the step that finishes a Fortumo payment. It runs PaymentCompletionTask directly on the
 * test thread for a payment placed in the pending list. The test then checks that the listener
 * hears the payment exactly once, that the payment leaves the pending list, and which status it
 * ends with.
 */
package mp.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import mp.PaymentRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentCompletionTaskTest {
	private final List<Payment> heard = new ArrayList<Payment>();
	private final PaymentManager manager = new PaymentManager(RuntimeEnvironment.getApplication(), new PaymentManager.Listener() {
		@Override
		public void onPaymentCompleted(Payment payment) {
			heard.add(payment);
		}
	});

	private Payment complete(int status, int optInType) {
		Payment payment = new Payment(new PaymentRequest.PaymentRequestBuilder().build(), status, optInType);
		// The payment is put in the pending list so the test can check that the task takes it out.
		PaymentManager.pendingPayments.add(payment);
		new PaymentCompletionTask(manager, payment).run();
		assertEquals(1, heard.size());
		assertFalse(PaymentManager.pendingPayments.contains(payment));
		return payment;
	}

	/**
	 * The timeout makes the test fail if a status-2 payment waits at all.
	 */
	@Test(timeout = 5000)
	public void finalStatusDoesNotWait() {
		assertEquals(2, complete(2, 1).getStatus());
	}

	@Test
	public void undecidedOptInWithoutMessageFails() {
		// The latch is counted down first, so status 1 does not block. With opt-in type 1 and no
		// message, the payment ends as status 3.
		manager.waitLatch.countDown();
		assertEquals(3, complete(1, 1).getStatus());
	}
}
