// Stand-in for Unity's player class, which the Unity host provides at run time. It holds only the
// member that the plug-in reads: the running game activity, set by the host (here by the example
// and the tests).
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	/**
	 * Nothing in this stub sets this field, unlike Unity's player, which assigns the running
	 * activity itself.
	 */
	public static Activity currentActivity;
}
