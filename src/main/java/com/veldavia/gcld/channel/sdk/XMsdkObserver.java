/*
 * Turns the sign-in service's login and share callbacks into local broadcasts. Each broadcast
 * carries a "behavior" extra naming the event. A login's flag is only logged. A share's flag is
 * kept statically, where it can still be read after the broadcast.
 */
package com.veldavia.gcld.channel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatformObserver;

/**
 * 账号sdk的回调，以广播转给XMSdk
 */
public class XMsdkObserver implements WGPlatformObserver {
    /**
     * This is static, so it is shared by all instances. It holds the last share flag and is 0
     * before any share callback.
     */
    public static int curCallbackFlag = 0;
    private Activity activity;

    public XMsdkObserver(Activity activity){
        this.activity = activity;
    }

    @Override
    public void OnLoginNotify(LoginRet ret){
        Log.e("XMSDK","login callback flag: " + ret.flag);
        notifyBehavior("LoginCallback");
    }

    @Override
    public void OnShareNotify(int flag){
        curCallbackFlag = flag;
        notifyBehavior("shareCallback");
    }

    private void notifyBehavior(String behavior){
        // Every behavior goes out under this one action name, so one receiver can tell events
        // apart by the extra.
        Intent intent = new Intent("com.tencent.bhdgintl");
        intent.putExtra("behavior", behavior);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
