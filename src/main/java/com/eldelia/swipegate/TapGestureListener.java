/*
 * Detects taps on the swipe gate and cancels it when a tap lands outside the gate rectangle:
 * Unity's callback object is told, then the full-screen layout hosting the gate is removed. onDown
 * returns true so the GestureDetector goes on to report single taps.
 */
package com.eldelia.swipegate;

import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener
{
	private View _view = null;
	private SwipeGate _swipeView = null;
	private String _callBackObjectName = null;
	private FrameLayout _frameLayout = null;

	@Override
    public boolean onDown(MotionEvent e)
	{
        return true;
    }
	
	/**
	 * All four references are fixed here; nothing reassigns them.
	 */
	TapGestureListener(View view, SwipeGate swipeView, FrameLayout frameLayout, String callBackObjectName)
	{
		_view  = view;
		_swipeView = swipeView;
		_frameLayout = frameLayout;
		_callBackObjectName = callBackObjectName;
	}
	
	   @Override
	    public boolean onSingleTapUp(final MotionEvent e)
	   {
	       //a single tap outside the gate rectangle cancels the gate and removes the layout
	      		   
	       if (_view != null && _swipeView != null)
	       {
	    	   Rect rect = new Rect();
	    	   _view.getLocalVisibleRect(rect);
	    	   _view.getGlobalVisibleRect(rect);
	       
	    	   // Taps within the rectangle's visible bounds return early, leaving the gate open.
	    	   if (rect.contains((int)e.getX(), (int)e.getY())) return true;

	    	   Log.i("SwipeGateView", "onTouch - pass cancelled");
	    	   
	    	   UnityPlayer.UnitySendMessage(_callBackObjectName, "OnSwipeGateCancelled",  "Cancelled!");		
	    	   
	    	   // Completed, the gate sends no second OnSwipeGateCancelled when the removal detaches it.
	    	   _swipeView._completed = true;
	    	   FrameLayout container = (FrameLayout)_frameLayout.getParent();
				container.removeView(_frameLayout);
	       }
	       
	       return true;
	   }
}
