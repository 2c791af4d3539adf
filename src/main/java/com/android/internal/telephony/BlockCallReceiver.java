package com.android.internal.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import in.co.tp.util.JOBWALLETUtil;

import java.lang.reflect.Method;

public class BlockCallReceiver
        extends BroadcastReceiver
{

    public BlockCallReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts without extras are ignored. Any exception below, including a null action or a
        // null state, is caught and only printed.
        if(intent.getExtras() != null) {
            try {
                if(intent.getAction().equals("android.intent.action.PHONE_STATE") && intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // Acts only while this flag is set. VivaVideoStartActivity sets it in onCreate
                    // and never clears it.
                    if(JOBWALLETUtil.disConnectIncomingCall) {
                        // The flag is set before the hang-up attempt as well as after it, so it
                        // stays true even if the reflective calls throw.
                        JOBWALLETUtil.callConnectionDissconnected = true;
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // End the ringing call through the hidden ITelephony interface
                        Class topClass = Class.forName(telephonyManager.getClass().getName());
                        Method method = topClass.getDeclaredMethod("getITelephony");
                        method.setAccessible(true);
                        Object obj = method.invoke(telephonyManager);
                        Class c = Class.forName(obj.getClass().getName());
                        method = c.getDeclaredMethod("endCall");
                        method.invoke(obj);
                        JOBWALLETUtil.callConnectionDissconnected = true;
                    }
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
