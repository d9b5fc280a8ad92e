/*
 * Tests payments made through channel.pay. The last argument is a JSON order whose payType picks
 * the service: 1 Google billing, 2 and 3 MOL, 4 Fortumo. For MOL and Fortumo, "act" picks between
 * placing an order and paying. Results are read from the native messages, from AppsFlyer events,
 * from the "XMPay" preferences, and from a text box where GooglePayHelper writes its result. A MOL
 * payment runs through MolPayActivity, and its result is handed back to Ravenmarch.
 */
package com.veldavia.gcld.channel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.pay.googlewalletsdk.GoogleWalletPayHelper;
import com.pay.googlewalletsdk.util.SkuDetails;
import com.tencent.rmintl.GameSession;

import mp.lib.model.PaymentManager;

import org.cocos2dx.cpp.NativeChannel;
import org.cocos2dx.cpp.NativeGooglePay;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentTest extends GameSession {
	/**
	 * A full Google order: product id, 60 gold, 0.99 money, payType 1.
	 */
	static final String GOOGLE = "{\"id\":\"diamond_60\",\"gold\":60,\"money\":0.99,\"payType\":1}";

	private void pay(String json) {
		// The tests expect the second argument to come back as playerid and the fourth as
		// serverid.
		channel.pay("1", "10001", "1", "7", json);
	}

	private EditText resultBox() {
		EditText text = new EditText(game);
		// Registers the box that GooglePayHelper writes its result text into, which the tests
		// compare afterwards.
		GooglePayHelper.fotTextShow(text);
		return text;
	}

	@Test
	public void googlePayUnpaidIsCancelled() {
		EditText text = resultBox();
		pay(GOOGLE);
		assertEquals("xmPlayPayCancel", last().get("action"));
		// Unpaid, the billing answers "User cancelled" with code -1005. The game gets this as a
		// cancel, and the box shows flag 10.
		assertEquals("支付失败,Code: -1005", last().get("reason"));
		assertEquals("onGooglePayResult: flag=10,msg=User cancelled(-1005)", text.getText().toString());
	}

	@Test
	public void googlePayWithoutSetupIsCancelled() {
		// With setUp at 0, a Google pay ends in a cancel.
		GooglePayHelper.setUp = 0;
		pay(GOOGLE);
		assertEquals("xmPlayPayCancel", last().get("action"));
	}

	@Test
	public void payWithoutItsFieldsIsDropped() {
		// An order without gold and money sends no message at all.
		pay("{\"id\":\"diamond_60\",\"payType\":1}");
		assertTrue(NativeChannel.messages.isEmpty());
	}

	@Test
	public void googlePayPaidIsPurchasedAndTracked() {
		// Paid, the billing runs order, purchase and delivery. The game then gets xmPlay_purchase
		// with the order's gold.
		GoogleWalletPayHelper.paid = true;
		pay(GOOGLE);
		assertEquals("xmPlay_purchase", last().get("action"));
		assertEquals(60, last().get("gold"));
		assertEquals("10001", last().get("playerid"));
		assertEquals("7", last().get("serverid"));
		// The purchase is tracked with the order's money as text and USD as the currency.
		assertArrayEquals(new String[] {"purchase", "0.99", "USD"}, AppsFlyerLib.events.get(0));
		SharedPreferences prefs = game.getSharedPreferences("XMPay", 0);
		// The product id is kept in "XMPay" until delivery settles. After 2000 ms it has been
		// cleared to empty.
		assertEquals("diamond_60", prefs.getString("productID", ""));
		idle(2000);
		assertEquals("", prefs.getString("productID", ""));
	}

	@Test
	public void productDetailsComeInRequestOrderOnlyWhenAllAreKnown() {
		GoogleWalletPayHelper.getInstance().products.put("diamond_60", new SkuDetails("diamond_60", "$0.99"));
		GoogleWalletPayHelper.getInstance().products.put("diamond_300", new SkuDetails("diamond_300", "$4.99"));
		// Details come back in the order requested, not in the map's order. If one id is unknown,
		// as diamond_900 is below, null is posted instead.
		GooglePayHelper.getSkuDetails(new String[] {"diamond_300", "diamond_60"});
		assertEquals("[diamond_300=$4.99, diamond_60=$0.99]", NativeGooglePay.productDetails.get(0).toString());
		GooglePayHelper.getSkuDetails(new String[] {"diamond_60", "diamond_900"});
		assertNull(NativeGooglePay.productDetails.get(1));
	}

	@Test
	public void paySyncRestoresAKeptOrder() {
		// A kept product id makes platform 4 restore that order.
		game.getSharedPreferences("XMPay", 0).edit().putString("productID", "diamond_60").commit();
		GoogleWalletPayHelper.paid = true;
		EditText text = resultBox();
		channel.loginWithSdkId(4);
		assertEquals("xmPlay_purchase", last().get("action"));
		text.setText("");
		// After 500 ms the result box shows flag 5 with an empty message.
		idle(500);
		assertEquals("onGooglePayResult: flag=5,msg=", text.getText().toString());
	}

	@Test
	public void paySyncWithoutAKeptOrderAsksTheGame() {
		// Without a kept product id, platform 4 hands the sync to the game instead.
		channel.loginWithSdkId(4);
		assertEquals("andThirdPaySyn", last().get("action"));
	}

	@Test
	public void molOrderNamesItsPayChannel() {
		// payType 2 is reported as payChannel "1", and payType 3 as "3". Both carry the product id
		// and gold.
		pay("{\"id\":\"mol_60\",\"gold\":60,\"money\":0.99,\"payType\":2,\"act\":\"order\",\"urlStr\":\"\"}");
		assertEquals("molOrder", last().get("action"));
		assertEquals("1", last().get("payChannel"));
		assertEquals("mol_60", last().get("productId"));
		assertEquals(60, last().get("gold"));
		pay("{\"id\":\"mol_60\",\"gold\":60,\"money\":0.99,\"payType\":3,\"act\":\"order\",\"urlStr\":\"\"}");
		assertEquals("3", last().get("payChannel"));
	}

	/** Pays by MOL: the payment page that XMSdk starts, found through the manifest. */
	private MolPayActivity openMolPage() {
		// urlStr is itself a JSON string, escaped inside the order, and it carries the payment
		// page's address.
		pay("{\"id\":\"mol_60\",\"gold\":60,\"money\":0.99,\"payType\":2,\"act\":\"pay\","
				+ "\"urlStr\":\"{\\\"paymentUrl\\\":\\\"https://mol.test/pay\\\"}\"}");
		// The page is started from posted work, so the looper runs first.
		idle(100);
		// peek leaves the start recorded, so that returnFrom can take it again later.
		Intent started = shadowOf(game).peekNextStartedActivityForResult().intent;
		// The manifest must resolve the started intent to MolPayActivity.
		assertEquals(MolPayActivity.class.getName(), game.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		return Robolectric.buildActivity(MolPayActivity.class, new Intent(started)).setup().get();
	}

	private void returnFrom(MolPayActivity page) {
		Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
		// This hands the page's result code and intent to Ravenmarch.onActivityResult, which
		// routes it by the MOL request code.
		shadowOf(game).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	@Test
	public void molPageTurnsThePaidCurrencyIntoGold() {
		MolPayActivity page = openMolPage();
		WebViewClient client = shadowOf(page.m_webView).getWebViewClient();
		// The test expects this redirect to give 120 gold, although the order asked for 60.
		client.shouldOverrideUrlLoading(page.m_webView, "https://mol.test/r?ReceiveAmt=8&ReceiveCurr=MYR&TransAmtInUSD=2");
		// Loading this address must finish the page with its result set.
		client.shouldOverrideUrlLoading(page.m_webView, "https://www.baidu.com/done");
		assertTrue(page.isFinishing());
		returnFrom(page);
		assertEquals("molPaySuc", last().get("action"));
		assertEquals(120, last().get("gold"));
	}

	@Test
	public void molPageBackKeyCancels() {
		MolPayActivity page = openMolPage();
		// Back leaves a result that is not "ok", so Ravenmarch reports a cancel with the reason
		// "error".
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnFrom(page);
		assertEquals("xmPlayPayCancel", last().get("action"));
		assertEquals("error", last().get("reason"));
	}

	@Test
	public void urlValueAtTheEndAndUnknownCurrency() {
		// The key's value is found even when it is the last parameter, with no "&" after it.
		assertEquals("8", MolPayActivity.getValueFormUrlByKey("ReceiveAmt", "https://mol.test/r?ReceiveCurr=MYR&ReceiveAmt=8"));
		// A currency the page does not know is priced at 0.0.
		assertEquals(0.0, MolPayActivity.getPriceByCurrency("EUR"), 0);
	}

	@Test
	public void fortumoOrderAsksTheGame() {
		pay("{\"id\":\"f60\",\"gold\":60,\"money\":0.99,\"payType\":4,\"act\":\"order\",\"orderid\":\"o1\"}");
		assertEquals("FortumoOrder", last().get("action"));
	}

	private void payByFortumo() throws InterruptedException {
		pay("{\"id\":\"f60\",\"gold\":60,\"money\":0.99,\"payType\":4,\"act\":\"pay\",\"orderid\":\"o1\"}");
		// This polls up to 500 times with 10 ms between tries, about 5 seconds in all, until a
		// message arrives. idle(0) runs the UI-thread work that each completion posts.
		for (int i = 0; i < 500 && NativeChannel.messages.isEmpty(); i++) {
			Thread.sleep(10);
			idle(0);
		}
	}

	@Test
	public void fortumoUnpaidIsCancelled() throws InterruptedException {
		payByFortumo();
		assertEquals("xmPlayPayCancel", last().get("action"));
	}

	@Test
	public void fortumoPaidSetsTheDiamondsAndIsPurchased() throws InterruptedException {
		// The paid credit amount of 120 sets the gold, not the order's 60. The price and currency
		// are tracked as sent.
		PaymentManager.paidWith = new String[] {"120", "0.99", "USD"};
		payByFortumo();
		assertEquals("xmPlay_purchase", last().get("action"));
		assertEquals(120, last().get("gold"));
		assertArrayEquals(new String[] {"purchase", "0.99", "USD"}, AppsFlyerLib.events.get(0));
	}
}
