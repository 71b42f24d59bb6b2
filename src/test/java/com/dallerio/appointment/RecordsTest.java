/*
 * Exercises the user's registrations: AppointRecordActivity's list with refunds, paging and
 * switching patient, AppointRecordAdapter's 20-minute rule for unpaid rows, and paying from
 * RegistrationRecordDetailNoPayActivity. The helpers work on the server's clinicRegistrations
 * table directly: status reads a row's paymentstatus, and myRegistration backdates a row's
 * creation time then fetches it as the app lists it. Seeded registrations R9001, R9002 and R9003
 * are used by id. The tests expect status "0" for unpaid and "2" after both a refund and a lapse.
 */
package com.dallerio.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.AppointRecordActivity;
import com.dallerio.appointment.activity.RegistrationRecordDetailBackNo;
import com.dallerio.appointment.activity.RegistrationRecordDetailActivity;
import com.dallerio.appointment.activity.RegistrationRecordDetailNoPayActivity;
import com.dallerio.appointment.adapter.AppointRecordAdapter;
import com.dallerio.appointment.bean.ClinicBean;
import com.dallerio.util.HttpURLTools;
import com.dallerio.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvaVo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7-9: my registrations, refund before the deadline, the 20-minute lapse, paying an unpaid one. */
public class RecordsTest extends StandInTest {

	private String status(String id) {
		return server.db.find("clinicRegistrations", "cliniclocalid", id).get("paymentstatus").getAsString();
	}

