/*
 * Forwards the data string of VIEW intents to a Unity game object, both for the intent that
 * started the activity and for intents delivered later while it runs.
 */
package com.eldelia.deeplinks;

import android.content.Intent;
import android.os.Bundle;

import com.unity.yn.g;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import ugtdc.qlz.d.e;

public class DeepLinksUnityPlayerActivity extends UnityPlayerActivity
{
	protected static final String gameObject = "DeepLinksHandler";
	protected static final String deeplinkMethodName = "OnDeepLinks";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		g.r(this);
		e.a(this);
		super.onCreate(savedInstanceState);
		onDeeplinks(this.getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		onDeeplinks(intent);
	}
	
	protected void onDeeplinks(Intent intent) 
	{
		// Other actions, or a VIEW intent without data, send nothing.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) 
		{
			String data = intent.getDataString();
			if(data != null)
			{
				// The whole URI string is the message argument.
				UnityPlayer.UnitySendMessage(gameObject, deeplinkMethodName, data);
			}
		}
	}
}
