/*
 * Robolectric tests of the clinic queue screens. AllQueueNumberActivity lists the departments that
 * have queues and opens ClinicQueueDetailActivity with the department's code and name as extras.
 * The detail screen shows one row per clinic type, and each row holds a nested list of time slots
 * with registered and remaining counts. After a registration is added to server.db, a synthetic
 * pull-down gesture makes the detail screen reload those counts.
 */
package com.dallerio.queuenum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.queuenum.activity.AllQueueNumberActivity;
import com.dallerio.queuenum.activity.ClinicQueueDetailActivity;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ClinicQueueTest extends StandInTest {

	@Test
	public void allQueuingDepartmentsOpenTheirDetail() {
		AllQueueNumberActivity a = Robolectric.buildActivity(AllQueueNumberActivity.class).setup().get();
		// Four departments are seeded, and the first in the list is the pediatrics department.
		waitUntil(() -> a.aqnbList.size() == 4);
		assertEquals("儿科", a.aqnbList.get(0).getDeptName());

		// Position 3 is the fourth department, whose code and name must arrive as extras.
		shadowOf(a.deptList).performItemClick(3);
		Intent next = nextStartedActivity();
		assertEquals(ClinicQueueDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("FK01", next.getStringExtra("deptCode"));
		assertEquals("妇科", next.getStringExtra("deptName"));
	}

	/** The texts of one time slot row: time, registered, left (null when the left count is hidden). */
	private static String[] slot(ClinicQueueDetailActivity a, int type, int slot) {
		// Rows are built with a null convertView on every call, so each call reflects the
		// adapter's current data.
		View typeRow = a.clinicTypeListAdapter.getView(type, null, a.clinicType);
		ListView slots = (ListView) typeRow.findViewById(R.id.my_queue_detail);
		View row = slots.getAdapter().getView(slot, null, slots);
		TextView left = (TextView) row.findViewById(R.id.left_num);
		// A hidden left count gives null, which String.join writes as "null".
		return new String[] { ((TextView) row.findViewById(R.id.time_desc)).getText().toString(),
				((TextView) row.findViewById(R.id.registrationNum)).getText().toString(),
				left.getVisibility() == View.VISIBLE ? left.getText().toString() : null };
	}

	@Test
	public void clinicTypesShowPlacesLeftAndPullDownRefreshes() {
		// Builds the same extras the department list sends, so the detail screen can be tested on
		// its own.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClinicQueueDetailActivity.class)
				.putExtra("deptCode", "EK01").putExtra("deptName", "儿科");
		ClinicQueueDetailActivity a = Robolectric.buildActivity(ClinicQueueDetailActivity.class, intent).setup().get();
		waitUntil(() -> a.typeList.size() == 2);
		assertEquals("普通门诊", a.typeList.get(0).getClinicType());
		// 30 places, 6 registered; no limit: the left count is hidden; 2 places, 3 registered: none left
		assertEquals("上午,6,24", String.join(",", slot(a, 0, 0)));
		assertEquals("下午,0,null", String.join(",", slot(a, 0, 1)));
		assertEquals("专家门诊", a.typeList.get(1).getClinicType());
		// 2 places and 3 registered would give -1, but the screen shows 0, so the left count does
		// not go below zero.
		assertEquals("上午,3,0", String.join(",", slot(a, 1, 0)));

		// one more registration, then a pull down re-reads the places
		JsonObject reg = new JsonObject();
		reg.addProperty("authorityId", "H001");
		reg.addProperty("patientId", "P0120");
		reg.addProperty("deptCode", "EK01");
		reg.addProperty("clinicLabel", "儿科普通号");
		reg.addProperty("timeDesc", "上午");
		reg.addProperty("seqNo", 7);
		reg.addProperty("status", "waiting");
		// The new registration is for the same department and morning slot checked first.
		server.db.table("queueRegistrations").add(reg);
		long t = SystemClock.uptimeMillis();
		// All four events share downTime t and have rising event times, so they form one gesture:
		// a press at y=20, drags to 200 and 400, and a release.
		a.mPullDownView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		a.mPullDownView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		a.mPullDownView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		a.mPullDownView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		// The refresh re-reads the count from the server: 6 registered becomes 7, and 24 left
		// becomes 23.
		waitUntil(() -> "7".equals(slot(a, 0, 0)[1]));
		assertEquals("23", slot(a, 0, 0)[2]);
	}
}
