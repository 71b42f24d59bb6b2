/*
 * Covers the complaint and medical-record image screens that the web bridge objects
 * InJavascript420 and InJavascript412 open, checking what the in-process server stores.
 * MediaStoreScan is registered under MediaStore.AUTHORITY so the app's camera hand-over gets a
 * content Uri and the path it asks about is captured; the test writes a real JPEG there before
 * delivering the camera result. Each bridge call starts an activity whose Intent is popped with
 * nextStartedActivity and used to build the next screen, so the tests follow the same path a web
 * page would. Submitting finishes the screen and sends the app back to PAGE.
 */
package com.dallerio.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.AppointImageAddActivity;
import com.dallerio.appointment.activity.AppointImageMexisActivity;
import com.dallerio.appointment.activity.AppointImageModifyActivity;
import com.dallerio.appointment.activity.ClinicActivity;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.basic.js.InJavascript412;
import com.dallerio.basic.js.InJavascript420;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 10: complaint and medical-record images, and the web bridge calls that reach the booking screens. */
public class RecordImagesTest extends StandInTest {

	/**
	 * The web page the image screens return to; the test compares it with the urlAddress of the
	 * Intent the app starts afterwards.
	 */
	private static final String PAGE = "http://127.0.0.1:18765/web/zhusu.html";

