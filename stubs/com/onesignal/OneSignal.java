package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push service, which is not rebuilt: init registers
 * the handlers, and deliver() hands a push to them, received and then opened.
 */
public final class OneSignal {

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;

    /**
     * The context is ignored in this stub, unlike OneSignal, which uses it to set up the service.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void deliver(String title, String body, JSONObject additionalData) {
        OSNotification notification = new OSNotification(new OSNotificationPayload(title, body, additionalData));
        if (receivedHandler != null) receivedHandler.notificationReceived(notification);
        if (openedHandler != null) openedHandler.notificationOpened(new OSNotificationOpenResult(notification));
    }

    public static class Builder {
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public void init() {
            receivedHandler = received;
            openedHandler = opened;
        }
    }
}
