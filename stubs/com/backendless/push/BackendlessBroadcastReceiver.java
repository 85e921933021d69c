package com.backendless.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Backendless SDK's push receiver: hands each push intent it receives to the
 * service that {@link #getServiceClass()} names.
 */
public abstract class BackendlessBroadcastReceiver extends BroadcastReceiver {

    public abstract Class<? extends BackendlessPushService> getServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, getServiceClass());
        context.startService(serviceIntent);
    }
}
