/*
 * Tests SwipeGate by dispatching hand-built MotionEvents to the gate view. asked reads the
 * direction from the last word of the instruction, while swipe and tap build the pointer
 * sequences. Results are read from the UnityPlayer stub's log and from whether the gate is still
 * attached to the window. Each test starts in launchAndShowGate, which shows a gate for the
 * GameObject Gate and reaches the SwipeGate as the parent of its container view.
 */
package com.eldelia.swipegate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.eldelia.deeplinks.DeepLinksUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SwipeGateTest
{
	/**
	 * These are the messages expected for the GameObject name that launchAndShowGate passes to
	 * ShowSwipeGate.
	 */
	private static final String PASSED = "Gate.OnSwipeGatePassed(Success!)";
	private static final String CANCELLED = "Gate.OnSwipeGateCancelled(Cancelled!)";

	private ActivityController<DeepLinksUnityPlayerActivity> _controller;
	private Activity _activity;
	private SwipeGate _gate;

	private static List<String> unityMessages()
	{
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Before
	public void launchAndShowGate()
	{
		_controller = Robolectric.buildActivity(DeepLinksUnityPlayerActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		_activity = _controller.get();
		SwipeGate.ShowSwipeGate("Gate");
		shadowOf(Looper.getMainLooper()).idle();
		// The looper is idled first so the show can complete; the gate itself is then found as the
		// parent of its container view.
		_gate = (SwipeGate) _activity.findViewById(R.id.swipe_gate_container).getParent();
	}

	private String instruction()
	{
		return ((TextView) _gate.findViewById(R.id.swipe_gate_text)).getText().toString();
	}

	// The direction that the instruction asks for, as {dx, dy}; the opposite one when wrong.
	private float[] asked(boolean wrong)
	{
		// Only the word after the last space counts, upper-cased, so an instruction ending in left
		// gives LEFT; any word other than UP, DOWN or LEFT is treated as RIGHT.
		String word = instruction().substring(instruction().lastIndexOf(' ') + 1).toUpperCase();
		// The swipe is 150 pixels long, and its sign is flipped for the wrong direction: UP gives
		// {0, -150}, while UP with wrong set gives {0, 150}, a downward swipe, since y grows
		// downward.
		float length = wrong ? -150 : 150;
		switch (word)
		{
			case "UP": return new float[] { 0, -length };
			case "DOWN": return new float[] { 0, length };
			case "LEFT": return new float[] { -length, 0 };
			default: return new float[] { length, 0 };
		}
	}

	private MotionEvent event(int action, int[] ids, float x, float y)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Each extra finger sits 40 pixels to the right of the one before it, at the same y,
			// so all the fingers move by the same offset.
			coords[i].x = x + 40 * i;
			coords[i].y = y;
		}
		// Down time, event time, meta state, buttons, device, edge flags, source and flags are all
		// zero, and the x and y precision are 1.
		return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// Fingers with ids firstId, firstId + 1, ... go down one after another, move by move, and lift.
	private void swipe(int fingers, int firstId, float[] move)
	{
		float x = 100;
		float y = 200;
		int[] ids = new int[fingers];
		for (int i = 0; i < fingers; i++)
		{
			// With firstId 1 the ids are 1 and 2, which differ from the pointer indices 0 and 1;
			// fingersWhoseIdsAreNotTheirIndicesStillPass relies on this.
			ids[i] = firstId + i;
			int[] down = Arrays.copyOf(ids, i + 1);
			// Each down event lists the fingers down so far; a later finger's index is shifted
			// into the action, so the second finger gives ACTION_POINTER_DOWN with index 1.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			_gate.dispatchTouchEvent(event(action, down, x, y));
		}
		// A single move event carries every finger from its start to start plus move.
		_gate.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, ids, x + move[0], y + move[1]));
		for (int i = fingers - 1; i >= 0; i--)
		{
			int[] up = Arrays.copyOf(ids, i + 1);
			// Fingers lift in reverse order, each up event still listing the lifting finger at its
			// index and ending with ACTION_UP for the first finger.
			int action = i == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			_gate.dispatchTouchEvent(event(action, up, x + move[0], y + move[1]));
		}
		// Idling lets any message or removal that the gate posted run before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(float x, float y)
	{
		_gate.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new int[] { 0 }, x, y));
		_gate.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new int[] { 0 }, x, y));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showCoversTheActivityWithTheInstructionsSet()
	{
		assertTrue(_gate.isAttachedToWindow());
		assertEquals(_activity.findViewById(android.R.id.content).getWidth(), _gate.getWidth());

		SwipeGate.SetUpString("Slide Up");
		SwipeGate.SetDownString("Slide Down");
		SwipeGate.SetLeftString("Slide Left");
		SwipeGate.SetRightString("Slide Right");
		// The strings apply to gates shown after they are set, so a new activity and gate are
		// launched; the instruction must then be one of the four.
		launchAndShowGate();

		assertTrue(instruction(), Arrays.asList("Slide Up", "Slide Down", "Slide Left", "Slide Right").contains(instruction()));
	}

	@Test
	public void rightTwoFingerSwipeOnlyPassesAndRemovesTheGate()
	{
		// Two fingers in the asked direction is the gesture that passes, after which the gate must
		// detach itself.
		swipe(2, 0, asked(false));

		assertEquals(Collections.singletonList(PASSED), unityMessages());
		assertFalse(_gate.isAttachedToWindow());
	}

	@Test
	public void wrongOrOneFingerSwipeKeepsTheGateAndSendsNothing()
	{
		swipe(1, 0, asked(false));
		// The right direction with one finger and the opposite direction with two fingers must
		// both be ignored, leaving the gate up.
		swipe(2, 0, asked(true));

		assertEquals(Collections.emptyList(), unityMessages());
		assertTrue(_gate.isAttachedToWindow());
	}

	@Test
	public void fingersWhoseIdsAreNotTheirIndicesStillPass()
	{
		swipe(2, 1, asked(false));

		assertEquals(Collections.singletonList(PASSED), unityMessages());
	}

	@Test
	public void threeFingersAreNotJudgedAndTheNextTwoFingerSwipePasses()
	{
		// A three-finger swipe sends nothing, and a correct two-finger swipe afterwards must still
		// pass.
		swipe(3, 0, asked(false));

		assertEquals(Collections.emptyList(), unityMessages());

		swipe(2, 0, asked(false));

		assertEquals(Collections.singletonList(PASSED), unityMessages());
	}

	@Test
	public void tapInsideKeepsTheGateAndTapOutsideCancelsItOnce()
	{
		Rect rectangle = new Rect();
		_gate.findViewById(R.id.swipe_gate_rectangle_layout).getGlobalVisibleRect(rectangle);
		// The rectangle's centre lies inside it, while a tap 10 pixels above and to the left of
		// its corner lies outside.
		tap(rectangle.centerX(), rectangle.centerY());

		assertTrue(_gate.isAttachedToWindow());
		assertEquals(Collections.emptyList(), unityMessages());

		tap(rectangle.left - 10, rectangle.top - 10);

		assertFalse(_gate.isAttachedToWindow());
		// Exactly one cancel is expected, so removing the gate after a tap outside must not send a
		// second one when it detaches.
		assertEquals(Collections.singletonList(CANCELLED), unityMessages());
	}

	@Test
	public void gateDetachedBeforeItIsDoneIsCancelled()
	{
		// Destroying the activity detaches the gate while it is still shown, and that must count
		// as a cancel.
		_controller.pause().stop().destroy();

		assertEquals(Collections.singletonList(CANCELLED), unityMessages());
	}

	// The text, container and background colours that a gate shows.
	private static int[] colours(SwipeGate gate)
	{
		// The casts require the rectangle's background to be a GradientDrawable and the
		// container's background to be a ColorDrawable.
		return new int[] {
			((TextView) gate.findViewById(R.id.swipe_gate_text)).getCurrentTextColor(),
			((GradientDrawable) gate.findViewById(R.id.swipe_gate_rectangle_layout).getBackground()).getColor().getDefaultColor(),
			((ColorDrawable) gate.findViewById(R.id.swipe_gate_container).getBackground()).getColor() };
	}

	@Test
	public void colourStringsAreParsedUntilTheFirstBadOne()
	{
		// The three strings set the text, rectangle and container colours in order; #202020 has no
		// alpha and comes back opaque as 0xFF202020.
		assertArrayEquals(new int[] { Color.GREEN, Color.BLUE, 0xFF202020 },
			colours(new SwipeGate(_activity, "#00FF00", "#0000FF", "#202020", 2)));
		// After not-a-colour fails to parse, the later string is ignored, so the rectangle and
		// container keep BLUE and 0xFF202020 rather than taking #000000; a warning is logged.
		assertArrayEquals(new int[] { Color.RED, Color.BLUE, 0xFF202020 },
			colours(new SwipeGate(_activity, "#FF0000", "not-a-colour", "#000000", 2)));
		assertTrue(ShadowLog.getLogsForTag("SwipeGateView").stream().anyMatch(item -> item.type == Log.WARN));
	}
}
