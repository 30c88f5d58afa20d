package com.localytics.android;

import java.util.List;

/**
 * Stand-in for the Localytics SDK's listener of an inbox refresh.
 */
public interface InboxRefreshListener
{
	void localyticsRefreshedInboxCampaigns(List<InboxCampaign> campaigns);
}
