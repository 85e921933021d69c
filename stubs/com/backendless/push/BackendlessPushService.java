package com.backendless.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Backendless SDK's push service: the service that {@link
 * BackendlessBroadcastReceiver} starts with each push intent. A message goes to {@link #onMessage},
 * a registration answer to {@link #onRegistered}, {@link #onUnregistered} or {@link #onError}.
 */
public abstract class BackendlessPushService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context, Boolean unregistered);

    public abstract boolean onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) handle(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra("error")) {
                onError(this, intent.getStringExtra("error"));
            } else if (intent.hasExtra("unregistered")) {
                onUnregistered(this, true);
            } else {
                onRegistered(this, intent.getStringExtra("registration_id"));
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            // The returned flag is ignored here; Backendless shows its default notification when
            // it is true.
            onMessage(this, intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
