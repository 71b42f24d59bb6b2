/*
 * Tests the screen that binds a hospital card number to the logged-in user: unbinding and binding
 * again, picking another hospital, scanning a code, and the help page. Each action reaches the
 * local test server asynchronously, so the tests wait for the resulting toast and then check both
 * the userInfo preferences and the cards and users records read through server.db. The bind
 * button's label shows the state: 解绑 while a card is bound at the chosen hospital, 绑定 when none
 * is.
 */
package com.dallerio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.GetPatientIdActivity;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.zxing.camera.activity.CaptureActivity;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BindPidTest extends StandInTest {

	/**
	 * The app's userInfo preferences, where the binding info and the bound card number are kept.
	 */
	private static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	@Test
	public void unbindThenBindTheCardAgain() {
		logIn();
		BindPidActivity a = Robolectric.buildActivity(BindPidActivity.class).setup().get();
		Button bind = a.findViewById(R.id.bind);
		assertEquals("解绑", bind.getText().toString());
		assertEquals("诺瓦市第一人民医院", ((EditText) a.findViewById(R.id.pd_ed_hosptial)).getText().toString());
		bind.performClick();
		// Unbinding asks for confirmation; only the dialog's positive button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "您已成功解除绑定的就诊号".equals(ShadowToast.getTextOfLatestToast()));
		// After unbinding, the app returns to MainActivity, drops both binding keys locally, and
		// the server keeps no card for the user.
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertNull(user().getString("bindingInfo", null));
		assertNull(user().getString("bindingPid", null));
		assertTrue(server.db.where("cards", "userId", USER_ID).isEmpty());

		// A fresh screen is built so it reads the now unbound state and shows 绑定.
		a = Robolectric.buildActivity(BindPidActivity.class).setup().get();
		bind = a.findViewById(R.id.bind);
		assertEquals("绑定", bind.getText().toString());
		EditText pid = a.findViewById(R.id.pid);
		// P0101 does not match the user's identity and is refused; P0001, the card just unbound,
		// binds again under hospital H001 and is written both to the cards record and to the
		// user's bindingPid.
		pid.setText("P0101");
		bind.performClick();
		waitUntil(() -> "就诊号与您的身份信息不符".equals(ShadowToast.getTextOfLatestToast()));
		pid.setText("P0001");
		bind.performClick();
		waitUntil(() -> "绑定就诊卡成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(user().getString("bindingInfo", "").contains("\"pid\":\"P0001\""));
		assertEquals("H001", server.db.find("cards", "userId", USER_ID).get("authorityId").getAsString());
		assertEquals("P0001", server.db.find("users", "userId", USER_ID).get("bindingPid").getAsString());
	}

	@Test
	public void scannedCardAtAnotherHospitalIsRefusedAsARepeatBinding() {
		logIn();
		BindPidActivity a = Robolectric.buildActivity(BindPidActivity.class).setup().get();
		// Tapping the hospital field opens a popup list of two hospitals; position 1 picks the
		// second, where the user has no card, so the button turns to 绑定.
		a.findViewById(R.id.pd_ed_hosptial).performClick();
		ListView hospitals = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.hosptial_list);
		assertEquals(2, hospitals.getAdapter().getCount());
		hospitals.performItemClick(null, 1, 1);
		assertEquals("诺瓦市第一人民医院东院", ((EditText) a.findViewById(R.id.pd_ed_hosptial)).getText().toString());
		assertEquals("绑定", ((Button) a.findViewById(R.id.bind)).getText().toString());

		a.findViewById(R.id.binding_scan).performClick();
		// The scan button starts CaptureActivity for a result; the test feeds back request code
		// 111 with the scanned text in the dimensionalCodeScanResult extra.
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(a).receiveResult(scan, 111, new Intent().putExtra("dimensionalCodeScanResult", "D0001"));
		assertEquals("D0001", ((EditText) a.findViewById(R.id.pid)).getText().toString());
		// The scanned number fills the field and is sent at once; the server refuses it because
		// the user already has a card, so the card count stays at 1.
		waitUntil(() -> "您已绑定就诊卡，请勿重复绑定！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.db.where("cards", "userId", USER_ID).size());

		a.findViewById(R.id.get_patient_id).performClick();
		Intent how = nextStartedActivity();
		assertEquals(GetPatientIdActivity.class.getName(), how.getComponent().getClassName());
		// The help activity, built from the intent the link started, shows the how-to title.
		GetPatientIdActivity g = Robolectric.buildActivity(GetPatientIdActivity.class, how).setup().get();
		assertEquals("如何获取就诊号", ((TextView) g.findViewById(R.id.title)).getText().toString());
	}
}
