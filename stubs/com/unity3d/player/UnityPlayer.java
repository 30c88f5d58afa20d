package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player, which can't be had here. It holds one child view, the game's
 * surface, and has no game to deliver messages to: each one is logged under the tag UnityPlayer as
 * GameObject.Method(message), which a run or a test reads as what Unity would receive.
 */
public class UnityPlayer extends FrameLayout
{
	public static Activity currentActivity;

	public UnityPlayer(Activity activity)
	{
		super(activity);
		currentActivity = activity;
		addView(new View(activity));
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
	}
}
