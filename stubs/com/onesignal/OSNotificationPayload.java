package com.onesignal;

import org.json.JSONObject;

/** Stand-in for OneSignal's OSNotificationPayload: a push's title, body and extra data. */
public class OSNotificationPayload {
    public final String title;
    public final String body;
    public final JSONObject additionalData;

    public OSNotificationPayload(String title, String body, JSONObject additionalData) {
        this.title = title;
        this.body = body;
        this.additionalData = additionalData;
    }
}
