/*
 * No session opens, closes or uploads here, unlike the Localytics SDK's version of these
 * callbacks.
 */
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Localytics SDK's session tracking, a service not rebuilt: it does nothing.
 */
public class LocalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
	public LocalyticsActivityLifecycleCallbacks(Context context)
	{
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}
}
