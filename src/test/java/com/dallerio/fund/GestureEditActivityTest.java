/*
 * Checks pattern-lock setup: switching the gesture toggle on in settings shows the edit entry, and
 * the edit screen stores a pattern only after it has been drawn the same way twice. draw replays a
 * gesture as one down, a move to each point in order and an up at the last point, at centres the
 * view itself reports. colorAt renders the view into a bitmap and reads the colour at a point; the
 * second test runs with native graphics so those pixels are real.
 */
package com.dallerio.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.SettingActivity;
import com.dallerio.fund.widget.GestureContentView;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class GestureEditActivityTest extends StandInTest {

	/** Draws through the given points (1-9) on the pattern view. */
	private static void draw(GestureContentView v, int... points) {
		long t = SystemClock.uptimeMillis();
		// Points are numbered 1 to 9 here, while pointX and pointY take 0-based indices, so each
		// number is shifted down by one.
		int first = points[0] - 1, last = points[points.length - 1] - 1;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.pointX(first), v.pointY(first), 0));
		// The first point gets its own move even though the down already sits there, so every
		// point in the list is passed through by a move.
		for (int p : points) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, v.pointX(p - 1), v.pointY(p - 1), 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.pointX(last), v.pointY(last), 0));
	}

	private static GestureContentView patternView(GestureEditActivity a) {
		GestureContentView v = (GestureContentView) ((FrameLayout) a.findViewById(R.id.gesture_container)).getChildAt(0);
		// The point coordinates depend on the view's size, so nothing may be drawn until the view
		// has a width.
		waitUntil(() -> v.getWidth() > 0);
		return v;
	}

	/** Colour the pattern view draws at the centre of the given point (1-9). */
	private static int colorAt(GestureContentView v, int point) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Reads the pixel at the same point centre that draw touches.
		return b.getPixel((int) v.pointX(point - 1), (int) v.pointY(point - 1));
	}

	private static SharedPreferences prefs(GestureEditActivity a) {
		return a.getSharedPreferences(GestureEditActivity.PREFS_GESTURE, 0);
	}

	@Test
	public void patternDrawnTwiceIsSaved() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View edit = s.findViewById(R.id.edit_gesture_psw);
		assertEquals(View.GONE, edit.getVisibility());
		((ToggleButton) s.findViewById(R.id.isOnGesture_setting)).performClick();
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		GestureEditActivity a = Robolectric.buildActivity(GestureEditActivity.class, nextStartedActivity()).setup().get();
		GestureContentView v = patternView(a);
		TextView tip = a.findViewById(R.id.text_tip);

		draw(v, 1, 2, 3, 6, 9);
		assertEquals("请再次绘制解锁图案", tip.getText().toString());
		draw(v, 1, 2, 3, 6, 9);
		// The stored password is the point numbers in drawing order, so 1-2-3-6-9 is saved as
		// 12369.
		assertEquals("12369", prefs(a).getString(GestureEditActivity.KEY_GESTURE_PASSWORD, null));
		assertTrue(a.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mismatchOrTooFewPointsAsksAgain() {
		GestureEditActivity a = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
		GestureContentView v = patternView(a);
		TextView tip = a.findViewById(R.id.text_tip);

		// Three points are below the minimum of four; this attempt is refused and does not count
		// as a first drawing.
		draw(v, 1, 5, 9);
		assertEquals("最少连接4个点，请重新绘制", tip.getText().toString());
		draw(v, 7, 4, 1, 2, 3);
		draw(v, 7, 8, 9, 6, 3);
		assertEquals("与上一次绘制不一致，请重新绘制", tip.getText().toString());
		// After a mismatch the last pattern is painted red, shown at its point 9.
		assertEquals(Color.RED, colorAt(v, 9));
		assertNull(prefs(a).getString(GestureEditActivity.KEY_GESTURE_PASSWORD, null));
		assertFalse(a.isFinishing());
		// The mismatch does not clear the first pattern: drawing 7-4-1-2-3 again matches it and is
		// saved.
		draw(v, 7, 4, 1, 2, 3);
		assertEquals("74123", prefs(a).getString(GestureEditActivity.KEY_GESTURE_PASSWORD, null));
	}
}
