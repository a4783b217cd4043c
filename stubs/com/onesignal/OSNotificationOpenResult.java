package com.onesignal;

/** Stand-in for OneSignal's OSNotificationOpenResult: the push a user opened. */
public class OSNotificationOpenResult {
    public final OSNotification notification;

    public OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
