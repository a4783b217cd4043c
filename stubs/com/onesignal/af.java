package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push service (shortened name af), which is not rebuilt: init registers
 * the handlers, and deliver() hands a push to them, received and then opened.
 */
public final class af {

    public interface NotificationReceivedHandler {
        void notificationReceived(Notification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(Notification notification);
    }

    public static class Notification {
        public final String title;
        public final String body;
        public final JSONObject additionalData;

        public Notification(String title, String body, JSONObject additionalData) {
            this.title = title;
            this.body = body;
            this.additionalData = additionalData;
        }
    }

    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;

    public static Builder a(Context context) {
        return new Builder();
    }

    public static void deliver(String title, String body, JSONObject additionalData) {
        Notification notification = new Notification(title, body, additionalData);
        if (receivedHandler != null) receivedHandler.notificationReceived(notification);
        if (openedHandler != null) openedHandler.notificationOpened(notification);
    }

    public static class Builder {
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        public Builder a(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder a(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public void a() {
            receivedHandler = received;
            openedHandler = opened;
        }
    }
}
