/*
 * Exercises the outpatient-record screens. It lists a patient's visits by time range, filters them
 * through the search screen's result, switches patient and hospital, and checks the visit detail
 * page with its diagnoses, prescriptions, reports and charges. Tests read the activity's myList
 * and listView fields directly, so loaded data is checked apart from what the adapter shows.
 * Search results are mostly handed to OutpMrActivity as hand-built Intents with the search
 * screen's extras under result code 20. outpatient() logs in and waits for MZ0001, so every test
 * begins from a loaded list.
 */
package com.dallerio.outp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.outp.activity.OutpMrActivity;
import com.dallerio.outp.activity.OutpMrDetailsFragmentActivity;
import com.dallerio.outp.activity.SearchOutpMrActivity;
import com.dallerio.outp.bean.OutpMrBean;
import com.dallerio.util.TimeFormatUtil;
import com.norvaVo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class OutpMrTest extends StandInTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The visit numbers the list shows, in order. */
	private static List<String> visits(OutpMrActivity a) {
		List<String> ids = new ArrayList<>();
		// Reads the activity's data list rather than the adapter, keeping the loaded order.
		for (OutpMrBean v : a.myList) {
			ids.add(v.getOutpClinicId());
		}
		return ids;
	}

	private OutpMrActivity outpatient() {
		logIn();
		OutpMrActivity a = Robolectric.buildActivity(OutpMrActivity.class).setup().get();
		waitUntil(() -> visits(a).contains("MZ0001"));
		return a;
	}

	private static PopupWindow latestPopup() {
		// The application shadow records the most recently shown PopupWindow. That is how the
		// patient chooser and the drug leaflets are reached.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void monthQuarterYearAndAllListTheVisitsOfThatRange() {
		OutpMrActivity a = outpatient();
		assertEquals("张伟", text(a, R.id.outpmr_common_patient_name));
		// Loading all visits first gives the full set the range buttons are checked against.
		a.findViewById(R.id.outp_current_all_search).performClick();
		waitUntil(() -> visits(a).size() >= 5);
		List<String> dates = new ArrayList<>();
		for (OutpMrBean v : a.myList) {
			// Keeps the first ten characters, the date part, so they can be compared as strings
			// with the range bounds.
			dates.add(v.getVisitDate().substring(0, 10));
		}
		List<String> all = visits(a);
		int[] buttons = { R.id.outp_current_month_search, R.id.outp_current__quarter_search, R.id.outp_current_year_search };
		// Expected results come from TimeFormatUtil's ranges at run time, so the test does not
		// depend on today's date.
		List<Map<String, String>> ranges = Arrays.asList(TimeFormatUtil.getCurrentMonth(),
				TimeFormatUtil.getFirstAndLastDateOfSeason(), TimeFormatUtil.getCurrAndLastYearFirst());
		for (int i = 0; i < buttons.length; i++) {
			List<String> expected = new ArrayList<>();
			for (int j = 0; j < all.size(); j++) {
				String d = dates.get(j);
				// Both bounds are inclusive, so a visit on the range's first or last day is
				// expected.
				if (d.compareTo(ranges.get(i).get("visitDateStart")) >= 0 && d.compareTo(ranges.get(i).get("visitDateEnd")) <= 0) {
					expected.add(all.get(j));
				}
			}
			a.findViewById(buttons[i]).performClick();
			// Both the data list and the adapter count must match, so a list changed without its
			// adapter following does not pass.
			waitUntil(() -> visits(a).equals(expected) && a.listView.getAdapter().getCount() == expected.size());
		}
	}

	@Test
	public void searchScreenFiltersByDoctorAndDescription() {
		OutpMrActivity a = outpatient();
		a.findViewById(R.id.outp_to_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchOutpMrActivity.class.getName(), search.getComponent().getClassName());

		SearchOutpMrActivity s = Robolectric.buildActivity(SearchOutpMrActivity.class, search).setup().get();
		((EditText) s.findViewById(R.id.outp_search_doctor)).setText("王");
		s.findViewById(R.id.outp_search_button).performClick();
		// The search screen finishes with result code 20. Its result Intent is delivered to the
		// outpatient screen by hand through receiveResult.
		assertEquals(20, shadowOf(s).getResultCode());
		shadowOf(a).receiveResult(search, 20, shadowOf(s).getResultIntent());
		waitUntil(() -> visits(a).equals(Arrays.asList("MZ0001", "MZ0003")));

		// Same extras as the search screen's result, with only the description filled in. Here the
		// empty doctor and dates do not narrow the result.
		Intent desc = new Intent().putExtra("outSearchdoctor", "").putExtra("outpSearchStartDate", "")
				.putExtra("outpSearchEndDate", "").putExtra("outpSearchDesc", "胃").putExtra("authorityId", "H001");
		shadowOf(a).receiveResult(search, 20, desc);
		waitUntil(() -> visits(a).equals(Arrays.asList("MZ0002")));
	}

	/** The patient list of the patient chooser. */
	private static ListView patients(OutpMrActivity a) {
		a.findViewById(R.id.outpmr_common_patient_li).performClick();
		// The chooser is a popup, so its list is found in the popup's content view, not in the
		// activity.
		return latestPopup().getContentView().findViewById(R.id.inout_common_patient);
	}

	private static Intent searchResult(String authorityId) {
		return new Intent().putExtra("outSearchdoctor", "").putExtra("outpSearchStartDate", "")
				.putExtra("outpSearchEndDate", "").putExtra("outpSearchDesc", "").putExtra("authorityId", authorityId);
	}

	@Test
	public void searchKeepsTheChosenPatientAndAnotherHospitalReloadsThePatients() {
		OutpMrActivity a = outpatient();
		a.findViewById(R.id.outp_current_all_search).performClick();
		ListView chooser = patients(a);
		waitUntil(() -> chooser.getAdapter().getCount() == 3);
		// Row 1 of the three patients is 李娜, whose only visit is MZ0101.
		chooser.performItemClick(null, 1, 1);
		waitUntil(() -> visits(a).equals(Arrays.asList("MZ0101")));
		a.findViewById(R.id.outp_to_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();

		// A result for the same hospital keeps 李娜 chosen and her single visit.
		shadowOf(a).receiveResult(search, 20, searchResult("H001"));
		waitUntil(() -> visits(a).equals(Arrays.asList("MZ0101")));
		assertEquals("李娜", text(a, R.id.outpmr_common_patient_name));

		// Row 0 is picked before switching to H002. The patient list is then reloaded for that
		// hospital, which has one patient, with visit MZ0201.
		chooser.performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(search, 20, searchResult("H002"));
		waitUntil(() -> visits(a).equals(Arrays.asList("MZ0201")));
		assertEquals(1, patients(a).getAdapter().getCount());
	}

	@Test
	public void visitDetailsShowDiagnosesPrescriptionsReportsAndCharges() {
		OutpMrActivity a = outpatient();
		a.listView.performItemClick(null, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(OutpMrDetailsFragmentActivity.class.getName(), open.getComponent().getClassName());
		OutpMrDetailsFragmentActivity d = Robolectric.buildActivity(OutpMrDetailsFragmentActivity.class, open).setup().get();
		View page = d.getWindow().getDecorView();

		ListView diagnoses = page.findViewById(R.id.disease_name_list);
		waitUntil(() -> diagnoses.getAdapter().getCount() == 2);
		assertEquals("王建国", text(page, R.id.doctor));
		ListView drugs = page.findViewById(R.id.outpmr_details_list);
		// The drug list gets its adapter only after loading, so the wait checks for null first.
		waitUntil(() -> drugs.getAdapter() != null && drugs.getAdapter().getCount() == 2);
		// The prescription total is shown with two decimals and the 元 unit.
		assertEquals("43.40元", text(page, R.id.prescription_total));
		ListView labs = page.findViewById(R.id.lab_test_master_list);
		ListView exams = page.findViewById(R.id.lab_exam_master_list);
		ListView bills = page.findViewById(R.id.outp_bill_master_list);
		waitUntil(() -> labs.getAdapter().getCount() == 2 && exams.getAdapter().getCount() == 1
				&& bills.getAdapter().getCount() == 1);

		drugs.performItemClick(null, 0, 0);
		// A drug tap loads a leaflet and shows it in a popup, so the test waits for the popup.
		waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
		assertEquals("阿莫西林", text(latestPopup().getContentView(), R.id.mainIngredients));
		// Dismissing the popup makes sure the later isShowing check sees the herb leaflet's popup,
		// not this one.
		latestPopup().dismiss();

		ListView herbs = page.findViewById(R.id.zy_pres_list);
		// Each herbal prescription row holds its own drug list, so the row view is built to reach
		// it.
		View herbRow = herbs.getAdapter().getView(0, null, herbs);
		ListView herbDrugs = herbRow.findViewById(R.id.zy_pres_details_list);
		herbDrugs.performItemClick(null, 0, 0);
		waitUntil(() -> latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.effect) != null);
		assertEquals("清热解毒，疏散风热", text(latestPopup().getContentView(), R.id.effect));
	}

	@Test
	public void leavingTheVisitWhileADrugLeafletLoadsDoesNotCrash() {
		OutpMrActivity a = outpatient();
		a.listView.performItemClick(null, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		// The controller is kept so the activity can be driven through pause, stop and destroy.
		ActivityController<OutpMrDetailsFragmentActivity> c = Robolectric.buildActivity(OutpMrDetailsFragmentActivity.class, open).setup();
		ListView drugs = c.get().getWindow().getDecorView().findViewById(R.id.outpmr_details_list);
		waitUntil(() -> drugs.getAdapter() != null && drugs.getAdapter().getCount() == 2);
		drugs.performItemClick(null, 0, 0);
		// The activity is destroyed while the leaflet request started by the tap is still pending.
		c.pause().stop().destroy();
		// tasks run one after another: once this one is done, the leaflet's reply has been handled
		AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}
		}.execute();
		// The test passes only if nothing throws while the pending reply is handled after the
		// destroy.
		waitUntil(() -> after.getStatus() == AsyncTask.Status.FINISHED);
	}
}
