package com.belsavel.notification;

import android.content.Context;
import android.util.Log;

import com.onesignal.af;

/**
 * Called by the push service when a notification arrives.
 */
public class NotificationReceivedHandler implements af.NotificationReceivedHandler {

    private final Context context;

    public NotificationReceivedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationReceived(af.Notification notification) {
        Log.i("push", context.getPackageName() + " received: " + notification.title);
    }
}
