/*
 * Takes the verification code out of incoming SMS bodies and passes it to the listener bound with
 * bindListener.
 */
package com.dalletix.driver.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.dalletix.driver.utils.Vars;

/**
 * Receives incoming SMS and hands the verification code (the text after Vars.SMS_Split) to the
 * bound listener.
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * Static because Android creates a new receiver for each broadcast; the bound listener stays
     * until another one replaces it.
     */
    private static SmsListener mListener;

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long message can arrive in several parts, and each part is searched on its own.
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            String body = sms.getMessageBody();
            // With a body "...<marker> 1234 ", the text after the marker is trimmed and the
            // listener gets "1234". Bodies without the marker are ignored.
            int split = body.indexOf(Vars.SMS_Split);
            if (split >= 0 && mListener != null) {
                mListener.messageReceived(body.substring(split + Vars.SMS_Split.length()).trim());
            }
        }
    }
}
