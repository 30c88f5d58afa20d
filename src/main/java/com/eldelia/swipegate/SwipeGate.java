package com.eldelia.swipegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

/**
* a class representing a swipe gate
* a view that contains a rectangle representing the swipe gate and instruction text.
*/
public class SwipeGate extends RelativeLayout
{
	/**
	 * These colours are static, so colours parsed for one gate also apply to every later gate. The
	 * background defaults to 0.
	 */
	public static int _backgroundColor;
	public static int _containerColor = Color.CYAN;
	public static int _textColor = Color.WHITE;
	/**
	 * "INVALID" is passed to the map as its default value.
	 */
	private static HashMapWithDefaultValue<Direction, String> _instructionStringsMap = new HashMapWithDefaultValue<Direction, String>("INVALID")
	{{
		put(Direction.UP   ,"Swipe two fingers UP");
		put(Direction.DOWN ,"Swipe two fingers DOWN");
		put(Direction.LEFT ,"Swipe two fingers LEFT");
		put(Direction.RIGHT,"Swipe two fingers RIGHT");
	}};
	
	private static String _callBackObjectName;
	private static FrameLayout _frameLayout;
	private final String LOG_TAG = "SwipeGateView";
	/**
	 * Exactly this many tracked pointers must be present when a finger lifts for the swipe to be
	 * judged.
	 */
	private final int _numSwipesRequired = 2;
	SparseArray<SwipeGesture> _swipes = new SparseArray<SwipeGesture>();
	Direction _direction = Direction.INVALID;
	private Random _random = new Random();
	
	boolean _completed = false;
	
	int _instanceID = -1;
	private GestureDetector _gestureDetector = null;
	
	
	public SwipeGate(Context context, AttributeSet attrs, int instanceID) {
		super(context, attrs);
		init(instanceID);
	}

	public SwipeGate(Context context, AttributeSet attrs, int defStyleAttr, int instanceID) {
		super(context, attrs, defStyleAttr);
		init(instanceID);
	}

	SwipeGate(Context context,int instanceID)
	{
		super(context);
		init(instanceID);
	}

	public SwipeGate(Context context,String textColor, String containerColor, String backgroundColor,int instanceID)
	{
		super(context);
		
		// Parsing stops at the first bad string, so colours parsed before it keep their new
		// values.
		try
		{
			_textColor = Color.parseColor(textColor);
			_containerColor = Color.parseColor(containerColor);
			_backgroundColor = Color.parseColor(backgroundColor);
		}
		catch (IllegalArgumentException e)
		{
			Log.w(LOG_TAG," - invalid color passed to utSwipeGateView constructor "+textColor+", "+containerColor+", "+backgroundColor);
		}
		
		init(instanceID);
	}
	
	/**
	* an enum representing the four possible direction to swipe
	*/
	private enum Direction { UP,DOWN,LEFT,RIGHT,INVALID }
	
