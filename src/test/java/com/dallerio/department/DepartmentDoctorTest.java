/*
 * Follows the department screen through the letter side bar and a hospital switch, then into the
 * doctor list, and checks the intent that opens a doctor's detail. touchLetter turns a letter into
 * a touch height on the side bar, dispatches a down and an up there, and idles the main looper so
 * the resulting selection is applied before any assertion reads it.
 */
package com.dallerio.department;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.DoctorDetailInfoActivity;
import com.dallerio.basic.view.ListSideBar;
import com.dallerio.department.activity.DepartmentListActivity;
import com.dallerio.department.activity.DoctorListActivity;
import com.norvaVo.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DepartmentDoctorTest extends StandInTest {

	private static void touchLetter(View bar, String letter) {
		long t = SystemClock.uptimeMillis();
		// The bar is split into LETTERS.length equal bands and the touch lands mid-band: for a bar
		// 520 pixels high and 26 letters, index 2 gives 520 × 2.5 / 26 = 50; a letter not in
		// LETTERS gives index -1 and a point above the bar.
		float y = bar.getHeight() * (Arrays.asList(ListSideBar.LETTERS).indexOf(letter) + 0.5f) / ListSideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void departmentsPerHospitalThenDoctorsThenDoctorDetail() {
		logIn();
		DepartmentListActivity a = Robolectric.buildActivity(DepartmentListActivity.class).setup().get();
		ListView depts = (ListView) a.findViewById(R.id.department_list);
		waitUntil(() -> depts.getAdapter().getCount() == 5);
		// the letter side bar jumps to the first department of that initial; a letter without one stays put
		touchLetter(a.findViewById(R.id.department_sidebar), "P");
		// Position 2 is the first of the five departments under P; A has none, so the selection
		// stays where P left it.
		assertEquals(2, depts.getSelectedItemPosition());
		touchLetter(a.findViewById(R.id.department_sidebar), "A");
		assertEquals(2, depts.getSelectedItemPosition());

		// switch to the second hospital: its own departments
		a.findViewById(R.id.appointRecordcommon_patient_name1).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Item 1 of the hospital popup is the second hospital; its four departments replace the
		// five, and authorityId becomes H002.
		shadowOf((ListView) popup.getContentView().findViewById(R.id.hospital_name)).performItemClick(1);
		waitUntil(() -> depts.getAdapter().getCount() == 4);
		assertEquals("H002", a.authorityId);

		shadowOf(depts).performItemClick(0);
		Intent toDoctors = nextStartedActivity();
		assertEquals(DoctorListActivity.class.getName(), toDoctors.getComponent().getClassName());
		DoctorListActivity d = Robolectric.buildActivity(DoctorListActivity.class, toDoctors).setup().get();
		assertEquals("心血管内科", ((TextView) d.findViewById(R.id.title)).getText().toString());
		ListView doctors = (ListView) d.findViewById(R.id.doctor_list);
		waitUntil(() -> doctors.getAdapter().getCount() == 1);

		shadowOf(doctors).performItemClick(0);
		Intent toDetail = nextStartedActivity();
		assertEquals(DoctorDetailInfoActivity.class.getName(), toDetail.getComponent().getClassName());
		// The detail intent carries the doctor code, the department code and name, and the
		// hospital chosen earlier, all as serializable extras.
		assertEquals("E101", toDetail.getExtras().getSerializable("doctorCode"));
		assertEquals("NK01", toDetail.getExtras().getSerializable("deptCode"));
		assertEquals("心血管内科", toDetail.getExtras().getSerializable("deptName"));
		assertEquals("H002", toDetail.getExtras().getSerializable("authorityId"));
	}
}
