package com.onesignal;

/** Stand-in for OneSignal's OSNotification: a push as the handlers see it. */
public class OSNotification {
    public final OSNotificationPayload payload;

    public OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
