/*
 * Gets this install's push token, stores it as "registrationToken" (sent as device_token by login
 * and logout) with "sentTokenToServer", and announces "registrationComplete" locally.
 */
package com.calvolor.workforce.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.calvolor.workforce.R;
import com.calvolor.workforce.Utils.Constants;
import com.calvolor.workforce.Utils.CryptoManager;
import com.google.android.gms.iid.InstanceID;

/**
 * IntentService runs onHandleIntent on its worker thread, so the blocking token request stays off
 * the main thread.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences pref = CryptoManager.getInstance(this).getPrefs();
        // getToken blocks on the network. Its scope is "GCM", and its sender id comes from the
        // gcm_defaultSenderId resource.
        String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
        pref.edit().putString(Constants.REGISTRATION_TOKEN, token)
                .putBoolean(Constants.SENT_TOKEN_TO_SERVER, true).apply();
        // The broadcast is sent after the edit, so a receiver reading "registrationToken" on
        // "registrationComplete" finds the new token.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.REGISTRATION_COMPLETE));
    }
}
