/*
 * Drives Localytics_UnityFragment against the Localytics stub. Before each test, launchWithInbox
 * launches the activity, fills the stub's static inbox with three campaigns and starts the bridge
 * for the GameObject Inbox. Tests then read the UnitySendMessage log, the fragments in the
 * activity and the listener the application registered. Inbox work that runs as AsyncTasks is
 * awaited with finishInboxTasks, and the main looper is idled after anything that posts to it.
 */
package com.eldelia.localytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;

import com.eldelia.deeplinks.DeepLinksUnityPlayerActivity;
import com.localytics.android.InboxCampaign;
import com.localytics.android.Localytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LocalyticsTest
{
	/**
	 * Only campaigns 7 and 8 have a type attribute, so these two messages are the whole expected
	 * output; the JSON lists level only for the campaign that has one.
	 */
	private static final String QUIZ = "Inbox.RecieveCampaign({\"type\" : \"quiz\", \"id\" : \"7\" , \"level\" : \"2\" })";
	private static final String NEWS = "Inbox.RecieveCampaign({\"type\" : \"news\", \"id\" : \"8\" })";

	/**
	 * Set afresh for each test by launchWithInbox.
	 */
	private Activity _activity;

	private static List<String> unityMessages()
	{
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	// The inbox's AsyncTasks run in turn on SERIAL_EXECUTOR: one queued after them runs once they are done.
	private static void finishInboxTasks() throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// await gives false once 30 seconds pass without the queue draining, which fails the test
		// instead of hanging it.
		assertTrue(done.await(30, TimeUnit.SECONDS));
		// AsyncTask results are delivered on the main looper, so it is idled after the background
		// queue has drained.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void launchWithInbox()
	{
		_activity = Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// inboxCampaigns is static and outlives each test, so it is cleared before the three
		// campaigns are added.
		Localytics.inboxCampaigns.clear();
		Localytics.inboxCampaigns.add(new InboxCampaign(7, Map.of("type", "quiz", "level", "2")));
		Localytics.inboxCampaigns.add(new InboxCampaign(8, Map.of("type", "news")));
		Localytics.inboxCampaigns.add(new InboxCampaign(9, Map.of("level", "5")));
		// The name passed here is the GameObject that inbox messages go to, as in
		// Inbox.RecieveCampaign; idling lets the fragment transaction that start makes complete.
		Localytics_UnityFragment.start("Inbox");
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertInAppMessagesForwarded(Class<?> application)
	{
		assertSame(application, RuntimeEnvironment.getApplication().getClass());
		// The listener must be an inner class of the running application class, showing that this
		// application registered it.
		assertSame(application, Localytics.messagingListener.getClass().getEnclosingClass());
		Localytics.messagingListener.localyticsDidDisplayInAppMessage();
		Localytics.messagingListener.localyticsDidDismissInAppMessage();
		// These go to LocalyticsManager even though start was given Inbox, so the listener's
		// GameObject is fixed and not taken from start.
		assertEquals(Arrays.asList("LocalyticsManager.localyticsDidDisplayInAppMessage()",
			"LocalyticsManager.localyticsDidDismissInAppMessage()"), unityMessages());
	}

	@Test
	public void manifestApplicationInstallsMultiDexAndForwardsInAppMessages()
	{
		// With no @Config the manifest's application is used, and a MultiDex log shows it
		// installed MultiDex.
		assertFalse(ShadowLog.getLogsForTag("MultiDex").isEmpty());
		assertInAppMessagesForwarded(LocalyticsMultidexApplication.class);
	}

	@Test
	@Config(application = LocalyticsApplication.class)
	public void plainApplicationForwardsInAppMessages()
	{
		assertInAppMessagesForwarded(LocalyticsApplication.class);
	}

	@Test
	public void startAddsTheBridgeToTheCurrentActivity()
	{
		// _instance is the bridge that start created; finding it under this tag shows it was added
		// to the current activity.
		assertSame(Localytics_UnityFragment._instance, _activity.getFragmentManager().findFragmentByTag("Localytics_UnityFragment"));
	}

	@Test
	public void refreshSendsUnreadCampaignsWithAType()
	{
		// The log is read with no idling or waiting, so the refresh must send its messages before
		// it returns.
		Localytics_UnityFragment.refreshInboxCampaigns();

		assertEquals(Arrays.asList(QUIZ, NEWS), unityMessages());
		// Campaign 9, which has no type, produces this Localytics log line instead of a message.
		assertTrue(ShadowLog.getLogsForTag("Localytics").stream().anyMatch(item -> item.msg.equals("[Type] attribute not found for campaign")));
	}

	@Test
	public void campaignMarkedReadIsNoLongerSent() throws InterruptedException
	{
		// Marking a campaign read goes through an inbox AsyncTask, so it must finish before the
		// refresh; otherwise NEWS could still be sent.
		Localytics_UnityFragment.setCampaignAsRead(8);
		finishInboxTasks();
		Localytics_UnityFragment.refreshInboxCampaigns();

		assertEquals(Collections.singletonList(QUIZ), unityMessages());
	}

	@Test
	public void showAndHideInboxMessageInTheUnityView() throws InterruptedException
	{
		// Showing also runs through an AsyncTask; the detail fragment is tagged with the campaign
		// id written as a string.
		Localytics_UnityFragment.showInboxMessage(7);
		finishInboxTasks();

		Fragment detail = _activity.getFragmentManager().findFragmentByTag("7");
		ViewGroup container = (ViewGroup) detail.getView().getParent();
		assertTrue(container instanceof UnityPlayer);
		// The detail view must sit inside the UnityPlayer itself, and that container must carry
		// exactly this id.
		assertEquals(0x00020348, container.getId());

		Localytics_UnityFragment.hideInboxMessage();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(_activity.getFragmentManager().findFragmentByTag("7"));
		// After hiding, only the stub UnityPlayer's own surface view is left as a child.
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void unknownCampaignShowsNothingAndHideWithNothingShownDoesNothing() throws InterruptedException
	{
		// No campaign in the stub's inbox has id 99.
		Localytics_UnityFragment.showInboxMessage(99);
		finishInboxTasks();
		Localytics_UnityFragment.hideInboxMessage();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(_activity.getFragmentManager().findFragmentByTag("99"));
		assertNotNull(_activity.getFragmentManager().findFragmentByTag("Localytics_UnityFragment"));
		// The content frame's first child is the UnityPlayer, and its single child is the stub's
		// surface view.
		ViewGroup unityView = (ViewGroup) ((ViewGroup) _activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, unityView.getChildCount());
	}
}
