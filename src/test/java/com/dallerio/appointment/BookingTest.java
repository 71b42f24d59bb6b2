/*
 * Drives the booking screens under Robolectric against the in-process hospital server that
 * StandInTest resets before each test: department lists, doctor search, the clinic day strip, a
 * doctor's own schedule and the confirmation screen. Each test builds an activity with the extras
 * the previous screen would pass, idles with waitUntil until the server's replies fill its
 * adapters, then clicks and checks the Intent the app started or the rows the server stored. The
 * static helpers openConfirmation, submitBooking, popup, payWith and slotButton are reused by
 * PaymentTest and RecordImagesTest, so submitBooking must leave the pay-method popup showing.
 * Tests that need a user call logIn first; the doctor-schedule test skips it on purpose.
 */
package com.dallerio.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.AppointDeptListActivity;
import com.dallerio.appointment.activity.ClinicActivity;
import com.dallerio.appointment.activity.DoctorDetailInfoActivity;
import com.dallerio.appointment.activity.RegistrationRecordInfoConfirmActivity;
import com.dallerio.appointment.activity.SearchActivity;
import com.dallerio.appointment.bean.Scheduling;
import com.dallerio.appointment.bean.SmallDeptItem;
import com.dallerio.basic.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1-5: department, search, clinic, doctor, confirm and book. */
public class BookingTest extends StandInTest {

