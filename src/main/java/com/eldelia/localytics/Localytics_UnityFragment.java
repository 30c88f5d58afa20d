/*
 * Unity calls these static methods to drive the Localytics inbox. start attaches a headless
 * fragment and records the GameObject that processCampaign sends campaign text to.
 * refreshInboxCampaigns passes each unread campaign to processCampaign. showInboxMessage and
 * hideInboxMessage share _currentInboxCampaign: show fetches campaigns off the UI thread and
 * attaches a detail fragment tagged with the campaign id, and hide removes the fragment with that
 * tag. setCampaignAsRead marks fetched campaigns with a matching id as read.
 */
package com.eldelia.localytics;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.localytics.android.InboxCampaign;
import com.localytics.android.InboxDetailFragment;
import com.localytics.android.InboxRefreshListener;
import com.localytics.android.Localytics;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

public class Localytics_UnityFragment extends Fragment
{
	
	public static final String	TAG	= "Localytics_UnityFragment";
	/**
	 * -1 means no detail fragment is tracked; any other value is the id used as the fragment's
	 * tag.
	 */
	private static int _currentInboxCampaign  = -1;

	/**
	 * Static, so it holds the name from the latest start call; processCampaign addresses its
	 * messages to it, and it stays null until start runs.
	 */
	private static String 	_gameObjectName;
	
	/**
	 * The fragment is added by tag with no container view, so it just stays attached to the
	 * current Unity activity; each call replaces _instance.
	 */
	public static void start(String gameObjectName)
	{
		Log.i ("Localytics", "Calling Start function from Unity for " + gameObjectName);
		_instance = new Localytics_UnityFragment();
		_instance._gameObjectName = gameObjectName;
		
		UnityPlayer.currentActivity.getFragmentManager ()
		.beginTransaction ()
		.add (_instance, "Localytics_UnityFragment")
		.commit();
	}
	

	public static void setCampaignAsRead (final int campaignId)
	{
		// getInboxCampaigns runs in doInBackground, off the UI thread, and the matching loop runs
		// in onPostExecute on the UI thread. Every campaign with a matching id is marked read.
		new AsyncTask<Void, Void, List<InboxCampaign>> ()
		{

			@Override
			protected List<InboxCampaign> doInBackground (Void... params)
			{
				return Localytics.getInboxCampaigns ();
			}

			@Override
			protected void onPostExecute (List<InboxCampaign> campaigns)
			{

				for (InboxCampaign campaign : campaigns)
				{
					if (campaign.getCampaignId () == campaignId)
					{
						Localytics.setInboxCampaignRead (campaign, true);
					}
				}

			}

		}.execute ();
	}

