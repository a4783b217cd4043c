/*
 * Push-arrival callback that only logs the package name and the notification's title under the tag
 * "push"; the context is kept just to read the package name.
 */
package com.belsavel.notification;

import android.content.Context;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

/**
 * Called by the push service when a notification arrives.
 */
public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    private final Context context;

    public NotificationReceivedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        Log.i("push", context.getPackageName() + " received: " + notification.payload.title);
    }
}
