/*
 * Does the same Localytics setup as LocalyticsApplication, with a MultiDex install added.
 * attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded by the
 * time the Localytics and Unity calls in onCreate run.
 */
package com.eldelia.localytics;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.localytics.android.MessagingListenerV2Adapter;
import com.unity3d.player.UnityPlayer;

public class LocalyticsMultidexApplication extends Application
{
	@Override
	public void onCreate ()
	{
		super.onCreate ();

		registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(this));
		
		Localytics.autoIntegrate(this);

		// The messaging listener is only set when the app defines the "using_messaging_listener" bool resource
		if (getResources().getIdentifier("using_messaging_listener", "bool", getPackageName()) != 0)
		{
			// Both callbacks send to the LocalyticsManager GameObject with an empty argument,
			// naming the Unity method after the event.
			Localytics.setMessagingListener (new MessagingListenerV2Adapter()
			{				
				@Override
				public void localyticsDidDisplayInAppMessage ()
				{
					UnityPlayer.UnitySendMessage ("LocalyticsManager", "localyticsDidDisplayInAppMessage", "");
				}
				
				@Override
				public void localyticsDidDismissInAppMessage ()
				{
					UnityPlayer.UnitySendMessage ("LocalyticsManager", "localyticsDidDismissInAppMessage", "");
				}
			});
		}
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// This comes after super.attachBaseContext because MultiDex needs the base context
		// attached first. Running here, before onCreate, makes classes in secondary dex files
		// available to the rest of startup.
		MultiDex.install(this);
	}

}