	// Returns the first view without children, searching depth-first
	private static View getLeafView(View view)
	{
		if (view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++)
			{
				View chview = vg.getChildAt(i);
				View leafView = getLeafView(chview);
				if (leafView != null)
				{
					return leafView;
				}
			}
			// An empty ViewGroup yields null, so the search moves on to the next sibling. For
			// example, content holding an empty FrameLayout and then a SurfaceView returns the
			// SurfaceView.
			return null;
		}
		else
		{
			return view;
		}
	}
	
	/**
	 * Adds the fragment inside the parent of the first leaf under the content view, tagged with id
	 * as a string so hideInboxMessage can find it. If there is no leaf or the leaf has no parent,
	 * nothing is added.
	 */
	public static void showFramgment (InboxDetailFragment fragment, int id)
	{
		ViewGroup rootView = (ViewGroup) UnityPlayer.currentActivity.findViewById(android.R.id.content);
		View topMostView = getLeafView(rootView);
		if (topMostView != null)
		{
			ViewGroup leafParent = (ViewGroup) topMostView.getParent();
			if (leafParent != null)
			{
				// add needs a container id, so the parent gets a fixed id; hideInboxMessage sets
				// the same value.
				leafParent.setId(0x00020348);
				try
				{
					FragmentManager fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.add(leafParent.getId(), fragment, Integer.toString (id));
					fragmentTransaction.commit();
				}
				catch (Exception ex)
				{
					// The exception is only logged, so the Unity caller gets no signal that the
					// add failed.
					Log.e("Localytics", "Failed to add InboxDetailFragment");
				}
			}
		}
	}

	public static void showInboxMessage (final int campaignId)
	{
		// This only logs and does not return, so the fetch below still runs.
		if (_currentInboxCampaign != -1)
		{
			Log.e ("Localytics", "Inbox campaign " + _currentInboxCampaign + " already visible.");
		}

		new AsyncTask<Void, Void, List<InboxCampaign>> ()
		{

			@Override
			protected List<InboxCampaign> doInBackground (Void... params)
			{
				return Localytics.getInboxCampaigns ();
			}

			@Override
			protected void onPostExecute (List<InboxCampaign> campaigns)
			{
				
				// Each matching campaign gets its own fragment under the same tag. The tracked id
				// changes only after a match is shown, so with no match it keeps its old value.
				for (InboxCampaign campaign : campaigns)
				{
					if (campaign.getCampaignId () == campaignId)
					{
						InboxDetailFragment fragment = InboxDetailFragment.newInstance(campaign);
						showFramgment (fragment, campaignId);
						_currentInboxCampaign = campaignId;
					}
				}
			}

		}.execute ();
		
	}
	
	public static void hideInboxMessage ()
	{
		// When nothing is tracked, the method only resets the id at the end.
		if (_currentInboxCampaign != -1)
		{
			Log.i ("Localytics", "Hiding message");
			ViewGroup rootView = (ViewGroup) UnityPlayer.currentActivity.findViewById(android.R.id.content);
			View topMostView = getLeafView(rootView);
			if (topMostView != null)
			{
				ViewGroup leafParent = (ViewGroup) topMostView.getParent();
				if (leafParent != null)
				{
					leafParent.setId(0x00020348);
					try
					{
						FragmentManager fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						// This uses the tag that showFramgment set; for example, campaign 42 gives
						// the tag "42".
						Fragment frag = fragmentManager.findFragmentByTag (Integer.toString (_currentInboxCampaign));
						if (frag != null)
						{
							Log.i ("Localytics", "Removing Fragment!");
							fragmentTransaction.remove(frag);
							fragmentTransaction.commit();
						}
						else
						{
							Log.e ("Localytics", "Frament not found!");
							// Returning here skips the reset below, so _currentInboxCampaign keeps
							// its value.
							return;
						}
					}
					catch (Exception ex)
					{
						Log.e("Localytics", "Failed to add InboxDetailFragment");
					}
				}
			}
		}
		
		// This is reached after a removal, after a caught exception, or when no leaf or parent was
		// found; each of these clears the tracked id.
		_currentInboxCampaign  = -1;
	}

	public static void refreshInboxCampaigns ()
	{
		// The listener receives the refreshed list; only unread campaigns are forwarded to Unity.
		Localytics.refreshInboxCampaigns(new InboxRefreshListener()
		{

			@Override
			public void localyticsRefreshedInboxCampaigns (List<InboxCampaign> campaigns)
			{
				for (final InboxCampaign campaign : campaigns)
				{
					if (campaign.isRead() == false)
					{
						// The cast narrows the campaign id to the int that processCampaign takes.
						processCampaign ((int)campaign.getCampaignId(), campaign.getAttributes ());
					}
				}
			}
		});
	}
	
	/**
	 * Builds the message text: type "quiz", id 7 and attribute level=2 give {"type" : "quiz", "id"
	 * : "7" , "level" : "2" }.
	 */
	private static void processCampaign (int campaignID, Map<String, String> attribs)
	{

		String campaignString = new String ();
		campaignString += "{";
		String type  = attribs.get ("type");

		// Without a type attribute, nothing is sent to Unity.
		if (type == null)
		{
			Log.e ("Localytics", "[Type] attribute not found for campaign");
		}
		else
		{
			campaignString += "\"type\" : \"" + type + "\", ";	
			campaignString += "\"id\" : \"" + campaignID + "\" ";	

			for (Map.Entry<String,String> entry : attribs.entrySet())
			{
				// Keys equal to type in any letter case are skipped, because type was already
				// written first.
				if (!entry.getKey().equalsIgnoreCase("type"))
				{
					// Each extra pair is preceded by a comma, so the text after id never ends with
					// a dangling comma.
					campaignString += ",";
					campaignString += " \"" + entry.getKey() + "\" : \"" + entry.getValue () +"\" ";	
				}
			}

			campaignString += "}";
			// This calls RecieveCampaign on the GameObject named in start.
			UnityPlayer.UnitySendMessage (_gameObjectName, "RecieveCampaign", campaignString);
		}
	}
	
	/**
	 * Set by start and replaced on each later call.
	 */
	public static Localytics_UnityFragment _instance;

}
