/*
 * Wraps a NotificationCompat.Builder for Unity-driven code: a constructor picks a small icon by
 * resolving drawable names against the current Unity activity, the setters change that one
 * builder, and getNotification attaches a tap intent that reopens the activity and builds the
 * result. UnityPlayer.currentActivity must be non-null whenever a constructor, setLargeIcon(int[],
 * int, int) or getNotification runs.
 */
package com.evlalio.unity.plugins;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class UnityNotification {

	private NotificationCompat.Builder mBuilder;
	private int mIconResourceId;
	
	public UnityNotification(String title, String message) {
		this.initialize(title, message, new String[]{ "icon", "app_icon" });
	}
	
	public UnityNotification(String largeIcon, String title, String message) {
		// The largeIcon name is only tried first as a small-icon drawable name; it is never set as
		// the large icon.
		this.initialize(title, message, new String[]{ largeIcon, "icon", "app_icon" });
	}
	
	private void initialize(String title, String message, String[] iconNameList) {
		
        Context context = UnityPlayer.currentActivity;
        
        mBuilder = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(message);
        
        // Use the first icon name that resolves to a drawable
        int idx = 0;
        // Names are tried in order and getIdentifier gives 0 when one is missing; with only
        // app_icon present, {"x","icon","app_icon"} stops after three lookups. If none resolve, 0
        // goes to setSmallIcon.
        do {
            mIconResourceId = context.getResources().getIdentifier(iconNameList[idx], "drawable", context.getPackageName());
            idx++;
        } while (mIconResourceId == 0 && idx < iconNameList.length);

        mBuilder = mBuilder.setSmallIcon(mIconResourceId);

	}
	
	private void setLargeIcon(Bitmap largeIcon) {
		mBuilder = mBuilder.setLargeIcon(largeIcon);
	}
	
	public void enableSound(boolean value) {
		// setDefaults replaces every default flag, so false clears them all, not only sound.
		if(value)
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		else
			mBuilder.setDefaults(0);
	}
	
	public Notification getNotification() {
        Activity unityActivity = UnityPlayer.currentActivity;
        Intent notificationIntent =
                new Intent(unityActivity, unityActivity.getClass());

        // CLEAR_TOP finishes any activities above a running instance of this activity instead of
        // stacking a new one on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent =
                PendingIntent.getActivity(unityActivity, 0, notificationIntent, 0);

        mBuilder.setContentIntent(intent);

        // Get a notification
		return mBuilder.build();
	}
	
	public void setContentInfo(String info) {
		mBuilder = mBuilder.setContentInfo(info);
	}
	
	public void setLargeIcon(int[] pixels, int width, int height) {
		Bitmap largeIcon = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Only API 11 and later scale to the system large-icon size; older versions keep width x
        // height as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Resources res = UnityPlayer.currentActivity.getResources();
            int iconWidth = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
            int iconHeight = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
            largeIcon = Bitmap.createScaledBitmap(largeIcon, iconWidth, iconHeight, false);
        }
		this.setLargeIcon(largeIcon);
	}
	
	public void setLights(int color, int lightOnMS, int lightOffMS) {
        mBuilder = mBuilder.setLights(color, lightOnMS, lightOffMS);
	}
	
	public void setNumber(int number) {
        mBuilder = mBuilder.setNumber(number);
	}
	
	/**
	 * Sticky means ongoing and kept after a tap; non-sticky is cancelled when tapped.
	 */
	public void setSticky(boolean value) {
        mBuilder.setAutoCancel(!value);
        mBuilder.setOngoing(value);
	}
	
	public void setVibrate(long[] pattern) {
		mBuilder = mBuilder.setVibrate(pattern);
	}
	
	public void setWhen(long when) {
        mBuilder = mBuilder.setWhen(when);
	}
}
