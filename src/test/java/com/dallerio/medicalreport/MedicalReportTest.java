/*
 * Walks the health-check report screens. A PE number, typed or scanned on the lookup screen, leads
 * to a list of visits. A visit's cover page then opens the summary, the results per department,
 * the lab results with their colouring and item explanations, and the imaging reports. Most tests
 * start from latestVisit, which chains lookUp with a tap on the second row. Each later screen is
 * built from the Intent the previous one started, with data served from the test server's
 * database, which one test edits first. The last test drives the list adapter on its own, with no
 * activity.
 */
package com.dallerio.medicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.medicalreport.activity.MedicalReportActivity;
import com.dallerio.medicalreport.activity.MedicalReportDetailActivity;
import com.dallerio.medicalreport.activity.MedicalReportLabDetailActivity;
import com.dallerio.medicalreport.activity.MedicalReportLabListActivity;
import com.dallerio.medicalreport.activity.MedicalReportListActivity;
import com.dallerio.medicalreport.activity.MedicineReDeptActivity;
import com.dallerio.medicalreport.activity.MedicineReDeptDetailActivity;
import com.dallerio.medicalreport.activity.MedicineReportExamDetailActivity;
import com.dallerio.medicalreport.activity.MedicineReportExamListActivity;
import com.dallerio.medicalreport.activity.MedicineReportMainActivity;
import com.dallerio.medicalreport.adapter.MedicalReportAdapter;
import com.dallerio.medicalreport.bean.PeVisitBean;
import com.dallerio.outp.activity.LabDetailValueActivity;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MedicalReportTest extends StandInTest {

	/**
	 * The PE number the seeded visits are filed under. lookUp with this number lists two visits.
	 */
	private static final String PE_ID = "TJ2025001";

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the screen the given intent names and waits until its list has rows. */
	private static <T extends Activity> ListView loadedList(T a, int listId, int rows) {
		// The caller has already built the screen, so this only waits. The count must match
		// exactly: a list that ends with more rows than asked for never satisfies the condition.
		ListView list = a.findViewById(listId);
		waitUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	/** Taps a row of a list and returns the Intent it started. */
	private static Intent tap(ListView list, int position) {
		// The row view is built from the adapter and passed in, since a click listener may read
		// the clicked view. The id argument is simply the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return nextStartedActivity();
	}

	/** The visit list of the typed PE number, opened from the lookup screen. */
	private MedicalReportListActivity lookUp(String peId) {
		MedicalReportActivity a = Robolectric.buildActivity(MedicalReportActivity.class).setup().get();
		((EditText) a.findViewById(R.id.medicine_report_visitNo_edit)).setText(peId);
		a.findViewById(R.id.medicine_report_query_button).performClick();
		Intent list = nextStartedActivity();
		// The typed number travels unchanged to the list screen under the peId extra.
		assertEquals(peId, list.getStringExtra("peId"));
		return Robolectric.buildActivity(MedicalReportListActivity.class, list).setup().get();
	}

	private MedicalReportDetailActivity latestVisit() {
		ListView visits = loadedList(lookUp(PE_ID), R.id.medicine_report_list, 2);
		// Row 1, the second of the two visits, is the visit whose cover the tests check. It was
		// registered on 2026-11-18.
		Intent cover = tap(visits, 1);
		assertEquals(MedicalReportDetailActivity.class.getName(), cover.getComponent().getClassName());
		return Robolectric.buildActivity(MedicalReportDetailActivity.class, cover).setup().get();
	}

	@Test
	public void typedNumberListsVisitsAndOpensTheCover() {
		MedicalReportDetailActivity d = latestVisit();
		// The cover fills in after a load, so the test waits for the PE number before reading the
		// other fields.
		waitUntil(() -> text(d, R.id.medicine_report_detail_peVisitNo).equals(PE_ID));
		assertEquals("研发部", text(d, R.id.medicine_report_detail_department));
		assertEquals("2026-11-18", text(d, R.id.medicine_report_detail_registerDate));
		// The expected name is read from the users table, so the check follows whatever name the
		// seeded user has.
		String name = server.db.find("users", "userId", USER_ID).get("name").getAsString();
		assertEquals(name, text(d, R.id.medicine_report_detail_name));
	}

	@Test
	public void unknownNumberShowsTheEmptyList() {
		MedicalReportListActivity l = lookUp("NOSUCH");
		View empty = l.findViewById(R.id.medicine_report_list_show_text);
		// With no match the empty-text view is shown, and the adapter reports zero rows.
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) l.findViewById(R.id.medicine_report_list)).getAdapter().getCount());
	}

	@Test
	public void scannedNumberSearchesAtOnce() {
		MedicalReportActivity a = Robolectric.buildActivity(MedicalReportActivity.class).setup().get();
		a.findViewById(R.id.medicine_report_query_img).performClick();
		// The scan button starts a scanner for a result. The test feeds back request code 111 with
		// the number under dimensionalCodeScanResult.
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(scan, 111, new Intent().putExtra("dimensionalCodeScanResult", PE_ID));
		// Receiving the scan result starts the visit list straight away, with no tap on the query
		// button.
		Intent list = nextStartedActivity();
		assertEquals(MedicalReportListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(PE_ID, list.getStringExtra("peId"));
	}

	@Test
	public void summaryAndDepartmentResults() {
		MedicalReportDetailActivity d = latestVisit();
		d.findViewById(R.id.medicine_detail_main_reprot_re).performClick();
		MedicineReportMainActivity main = Robolectric.buildActivity(MedicineReportMainActivity.class, nextStartedActivity()).setup().get();
		// The doctor line is the label followed by the name, so waiting for the whole string shows
		// the summary has loaded.
		waitUntil(() -> text(main, R.id.medicine_report_main_doctor_tx).equals("主检医生 ：李秀兰"));
		assertTrue(text(main, R.id.medicine_report_main_rcp_tx).contains("尿潜血阳性"));

		d.findViewById(R.id.medicine_detail_depart_reprot_re).performClick();
		MedicineReDeptActivity dept = Robolectric.buildActivity(MedicineReDeptActivity.class, nextStartedActivity()).setup().get();
		// The department list has two rows, and row 1 is the eye department, whose detail list has
		// one item.
		ListView depts = loadedList(dept, R.id.medicine_report_department_result_list, 2);
		MedicineReDeptDetailActivity eye = Robolectric.buildActivity(MedicineReDeptDetailActivity.class, tap(depts, 1)).setup().get();
		assertEquals("眼科", text(eye, R.id.medicine_report_dept_detail_title));
		ListView items = loadedList(eye, R.id.medicine_report_dept_detail_list, 1);
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("裸眼视力(右)", ((TextView) row.findViewById(R.id.medicine_report_dept_detail_itemName)).getText().toString());
	}

	@Test
	public void labResultsColourAbnormalValuesAndExplainAnItem() {
		MedicalReportDetailActivity d = latestVisit();
		d.findViewById(R.id.medicine_detail_lab_reprot_re).performClick();
		MedicalReportLabListActivity labs = Robolectric.buildActivity(MedicalReportLabListActivity.class, nextStartedActivity()).setup().get();
		ListView groups = loadedList(labs, R.id.medicine_report_lab_list, 2);
		// The abnormal colour is read from resources, so the test does not depend on its actual
		// value.
		int abnormal = d.getResources().getColor(R.color.lab_ex_alue);

		MedicalReportLabDetailActivity lipids = Robolectric.buildActivity(MedicalReportLabDetailActivity.class, tap(groups, 0)).setup().get();
		assertEquals("血脂四项报告单", text(lipids, R.id.medicine_report_lab_detail_title));
		ListView rows = loadedList(lipids, R.id.medicine_report_lab_detail_list, 2);
		// Row 0 of the lipid group carries an abnormal indicator and row 1 a blank one. Only row 0
		// is expected in the abnormal colour.
		TextView high = rows.getAdapter().getView(0, null, rows).findViewById(R.id.medicine_report_lab_detail_result);
		TextView normal = rows.getAdapter().getView(1, null, rows).findViewById(R.id.medicine_report_lab_detail_result);
		assertEquals(abnormal, high.getCurrentTextColor()); // abnormalIndicator set
		assertNotEquals(abnormal, normal.getCurrentTextColor()); // blank indicator
		View tc = rows.getAdapter().getView(0, null, rows);
		// The reference line is the label, a colon, the range and the unit.
		assertEquals("参考范围 ：2.80-5.20 mmol/L",
				((TextView) tc.findViewById(R.id.medicine_report_lab_detail_printContext)).getText().toString());

		// In the urine group the abnormal colour must also appear where the indicator is missing.
		// That means the colouring cannot be decided by the indicator alone.
		MedicalReportLabDetailActivity urine = Robolectric.buildActivity(MedicalReportLabDetailActivity.class, tap(groups, 1)).setup().get();
		ListView urineRows = loadedList(urine, R.id.medicine_report_lab_detail_list, 2);
		TextView positive = urineRows.getAdapter().getView(0, null, urineRows).findViewById(R.id.medicine_report_lab_detail_result);
		assertEquals(abnormal, positive.getCurrentTextColor()); // "阳性" with no indicator

		// Taps row 0 of the lipid list again, after the urine screen. The item name goes to the
		// explanation screen under dlabSubItemName.
		Intent explain = tap(rows, 0);
		assertEquals("总胆固醇(TC)", explain.getStringExtra("dlabSubItemName"));
		LabDetailValueActivity value = Robolectric.buildActivity(LabDetailValueActivity.class, explain).setup().get();
		// The explanation arrives after a load, so the test waits for its text.
		waitUntil(() -> text(value, R.id.clinical_significance).startsWith("高脂血症"));
	}

	@Test
	public void imagingResults() {
		MedicalReportDetailActivity d = latestVisit();
		d.findViewById(R.id.medicine_detail_exam_reprot_re).performClick();
		MedicineReportExamListActivity exams = Robolectric.buildActivity(MedicineReportExamListActivity.class, nextStartedActivity()).setup().get();
		ListView list = loadedList(exams, R.id.medicine_report_exam_list, 2);
		// Row 1 of the exam list is the abdominal ultrasound. Its title is checked at once, while
		// the advice is waited for because it comes from a load.
		MedicineReportExamDetailActivity us = Robolectric.buildActivity(MedicineReportExamDetailActivity.class, tap(list, 1)).setup().get();
		assertEquals("腹部彩超报告单", text(us, R.id.medicine_report_exam_detail_text));
		waitUntil(() -> text(us, R.id.medicine_report_exam_detail_application_advice).equals("轻度脂肪肝。"));
		assertEquals("US20261118017", text(us, R.id.medicine_report_exam_detail_id));
		assertEquals("孙倩", text(us, R.id.medicine_report_exam_detail_doctor));
	}

	@Test
	public void summaryWithoutAuditDoctorStillShows() {
		// Sets auditDoctorName to JSON null on every visit of the PE number before any screen
		// opens. The summary must then show the label with nothing after it.
		for (JsonObject v : server.db.where("peVisits", "peId", PE_ID)) {
			v.add("auditDoctorName", JsonNull.INSTANCE);
		}
		MedicalReportDetailActivity d = latestVisit();
		d.findViewById(R.id.medicine_detail_main_reprot_re).performClick();
		MedicineReportMainActivity main = Robolectric.buildActivity(MedicineReportMainActivity.class, nextStartedActivity()).setup().get();
		// The wait is on the summary text, so the doctor line is checked only after the load.
		waitUntil(() -> text(main, R.id.medicine_report_main_rcp_tx).contains("尿潜血阳性"));
		assertEquals("主检医生 ：", text(main, R.id.medicine_report_main_doctor_tx));
	}

	@Test
	public void aTwoDigitVisitNumberIsWhollyRed() {
		// The adapter is used on its own with a one-visit list, so only getView is exercised.
		PeVisitBean visit = new PeVisitBean();
		visit.setPeVisitId(12);
		// The ListView exists only to act as the parent that getView is given.
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		MedicalReportAdapter adapter = new MedicalReportAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(visit));
		Spanned number = (Spanned) ((TextView) adapter.getView(0, null, list).findViewById(R.id.medicine_peVisitId)).getText();
		assertEquals("第12次", number.toString());
		// Takes the first colour span. Its range must be exactly 12, so a span covering only one
		// of the two digits would fail.
		ForegroundColorSpan red = number.getSpans(0, number.length(), ForegroundColorSpan.class)[0];
		assertEquals("12", number.subSequence(number.getSpanStart(red), number.getSpanEnd(red)).toString());
	}
}
