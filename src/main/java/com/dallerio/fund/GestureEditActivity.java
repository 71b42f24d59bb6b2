/*
 * Runs the gesture password setup screen: a GestureContentView added at runtime reports each
 * finished pattern as a digit string to onInput. onInput rejects patterns under four points, keeps
 * the first valid one and shows it in the LockIndicator. A matching second pattern is saved to
 * SharedPreferences and the screen closes. A mismatch flags the pattern wrong and waits for
 * another try; reset returns to the first step, and cancel closes without saving.
 */
package com.dallerio.fund;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.fund.widget.GestureContentView;
import com.dallerio.fund.widget.LockIndicator;

/**
 * 设置手势密码：绘制两次，两次一致则保存，不一致则要求再次绘制
 */
public class GestureEditActivity extends Activity implements View.OnClickListener {

	/** 保存手势密码的SharedPreferences文件名和键 */
	public static final String PREFS_GESTURE = "gesture";
	/**
	 * Code that reads the saved gesture must use these same file and key names.
	 */
	public static final String KEY_GESTURE_PASSWORD = "gesturePassword";
	/** 至少连接的点数 */
	private static final int MIN_POINTS = 4;

	private TextView mTextTitle;
	private TextView mTextCancel;
	private LockIndicator mLockIndicator;
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView mTextReset;
	/** 是否是第一次绘制 */
	private boolean mIsFirstInput = true;
	/** 第一次绘制的密码 */
	private String mFirstPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextCancel = (TextView) findViewById(R.id.text_cancel);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextTitle.setText("设置手势密码");
		mGestureContentView = new GestureContentView(this, new GestureContentView.GestureCallBack() {
			@Override
			public void onGestureCodeInput(String inputCode) {
				onInput(inputCode);
			}
		});
		mGestureContainer.addView(mGestureContentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mTextCancel.setOnClickListener(this);
		mTextReset.setOnClickListener(this);
		// Puts the screen into its first-draw state: empty indicator, hidden reset button and the
		// initial tip.
		toFirstInput();
	}

	private void onInput(String inputCode) {
		// The code has one digit per connected point, so its length is the point count; a
		// three-point pattern like "123" is rejected and the current step is kept.
		if (inputCode.length() < MIN_POINTS) {
			showTip("最少连接" + MIN_POINTS + "个点，请重新绘制", true);
			mGestureContentView.showWrong(1000L);
			return;
		}
		if (mIsFirstInput) {
			mFirstPassword = inputCode;
			mIsFirstInput = false;
			mLockIndicator.setPath(inputCode);
			mTextReset.setVisibility(View.VISIBLE);
			showTip("请再次绘制解锁图案", false);
			// The grid is cleared through a post with no delay, so the second draw starts blank
			// while the indicator keeps the first pattern.
			mGestureContentView.clearDrawlineState(0L);
		} else if (inputCode.equals(mFirstPassword)) {
			// Mode 0 is MODE_PRIVATE; commit writes synchronously before the activity finishes.
			SharedPreferences.Editor editor = getSharedPreferences(PREFS_GESTURE, 0).edit();
			editor.putString(KEY_GESTURE_PASSWORD, inputCode);
			editor.commit();
			Toast.makeText(this, "设置手势密码成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			showTip("与上一次绘制不一致，请重新绘制", true);
			// The saved first pattern is kept, so only the second draw has to be repeated.
			mGestureContentView.showWrong(1000L);
		}
	}

	private void toFirstInput() {
		mIsFirstInput = true;
		mFirstPassword = null;
		mLockIndicator.setPath("");
		mTextReset.setVisibility(View.INVISIBLE);
		showTip("请绘制解锁图案", false);
	}

	private void showTip(String tip, boolean wrong) {
		mTextTip.setText(tip);
		mTextTip.setTextColor(wrong ? Color.RED : Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:
			finish();
			break;
		case R.id.text_reset:
			toFirstInput();
			break;
		}
	}
}
