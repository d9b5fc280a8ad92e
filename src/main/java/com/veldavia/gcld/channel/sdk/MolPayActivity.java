/*
 * Shows a web payment page in a WebView and turns its navigation into a result for the activity
 * that launched it. The page URL comes from the intent extra "url". Every later navigation is
 * intercepted: amount data is read from query strings, and reaching targetUrl ends the flow as a
 * success. Gold is computed from the received currency and amount, and setRusultAndSend returns it
 * with result code XMSdk.molPayCode; the back key returns "error".
 */
package com.veldavia.gcld.channel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MolPayActivity extends Activity {


    protected Intent data = null;

    /**
     * Set by onCreate so that the static paySuc can reach the running activity; paySuc clears it.
     */
    public static MolPayActivity mol_act = null;
	public WebView m_webView;
	final String targetUrl = "www.baidu.com";
	/**
	 * These fields are filled from the last navigation that carries TransAmtInUSD, and m_gold
	 * stays 0 until then.
	 */
	protected int m_gold = 0;
	protected double m_money = 0;
	protected String m_currency = "";

	/**
	 * Returns the text that follows the first occurrence of key plus one separator character, up
	 * to the next "&" or the end of the URL, or "" when key is absent. For example, key
	 * "ReceiveAmt" in "...&ReceiveAmt=12.5&x=1" gives "12.5".
	 */
	static String getValueFormUrlByKey(String key , String url){
		String value = "";
		if (url.contains(key)){
			int startindex = url.indexOf(key) + key.length() +1;
			int endindex = url.indexOf("&" , startindex);
			// 参数位于url末尾时没有后续的"&"
			if (endindex < 0) {
				endindex = url.length();
			}
			value = url.substring(startindex , endindex);
		}
		return value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra("url");
		Log.e("Mol", "url:" + url);
		mol_act = this;

		m_webView = new WebView(this);
		WebSettings setting = m_webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(false);

		m_webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {

				Log.e("Mol","网页加载完毕");


			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("Mol","跳转到新界面"+url);
				// Reaching the target ends the payment as a success without loading that page.
				if(url.contains(targetUrl)){
					Log.e("Mol","捕获到目标url，拦截");
					paySuc();
				}else{

					// ReceiveAmt must hold a number here; an empty or non-numeric value makes
					// Double.valueOf throw.
					if (url.contains("TransAmtInUSD")){
						m_currency = getValueFormUrlByKey("ReceiveCurr" , url);
						String costStr = getValueFormUrlByKey("ReceiveAmt" , url);
						m_money = Double.valueOf(costStr);
						Log.e("Mol","获得的货币额度为:"+m_money);
						double price = getPriceByCurrency(m_currency);
						double cost = price*m_money;
						// The cast truncates: the MYR rate 15.0 times 20.5 gives 307.5, stored as
						// 307 gold.
						m_gold = (int)cost;
					}

					// Loading explicitly and returning true keeps every navigation inside this
					// WebView.
					view.loadUrl(url);
				}
				return true;
			}
		});
		m_webView.loadUrl(url);
		setContentView(m_webView);
	}

	//货币汇率转换成钻石的兑换率
	public static double getPriceByCurrency(String type){
		// Matches only all-upper or all-lower codes. Any other text returns 0, which leaves m_gold
		// at 0.
		double ret = 0.0;
		Log.e("Mol", "获得的货币类型为:"+type);
		if (type.equals("USD") || type.equals("usd"))
		{
			ret = 60.0;
		}
		else if (type.equals("MYR") || type.equals("myr"))
		{
			ret = 15.0;
		}
		else if (type.equals("AUD") || type.equals("aud"))
		{
			ret = 40.0;
		}
		else if (type.equals("BRI") || type.equals("bri"))
		{
			ret = 18.0;
		}
		else if (type.equals("IDR") || type.equals("idr"))
		{
			ret = 0.004;
		}
		else if (type.equals("INR") || type.equals("inr"))
		{
			ret = 0.8;
		}
		else if (type.equals("NZD") || type.equals("nzd"))
		{
			ret = 38.0;
		}
		else if (type.equals("PHP") || type.equals("php"))
		{
			ret = 1.0;
		}
		else if (type.equals("SGD") || type.equals("sgd"))
		{
			ret = 40.0;
		}
		else if (type.equals("THB") || type.equals("thb"))
		{
			ret = 1.6;
		}
		else if (type.equals("TWD") || type.equals("twd"))
		{
			ret = 1.7;
		}
		else if (type.equals("VND") || type.equals("vnd"))
		{
			ret = 0.003;
		}
		return ret;
	}

    //支付成功，返回结果并关闭页面
    public static void paySuc() {

        // The result is set before finish so that it reaches the caller. mol_act is then cleared,
        // so paySuc needs a running activity each time.
        mol_act.setRusultAndSend("ok");
        mol_act.finish();
        mol_act = null;

    }



    // 返回结果
    public void setRusultAndSend(String ret){
        data = new Intent();
        data.putExtra("result", ret);
		// Money, gold and currency are attached only to a result ending in "ok" with gold above 0;
		// for an unknown currency the caller gets "result" alone.
		if (ret.endsWith("ok") && m_gold > 0){
			data.putExtra("money" , m_money);
			data.putExtra("gold" , m_gold);
			data.putExtra("currency" , m_currency);
		}
		setResult(XMSdk.molPayCode, data);
		Log.e("mol" , "发送支付消息" + XMSdk.molPayCode + ret);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back reports "error", closes the page and consumes the key.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            mol_act.setRusultAndSend("error");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
