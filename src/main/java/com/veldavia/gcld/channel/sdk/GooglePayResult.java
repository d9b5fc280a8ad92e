/*
 * Holds one payment outcome: a RESULT_ID code from GooglePayHelper and its display message.
 */
package com.veldavia.gcld.channel.sdk;

public class GooglePayResult {
    public int flag;
    public String message;
    
    public GooglePayResult(int flag, String msg) {
        this.flag = flag;
        message = msg;
    }
}
