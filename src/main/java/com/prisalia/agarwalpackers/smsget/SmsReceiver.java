/*
 * Receives SMS broadcasts and passes the body of each PDU in the "pdus" extra to a single
 * listener. That listener sits in a static field set by bindListener.
 */
package com.prisalia.agarwalpackers.smsget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {

    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle data  = intent.getExtras();

        Object[] pdus = (Object[]) data.get("pdus");

        for(int i=0;i<pdus.length;i++){
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdus[i]);

            smsMessage.getDisplayOriginatingAddress();

            String messageBody = smsMessage.getMessageBody();

            try {
                // With no listener bound this throws NullPointerException, which is caught and
                // printed so the remaining PDUs are still handled.
                mListener.messageReceived(messageBody);
            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }

    }


    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }
}
