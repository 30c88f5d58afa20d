/*
 * Checks, through the UnityPlayer stub's log, that DeepLinksUnityPlayerActivity forwards a VIEW
 * intent's URI to the GameObject DeepLinksHandler. It checks this both at launch and when a later
 * intent arrives through newIntent, and that intents without data send nothing.
 */
package com.eldelia.deeplinks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DeepLinksUnityPlayerActivityTest
{
	private static Intent view(String link)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	private static List<String> unityMessages()
	{
		// The stub logs each UnitySendMessage under this tag as GameObject.Method(message), so
		// this list is what Unity received, in order.
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void linksAtLaunchAndWhileRunningReachUnity()
	{
		Intent launch = view("game://level/3?from=mail");
		// Resolving through the package manager proves the manifest's intent filter routes the
		// game scheme to this activity, not only that the activity handles the intent when started
		// directly.
		assertEquals(DeepLinksUnityPlayerActivity.class.getName(),
			RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name);

		Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class, launch).setup()
			.newIntent(view("game://shop/item/42"));

		assertEquals(Arrays.asList("DeepLinksHandler.OnDeepLinks(game://level/3?from=mail)",
			"DeepLinksHandler.OnDeepLinks(game://shop/item/42)"), unityMessages());
	}

	@Test
	public void mainAndViewWithoutDataSendNothing()
	{
		// A MAIN launch and a VIEW with no URI both have null data, and neither may produce a
		// message.
		Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class, new Intent(Intent.ACTION_MAIN)).setup()
			.newIntent(new Intent(Intent.ACTION_VIEW));

		assertEquals(Collections.emptyList(), unityMessages());
	}
}
