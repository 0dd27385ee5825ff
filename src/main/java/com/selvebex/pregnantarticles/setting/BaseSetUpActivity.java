package com.selvebex.pregnantarticles.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base of the due-date setup screens: once initBroadcast() has run, the screen finishes when any
 * of them broadcasts ACTION_FINISHE, so none stays behind the one that saved.
 */
public class BaseSetUpActivity extends Activity {

    private BroadcastReceiver mFinishReceiver;

    /**
     * Call this at most once per screen. onDestroy unregisters only the receiver stored last.
     */
    protected void initBroadcast() {
        mFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every registered setup screen finishes, including the one that sent the
                // broadcast, if it registered.
                finish();
            }
        };
        registerReceiver(mFinishReceiver, new IntentFilter(
                "com.selvebex.pregnantarticles.setting.ACTION_FINISHE"));
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when initBroadcast never ran. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (mFinishReceiver != null) {
            unregisterReceiver(mFinishReceiver);
            mFinishReceiver = null;
        }
        super.onDestroy();
    }
}
