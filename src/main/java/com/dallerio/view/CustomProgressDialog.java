/*
 * A loading dialog that can only be built through createDialog, so its content view is always set.
 * It restarts the spinning animation whenever window focus changes, and setMessage returns the
 * dialog for chaining.
 */
package com.dallerio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvaVo.R;

/** 加载中对话框：旋转的图标与一行提示。 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		// The CustomProgressDialog style and layout are applied before the dialog is returned, and
		// the window is centered.
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView image = (ImageView) findViewById(R.id.loadingImageView);
		// Runs on every focus change, gained or lost, which restarts the animation each time.
		image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	public CustomProgressDialog setMessage(String message) {
		TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// Layouts without the message view are tolerated; the text is then ignored.
		if (msg != null) {
			msg.setText(message);
		}
		return this;
	}
}
