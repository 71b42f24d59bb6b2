/*
 * Drives the family-member screens under Robolectric: the list screen, the add screen it opens for
 * a result, and the modify screen opened from a row. Each change is checked both in server.db and
 * through findCommonPatient, the same per-hospital request other screens send. popup and rowName
 * read the latest popup window and a row's name label, so every popup step must come right after
 * the click that opens that popup. Both tests call logIn first and then wait for the list's three
 * seeded rows before acting.
 */
package com.dallerio.commonpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.commonpatient.activity.CommonPatientAddActivity;
import com.dallerio.commonpatient.activity.CommonPatientListActivty;
import com.dallerio.commonpatient.activity.CommonPatientModifyActivity;
import com.dallerio.util.HttpURLTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommonPatientTest extends StandInTest {

	/**
	 * Returns the popup the application showed most recently; a later popup replaces it, so call
	 * this right after the click that opens the one needed.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Inflates a fresh row view for the position from the adapter instead of reading a child of
	 * the list, so it works even before the list has laid out any children.
	 */
	private static String rowName(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.common_patient_name)).getText().toString();
	}

	/** The family list that booking, reports and payment read for a hospital. */
	private static JsonArray findCommonPatient(String authorityId) {
		// The request body names only the logged-in user; the hospital goes to getInternet as
		// authorityId, and the reply's data array is returned without filtering.
		JsonObject req = new JsonObject();
		req.addProperty("phone_user_id", USER_ID);
		return JsonParser.parseString(HttpURLTools.getInternet("findCommonPatient", req.toString(), "attr", null, authorityId))
				.getAsJsonObject().getAsJsonArray("data");
	}

	@Test
	public void addedPatientIsCheckedSavedAndListed() {
		logIn();
		CommonPatientListActivty list = Robolectric.buildActivity(CommonPatientListActivty.class).setup().get();
		ListView rows = list.findViewById(R.id.common_patient_list);
		// Waiting on the count keeps the test from reading rows before the asynchronous load has
		// filled the adapter.
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		assertEquals("张伟(本人)", rowName(rows, 0));
		assertEquals("李娜(配偶)", rowName(rows, 1));

		list.findViewById(R.id.add_common_patient).performClick();
		// The add button starts the add screen for a result, so its intent is taken from the
		// for-result queue and reused when the result is handed back to the list.
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		CommonPatientAddActivity add = Robolectric.buildActivity(CommonPatientAddActivity.class, open).setup().get();
		((EditText) add.findViewById(R.id.common_add_patient_name_edit)).setText("张建国");
		EditText idNo = add.findViewById(R.id.common_add_patient_idNo_edit);
		idNo.setText("110108196007150035");
		((EditText) add.findViewById(R.id.common_add_patient_phone_edit)).setText("13800000003");
		add.findViewById(R.id.common_add_patient_relationship_edit).performClick();
		((ListView) popup().getContentView().findViewById(R.id.common_patient_add_popup_list)).performItemClick(null, 0, 0);
		add.findViewById(R.id.common_add_fenyuan_edit).performClick();
		((ListView) popup().getContentView().findViewById(R.id.hosptial_list)).performItemClick(null, 1, 1);
		assertEquals("诺瓦市第一人民医院东院", ((EditText) add.findViewById(R.id.common_add_fenyuan_edit)).getText().toString());
		((EditText) add.findViewById(R.id.common_add_patient_pid_edit)).setText("D0102");
		add.findViewById(R.id.complete_common_patient).performClick();
		// The two ID numbers differ only in their final digit; the first is refused with this
		// toast and the screen stays open, the second lets the save go through.
		assertEquals("身份证号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		idNo.setText("110108196007150036");
		add.findViewById(R.id.complete_common_patient).performClick();
		waitUntil(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JsonObject row = server.db.find("commonPatients", "name", "张建国");
		assertEquals("亲属", row.get("relationshipName").getAsString());
		// No sex field is filled on the form, so the stored value must come from the other entered
		// data.
		assertEquals("男", row.get("sex").getAsString());
		assertEquals("H002", row.get("authorityId").getAsString());

		// Handing the result to the list by hand stands for returning to it; the list then reloads
		// and the new member appears as the fourth row.
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		waitUntil(() -> rows.getAdapter().getCount() == 4);
		assertEquals("张建国(亲属)", rowName(rows, 3));
		// Of the four members, only the new one is bound to H002, carrying the card number typed
		// on the form.
		assertEquals(1, findCommonPatient("H002").size());
		assertEquals("D0102", findCommonPatient("H002").get(0).getAsJsonObject().get("bindingPid").getAsString());
	}

	@Test
	public void editedAndDeletedPatientsChangeWhatOtherScreensRead() {
		logIn();
		CommonPatientListActivty list = Robolectric.buildActivity(CommonPatientListActivty.class).setup().get();
		ListView rows = list.findViewById(R.id.common_patient_list);
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		// Row 1 is the second seeded member, and the modify screen it opens already shows the card
		// number P0002.
		rows.performItemClick(null, 1, 1);
		Intent open = nextStartedActivity();
		CommonPatientModifyActivity edit = Robolectric.buildActivity(CommonPatientModifyActivity.class, open).setup().get();
		assertEquals("P0002", ((EditText) edit.findViewById(R.id.comm_pid)).getText().toString());
		((EditText) edit.findViewById(R.id.common_modify_patient_phone_edit)).setText("13700000002");
		edit.findViewById(R.id.common_modify_patient_relationship_edit).performClick();
		((RadioGroup) popup().getContentView().findViewById(R.id.relationship_radiogroup)).check(R.id.relationship_friend);
		// The radio choice is followed by a click on the popup's confirm button, after which the
		// saved record shows the new relationship.
		popup().getContentView().findViewById(R.id.sure).performClick();
		// a hospital without a card for her: the number can be typed there
		edit.findViewById(R.id.comm_ed_hosptial).performClick();
		((ListView) popup().getContentView().findViewById(R.id.hosptial_list)).performItemClick(null, 1, 1);
		EditText pid = edit.findViewById(R.id.comm_pid);
		// The enabled field is what lets a second card number be stored for this member under
		// H002, next to the H001 one.
		assertTrue(pid.isEnabled());
		pid.setText("D0002");
		edit.findViewById(R.id.complete_common_patient).performClick();
		waitUntil(edit::isFinishing);
		// After the save, H001 still returns this member first with the new phone and
		// relationship, and H002 gains the typed card.
		JsonObject lina = findCommonPatient("H001").get(0).getAsJsonObject();
		assertEquals("13700000002", lina.get("mobelPhone").getAsString());
		assertEquals("朋友", lina.get("relationshipName").getAsString());
		assertEquals("D0002", findCommonPatient("H002").get(0).getAsJsonObject().get("bindingPid").getAsString());

		// The same intent is reused with row 2's bean put in, so this second modify screen opens
		// on the third member.
		open.putExtra("relationshipBean", (java.io.Serializable) rows.getAdapter().getItem(2));
		CommonPatientModifyActivity del = Robolectric.buildActivity(CommonPatientModifyActivity.class, open).setup().get();
		del.findViewById(R.id.delete_comm_patient).performClick();
		// Deleting asks for confirmation first; only the positive button of that alert goes on to
		// the delete request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(del::isFinishing);
		assertEquals("删除常用就诊人成功！", ShadowToast.getTextOfLatestToast());
		assertNull(server.db.find("commonPatients", "name", "张小明"));
		// After the delete, H001 returns a single member to every screen that reads it.
		assertEquals(1, findCommonPatient("H001").size());
	}
}
