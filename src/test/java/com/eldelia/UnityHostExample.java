/*
 * Launches DeepLinksUnityPlayerActivity under Robolectric, optionally with a deep link, then calls
 * the Localytics bridge and SwipeGate the way Unity scripts would. It drains the main looper, then
 * prints the UnityPlayer stub's log and the gate's instruction text.
 */
package com.eldelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.eldelia.deeplinks.DeepLinksUnityPlayerActivity;
import com.eldelia.localytics.Localytics_UnityFragment;
import com.eldelia.swipegate.R;
import com.eldelia.swipegate.SwipeGate;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, with Robolectric as the Android host: it launches the app as Android does, the
 * manifest's Application and then the activity with a VIEW intent for -Dlink (MAIN without one),
 * makes the calls a Unity scene's scripts make at start, and prints what Unity received.
 * mvn -q test -Dtest=UnityHostExample -Dlink=game://level/9
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run()
	{
		// An absent or empty -Dlink gives a MAIN intent, which carries no data, so no deep link is
		// sent to Unity.
		String link = System.getProperty("link", "");
		Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class, intent).setup();

		Localytics_UnityFragment.start("LocalyticsManager");
		SwipeGate.ShowSwipeGate("SwipeGateHandler");
		// Idling runs the work that start and ShowSwipeGate queued on the main thread, so the log
		// and the gate's view are complete before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
		{
			System.out.println("Unity received: " + item.msg);
		}
		// The text view is found only if the gate has been added to the activity by now; otherwise
		// findViewById gives null and getText throws.
		TextView instruction = (TextView) UnityPlayer.currentActivity.findViewById(R.id.swipe_gate_text);
		System.out.println("Swipe gate shows: " + instruction.getText());
	}
}
