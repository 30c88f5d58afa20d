package com.localytics.android;

/**
 * Stand-in for the Localytics SDK's in-app messaging listener: the two callbacks the app
 * overrides, doing nothing here.
 */
public class MessagingListenerV2Adapter
{
	public void localyticsDidDisplayInAppMessage()
	{
	}

	public void localyticsDidDismissInAppMessage()
	{
	}
}
