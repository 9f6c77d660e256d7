/*
 * Tests the push receiver. Broadcasts carrying a JSON message are delivered to JDPushReceiver.
 * Plain messages go to Dart as jdf2025labpush#onPushMessage, while alerts (isAlertNotification
 * true) become system notifications and are not sent to Dart. A click when no app is running
 * starts MainActivity and queues the message in Jdf2025labpushPlugin.CACHE_PUSH_MESSAGE until the
 * engine starts. When a task shows MainActivity, a click goes straight to Dart.
 */
package com.jd2025.flutter.jdf2025labpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.jd.push.lib.MixPushMessageReceiver;
import com.jd2025.xufujidriver.AppStart;
import com.jd2025.xufujidriver.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class JDPushReceiverTest {
    /**
     * PLAIN and ALERT differ in flowId, text and the isAlertNotification flag that picks the path.
     */
    private static final String PLAIN = "{\"flowId\":\"f1\",\"title\":\"t\",\"payload\":\"p\",\"extras\":{\"isAlertNotification\":false}}";
    private static final String ALERT = "{\"flowId\":\"f2\",\"title\":\"新运单\",\"payload\":\"请接单\",\"extras\":{\"isAlertNotification\":true}}";

    private static void push(String action, String msg) {
        // The explicit class sends the broadcast only to JDPushReceiver, with the message in the
        // "msg" extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .setClass(RuntimeEnvironment.getApplication(), JDPushReceiver.class).putExtra("msg", msg));
    }

    private static List<Notification> notifications() {
        // Returns every notification posted so far, read from the shadow NotificationManager.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void plainMessagesReachDartAndAlertsAreNotifications() throws Exception {
        AppStart app = new AppStart().start();
        push(MixPushMessageReceiver.ACTION_MESSAGE, PLAIN);
        // Waits until exactly one message has gone from the engine to Dart.
        assertTrue(AppStart.await(() -> app.dart().toDart.size() == 1, 2000));
        assertEquals("jdf2025labpush#onPushMessage", app.dart().toDart.get(0).method);
        assertEquals(PLAIN, app.dart().toDart.get(0).arguments);
        assertEquals(0, notifications().size());

        push(MixPushMessageReceiver.ACTION_MESSAGE, ALERT);
        // A condition that is never true just runs the main looper for about 200 ms.
        AppStart.await(() -> false, 200);
        assertEquals("新运单", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The alert added no Dart message, so the count is still one.
        assertEquals(1, app.dart().toDart.size());

        // the listed packages show every message as a notification
        Context park = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.jd2025.xufujipark";
            }
        };
        new JDPushReceiver().onPushMessage(park, PLAIN);
        assertEquals(2, notifications().size());
    }

    @Test
    public void clickReachesTheRunningAppOrIsQueuedUntilTheAppStarts() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        push(MixPushMessageReceiver.ACTION_CLICK, ALERT);
        // No app has been started: the click launches MainActivity and caches the message.
        AppStart.await(() -> false, 200);
        Intent launched = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals(Collections.singletonList(ALERT), Jdf2025labpushPlugin.CACHE_PUSH_MESSAGE);

        AppStart app = new AppStart().start();
        // Starting the app delivers the cached message as the first Dart message and empties the
        // cache.
        assertEquals(ALERT, app.dart().toDart.get(0).arguments);
        assertTrue(Jdf2025labpushPlugin.CACHE_PUSH_MESSAGE.isEmpty());

        // The shadow ActivityManager now reports a task with MainActivity as both base and top, so
        // the app counts as running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(application, MainActivity.class);
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        push(MixPushMessageReceiver.ACTION_CLICK, PLAIN);
        // The click reaches Dart directly as the second message.
        assertTrue(AppStart.await(() -> app.dart().toDart.size() == 2, 2000));
        assertEquals(PLAIN, app.dart().toDart.get(1).arguments);
    }
}
