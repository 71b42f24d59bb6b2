/*
 * Shows a page of nine expandable exam-notice sections, each a tappable header TextView above a
 * content TextView, behaving as an accordion. onCreate binds the nine pairs, registers the
 * activity as their click listener and hides the headers of sections 2, 3, 6, 7 and 8. onClick
 * toggles the tapped section's content and hides every other section's content. The toggle state
 * lives in nine counters: the parity of each decides whether the next tap shows or hides its
 * content. Every tap resets the other eight counters to 0.
 */
package com.dallerio.remind.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;

// 检查须知
public class ExamRemindActivity extends ActivitySupport implements
		View.OnClickListener {
	/**
	 * Pair N is a header (click_tipN) and the content it expands (content_tipN); index N also
	 * matches counter clinic_numN.
	 */
	private TextView click_tip1, content_tip1;
	private TextView click_tip2, content_tip2;
	private TextView click_tip3, content_tip3;
	private TextView click_tip4, content_tip4;
	private TextView click_tip5, content_tip5;
	private TextView click_tip6, content_tip6;
	private TextView click_tip7, content_tip7;
	private TextView click_tip8, content_tip8;
	private TextView click_tip9, content_tip9;

	/**
	 * An even counter means the next tap on header N shows its content, and an odd one means it
	 * hides it. Each counter starts at 0, so the first tap always shows.
	 */
	private int clinic_num1 = 0;
	private int clinic_num2 = 0;
	private int clinic_num3 = 0;
	private int clinic_num4 = 0;
	private int clinic_num5 = 0;
	private int clinic_num6 = 0;
	private int clinic_num7 = 0;
	private int clinic_num8 = 0;
	private int clinic_num9 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_remind);

		((TextView) findViewById(R.id.title)).setText("检查须知");
		// The back image closes this screen with finish(), returning to the previous activity on
		// the stack.
		ImageButton ib_back = (ImageButton) findViewById(R.id.backImg);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		click_tip1 = (TextView) findViewById(R.id.click_tip1);
		content_tip1 = (TextView) findViewById(R.id.content_tip1);
		// Every header uses this activity as its listener; onClick tells them apart by view id.
		click_tip1.setOnClickListener(this);

		click_tip2 = (TextView) findViewById(R.id.click_tip2);
		content_tip2 = (TextView) findViewById(R.id.content_tip2);
		click_tip2.setOnClickListener(this);
		// GONE hides header 2 and removes it from the layout space, while its listener stays
		// attached.
		click_tip2.setVisibility(View.GONE);

		click_tip3 = (TextView) findViewById(R.id.click_tip3);
		content_tip3 = (TextView) findViewById(R.id.content_tip3);
		click_tip3.setOnClickListener(this);
		click_tip3.setVisibility(View.GONE);

		click_tip4 = (TextView) findViewById(R.id.click_tip4);
		content_tip4 = (TextView) findViewById(R.id.content_tip4);
		click_tip4.setOnClickListener(this);

		click_tip5 = (TextView) findViewById(R.id.click_tip5);
		content_tip5 = (TextView) findViewById(R.id.content_tip5);
		click_tip5.setOnClickListener(this);

		click_tip6 = (TextView) findViewById(R.id.click_tip6);
		content_tip6 = (TextView) findViewById(R.id.content_tip6);
		click_tip6.setOnClickListener(this);
		click_tip6.setVisibility(View.GONE);

		click_tip7 = (TextView) findViewById(R.id.click_tip7);
		content_tip7 = (TextView) findViewById(R.id.content_tip7);
		click_tip7.setOnClickListener(this);
		click_tip7.setVisibility(View.GONE);

		click_tip8 = (TextView) findViewById(R.id.click_tip8);
		content_tip8 = (TextView) findViewById(R.id.content_tip8);
		click_tip8.setOnClickListener(this);
		click_tip8.setVisibility(View.GONE);

		click_tip9 = (TextView) findViewById(R.id.click_tip9);
		content_tip9 = (TextView) findViewById(R.id.content_tip9);
		click_tip9.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All nine cases follow one pattern, differing only in the order of their statements,
		// which touch distinct views and fields and so give the same result.
		switch (v.getId()) {
		case R.id.click_tip1:
			// Trace: first tap on header 1 sees 0, shows content 1 and leaves the counter at 1. A
			// second tap sees 1, hides it and leaves 2. A third shows it again.
			if (clinic_num1 % 2 == 0) {
				content_tip1.setVisibility(View.VISIBLE);
			} else {
				content_tip1.setVisibility(View.GONE);
			}
			// Hides all other contents so at most one section is open after any tap.
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			clinic_num1++;
			// Resetting the others to 0 means a section closed by this tap opens on its next tap.
			// For example, if section 2 was open with counter 1 and header 1 is tapped,
			// clinic_num2 becomes 0, so tapping header 2 next shows it instead of hiding an
			// already hidden view.
			clinic_num2 = 0;
			clinic_num3 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			break;
		case R.id.click_tip2:
			// Here the other contents are hidden before the toggle rather than after. The outcome
			// is unchanged because content_tip2 is not among them.
			content_tip1.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			if (clinic_num2 % 2 == 0) {
				content_tip2.setVisibility(View.VISIBLE);
			} else {
				content_tip2.setVisibility(View.GONE);
			}
			clinic_num2++;
			clinic_num1 = 0;
			clinic_num3 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			break;
		case R.id.click_tip3:
			if (clinic_num3 % 2 == 0) {
				content_tip3.setVisibility(View.VISIBLE);
			} else {
				content_tip3.setVisibility(View.GONE);
			}
			clinic_num3++;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			// Same state as the other cases: only section 3 may stay visible, and only its counter
			// keeps a nonzero value.
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip4:
			if (clinic_num4 % 2 == 0) {
				content_tip4.setVisibility(View.VISIBLE);
			} else {
				content_tip4.setVisibility(View.GONE);
			}
			clinic_num4++;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num3 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;

			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip5:
			if (clinic_num5 % 2 == 0) {
				content_tip5.setVisibility(View.VISIBLE);
			} else {
				content_tip5.setVisibility(View.GONE);
			}
			clinic_num5++;
			clinic_num1 = 0;
			clinic_num2 = 0;
			// The reset list is written out of numeric order but still covers every counter except
			// clinic_num5.
			clinic_num4 = 0;
			clinic_num3 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip6:
			if (clinic_num6 % 2 == 0) {
				content_tip6.setVisibility(View.VISIBLE);
			} else {
				content_tip6.setVisibility(View.GONE);
			}
			clinic_num6++;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num3 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip7:
			if (clinic_num7 % 2 == 0) {
				content_tip7.setVisibility(View.VISIBLE);
			} else {
				content_tip7.setVisibility(View.GONE);
			}
			clinic_num7++;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num3 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip8:
			if (clinic_num8 % 2 == 0) {
				content_tip8.setVisibility(View.VISIBLE);
			} else {
				content_tip8.setVisibility(View.GONE);
			}
			clinic_num8++;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num3 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip9:
			if (clinic_num9 % 2 == 0) {
				content_tip9.setVisibility(View.VISIBLE);
			} else {
				content_tip9.setVisibility(View.GONE);
			}
			clinic_num9++;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num3 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			break;

		// Taps from any view other than the nine headers leave all sections and counters
		// unchanged.
		default:
			break;
		}
	}
}
