/*
 * Covers the check-report screen, which has an exam tab and a lab tab and whose lists come from
 * the test server's tables. Helpers open the screen once its patient list has loaded, run a tab's
 * search and wait for an exact row count, and tap a list row to capture the activity it starts.
 * Tests cover switching patient or hospital, offering binding when the user has no card,
 * filtering, opening exam and lab detail screens and the exam PDF, scanned report numbers,
 * launching with extras, and leaving while a load is running.
 */
package com.dallerio.checkreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.checkreport.activity.CheckReportActivity;
import com.dallerio.outp.activity.LabDetailValueFragmentActivity;
import com.dallerio.outp.activity.LabExamMasterDetailsActivity;
import com.dallerio.outp.activity.LabTestMasterDetailsActivity;
import com.dallerio.outp.bean.LabExamMasterBean;
import com.dallerio.outp.bean.LabTestMasterBean;
import com.dallerio.zxing.camera.activity.CaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckReportTest extends StandInTest {

	/**
	 * Reads a TextView's text by id within a given root; the activity overload searches the whole
	 * window so views inside tab pages are found too.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The reports screen of the logged-in user, once its patient list has loaded. */
	private CheckReportActivity reports(Intent intent) {
		CheckReportActivity a = Robolectric.buildActivity(CheckReportActivity.class, intent).setup().get();
		// The patient name is filled in only after loading, so a non-empty name marks the screen
		// as ready.
		waitUntil(() -> text(a, R.id.reportcommon_patient_name).length() > 0);
		return a;
	}

	/** Runs a search on one tab (0 exam, 1 lab) and waits for its list to hold rows. */
	private static ListView search(Activity a, int tab, int rows) {
		// The tab index doubles as the tab header's view id, so the tabs carry ids 0 and 1.
		a.findViewById(tab).performClick();
		View page = a.getWindow().getDecorView();
		page.findViewById(tab == 0 ? R.id.check_search_button : R.id.lab_search_button).performClick();
		ListView list = page.findViewById(tab == 0 ? R.id.exam_listview_id : R.id.lab_listview_id);
		// The exact count is the wait condition, so a list with any other count does not satisfy
		// it.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static Intent tap(ListView list, int position) {
		// Builds the row view and clicks it, passing the position as both position and id, then
		// returns the activity intent that the click started.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return nextStartedActivity();
	}

	@Test
	public void choosingAPatientShowsThatPatientsReports() {
		logIn();
		CheckReportActivity a = reports(new Intent());
		assertEquals("张伟", text(a, R.id.reportcommon_patient_name));
		assertEquals("诺瓦市第一人民医院", text(a, R.id.appointRecordcommon_patient_name1));
		// The default patient has three exams before any filter.
		assertEquals(3, search(a, 0, 3).getCount());

		a.findViewById(R.id.lab_exam_patient_li).performClick();
		ListView patients = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.inout_common_patient);
		// Picking position 1 chooses the second patient in the popup list; no row view is passed.
		patients.performItemClick(null, 1, 1);
		assertEquals("李娜", text(a, R.id.reportcommon_patient_name));
		ListView exams = search(a, 0, 1);
		assertEquals("甲状腺B超", ((LabExamMasterBean) exams.getAdapter().getItem(0)).getExaminationItemName());
	}

	@Test
	public void userWithoutCardOrPatientsIsOfferedBinding() {
		// With both tables emptied before log-in, the user has neither a card nor a patient, so
		// the screen offers binding.
		server.db.table("cards").asList().clear();
		server.db.table("commonPatients").asList().clear();
		logIn();
		Robolectric.buildActivity(CheckReportActivity.class).setup();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您还没有绑定就诊号,是否立即绑定?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(BindPidActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void examSearchFiltersByDateAndTypeAndOpensThePdf() throws Exception {
		logIn();
		CheckReportActivity a = reports(new Intent());
		View page = a.getWindow().getDecorView();
		((EditText) page.findViewById(R.id.check_search_item_name)).setText("放射");
		ListView list = search(a, 0, 2);
		assertEquals("共查到2个报告单", text(page, R.id.total_exam_num));
		// LocalDate.toString gives the yyyy-MM-dd form, such as a date 30 days before today.
		String begin = java.time.LocalDate.now().minusDays(30).toString();
		((EditText) page.findViewById(R.id.check_search_begin_date)).setText(begin);
		((EditText) page.findViewById(R.id.check_search_end_date)).setText(java.time.LocalDate.now().toString());
		search(a, 0, 1);
		// The list object returned by the first search is tapped again, now holding the single
		// filtered row.
		Intent open = tap(list, 0);
		assertEquals(LabExamMasterDetailsActivity.class.getName(), open.getComponent().getClassName());

		LabExamMasterDetailsActivity d = Robolectric.buildActivity(LabExamMasterDetailsActivity.class, open).setup().get();
		assertEquals("胸部X线检查报告单", text(d, R.id.exam_title_text));
		assertEquals("胸部未见明显异常", text(d, R.id.examinationResult));
		d.findViewById(R.id.download).performClick();
		waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The PDF is read from the file path in the view intent, and its first four bytes must
		// form the PDF header.
		byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
		assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
	}

	@Test
	public void labReportHasOneRowPerSubItemAndShowsItsValues() {
		logIn();
		CheckReportActivity a = reports(new Intent());
		// The lab tab lists one row per sub-item, so this user's lab reports give 6 rows.
		ListView list = search(a, 1, 6);
		LabTestMasterBean first = (LabTestMasterBean) list.getAdapter().getItem(0);
		LabTestMasterBean second = (LabTestMasterBean) list.getAdapter().getItem(1);
		assertEquals("血常规", first.getDlabItemName());
		assertEquals("C反应蛋白", second.getDlabItemName());
		// The second row's sequence is "2", giving each row its own position within its report.
		assertEquals("2", second.getDlabItemSeq());

		Intent open = tap(list, 0);
		LabTestMasterDetailsActivity d = Robolectric.buildActivity(LabTestMasterDetailsActivity.class, open).setup().get();
		assertEquals("血常规检验报告单", text(d, R.id.lab_detail_title));
		ListView values = d.findViewById(R.id.item_list);
		waitUntil(() -> values.getAdapter().getCount() == 3);
		Intent explain = tap(values, 0);
		// The tapped value's sub-item name is passed to the explanation screen as an extra.
		assertEquals("白细胞计数(WBC)", explain.getStringExtra("dlabSubItemName"));

		LabDetailValueFragmentActivity v = Robolectric.buildActivity(LabDetailValueFragmentActivity.class, explain).setup().get();
		// The explanation view may not exist yet when the screen opens, so the wait checks for
		// null before reading its text.
		waitUntil(() -> v.findViewById(R.id.clinical_significance) != null
				&& text(v, R.id.clinical_significance).contains("细菌感染"));
	}

	@Test
	public void scannedNumbersOpenTheirReportOrSaySoWhenUnknown() {
		logIn();
		CheckReportActivity a = reports(new Intent());
		a.findViewById(R.id.exam_barcode_img).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		// A cancelled result is sent first with the same number, then result code 111 carries the
		// scan that should open the report.
		shadowOf(a).receiveResult(scan, Activity.RESULT_CANCELED, new Intent().putExtra("dimensionalCodeScanResult", "E20001"));
		shadowOf(a).receiveResult(scan, 111, new Intent().putExtra("dimensionalCodeScanResult", "E20001"));
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent exam = shadowOf(a).getNextStartedActivity();
		assertEquals("E20001", ((LabExamMasterBean) exam.getSerializableExtra("labExamMaster")).getExaminationId());
		shadowOf(a).receiveResult(scan, 111, new Intent().putExtra("dimensionalCodeScanResult", "E99999"));
		waitUntil(() -> "没有该检查号！".equals(ShadowToast.getTextOfLatestToast()));

		// Switches to the lab tab, whose header has view id 1.
		a.findViewById(1).performClick();
		a.getWindow().getDecorView().findViewById(R.id.barcode_img).performClick();
		Intent labScan = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(labScan, 111, new Intent().putExtra("dimensionalCodeScanResult", "L30002"));
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent lab = shadowOf(a).getNextStartedActivity();
		assertEquals(LabTestMasterDetailsActivity.class.getName(), lab.getComponent().getClassName());
		assertEquals("L30002", ((LabTestMasterBean) lab.getSerializableExtra("labTestMaster")).getLabId());
		// A lab number the server does not know only shows a toast.
		shadowOf(a).receiveResult(labScan, 111, new Intent().putExtra("dimensionalCodeScanResult", "L99999"));
		waitUntil(() -> "没有该检验号！".equals(ShadowToast.getTextOfLatestToast()));
		// The unknown lab number started no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void menuLaunchWithExtrasStillUsesTheLoggedInUser() {
		logIn();
		// An empty "urlAddress" extra imitates a menu launch; the screen must still use the
		// logged-in user's id, "s1".
		CheckReportActivity a = reports(new Intent().putExtra("urlAddress", ""));
		assertEquals("s1", CheckReportActivity.getSecurityUserBaseInfoId());
		assertEquals(6, search(a, 1, 6).getCount());
	}

	@Test
	public void switchingHospitalShowsTheReportsOfThePatientChosenThere() {
		// at the east hospital only 李娜 has a card, with one exam there
		JsonObject lina = server.db.find("commonPatients", "id", "cp1");
		JsonObject card = new JsonObject();
		card.addProperty("authorityId", "H002");
		card.addProperty("pid", "P0002");
		JsonArray cards = new JsonArray();
		cards.add(card);
		lina.add("bindings", cards);
		// The copy keeps the original E20004 row unchanged while adding a second exam that belongs
		// to H002.
		JsonObject exam = server.db.find("examReports", "examinationId", "E20004").deepCopy();
		exam.addProperty("examinationId", "E20006");
		exam.addProperty("authorityId", "H002");
		exam.addProperty("examinationItemName", "乳腺B超");
		server.db.table("examReports").add(exam);
		logIn();
		CheckReportActivity a = reports(new Intent());
		ListView exams = search(a, 0, 3);

		a.findViewById(R.id.lab_exam_hosptial_li).performClick();
		ListView hospitals = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.hospital_name);
		// Position 1 is the second hospital in the popup list.
		hospitals.performItemClick(null, 1, 1);
		// The switch has to pick the only patient with a card there and reload the exam list,
		// which then holds just the added exam.
		waitUntil(() -> "李娜".equals(text(a, R.id.reportcommon_patient_name)) && exams.getAdapter().getCount() == 1
				&& "乳腺B超".equals(((LabExamMasterBean) exams.getAdapter().getItem(0)).getExaminationItemName()));
	}

	@Test
	public void leavingWhileTheLabReportsLoadDoesNotCrash() {
		logIn();
		ActivityController<CheckReportActivity> c = Robolectric.buildActivity(CheckReportActivity.class).setup();
		CheckReportActivity a = c.get();
		waitUntil(() -> text(a, R.id.reportcommon_patient_name).length() > 0);
		// Opens the lab tab, whose header has view id 1.
		a.findViewById(1).performClick();
		View page = a.getWindow().getDecorView();
		View progress = page.findViewById(R.id.lab_report_progress);
		page.findViewById(R.id.lab_search_button).performClick();
		// The activity is torn down while the lab search started just above is still running.
		c.pause().stop().destroy();
		// The progress view captured beforehand is watched until the load finishes and hides it.
		waitUntil(() -> progress.getVisibility() == View.GONE);
		// Runs any callbacks still queued on the main looper, so a crash from work delivered after
		// destroy would show up here.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
