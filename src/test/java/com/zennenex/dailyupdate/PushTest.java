/*
 * Feeds FCM messages to MyFirebaseMessagingService and checks the notification it posts and where
 * tapping it leads. A message may carry a notification payload or only a data map, and the tests
 * expect the same outcome for both. Click action "new" opens AddUpdateActivity with title, body
 * and tag, while other values open LoginActivity. Data missing any of the four keys must post
 * nothing, and onNewToken must reach the stub only while a user is stored.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import com.google.firebase.messaging.RemoteMessage;
import com.zennenex.dailyupdate.activities.AddUpdateActivity;
import com.zennenex.dailyupdate.activities.LoginActivity;
import com.zennenex.dailyupdate.helper.MyFirebaseMessagingService;
import com.zennenex.dailyupdate.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

public class PushTest extends AppTestBase {

    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Builds a data-only payload with a fixed title and body and the given click action and tag.
     */
    private static Map<String, String> data(String clickAction, String tag) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Daily update");
        data.put("body", "What did you do?");
        data.put("click_action", clickAction);
        data.put("tag", tag);
        return data;
    }

    /** The intent that notification 1 on the app's channel opens; clears the notifications. */
    private Intent opened() {
        // The service posts with id 1; the size check proves no second notification was added.
        Notification notification = notifications.getNotification(1);
        assertEquals("CHANNEL_DAILY_UPDATE", notification.getChannelId());
        assertEquals(1, notifications.size());
        // Cleared so the next message's notification is the only one counted.
        manager.cancelAll();
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private String addUpdateTitle(Intent intent) {
        assertEquals(AddUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Daily update", intent.getStringExtra("title"));
        assertEquals("What did you do?", intent.getStringExtra("body"));
        // The title is read after setup has built the screen from the intent.
        AddUpdateActivity activity = Robolectric.buildActivity(AddUpdateActivity.class, intent).setup().get();
        return toolbarTitle(activity);
    }

    @Test
    public void newUpdatePushesOpenAddUpdateTitledByTag() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        // With the clock at 14:00, tag "10" is titled "10:00 AM" but tag "02" is titled "02:00
        // PM".
        setLocalHour(14);

        service.onMessageReceived(new RemoteMessage(new HashMap<>(),
                new RemoteMessage.Notification("Daily update", "What did you do?", "new", "10")));
        Intent intent = opened();
        assertEquals("10", intent.getStringExtra("tag"));
        assertEquals("10:00 AM", addUpdateTitle(intent));

        // The same content as a data-only message, with no notification payload.
        service.onMessageReceived(new RemoteMessage(data("new", "02"), null));
        intent = opened();
        assertEquals("02", intent.getStringExtra("tag"));
        assertEquals("02:00 PM", addUpdateTitle(intent));
    }

    @Test
    public void otherClickActionOpensLoginAndIncompleteDataPostsNothing() {
        service.onMessageReceived(new RemoteMessage(new HashMap<>(),
                new RemoteMessage.Notification("Daily update", "What did you do?", "open", "10")));
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
        service.onMessageReceived(new RemoteMessage(data("other", "11"), null));
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());

        // Each pass drops one of the four keys; none of the four messages may post a notification.
        for (String key : new String[]{"title", "body", "click_action", "tag"}) {
            Map<String, String> data = data("new", "10");
            data.remove(key);
            service.onMessageReceived(new RemoteMessage(data, null));
        }
        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenReachesServerOnlyWithStoredUser() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        // With a stored user, the new token reaches the stub under that user's id.
        service.onNewToken("token-2");
        waitFor(() -> "token-2".equals(backend.tokenOf(EMPLOYEE_ID)));

        new SessionManager(app).removeUser();
        service.onNewToken("token-3");
        // There is no event to wait for, so the test waits half a second and then checks that the
        // stub kept the old token.
        long settle = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settle);
        assertEquals("token-2", backend.tokenOf(EMPLOYEE_ID));
    }
}
