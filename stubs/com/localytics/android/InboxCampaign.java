package com.localytics.android;

import java.util.Map;

/**
 * Stand-in for a Localytics inbox campaign: its id, its attributes and whether it is read.
 */
public class InboxCampaign
{
	private final long _campaignId;
	private final Map<String, String> _attributes;
	boolean _read = false;

	public InboxCampaign(long campaignId, Map<String, String> attributes)
	{
		_campaignId = campaignId;
		_attributes = attributes;
	}

	public long getCampaignId()
	{
		return _campaignId;
	}

	public Map<String, String> getAttributes()
	{
		return _attributes;
	}

	public boolean isRead()
	{
		return _read;
	}
}
