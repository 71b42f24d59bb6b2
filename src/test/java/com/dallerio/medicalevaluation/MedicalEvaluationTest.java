/*
 * Drives the visit-rating flow with Robolectric, covering the list of visits waiting for a rating,
 * the rating form with its input checks, and the screen that shows a stored rating. Each test
 * builds the activities itself and feeds each one the Intent the previous screen started. Results
 * are checked both on screen and in the test server's database. The helpers visits, rateFirst and
 * remarkOf each build one screen and are shared by the tests. visits returns only once its list is
 * shown with rows, so callers may read the adapter at once.
 */
package com.dallerio.medicalevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.AppointRecordActivity;
import com.dallerio.appointment.activity.RegistrationRecordDetailActivity;
import com.dallerio.medicalevaluation.activity.MedicalEvaluationActivity;
import com.dallerio.medicalevaluation.activity.MedicalEvaluationDetailActivity;
import com.dallerio.medicalevaluation.activity.RemarkInfo;
import com.dallerio.medicalevaluation.bean.NotRemarkClinic;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MedicalEvaluationTest extends StandInTest {

	/**
	 * Casts the found view to TextView, so an id naming another kind of view throws
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a new list screen on every call, so a later call sees the data as it stands then. It
	 * returns only once the list is visible and has at least one row, so it cannot be used to
	 * observe an empty list.
	 */
	private static ListView visits() {
		MedicalEvaluationActivity a = Robolectric.buildActivity(MedicalEvaluationActivity.class).setup().get();
		ListView list = a.findViewById(R.id.medical_evaluation_list);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		return list;
	}

	/** Opens the rating screen of the list's first visit through its "评价" link. */
	private static MedicalEvaluationDetailActivity rateFirst(ListView list) {
		// Row 0's view is built straight from the adapter rather than taken from the laid-out
		// children, and then its link is clicked. The Intent is read from the application shadow,
		// so the class check below fails if the click started some other screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.pingjia_zhaojb).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MedicalEvaluationDetailActivity.class.getName(), i.getComponent().getClassName());
		// The form is built from the captured Intent, so it gets every extra the list put there.
		return Robolectric.buildActivity(MedicalEvaluationDetailActivity.class, i).setup().get();
	}

	/**
	 * Opens the rating display for a registration id directly, skipping the registration screens.
	 * The authority id is always H001 here.
	 */
	private static RemarkInfo remarkOf(String clinicId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RemarkInfo.class);
		i.putExtra("clinicId", clinicId);
		i.putExtra("authorityId", "H001");
		return Robolectric.buildActivity(RemarkInfo.class, i).setup().get();
	}

	@Test
	public void aRatedVisitLeavesTheListAndItsRatingShowsOnItsRegistration() {
		logIn();
		ListView list = visits();
		// the paid registrations whose day has come; the seeded rated R9006 is not listed
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is R9002, which makes it the visit that rateFirst rates below.
		NotRemarkClinic first = (NotRemarkClinic) list.getAdapter().getItem(0);
		assertEquals("R9002", first.getId());

		MedicalEvaluationDetailActivity d = rateFirst(list);
		// The phone field arrives prefilled with MOBILE, so the phone check passes without typing.
		assertEquals(MOBILE, ((EditText) d.findViewById(R.id.phone_zhaojb)).getText().toString());
		((RatingBar) d.findViewById(R.id.environment_zhaojb)).setRating(4);
		((RatingBar) d.findViewById(R.id.tech_zhaojb)).setRating(5);
		((RatingBar) d.findViewById(R.id.manner_zhaojb)).setRating(3);
		((EditText) d.findViewById(R.id.comment_zhaojb)).setText("候诊时间短，医生解释清楚。");
		d.findViewById(R.id.commit_medical).performClick();
		// Submitting is asynchronous, and the form finishes itself after success. Waiting on
		// isFinishing keeps the database checks from running before the request completes.
		waitUntil(d::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// doctorCode and tenantId were never typed on the form, so they must have reached the
		// stored row from the visit through the Intent.
		JsonObject stored = server.db.find("remarks", "clinicId", "R9002");
		assertEquals("D301", stored.get("doctorCode").getAsString());
		assertEquals("1001", stored.get("tenantId").getAsString());

		// After success the form starts the list again. The new list has one row because R9002 is
		// now rated.
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MedicalEvaluationActivity.class.getName(), again.getComponent().getClassName());
		ListView after = visits();
		assertEquals(1, after.getAdapter().getCount());
		assertEquals("R9005", ((NotRemarkClinic) after.getAdapter().getItem(0)).getId());

		// 我的挂号 -> that registration -> 就医评价
		AppointRecordActivity records = Robolectric.buildActivity(AppointRecordActivity.class).setup().get();
		ListView regs = records.findViewById(R.id.appoint_records);
		// Waiting for at least four rows makes sure position 3, the registration clicked next,
		// exists.
		waitUntil(() -> regs.getAdapter().getCount() >= 4);
		regs.performItemClick(null, 3, 3);
		RegistrationRecordDetailActivity detail = Robolectric
				.buildActivity(RegistrationRecordDetailActivity.class, nextStartedActivity()).setup().get();
		detail.findViewById(R.id.jypj_btn).performClick();
		Intent toRemark = nextStartedActivity();
		// Confirms the Intent resolves to an activity the package manager knows, which a real
		// startActivity would need.
		assertNotNull(detail.getPackageManager().resolveActivity(toRemark, 0));
		RemarkInfo r = Robolectric.buildActivity(RemarkInfo.class, toRemark).setup().get();
		// remark1 turns visible once the stored rating has loaded, so the fields below are read
		// only after that.
		waitUntil(() -> r.findViewById(R.id.remark1).getVisibility() == View.VISIBLE);
		// The comment, phone and two of the ratings typed earlier come back unchanged. The
		// environment rating of 4 is not checked.
		assertEquals("候诊时间短，医生解释清楚。", text(r, R.id.comment_remark));
		assertEquals(MOBILE, text(r, R.id.phone_remark));
		assertEquals(5f, ((RatingBar) r.findViewById(R.id.tech_remark)).getRating(), 0f);
		assertEquals(3f, ((RatingBar) r.findViewById(R.id.manner_remark)).getRating(), 0f);
	}

	@Test
	public void ratingChecksRefuseAMissingOrWrongPhoneAndAnEmptyOrOverlongComment() {
		logIn();
		MedicalEvaluationDetailActivity d = rateFirst(visits());
		EditText phone = d.findViewById(R.id.phone_zhaojb);
		EditText comment = d.findViewById(R.id.comment_zhaojb);
		View commit = d.findViewById(R.id.commit_medical);
		// Each rule is tried in turn. A failing rule shows its own toast and stores nothing, as
		// the row count before the valid submit confirms.
		phone.setText("");
		commit.performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits is non-empty but not a valid number, so it gets the format message rather
		// than the empty one.
		phone.setText("1380000000");
		commit.performClick();
		assertEquals("手机号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		phone.setText(MOBILE);
		commit.performClick();
		assertEquals("评价不能为空", ShadowToast.getTextOfLatestToast());
		// 251 characters is one past the limit. substring(1) below leaves exactly 250, which is
		// accepted, so the limit is 250 inclusive.
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 251; i++) {
			longText.append('好');
		}
		comment.setText(longText);
		commit.performClick();
		assertEquals("评价过长", ShadowToast.getTextOfLatestToast());
		comment.setText(longText.substring(1));
		// Only the seeded R9006 row exists at this point. A count of 2 after the valid submit
		// shows the refused clicks stored nothing.
		assertEquals(1, server.db.table("remarks").size());
		commit.performClick();
		waitUntil(d::isFinishing);
		assertEquals(2, server.db.table("remarks").size());
	}

	@Test
	public void aHalfStarRatingShowsAndAnUnratedVisitShowsTheEmptyText() {
		// R9006 is the seeded rated visit, opened here without logging in.
		RemarkInfo rated = remarkOf("R9006");
		waitUntil(() -> rated.findViewById(R.id.remark1).getVisibility() == View.VISIBLE);
		// A manner rating of 3.5 is kept as a half star and not rounded to a whole one.
		assertEquals(3.5f, ((RatingBar) rated.findViewById(R.id.manner_remark)).getRating(), 0f);
		assertEquals("医生很耐心，讲解清楚。", text(rated, R.id.comment_remark));

		RemarkInfo unrated = remarkOf("R9005");
		waitUntil(() -> unrated.findViewById(R.id.empty_remark).getVisibility() == View.VISIBLE);
		// Any visibility other than VISIBLE passes, so either INVISIBLE or GONE is accepted.
		assertTrue(unrated.findViewById(R.id.remark1).getVisibility() != View.VISIBLE);
	}
}
