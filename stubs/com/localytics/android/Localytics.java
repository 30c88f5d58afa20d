package com.localytics.android;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Localytics SDK, which can't be had here. Session tracking and upload are a
 * service not rebuilt; the inbox that the server would deliver is the list inboxCampaigns, filled
 * by a run or a test.
 */
public class Localytics
{
	public static final List<InboxCampaign> inboxCampaigns = new ArrayList<InboxCampaign>();

	/**
	 * What the SDK calls when it shows or closes an in-app message.
	 */
	public static MessagingListenerV2Adapter messagingListener;

	public static void autoIntegrate(Application application)
	{
	}

	public static void setMessagingListener(MessagingListenerV2Adapter listener)
	{
		messagingListener = listener;
	}

	public static List<InboxCampaign> getInboxCampaigns()
	{
		return new ArrayList<InboxCampaign>(inboxCampaigns);
	}

	public static void refreshInboxCampaigns(InboxRefreshListener listener)
	{
		// The listener is called at once, on the caller's thread, with a copy of inboxCampaigns,
		// unlike the SDK, which refreshes from its server before calling back.
		listener.localyticsRefreshedInboxCampaigns(getInboxCampaigns());
	}

	public static void setInboxCampaignRead(InboxCampaign campaign, boolean read)
	{
		campaign._read = read;
	}
}
