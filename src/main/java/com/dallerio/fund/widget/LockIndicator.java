/*
 * Small 3x3 preview that highlights the points named in a digit pattern string. setPath stores the
 * string and redraws, and onDraw uses the same grid layout as GestureContentView.
 */
package com.dallerio.fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码设置页顶部的小九宫格，显示第一次绘制的图案
 */
public class LockIndicator extends View {

	private String path = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置要显示的图案，如"1235789"；空串清除 */
	public void setPath(String path) {
		this.path = path == null ? "" : path;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 10f;
		for (int i = 0; i < 9; i++) {
			float x = getWidth() * (i % 3 * 2 + 1) / 6f;
			float y = getHeight() * (i / 3 * 2 + 1) / 6f;
			// Point i is highlighted when digit i + 1 occurs in the path, e.g. "159" lights
			// top-left, center and bottom-right; no lines are drawn.
			paint.setColor(path.indexOf((char) ('1' + i)) >= 0 ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
			canvas.drawCircle(x, y, r, paint);
		}
	}
}