	public static void ShowSwipeGate(final String callBackObjectName)
	{
		// Stored before the UI thread runs, because init reads it when it builds the tap listener.
		_callBackObjectName = callBackObjectName;

		UnityPlayer.currentActivity.runOnUiThread (new Runnable() {
			public void run()
			{
				// This must be assigned before the gate is built, since init hands _frameLayout to
				// the tap listener.
				_frameLayout = new FrameLayout(UnityPlayer.currentActivity);
				final SwipeGate gate  = new SwipeGate(UnityPlayer.currentActivity, 1);
				
				//the frame layout fills the screen and hosts the swipe gate
				UnityPlayer.currentActivity.addContentView(_frameLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				_frameLayout.addView(gate,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}});
		
	}
	
	public static void SetUpString(String instructionString) { _instructionStringsMap.put(Direction.UP, instructionString); }
	public static void SetDownString(String instructionString) { _instructionStringsMap.put(Direction.DOWN, instructionString); }
	public static void SetLeftString(String instructionString) { _instructionStringsMap.put( Direction.LEFT, instructionString); }
	public static void SetRightString(String instructionString) { _instructionStringsMap.put(Direction.RIGHT, instructionString); }
	
	
	/**
	* call this method to set the direction that this swipe gate will respond to
	* Also, typically called when CAPTCHA fails to pass in order to generate a new direction.
	*/
	private void resetDirection()
	{
		Direction[] directions = Direction.values();
		// The bound is length - 1, so INVALID is never picked. INVALID must therefore stay last in
		// the enum.
		_direction = directions[_random.nextInt(directions.length - 1)];
		
		// The layout must already be inflated, which is why init calls initLayout first.
		TextView instructionTextView = (TextView)findViewById(R.id.swipe_gate_text);
		instructionTextView.setText(_instructionStringsMap.get(_direction));
	}
	
	/**
	* class containing information about a gesture - the initial point and the direction of the swipe
	*/
	private class SwipeGesture
	{
		MotionEvent.PointerCoords pointerStart = new MotionEvent.PointerCoords();
		Direction direction = Direction.INVALID;
	}
	
	
	private void init(int instanceID)
	{
		_instanceID = instanceID;
		initLayout();
		
		FrameLayout rectLayout = (FrameLayout)findViewById(R.id.swipe_gate_rectangle_layout);
		_gestureDetector = new GestureDetector(getContext(), new TapGestureListener(rectLayout, this, _frameLayout, _callBackObjectName));
		
		resetDirection();

		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (_gestureDetector != null)
				{
					// The detector sees every event first, so a tap outside the rectangle can
					// cancel the gate before any swipe is tracked.
					_gestureDetector.onTouchEvent(event);
				}

				if (event.getActionMasked() == MotionEvent.ACTION_DOWN ||
					event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
				{
					handleMotionEventDown(event);
				}
				else if (event.getActionMasked() == MotionEvent.ACTION_UP ||
					event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
				{
					handleMotionEventUp(event);

				}
				// Every touch is consumed, so none reach the views underneath.
				return true;
			}
		});
	}
	
	/**
	 * on construction, the layout is inflated and some of its properties are set.
	 */
	private void initLayout()
	{
		inflate(getContext(), R.layout.swipe_gate_view, this);
		
		LinearLayout containerLayout = (LinearLayout)findViewById(R.id.swipe_gate_container);
		containerLayout.setBackgroundColor(_backgroundColor);
		
		TextView instructionTextView = (TextView)findViewById(R.id.swipe_gate_text);
		instructionTextView.setTextColor(_textColor);
		
		Drawable gradientDrawable = ((FrameLayout)findViewById(R.id.swipe_gate_rectangle_layout)).getBackground();
		try
		{
			((GradientDrawable)gradientDrawable).setColor(_containerColor);
		}
		catch (ClassCastException e)
		{
			Log.w(LOG_TAG," - failed to set container color, incorrect drawable type.");
		}
	}
	
	/**
	 * called when the user touches the screen with either one finger (or initially with two).
	 * if the finger's pointerIndex (pointerID) is not added to the range array then add a SwipeGesture
	 * containing the start point
	 * @param event
	 */
	private void handleMotionEventDown(MotionEvent event)
	{
		SwipeGesture swipe = new SwipeGesture();
		int pointerID = event.getPointerId(event.getActionIndex());
		
		event.getPointerCoords(event.getActionIndex(), swipe.pointerStart);
		
		// If a pointer ID repeats, the first start point is kept.
		if (_swipes.get(pointerID) == null)
		{
			_swipes.append(pointerID, swipe); // add the swipe
		}
		else
		{
			Log.w(LOG_TAG,"Tried to add duplicate pointerID for swipe gesture : "+pointerID);
		}
	}
	
	/**
	* when a finger is lifted off the screen, if swiping with one finger, clear the swipe array, as we are expecting
	* an array of two.
	* if swiping with two fingers then determine the angle between the start and end point and therefore the direction.
	* then if in the correct direction, pass the swipe gate, else reset the direction. 
	* @param event the motion event from the system.
	*/
	private void handleMotionEventUp(MotionEvent event)
	{

		// Every pointer still in the event is classified by its current position, not just the one
		// lifting. A swipe that already has a direction is never reclassified.
		for (int i = 0; i < event.getPointerCount(); ++i)
		{
			for (int j = 0; j < _swipes.size(); ++j)
			{
				int key = _swipes.keyAt(j);
				SwipeGesture swipe = _swipes.valueAt(j);
				
				if ((event.getPointerId(i) == key) && (swipe.direction == Direction.INVALID) )
				{
					MotionEvent.PointerCoords swipeEnd = new MotionEvent.PointerCoords();
					event.getPointerCoords(i, swipeEnd);
					
					//calculate angle of the swipe
					float angle = (float)Math.toDegrees(Math.atan2( (swipeEnd.y - swipe.pointerStart.y), (swipeEnd.x - swipe.pointerStart.x)));
					// atan2 ranges over (-180,180], so this shifts the angle into [0,360).
					if (angle < 0) angle += 360;
					
					//determine direction based on angle
					if (angle >= 225 && angle < 315)
					{
						swipe.direction = Direction.UP;
					}
					else if (angle >= 45 && angle < 135)
					{
						swipe.direction = Direction.DOWN;
					}
					else if (angle >= 135 && angle < 225)
					{
						swipe.direction = Direction.LEFT;
					}
					else if ((angle >= 0 && angle < 45) || (angle >= 315 && angle <= 360))
					{
						// No movement at all gives atan2(0,0) = 0, which counts as RIGHT.
						swipe.direction = Direction.RIGHT;
					}
				}
			}
		}
			
		//fewer or more swipes than required, so reset the array
		if (_swipes.size() > 0 && _swipes.size() != _numSwipesRequired)
		{
			_swipes.clear();
		}
		//else two swipes in swipe array
		//now check to see if the swipes match the required direction
		else if (_swipes.size() == _numSwipesRequired) 
		{
			boolean pass = true;
			for (int i = 0; i < _swipes.size(); ++i)
			{
				// Every swipe, including any left INVALID, must equal the required direction.
				if (_swipes.valueAt(i).direction != _direction)
				{
					pass = false;
				}
			}
			
			if (pass) 
			{
				_completed = true;
				Log.i(LOG_TAG, "onTouch - pass gate");

				//send a message to the Unity object that initiated the request
				
				UnityPlayer.UnitySendMessage(_callBackObjectName, "OnSwipeGatePassed",  "Success!");
				
				// Removing the layout detaches this gate; being completed, it sends no
				// OnSwipeGateCancelled then.
				FrameLayout container = (FrameLayout)_frameLayout.getParent();
				container.removeView(_frameLayout);
			}
			else
			{	
				Log.i(LOG_TAG, "onTouch - fail gate");
				// The new random direction may repeat the old one.
				resetDirection();
			}
		
			// The swipes are cleared after both a pass and a fail, so the next attempt starts
			// empty.
			_swipes.clear();
		}
	}
	
	/**
	* called when the view is removed from the window
	*/
	@Override
    protected void onDetachedFromWindow()
	{
		// A gate that is passed or cancelled has sent its message already.
		if (!_completed)
		{
			UnityPlayer.UnitySendMessage(_callBackObjectName, "OnSwipeGateCancelled",  "Cancelled!");		
		}
		super.onDetachedFromWindow();
    }
}
