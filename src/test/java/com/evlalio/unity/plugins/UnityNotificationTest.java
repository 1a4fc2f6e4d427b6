/*
 * Tests UnityNotification under Robolectric by checking fields of the Notification returned by
 * getNotification after each constructor or setter. Every test starts from a fresh activity
 * published as UnityPlayer.currentActivity. Several tests change a setting on the same object and
 * call getNotification again, so they also require later calls to reflect the latest setter
 * values.
 */
package com.evlalio.unity.plugins;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationTest {

	/**
	 * Expected icon id: the two-argument constructor, the name "app_icon" and an unknown name must
	 * all produce this same value.
	 */
	private static final int APP_ICON = 0x7f020001;

	private Activity activity;

	/**
	 * Runs before every test, so each test gets its own activity and the static currentActivity
	 * never points at an earlier test's activity.
	 */
	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	@Test
	public void carriesTitleMessageIconAndReturnsToTheGame() {
		Notification notification = new UnityNotification("Title", "Message").getNotification();

		assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(APP_ICON, notification.icon);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The tap must reopen the running activity's class. CLEAR_TOP is tested by masking because
		// other flags may also be set.
		assertEquals(activity.getClass().getName(), tap.getComponent().getClassName());
		assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void usesTheGivenIconNameOrFallsBack() {
		assertEquals(APP_ICON, new UnityNotification("app_icon", "t", "m").getNotification().icon);
		// An unknown icon name must not throw; it falls back to the same icon as "app_icon".
		assertEquals(APP_ICON, new UnityNotification("no_such_icon", "t", "m").getNotification().icon);
	}

	@Test
	public void largeIconFromPixels() {
		// A 4x2 all-red image. The result must be square and wider than 4, so the bitmap cannot be
		// the input as given, and pixel (0,0) must still be red.
		int width = 4, height = 2;
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, Color.RED);
		UnityNotification unityNotification = new UnityNotification("t", "m");
		unityNotification.setLargeIcon(pixels, width, height);

		// The cast throws ClassCastException if the loaded drawable is not a BitmapDrawable.
		Bitmap icon = ((BitmapDrawable) unityNotification.getNotification().getLargeIcon().loadDrawable(activity)).getBitmap();
		assertEquals(icon.getWidth(), icon.getHeight());
		assertTrue(icon.getWidth() > width);
		assertEquals(Color.RED, icon.getPixel(0, 0));
	}

	@Test
	public void soundOnKeepsOnlySoundAndOffClearsDefaults() {
		UnityNotification unityNotification = new UnityNotification("t", "m");
		unityNotification.enableSound(true);
		// Exact equality, so enabling sound must leave no other DEFAULT_ bits set, and disabling
		// it must clear defaults to 0.
		assertEquals(Notification.DEFAULT_SOUND, unityNotification.getNotification().defaults);
		unityNotification.enableSound(false);
		assertEquals(0, unityNotification.getNotification().defaults);
	}

	@Test
	public void stickyIsOngoingAndNotCancelledOnTap() {
		UnityNotification unityNotification = new UnityNotification("t", "m");
		unityNotification.setSticky(true);
		// Each setSticky call must set one of ONGOING_EVENT and AUTO_CANCEL and clear the other,
		// checked both ways on one object.
		int flags = unityNotification.getNotification().flags;
		assertTrue((flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(0, flags & Notification.FLAG_AUTO_CANCEL);

		unityNotification.setSticky(false);
		flags = unityNotification.getNotification().flags;
		assertEquals(0, flags & Notification.FLAG_ONGOING_EVENT);
		assertTrue((flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	@Test
	public void settingsReachTheNotification() {
		UnityNotification unityNotification = new UnityNotification("t", "m");
		long[] pattern = { 0, 100, 200 };
		unityNotification.setLights(Color.GREEN, 300, 700);
		unityNotification.setVibrate(pattern);
		unityNotification.setNumber(5);
		// Compared exactly, so the given time must reach the notification unchanged.
		unityNotification.setWhen(123456789L);
		unityNotification.setContentInfo("info");
		Notification notification = unityNotification.getNotification();

		assertEquals(Color.GREEN, notification.ledARGB);
		assertEquals(300, notification.ledOnMS);
		assertEquals(700, notification.ledOffMS);
		assertArrayEquals(pattern, notification.vibrate);
		assertEquals(5, notification.number);
		assertEquals(123456789L, notification.when);
		// Content info is read from EXTRA_INFO_TEXT in the extras Bundle, not from a Notification
		// field.
		assertEquals("info", notification.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
	}
}
