/*
 * When a push is opened, this copies the payload's article_id into ArticleFragment's static fields
 * and then starts MainActivity from the application object.
 */
package com.belsavel.notification;

import android.content.Intent;

import com.belsavel.App;
import com.belsavel.ui.MainActivity;
import com.belsavel.ui.fragments.ArticleFragment;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * Opening a push that carries an article id brings the launcher activity up on that article.
 */
public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    public static final String KEY_ARTICLE_ID = "article_id";

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // Missing extra data and a missing key both give null, and null sets fromNotification to
        // false.
        String articleId = result.notification.payload.additionalData == null ? null
                : result.notification.payload.additionalData.optString(KEY_ARTICLE_ID, null);
        ArticleFragment.fromNotification = articleId != null;
        ArticleFragment.articleNotificationId = articleId;

        App app = App.getInstance();
        // NEW_TASK is required to start an activity from a non-activity context. SINGLE_TOP
        // delivers the intent to onNewIntent when MainActivity is already on top, instead of
        // creating a second instance.
        app.startActivity(new Intent(app, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
