/*
 * Covers the inpatient screens: the stay list with its period tabs, family-member popup and search
 * screen, and the stay detail with its lab, exam, cost and discharge-summary tabs. stays runs a
 * click, waits for the progress spinner to hide and reads every row's admission date. within then
 * filters a full list to a TimeFormatUtil range, so each tab's expected rows are derived from the
 * all tab rather than fixed. open and detail both log in first; open also waits out the first load
 * so later waits see only their own request.
 */
package com.dallerio.inpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.inpatient.activity.InpatientActivity;
import com.dallerio.inpatient.activity.InpatientDetailActivity;
import com.dallerio.inpatient.activity.InpatientSearchActivity;
import com.dallerio.inpatient.bean.InpatientRecordBean;
import com.dallerio.outp.activity.LabExamMasterDetailsActivity;
import com.dallerio.outp.activity.LabTestMasterDetailsActivity;
import com.dallerio.util.TimeFormatUtil;
import com.norvaVo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InpatientTest extends StandInTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The stays shown (their admission dates) once the list has loaded after the given click. */
	private static List<String> stays(InpatientActivity a, Runnable click) {
		ListView list = a.findViewById(R.id.hosptial_record_list);
		View spinner = a.findViewById(R.id.in_progress);
		// With an empty click nothing loads and the spinner is already gone, so the rows already
		// on screen are returned.
		click.run();
		waitUntil(() -> spinner.getVisibility() == View.GONE);
		List<String> dates = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			dates.add(text(list.getAdapter().getView(i, null, list), R.id.hospital_in_date));
		}
		return dates;
	}

	private static List<String> within(List<String> dates, Map<String, String> range) {
		List<String> out = new ArrayList<>();
		for (String d : dates) {
			// Dates are compared as strings, and both ends of the range are inclusive.
			if (d.compareTo(range.get("visitDateStart")) >= 0 && d.compareTo(range.get("visitDateEnd")) <= 0) {
				out.add(d);
			}
		}
		return out;
	}

	/** Opens the screen and waits for the month load that onCreate starts, so that no later wait ends on its reply. */
	private InpatientActivity open() {
		logIn();
		InpatientActivity a = Robolectric.buildActivity(InpatientActivity.class).setup().get();
		waitUntil(() -> a.findViewById(R.id.in_progress).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void tabsFilterTheStaysByMonthQuarterYearAndAll() {
		InpatientActivity a = open();
		// Read without a click, since open has already loaded the current month.
		List<String> month = stays(a, () -> { });
		List<String> all = stays(a, () -> a.findViewById(R.id.inp_current_all_search).performClick());
		// All four seeded stays show under the all tab; every period tab must show exactly those
		// of them whose dates fall in its range.
		assertEquals(4, all.size());
		assertEquals(within(all, TimeFormatUtil.getCurrentMonth()), month);
		assertEquals(within(all, TimeFormatUtil.getFirstAndLastDateOfSeason()),
				stays(a, () -> a.findViewById(R.id.inp_current__quarter_search).performClick()));
		List<String> year = stays(a, () -> a.findViewById(R.id.inp_current_year_search).performClick());
		assertEquals(within(all, TimeFormatUtil.getCurrAndLastYearFirst()), year);
		// At least one stay lies outside the year range, so the year tab really filters.
		assertTrue(year.size() < all.size());
		// Going back to the month tab brings back the first list.
		assertEquals(month, stays(a, () -> a.findViewById(R.id.inp_current_month_search).performClick()));
	}

	@Test
	public void choosingAFamilyMemberShowsThatPersonsStays() {
		InpatientActivity a = open();
		stays(a, () -> a.findViewById(R.id.inp_current_all_search).performClick());
		a.findViewById(R.id.hosptial_common_patient_name).performClick();
		ListView patients = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.inout_common_patient);
		// The popup loads the three family members on its own.
		waitUntil(() -> patients.getAdapter().getCount() == 3);
		ListView list = a.findViewById(R.id.hosptial_record_list);
		// Row 1 is the second member; the list reloads with that member's single stay, and the
		// header shows the member's card number.
		stays(a, () -> patients.performItemClick(null, 1, 1));
		assertEquals("李娜", text(a.getWindow().getDecorView(), R.id.hosptial_common_patient_name));
		assertEquals("P0002", text(a.getWindow().getDecorView(), R.id.in_common_patient_bindingPid));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("子宫肌瘤", text(list.getAdapter().getView(0, null, list), R.id.hospital_diagnosisDesc));
	}

	/** Sets a search date through the screen's own date picker. */
	private static void pick(InpatientSearchActivity s, int field, int year, int month, int day) {
		s.findViewById(field).performClick();
		// The picker shows asynchronously, so the wait checks both that the latest dialog is a
		// DatePickerDialog and that it is showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based in DatePickerDialog, so 2026, 2, 5 shows as 2026-03-05.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !d.isShowing());
	}

	@Test
	public void searchChecksTheDatesAndFiltersByDiagnosis() {
		InpatientActivity a = open();
		stays(a, () -> { });
		a.findViewById(R.id.inp_to_search).performClick();
		Intent toSearch = shadowOf(a).getNextStartedActivityForResult().intent;
		InpatientSearchActivity s = Robolectric.buildActivity(InpatientSearchActivity.class, toSearch).setup().get();

		pick(s, R.id.inpatient_search_in_date, 2026, 2, 5);
		// An out date of 2026-02-05, earlier than the in date, makes the search button refuse with
		// a toast.
		pick(s, R.id.inpatient_search_out_date, 2026, 1, 5);
		assertEquals("2026-03-05", text(s.getWindow().getDecorView(), R.id.inpatient_search_in_date));
		s.findViewById(R.id.inpatient_search_button).performClick();
		assertEquals("住院日期必须小于出院日期", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());

		pick(s, R.id.inpatient_search_in_date, 2020, 0, 1);
		((EditText) s.findViewById(R.id.inpatient_search_out_date)).setText("");
		((EditText) s.findViewById(R.id.inpatient_search_diagnosis)).setText("肺炎");
		// With the out date cleared, an in date alone plus a diagnosis text is accepted and the
		// screen finishes.
		s.findViewById(R.id.inpatient_search_button).performClick();
		assertTrue(s.isFinishing());
		// The search screen returns result code 20, and that same code is fed back to the list
		// below.
		assertEquals(20, shadowOf(s).getResultCode());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals("2020-01-01", result.getStringExtra("inpatientInDate"));

		ListView list = a.findViewById(R.id.hosptial_record_list);
		// Delivering the result reloads the list filtered by the in date and the diagnosis text;
		// one stay matches.
		stays(a, () -> shadowOf(a).receiveResult(toSearch, 20, result));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("社区获得性肺炎", text(list.getAdapter().getView(0, null, list), R.id.hospital_diagnosisDesc));
	}

	@Test
	public void aStaysTabsShowItsReportsCostAndDischargeSummary() {
		// The hospital's reports of the stays (its report rows name the stay by its full id).
		server.db.find("examReports", "examinationId", "E20003").addProperty("inpClinicId", "P0001_ZY0002");
		// Both report rows are pointed at this stay before the screen opens, so its lab and exam
		// tabs each have one report.
		server.db.find("labReports", "labId", "L30003").addProperty("inpClinicId", "P0001_ZY0002");
		InpatientActivity a = open();
		ListView list = a.findViewById(R.id.hosptial_record_list);
		stays(a, () -> a.findViewById(R.id.inp_current_all_search).performClick());
		int pos = 2; // newest first: the third stay is P0001_ZY0002 (神经内科)
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent toDetail = nextStartedActivity();
		assertEquals(InpatientDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		InpatientRecordBean stay = (InpatientRecordBean) toDetail.getSerializableExtra("inpatientRecordBean");
		assertEquals("P0001_ZY0002", stay.getInpClinicId());

		// The detail screen is also made visible, and its tab views are looked up through the
		// decor view.
		InpatientDetailActivity d = Robolectric.buildActivity(InpatientDetailActivity.class, toDetail).setup().visible().get();
		View root = d.getWindow().getDecorView();
		TabWidget tabs = d.findViewById(R.id.hosptial_tabWidget1);
		ViewPager pager = d.findViewById(R.id.hosptial_viewPager1);

		// the lab tab shows one row per sub-item of the report (肝功能, 肾功能, 血脂)
		waitUntil(() -> ((ListView) root.findViewById(R.id.inpatient_lab_list)).getAdapter().getCount() == 3);
		ListView labs = root.findViewById(R.id.inpatient_lab_list);
		labs.performItemClick(labs.getAdapter().getView(0, null, labs), 0, 0);
		assertEquals(LabTestMasterDetailsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		tabs.getChildAt(1).performClick();
		// The exam list exists only once its page is built, so the wait checks it is present
		// before reading its count.
		waitUntil(() -> {
			ListView exams = root.findViewById(R.id.inpatient_exam_list);
			return exams != null && exams.getAdapter().getCount() == 1;
		});
		ListView exams = root.findViewById(R.id.inpatient_exam_list);
		exams.performItemClick(exams.getAdapter().getView(0, null, exams), 0, 0);
		assertEquals(LabExamMasterDetailsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		tabs.getChildAt(2).performClick();
		// The pager follows the tab click to page 2.
		assertEquals(2, pager.getCurrentItem());
		// 10 days' bed at 60.00 + a head CT at 220.00
		waitUntil(() -> root.findViewById(R.id.inp_total_costs) != null
				&& text(root, R.id.inp_total_costs).equals("您本次住院的总费用为:820.0元"));

		tabs.getChildAt(3).performClick();
		waitUntil(() -> root.findViewById(R.id.inpatient_out_diagnosis) != null
				&& text(root, R.id.inpatient_out_diagnosis).equals("脑供血不足"));
		// The summary shows the full stay id and a stay length of ten days.
		assertEquals("P0001_ZY0002", text(root, R.id.inpatient_inpClinicId));
		assertEquals("10天", text(root, R.id.inpatient_patient_num));
		assertEquals("低盐低脂饮食，定期门诊随访。", text(root, R.id.inpatient_out_advice));
		// No toast appeared at any step, so none of the tab loads reported a failure.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** The detail screen of stay P0001's record under the given stay id. */
	private InpatientDetailActivity detail(String inpClinicId) {
		logIn();
		// A bean with just the card number, hospital and stay id is enough to open the detail
		// screen.
		InpatientRecordBean stay = new InpatientRecordBean();
		stay.setPid("P0001");
		stay.setAuthorityId("H001");
		stay.setInpClinicId(inpClinicId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InpatientDetailActivity.class)
				.putExtra("inpatientRecordBean", stay);
		return Robolectric.buildActivity(InpatientDetailActivity.class, intent).setup().visible().get();
	}

	@Test
	public void theFirstTabShowsSelectedOnOpening() {
		InpatientDetailActivity d = detail("P0001_ZY0002");
		TabWidget tabs = d.findViewById(R.id.hosptial_tabWidget1);
		// Tab 0 has the selected colour at once, without a click, while tab 1 keeps the normal
		// colour.
		int selected = d.getResources().getColor(R.color.class_title_color_sel);
		assertEquals(selected, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		assertEquals(d.getResources().getColor(R.color.class_title_color), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void aStayIdWithoutStayNumberShowsNoSummaryInsteadOfCrashing() {
		// The stored stay is renamed to the bare id, so the discharge-summary query fails with a
		// toast while the screen still shows the id as given.
		server.db.find("inpStays", "inpClinicId", "P0001_ZY0002").addProperty("inpClinicId", "ZY0002");
		InpatientDetailActivity d = detail("ZY0002");
		((TabWidget) d.findViewById(R.id.hosptial_tabWidget1)).getChildAt(3).performClick();
		waitUntil(() -> "查询出院小结失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ZY0002", text(d.getWindow().getDecorView(), R.id.inpatient_inpClinicId));
	}
}
