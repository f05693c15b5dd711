/*
 * Receives push messages and refreshed tokens from Firebase Cloud Messaging. onMessageReceived
 * reads a title, body, click action and tag, either from the notification payload or, when there
 * is none, from the data map. It then picks the activity to open and passes both to
 * NotificationHelper, which builds and posts the notification. onNewToken sends a refreshed token
 * to the server through ApiRequest, together with the user id that SessionManager holds for the
 * logged-in user.
 */
package com.zennenex.dailyupdate.helper;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zennenex.dailyupdate.activities.AddUpdateActivity;
import com.zennenex.dailyupdate.activities.LoginActivity;
import com.zennenex.dailyupdate.model.User;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationHelper notificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A new helper is built for each message, and its constructor registers the notification
        // channel before anything is posted.
        notificationHelper = new NotificationHelper(this);

        Log.d(TAG, "onMessageReceived: " + (remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : null));
        Log.d(TAG, "onMessageReceived: " + remoteMessage.getData());

        // Messages that carry a notification payload take this branch, and data-only messages go
        // to the JSON branch below.
        if (remoteMessage.getNotification() != null) {
            Notification notification = null;
            Intent intent;
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            String click_action = remoteMessage.getNotification().getClickAction();
            String tag = remoteMessage.getNotification().getTag();

            Log.d(TAG, "onMessageReceived: " + title);
            Log.d(TAG, "onMessageReceived: " + body);
            Log.d(TAG, "onMessageReceived: " + click_action);
            Log.d(TAG, "onMessageReceived: " + tag);

            Bundle bundle = new Bundle();

            // Only the click action "new" opens AddUpdateActivity, with the four fields as extras.
            // Any other value, null included, opens LoginActivity with no extras. Calling equals
            // on the literal keeps a missing click action from throwing.
            if ("new".equals(click_action)) {
                intent = new Intent(getApplicationContext(), AddUpdateActivity.class);
                bundle.putString("title", title);
                bundle.putString("body", body);
                bundle.putString("click_action", click_action);
                bundle.putString("tag", tag);
                intent.putExtras(bundle);
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
            }
            notification = notificationHelper.buildNotification(title, body, true, intent);
            // The fixed id 1 makes each new message replace the notification already shown instead
            // of adding another.
            notificationHelper.getNotificationManager().notify(1, notification);
        } else {

            try {
                // Wrapping the map as JSON makes getString throw JSONException when any of the
                // four keys is absent. Control then jumps to the catch below, and no notification
                // is posted.
                JSONObject object = new JSONObject(remoteMessage.getData());
                String title = object.getString("title");
                String body = object.getString("body");
                String click_action = object.getString("click_action");
                String tag = object.getString("tag");

                Log.d(TAG, "onMessageReceived: " + title);
                Log.d(TAG, "onMessageReceived: " + body);
                Log.d(TAG, "onMessageReceived: " + click_action);
                Log.d(TAG, "onMessageReceived: " + tag);

                Notification notification;
                Intent intent;

                Bundle bundle = new Bundle();
                // click_action cannot be null here, because getString would have thrown instead.
                if (click_action.equals("new")) {
                    intent = new Intent(getApplicationContext(), AddUpdateActivity.class);
                    bundle.putString("title", title);
                    bundle.putString("body", body);
                    bundle.putString("click_action", click_action);
                    bundle.putString("tag", tag);
                    intent.putExtras(bundle);
                } else {
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }
                notification = notificationHelper.buildNotification(title, body, true, intent);
                notificationHelper.getNotificationManager().notify(1, notification);

            }catch (JSONException e){e.getMessage();}
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);

        // The token is reported only while a user is stored, and with no session this method does
        // nothing beyond the superclass call.
        User loggedInUser = new SessionManager(this).getLoggedInUser();
        if(loggedInUser != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("user_id", new SessionManager(this).getLoggedInUser().getUser_id());
                object.put("token", s);


                // The request body is a JSON object such as {"user_id": ..., "token": ...}.
                new ApiRequest(this).post("https://api.example/dailyUpdateApi/Service1.svc/updateUserToken", object.toString(), new ApiListener() {
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onError(String requestType, String message) {

                    }
                });
            }catch (JSONException e) {e.getMessage();}
        }
    }
}