	/**
	 * The list may wrap its records in a HeaderViewListAdapter; unwrapping makes position count
	 * records only, with no header or footer view returned. The list's own performItemClick
	 * positions therefore run one ahead of row(): click 3 hits row 2's record here.
	 */
	private static View row(ListView list, int position) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a.getView(position, null, list);
	}

	private static String minutesAgo(int minutes) {
		// Formatted the way cliniccreatetime is stored; 19 minutes back is now minus 1140000 ms.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	/** The seeded user's registration as "my registrations" lists it, created the given minutes ago. */
	private ClinicBean myRegistration(String id, int createdMinutesAgo) {
		JsonObject req = new JsonObject();
		req.addProperty("patientId", "P0001");
		req.addProperty("authorityId", "H001");
		HttpURLTools.getInternet("MyClinic", req.toString(), "attr", null, "H001");
		// Edits the row the server holds, which the second request then lists with the new
		// creation time.
		server.db.find("clinicRegistrations", "cliniclocalid", id).addProperty("cliniccreatetime", minutesAgo(createdMinutesAgo));
		JsonArray rows = JsonParser.parseString(HttpURLTools.getInternet("MyClinic", req.toString(), "attr", null, "H001"))
				.getAsJsonObject().getAsJsonArray("data");
		for (int i = 0; i < rows.size(); i++) {
			if (id.equals(rows.get(i).getAsJsonObject().get("cliniclocalid").getAsString())) {
				return JsonUtils.fromJson(rows.get(i).toString(), ClinicBean.class);
			}
		}
		// Fails with the id when the listing holds no such registration.
		throw new AssertionError(id);
	}

	@Test
	public void myRegistrationsRefundAPaidOneBeforeItsDeadline() {
		logIn();
		AppointRecordActivity a = Robolectric.buildActivity(AppointRecordActivity.class).setup().get();
		ListView list = a.findViewById(R.id.appoint_records);
		// Rows arrive first and their status text is filled afterwards, so the wait also needs row
		// 1's status.
		waitUntil(() -> list.getAdapter().getCount() >= 4 && ((TextView) row(list, 1).findViewById(R.id.clinic_status)).length() > 0);
		// refundable until 15:00 the day before the visit: in 3 days yes, today no
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.backGh).getVisibility());
		// Row 2's visit is today, past its refund deadline, so no refund button is shown.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.backGh).getVisibility());
		assertEquals("已退号", ((TextView) row(list, 3).findViewById(R.id.clinic_status)).getText().toString());

		row(list, 1).findViewById(R.id.backGh).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server's status turns "2" before the 退号成功 toast is checked.
		waitUntil(() -> "2".equals(status("R9001")));
		waitUntil(() -> "退号成功".equals(ShadowToast.getTextOfLatestToast()));

		list.performItemClick(null, 3, 3);
		Intent open = nextStartedActivity();
		assertEquals(RegistrationRecordDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("R9002", ((ClinicBean) open.getExtras().getSerializable("clinicBean")).getCliniclocalid());

		// a refunded one opens the refunded registration's screen, which the manifest declares
		list.performItemClick(null, 4, 4);
		Intent refunded = nextStartedActivity();
		// A non-null resolve shows the started screen is declared in the manifest.
		assertNotNull(a.getPackageManager().resolveActivity(refunded, 0));
		Activity back = Robolectric.buildActivity(RegistrationRecordDetailBackNo.class, refunded).setup().get();
		assertEquals("心内科王建国专家", ((TextView) back.findViewById(R.id.haobie_back)).getText().toString());
	}

	@Test
	public void anotherPatientsRecordsPageFromTheirFirstPage() {
		logIn();
		JsonObject seed = server.db.find("clinicRegistrations", "cliniclocalid", "R9001");
		// Twelve copies of R9001 for patient P0002, enough to need a second page.
		for (int i = 0; i < 12; i++) {
			JsonObject reg = seed.deepCopy();
			reg.addProperty("cliniclocalid", "RB" + i);
			reg.addProperty("patientid", "P0002");
			server.db.table("clinicRegistrations").add(reg);
		}
		AppointRecordActivity a = Robolectric.buildActivity(AppointRecordActivity.class).setup().get();
		ListView list = a.findViewById(R.id.appoint_records);
		BaseAdapter records = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The logged-in patient's list holds 6 rows, and two more clicks on 加载更多 add none.
		waitUntil(() -> records.getCount() == 6);
		TextView more = a.findViewById(R.id.more);
		for (int i = 0; i < 2; i++) {
			more.performClick();
			waitUntil(() -> "加载更多".equals(more.getText().toString()));
		}
		assertEquals(6, records.getCount());

		// Opens the patient chooser popup; position 1 picks the other patient.
		a.findViewById(R.id.appointRecordcommon_patient_li).performClick();
		ListView patients = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.inout_common_patient);
		patients.performItemClick(null, 1, 1);
		// the list is laid out again while the new patient's rows are on their way
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
		// The new patient's list starts at page one: 10 rows, then the last 2 after one more
		// click, 12 in all.
		waitUntil(() -> records.getCount() == 10);
		more.performClick();
		waitUntil(() -> records.getCount() == 12);
	}

	@Test
	public void anUnpaidRegistrationOffersPaymentFor20MinutesThenLapses() {
		logIn();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The same row R9003 fetched twice with different ages: 19 minutes is within the 20-minute
		// window, 21 past it.
		ClinicBean young = myRegistration("R9003", 19);
		ClinicBean old = myRegistration("R9003", 21);
		// The adapter is built directly on a plain host activity, without the records screen.
		AppointRecordAdapter adapter = new AppointRecordAdapter(new ArrayList<>(Arrays.asList(young, old)), host);

		View youngRow = adapter.getView(0, null, null);
		// A young unpaid row offers 去缴费, which opens the unpaid detail screen and leaves the
		// status at "0".
		assertEquals("去缴费", ((TextView) youngRow.findViewById(R.id.backGh)).getText().toString());
		youngRow.findViewById(R.id.backGh).performClick();
		assertEquals(RegistrationRecordDetailNoPayActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals("0", status("R9003"));

		View oldRow = adapter.getView(1, null, null);
		// A lapsed row shows 已退号 with no button, and after its row is drawn the server's status
		// turns "2".
		assertEquals("已退号", ((TextView) oldRow.findViewById(R.id.clinic_status)).getText().toString());
		assertEquals(View.GONE, oldRow.findViewById(R.id.backGh).getVisibility());
		waitUntil(() -> "2".equals(status("R9003")));
	}

	private RegistrationRecordDetailNoPayActivity openUnpaid(ClinicBean bean) {
		RegistrationRecordDetailNoPayActivity n = Robolectric.buildActivity(RegistrationRecordDetailNoPayActivity.class,
				new Intent().putExtra("clinicBean", bean)).setup().get();
		// Like openConfirmation, waits for the pay-method config before the pay buttons are used.
		waitUntil(() -> n.getSharedPreferences("payMethod", 0).getString("config", null) != null);
		return n;
	}

	@Test
	public void anUnpaidRegistrationIsPaidFromItsDetailScreen() {
		logIn();
		RegistrationRecordDetailNoPayActivity n = openUnpaid(myRegistration("R9003", 5));
		((RadioButton) n.findViewById(R.id.zhifubao)).setChecked(true);
		// With no Alipay hook the payment ends in 支付失败, but the server has already recorded the
		// attempt.
		n.findViewById(R.id.submit_pay).performClick();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject reg = server.db.find("clinicRegistrations", "cliniclocalid", "R9003");
		assertEquals("0", reg.get("chargeType").getAsString());
		String billNo = reg.get("paymentbillno").getAsString();
		// The bill number starts with today's date as yyyyMMdd followed by the patient id P0001,
		// and is also kept as cliniclocalindex.
		assertTrue(billNo, billNo.startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "P0001"));
		assertEquals(billNo, reg.get("cliniclocalindex").getAsString());
		assertEquals("0", status("R9003"));
	}

	@Test
	public void payMethodsOfferedAreTheHospitalsEnabledOnes() {
		logIn();
		ClinicBean east = myRegistration("R9003", 5);
		// Switching the bean to hospital H002 makes the screen load that hospital's pay methods
		// instead.
		east.setAuthorityId("H002");
		RegistrationRecordDetailNoPayActivity n = openUnpaid(east);
		// H002 offers no WeChat, so its button is hidden while Alipay and UnionPay stay available.
		assertEquals(View.GONE, n.findViewById(R.id.weixin).getVisibility());
		assertEquals(View.VISIBLE, n.findViewById(R.id.zhifubao).getVisibility());
		assertEquals("银联支付", ((RadioButton) n.findViewById(R.id.yinlian)).getText().toString());
	}
}