	/**
	 * Tomorrow in the yyyy-MM-dd form the slots carry, worked out once when the class loads as the
	 * current time plus 86400000 ms, that is 24 h.
	 */
	static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));

	/** The 挂号 button of a clinic row's slot (rows hold their own slot lists). */
	static Scheduling slotOf(ListView clinics, int row, int slot) {
		// Each clinic row holds a nested ListView of its own slots, so a fresh row is inflated
		// with getView(row, null, ...) and its inner adapter read; the on-screen children need not
		// have been laid out for this to work.
		ListView slots = clinics.getAdapter().getView(row, null, clinics).findViewById(R.id.clinic_list_zjb);
		return (Scheduling) slots.getAdapter().getItem(slot);
	}

	/**
	 * Inflates the row and then the slot row the same way as slotOf, but returns the slot's
	 * guahao_btn view, whose text shows its state and whose click handler opens the confirmation.
	 */
	static View slotButton(ListView clinics, int row, int slot) {
		View r = clinics.getAdapter().getView(row, null, clinics);
		ListView slots = r.findViewById(R.id.clinic_list_zjb);
		return slots.getAdapter().getView(slot, null, slots).findViewById(R.id.guahao_btn);
	}

	@Test
	public void departmentListOpensTheClinicsOfTheChosenDepartment() {
		logIn();
		AppointDeptListActivity a = Robolectric.buildActivity(AppointDeptListActivity.class).setup().get();
		ListView big = a.findViewById(R.id.big_dept_list);
		ListView small = a.findViewById(R.id.small_dept_list);
		// The adapters fill from asynchronous server replies, so the looper is idled until the big
		// list holds 4 departments and the small list the first one's 2 sub-departments.
		waitUntil(() -> big.getAdapter().getCount() == 4 && small.getAdapter().getCount() == 2);
		// No wait follows this click, so the small list must be refilled from data already loaded
		// before the assertion reads position 0.
		big.performItemClick(null, 1, 1);
		assertEquals("普通外科", ((SmallDeptItem) small.getAdapter().getItem(0)).getSmallName());
		small.performItemClick(null, 0, 0);
		// nextStartedActivity pops the Intent the application started last, here the one the
		// small-list click produced.
		Intent open = nextStartedActivity();
		assertEquals(ClinicActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("WK01", open.getExtras().getSerializable("deptCode"));
		assertEquals("H001", open.getExtras().getSerializable("authorityId"));
	}

	@Test
	public void searchFindsADoctorAndRemembersTheChoice() {
		// Run as a guest, with only the hospital id passed, to show that search needs no log-in.
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("authorityId", "H001")).setup().get();
		ListView list = s.findViewById(R.id.search_list);
		((EditText) s.findViewById(R.id.search_editText)).setText("王");
		// Typing into the field starts the search; the wait ends once exactly one doctor matches.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent open = nextStartedActivity();
		assertEquals(DoctorDetailInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("D101", open.getExtras().getSerializable("doctorCode"));
		// The chosen doctor is remembered in the searchInfo preferences under the name, the value
		// joining name, code and a third field with ";;".
		assertEquals("王建国;;D101;;2", RuntimeEnvironment.getApplication()
				.getSharedPreferences("searchInfo", 0).getString("王建国", null));
	}

	@Test
	public void clinicShowsTheDaysDoctorsAndLabelsAndOpensTheConfirmation() {
		logIn();
		ClinicActivity c = Robolectric.buildActivity(ClinicActivity.class, new Intent()
				.putExtra("deptCode", "NK01").putExtra("deptName", "心血管内科").putExtra("authorityId", "H001")).setup().get();
		GridView days = c.findViewById(R.id.horizon_listview);
		ListView clinics = c.findViewById(R.id.clinic_list);
		// the tenant's REGISTER_DAYS (7) make the day strip and are kept for the doctor screen
		waitUntil(() -> days.getAdapter().getCount() == 7 && clinics.getAdapter().getCount() == 3);
		// Day 0 of the strip is today, so position 1 picks tomorrow, which the date label and the
		// first slot's clinic date must then show.
		days.performItemClick(null, 1, 1);
		// the list shows the new day once its slots are tomorrow's (the date label changes first)
		waitUntil(() -> TOMORROW.equals(((TextView) c.findViewById(R.id.now_date)).getText().toString())
				&& clinics.getAdapter().getCount() == 3 && TOMORROW.equals(slotOf(clinics, 0, 0).getClinic_date()));
		// Row 1's first slot is full, so its button carries the 挂满 label rather than offering
		// booking.
		assertEquals("挂满", ((TextView) slotButton(clinics, 1, 0)).getText().toString());
		// Clicking row 0's first slot hands that slot's Scheduling, as "scheduling", to the
		// confirmation screen together with the doctor code.
		slotButton(clinics, 0, 0).performClick();
		Intent open = nextStartedActivity();
		assertEquals(RegistrationRecordInfoConfirmActivity.class.getName(), open.getComponent().getClassName());
		Scheduling s = (Scheduling) open.getExtras().getSerializable("scheduling");
		assertEquals(TOMORROW, s.getClinic_date());
		assertEquals("心内科王建国专家", s.getClinic_label());
		assertEquals("D101", open.getExtras().getSerializable("doctorCode"));
	}

	@Test
	public void doctorScheduleSendsAGuestToLogInFirst() {
		// The "lable" extra is empty and logIn is not called, so the screen is opened by a guest.
		Intent intent = new Intent().putExtra("doctorCode", "D101").putExtra("lable", "").putExtra("authorityId", "H001");
		DoctorDetailInfoActivity d = Robolectric.buildActivity(DoctorDetailInfoActivity.class, intent).setup().get();
		ListView slots = d.findViewById(R.id.clinic_list_detail);
		// Six slots come back for this doctor; position 2 is used below.
		waitUntil(() -> slots.getAdapter().getCount() == 6);
		assertEquals("王建国", ((TextView) d.findViewById(R.id.doctor_name_detail)).getText().toString());
		// A guest pressing a slot's button is sent to LoginActivity instead of the confirmation
		// screen.
		slots.getAdapter().getView(2, null, slots).findViewById(R.id.guahao_btn_detail).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	/** Opens the confirmation screen for tomorrow morning's 王建国 slot, its pay methods loaded. */
	static RegistrationRecordInfoConfirmActivity openConfirmation() {
		// Builds the slot the clinic screen would pass; the fee 20.00 is checked later in the
		// Alipay order and the UnionPay amount.
		Scheduling s = new Scheduling();
		s.setClinic_date(TOMORROW);
		s.setClinic_label("心内科王建国专家");
		s.setTime_desc("上午");
		s.setFee("20.00");
		s.setNum("5");
		s.setHl("专家号");
		s.setAddress("门诊楼二层心内科1诊室");
		Intent intent = new Intent().putExtra("deptName", "心血管内科").putExtra("deptCode", "NK01")
				.putExtra("doctorName", "王建国").putExtra("doctorCode", "D101").putExtra("scheduling", s)
				.putExtra("authorityId", "H001");
		// The screen loads the hospital's pay-method config asynchronously and keeps it in the
		// payMethod preferences under "config"; waiting for that key makes sure the pay popup can
		// list the methods.
		RegistrationRecordInfoConfirmActivity c = Robolectric.buildActivity(RegistrationRecordInfoConfirmActivity.class, intent)
				.setup().get();
		waitUntil(() -> c.getSharedPreferences("payMethod", 0).getString("config", null) != null);
		return c;
	}

	/** Opens the confirmation screen for tomorrow morning's 王建国 slot and submits it. */
	static RegistrationRecordInfoConfirmActivity submitBooking() {
		RegistrationRecordInfoConfirmActivity c = openConfirmation();
		// Submitting posts the registration; the pay-method popup only shows after the server
		// replies, hence the wait.
		c.findViewById(R.id.submit_guahao).performClick();
		waitUntil(() -> popup() != null && popup().isShowing());
		return c;
	}

	static android.widget.PopupWindow popup() {
		// Null until a popup has been shown, which is why submitBooking's wait checks for null
		// before isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Chooses a pay way in the popup and confirms. */
	static void payWith(int radioId) {
		// Reads the popup the last submit opened, so this must be called after submitBooking or an
		// equivalent submit.
		View content = popup().getContentView();
		((RadioButton) content.findViewById(radioId)).setChecked(true);
		content.findViewById(R.id.submit_pay).performClick();
	}

	@Test
	public void bookingStoresAnUnpaidRegistrationAndTakesAPlace() {
		logIn();
		submitBooking();
		// The new registration is looked up in the server's table by its visit date, tomorrow.
		JsonObject reg = server.db.find("clinicRegistrations", "visittime", TOMORROW);
		assertNotNull(reg);
		// A paymentstatus of "0" means the registration is stored unpaid.
		assertEquals("0", reg.get("paymentstatus").getAsString());
		// Patient id and gender come from the user that logIn stored, not from the form.
		assertEquals("P0001", reg.get("patientid").getAsString());
		assertEquals("男", reg.get("patientgender").getAsString());
		JsonObject slot = server.db.find("schedules", "id", reg.get("scheduleId").getAsString());
		// After this booking the slot's num in the server's schedules reads 4, one place taken.
		assertEquals("4", slot.get("num").getAsString());
		View content = popup().getContentView();
		// The popup shows the methods from the loaded config: WeChat visible and Alipay labelled
		// 支付宝.
		assertEquals(View.VISIBLE, content.findViewById(R.id.weixin_info).getVisibility());
		assertEquals("支付宝", ((RadioButton) content.findViewById(R.id.zhifubao_info)).getText().toString());
	}

	@Test
	public void anIdNumberTypedIntoTheFormIsBookedWhenNoneIsStored() {
		logIn();
		// The stored idNo is removed from the userInfo preferences and typed into the form
		// instead, so the booking must send the typed value.
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
		String idNo = user.getString("idNo", null);
		user.edit().remove("idNo").commit();
		RegistrationRecordInfoConfirmActivity c = openConfirmation();
		((EditText) c.findViewById(R.id.shenfenzhenghao_info)).setText(idNo);
		c.findViewById(R.id.submit_guahao).performClick();
		waitUntil(() -> popup() != null && popup().isShowing());
		JsonObject reg = server.db.find("clinicRegistrations", "visittime", TOMORROW);
		assertEquals(idNo, reg.get("patientidno").getAsString());
		assertEquals("男", reg.get("patientgender").getAsString());
	}
}
