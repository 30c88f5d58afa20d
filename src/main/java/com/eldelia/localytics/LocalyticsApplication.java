/*
 * At app start, hooks Localytics into every activity's lifecycle and calls autoIntegrate. If the
 * app has a bool resource named using_messaging_listener, it also forwards in-app message display
 * and dismiss events to a Unity GameObject named LocalyticsManager.
 */
package com.eldelia.localytics;

import android.app.Application;

import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.localytics.android.MessagingListenerV2Adapter;
import com.unity3d.player.UnityPlayer;

public class LocalyticsApplication extends Application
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
			// getIdentifier returns 0 when no such resource exists, so only the resource's
			// presence matters, not its true or false value.
			Localytics.setMessagingListener (new MessagingListenerV2Adapter()
			{				
				@Override
				public void localyticsDidDisplayInAppMessage ()
				{
					// Unity finds the GameObject by name and calls the named method on it; the
					// empty string is the message argument it receives.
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
}
