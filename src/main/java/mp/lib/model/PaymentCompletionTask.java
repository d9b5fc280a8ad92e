package mp.lib.model;

import mp.MpUtils;
import mp.lib.Logger;

class PaymentCompletionTask implements Runnable {

  final Payment payment;

  final PaymentManager manager;


  PaymentCompletionTask(PaymentManager manager, Payment payment) {

    this.manager = manager;

    this.payment = payment;

  }

  @Override
  public void run() {

    boolean billingDone = false;

    boolean billingFailed = false;

    try {
      //if the payment already has a final status,

      //it doesn't have to wait for anything
      billingDone = payment.getStatus() == 2;

      billingFailed = payment.getStatus() == 3;

      if (!(billingDone || billingFailed)) {

        try {

          // Blocks until the manager's latch is released. An interrupt or other exception here is
          // only logged, so completion still goes ahead with whatever status the payment has by
          // then.
          this.manager.waitLatch.await();

        } catch (Exception e) {

          Logger.debug.log("Waiting thread was interrupted.", e);

        }
      }

      //If it was a double optin payment with an undecided status and no opt-in message was sent,

      //put a fail status and use it

      if (payment.getOptInType() == 1 &&

        payment.getStatus() == 1) {

        // The undecided status becomes failed (3) only when broadcasts are disabled and the
        // session counted zero opt-in messages.
        if (!MpUtils.isPaymentBroadcastEnabled(manager.context) &&

          manager.session.getOptinMessageCount() == 0) {

          Logger.warn("Double optin message was not sent, payment status overridden to MESSAGE_STATUS_FAILED");

          payment.setStatus(3);

        } 

      } else if (payment.getOptInType() == 3) {

        Logger.debug.log("Double optin message was optional, and there was no opt-in message sent");

      }

      //remove the reference of finished payment

      synchronized (PaymentManager.pendingPayments) {

        // Removal happens under the list's own lock.
        PaymentManager.pendingPayments.remove(payment);

      }

      //finish the payment call

      PaymentManager.finishPayment(manager, payment, manager.session);

      if (manager.listener != null) {

        manager.listener.onPaymentCompleted(payment);

      }

      Logger.debug.log("Payment completed with billingstatus: " + payment.getStatus());

      Logger.debug.log("Time taken: " + (System.currentTimeMillis() - payment.getStartTime()) + "ms");

    } catch (Exception ex) {

      // The listener is still notified on any exception, with the payment's current status.
      if (manager.listener != null) {

        manager.listener.onPaymentCompleted(payment);

      }

      if (!(ex instanceof InterruptedException)) {

        Logger.error(ex);

      }

    }

  }

}
