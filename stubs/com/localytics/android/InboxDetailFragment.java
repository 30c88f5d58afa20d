/*
 * Shows the attribute map as text, where the Localytics SDK renders the campaign's creative.
 */
package com.localytics.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Localytics SDK's inbox detail view: it shows the campaign's attributes.
 */
public class InboxDetailFragment extends Fragment
{
	private InboxCampaign _campaign;

	public static InboxDetailFragment newInstance(InboxCampaign campaign)
	{
		InboxDetailFragment fragment = new InboxDetailFragment();
		fragment._campaign = campaign;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		TextView view = new TextView(getActivity());
		view.setText(_campaign.getAttributes().toString());
		return view;
	}
}
