/*
 * Forwards each received broadcast intent to MyIntentService, then reports success to the sender.
 */
package com.dallefen.nekatur;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent i) {
        MyIntentService.runIntentInService(context, i);
        // The result code only matters for ordered broadcasts.
        setResult(Activity.RESULT_OK, null, null);
    }
 
}