	/** The device's media store as far as the camera hand-over uses it: it is told the file to be written. */
	public static class MediaStoreScan extends ContentProvider {
		/**
		 * Static and set by call, so it holds the argument of the latest call; nothing clears it
		 * between tests.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The argument is the path of the file the camera is meant to write; a fixed image Uri
			// is handed back under EXTRA_STREAM.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void complaintAndCameraImageAreStoredThenTheWebPageReturns() throws Exception {
		// The camera path is only taken when external storage reports as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		// A plain activity hosts the WebView the bridge object needs.
		Activity web = Robolectric.buildActivity(Activity.class).setup().get();
		// The bridge call starts AppointImageAddActivity with the appointment id, patient details,
		// return page and hospital id.
		new InJavascript420(web, null, null, new WebView(web), null)
				.goZhuSu("A100", "男", "张伟", "110101199003071233", PAGE, "H001");
		AppointImageAddActivity a = Robolectric.buildActivity(AppointImageAddActivity.class, nextStartedActivity()).setup().get();
		GridView grid = a.findViewById(R.id.appoint_add_image_patient_gridView);
		// With no images yet, cell 0 is the add cell, which opens the picker popup.
		grid.performItemClick(null, 0, 0);
		// Choosing the camera makes the app ask MediaStoreScan for a file and start the capture
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.to_photo).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Filled during the click above, so it must be read after the camera intent was started.
		String photo = MediaStoreScan.scanned;
		// A 40 by 30 JPEG is written so the app finds a real, non-empty file at that path.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with null data: the app must take the image from the path it kept, not from
		// the result Intent.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// Two cells now: the new image and the add cell after it.
		waitUntil(() -> grid.getChildCount() == 2);
		// Cell 0 is now the image, whose click opens the viewer with its file path.
		grid.performItemClick(null, 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(AppointImageMexisActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(photo, view.getStringExtra("filePath"));

		((EditText) a.findViewById(R.id.appoint_add_image_patient_diagnosis)).setText("高血压");
		((EditText) a.findViewById(R.id.appoint_add_image_patient_diseases)).setText("头晕三天");
		// Submit stores the complaint and uploads the image, then finishes and returns to the web
		// page.
		a.findViewById(R.id.appoint_to_submit).performClick();
		waitUntil(a::isFinishing);
		Intent back = nextStartedActivity();
		assertEquals(HttpsWebViewActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(PAGE, back.getStringExtra("urlAddress"));
		JsonObject complaint = server.db.find("complaints", "appointId", "A100");
		assertEquals("高血压", complaint.get("diagnosis").getAsString());
		// The file upload can land after the complaint row, so it is waited for; a size above 0
		// shows the JPEG's bytes arrived. complatintId is the key as the server stores it.
		waitUntil(() -> server.db.find("medicalRecordFiles", "medicalRecordId", complaint.get("complatintId").getAsString()) != null);
		assertTrue(server.db.find("medicalRecordFiles", "medicalRecordId", complaint.get("complatintId").getAsString())
				.get("size").getAsInt() > 0);
	}

	@Test
	public void theAddCellStillOpensThePickerOnceTheGridScrolls() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		Intent open = new Intent().putExtra("appointId", "A100").putExtra("name", "张伟").putExtra("basePath", PAGE);
		AppointImageAddActivity a = Robolectric.buildActivity(AppointImageAddActivity.class, open).setup().get();
		GridView grid = a.findViewById(R.id.appoint_add_image_patient_gridView);
		grid.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.to_photo).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		// Eight camera results, each adding an image, give 9 cells: 8 images plus the add cell at
		// position 8.
		for (int i = 0; i < 8; i++) {
			shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		}
		// Fewer than 9 children means only part of the grid is laid out, so the add cell is off
		// screen when clicked.
		waitUntil(() -> grid.getCount() == 9 && grid.getChildCount() > 0 && grid.getChildCount() < 9);
		// The add cell must still be found by position and open the picker popup; no activity is
		// started, since the camera intent was already taken.
		grid.performItemClick(null, 8, 8);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void changedDiagnosisAndRemovedImageAreSaved() {
		// Seeds complaint C100 with one image file F100 straight into the server's tables.
		JsonObject complaint = new JsonObject();
		complaint.addProperty("appointId", "A100");
		complaint.addProperty("complatintId", "C100");
		complaint.addProperty("diagnosis", "高血压");
		server.db.table("complaints").add(complaint);
		JsonObject file = new JsonObject();
		file.addProperty("id", "F100");
		file.addProperty("medicalRecordId", "C100");
		file.addProperty("data", "");
		server.db.table("medicalRecordFiles").add(file);

		Activity web = Robolectric.buildActivity(Activity.class).setup().get();
		// The bridge call opens AppointImageModifyActivity for complaint C100 with its current
		// diagnosis.
		new InJavascript420(web, null, null, new WebView(web), null).toUpateDiagnosis("H001", "dev1", "A100", "36", "张伟",
				"男", "高血压", "头晕三天", "C100", PAGE);
		AppointImageModifyActivity m = Robolectric.buildActivity(AppointImageModifyActivity.class, nextStartedActivity()).setup().get();
		GridView grid = m.findViewById(R.id.appoint_modify_image_patient_gridView);
		// Two cells: the stored image F100 and the add cell.
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		// Deleting cell 0 marks F100 for removal, which the submit below carries out on the
		// server.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.appoint_add_image_delete).performClick();
		((EditText) m.findViewById(R.id.appoint_modify_image_patient_diagnosis)).setText("原发性高血压");
		m.findViewById(R.id.appoint_modify_to_submit).performClick();
		waitUntil(m::isFinishing);
		assertEquals("原发性高血压", server.db.find("complaints", "complatintId", "C100").get("diagnosis").getAsString());
		assertEquals(null, server.db.find("medicalRecordFiles", "id", "F100"));
		assertEquals(PAGE, nextStartedActivity().getStringExtra("urlAddress"));
	}

	@Test
	public void aWebPageWithoutHospitalOpensTheClinicsOfTheUsersCardHospital() {
		logIn();
		Activity web = Robolectric.buildActivity(Activity.class).setup().get();
		// No hospital is passed, so the clinic screen is expected to use the hospital of the
		// logged-in user's card and still list 3 clinics.
		new InJavascript412(web, null, null, new WebView(web)).goGuaHao("心血管内科", "NK01");
		ClinicActivity c = Robolectric.buildActivity(ClinicActivity.class, nextStartedActivity()).setup().get();
		ListView clinics = c.findViewById(R.id.clinic_list);
		waitUntil(() -> clinics.getAdapter().getCount() == 3);
		assertNotNull(BookingTest.slotButton(clinics, 0, 0));
	}
}
