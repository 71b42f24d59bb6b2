package com.dallerio.department;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.DoctorDetailInfoActivity;
import com.dallerio.department.activity.DepartmentListActivity;
import com.dallerio.department.activity.DoctorListActivity;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

public class DepartmentDoctorTest extends StandInTest {

	@Test
	public void departmentsPerHospitalThenDoctorsThenDoctorDetail() {
		logIn();
		DepartmentListActivity a = Robolectric.buildActivity(DepartmentListActivity.class).setup().get();
		ListView depts = (ListView) a.findViewById(R.id.department_list);
		waitUntil(() -> depts.getAdapter().getCount() == 11);

		// switch to the second hospital: its own departments
		a.findViewById(R.id.appointRecordcommon_patient_name1).performClick();
		PopupWindow popup = ShadowApplication.getInstance().getLatestPopupWindow();
		shadowOf((ListView) popup.getContentView().findViewById(R.id.hospital_name)).performItemClick(1);
		waitUntil(() -> depts.getAdapter().getCount() == 4);
		assertEquals("H002", a.authorityId);

		shadowOf(depts).performItemClick(2);
		Intent toDoctors = nextStartedActivity();
		assertEquals(DoctorListActivity.class.getName(), toDoctors.getComponent().getClassName());
		DoctorListActivity d = Robolectric.buildActivity(DoctorListActivity.class, toDoctors).setup().get();
		assertEquals("内科", ((TextView) d.findViewById(R.id.title)).getText().toString());
		ListView doctors = (ListView) d.findViewById(R.id.doctor_list);
		waitUntil(() -> doctors.getAdapter().getCount() == 1);

		shadowOf(doctors).performItemClick(0);
		Intent toDetail = nextStartedActivity();
		assertEquals(DoctorDetailInfoActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("D2301", toDetail.getExtras().getSerializable("doctorCode"));
		assertEquals("0203", toDetail.getExtras().getSerializable("deptCode"));
		assertEquals("内科", toDetail.getExtras().getSerializable("deptName"));
		assertEquals("H002", toDetail.getExtras().getSerializable("authorityId"));
	}
}
