/*
 * Draws a 3x3 grid of touch points and turns a finger stroke into a pattern. Touch events add each
 * newly hit point to path and mark it selected, and lifting the finger sends the points as digits
 * 1-9 to the callback. The owner answers with showWrong or clearDrawlineState, which both clear
 * the grid later through reset. onDraw paints the lines, a trailing line to the finger and the
 * circles on top.
 */
package com.dallerio.fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dallerio.fund.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码绘制区域：3x3九个点，手指经过的点依次连线，抬起时把经过的点（1-9）组成的密码交给回调
 */
public class GestureContentView extends View {

	/** 绘制完成的回调 */
	public interface GestureCallBack {
		void onGestureCodeInput(String inputCode);
	}

	private GestureCallBack callBack;
	/** 每个点的状态，取值见Constants.POINT_STATE_* */
	private int[] states = new int[9];
	/** 已经连上的点（0-8） */
	private List<Integer> path = new ArrayList<Integer>();
	private float touchX = -1, touchY = -1;
	private boolean drawing = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GestureContentView(Context context, GestureCallBack callBack) {
		super(context);
		this.callBack = callBack;
	}

	/** 点的中心X坐标 */
	public float pointX(int index) {
		// Columns sit at 1/6, 3/6 and 5/6 of the width: for a 600-pixel width, index 4 is column 1
		// and maps to 600 * 3 / 6 = 300.
		return getWidth() * (index % 3 * 2 + 1) / 6f;
	}

	/** 点的中心Y坐标 */
	public float pointY(int index) {
		return getHeight() * (index / 3 * 2 + 1) / 6f;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 10f;
	}

	private int pointAt(float x, float y) {
		float r = radius();
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX(i), dy = y - pointY(i);
			// Compares squared distances to avoid a square root; the first point in index order
			// within the radius wins, and -1 means none was hit.
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			reset();
			drawing = true;
			// fall through: the first point may be under the finger already
		case MotionEvent.ACTION_MOVE:
			if (!drawing) {
				break;
			}
			touchX = event.getX();
			touchY = event.getY();
			int p = pointAt(touchX, touchY);
			// A point already in the path is never added twice, so each digit appears at most once
			// in the code.
			if (p >= 0 && !path.contains(p)) {
				path.add(p);
				states[p] = Constants.POINT_STATE_SELECTED;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!drawing) {
				break;
			}
			drawing = false;
			touchX = touchY = -1;
			invalidate();
			if (!path.isEmpty() && callBack != null) {
				StringBuilder code = new StringBuilder();
				// Indices 0-8 become digits 1-9 in visiting order, e.g. path [0, 4, 8] gives
				// "159"; a stroke that hit no point produces no callback.
				for (int i : path) {
					code.append(i + 1);
				}
				callBack.onGestureCodeInput(code.toString());
			}
			break;
		}
		return true;
	}

	/** 把已连的点标成错误状态，delayTime毫秒后清除 */
	public void showWrong(long delayTime) {
		for (int i : path) {
			states[i] = Constants.POINT_STATE_WRONG;
		}
		invalidate();
		clearDrawlineState(delayTime);
	}

	/** delayTime毫秒后清除已绘制的图案 */
	public void clearDrawlineState(long delayTime) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the clear when a new stroke has started during the delay, so a fresh
				// drawing is not wiped.
				if (!drawing) {
					reset();
				}
			}
		}, delayTime);
	}

	private void reset() {
		path.clear();
		for (int i = 0; i < 9; i++) {
			states[i] = Constants.POINT_STATE_NORMAL;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		paint.setStrokeWidth(r / 4);
		for (int k = 1; k < path.size(); k++) {
			int a = path.get(k - 1), b = path.get(k);
			// Each segment takes the color of its end point, so a wrong pattern draws red lines.
			paint.setColor(colorOf(states[b]));
			canvas.drawLine(pointX(a), pointY(a), pointX(b), pointY(b), paint);
		}
		if (drawing && !path.isEmpty() && touchX >= 0) {
			int last = path.get(path.size() - 1);
			paint.setColor(colorOf(Constants.POINT_STATE_SELECTED));
			canvas.drawLine(pointX(last), pointY(last), touchX, touchY, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setColor(colorOf(states[i]));
			canvas.drawCircle(pointX(i), pointY(i), r, paint);
		}
	}

	private int colorOf(int state) {
		switch (state) {
		case Constants.POINT_STATE_SELECTED:
			return Color.rgb(0x1E, 0x88, 0xE5);
		case Constants.POINT_STATE_WRONG:
			return Color.RED;
		default:
			return Color.LTGRAY;
		}
	}
}
