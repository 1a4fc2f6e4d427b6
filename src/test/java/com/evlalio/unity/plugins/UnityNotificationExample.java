/*
 * Starts a bare activity under Robolectric, publishes it as UnityPlayer.currentActivity and builds
 * a UnityNotification from system properties, as a game script would. It then posts the
 * notification through the NotificationManager and prints the title, text, icon name and tap
 * target read back from the posted copy.
 */
package com.evlalio.unity.plugins;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part: starts the game activity, builds a notification as a game script does and posts it.
 * Run: mvn -q test -Dtest=UnityNotificationExample -Dtitle="..." -Dmessage="..." [-Dicon=...]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityNotificationExample {

	@Test
	public void postNotification() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Assigned before the notification is built, the same order the tests' setup keeps.
		UnityPlayer.currentActivity = activity;

		String title = System.getProperty("title", "It's a duck");
		String message = System.getProperty("message", "Come back and play");
		// Title and message have defaults, but icon has none, so leaving out -Dicon gives null and
		// selects the two-argument constructor.
		String icon = System.getProperty("icon");
		UnityNotification unityNotification = icon == null
				? new UnityNotification(title, message)
				: new UnityNotification(icon, title, message);
		Notification notification = unityNotification.getNotification();

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow manager is read back below by this same id 1; posting again with id 1 would
		// replace the entry.
		manager.notify(1, notification);

		Notification posted = shadowOf(manager).getNotification(1);
		System.out.println("title:   " + posted.extras.getCharSequence(Notification.EXTRA_TITLE));
		System.out.println("text:    " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
		// getResourceName throws Resources.NotFoundException if the icon id is not a known
		// resource.
		System.out.println("icon:    " + activity.getResources().getResourceName(posted.icon));
		// The shadow exposes the Intent held by the PendingIntent, so this prints the class a tap
		// would start.
		System.out.println("tap opens: " + shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
