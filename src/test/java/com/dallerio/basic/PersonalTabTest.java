/*
 * Checks the personal ("me") tab and the personal-info editor against the test server's user rows.
 * The tab is hosted in a bare activity, and its detail row opens ModifyPersonalInfoActivity. Each
 * edit is made in a popup and saved, and the test then checks both the shown text and the stored
 * row in server.db. A second case logs out and checks that the saved user preferences are cleared.
 */
package com.dallerio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.basic.activity.ModifyPersonalInfoActivity;
import com.dallerio.basic.fragment.PersonalFragment;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalTabTest extends StandInTest {

	/**
	 * Hosts the fragment in a plain FragmentActivity; executePendingTransactions runs the commit
	 * at once, so getView() is non-null when the callers use it.
	 */
	private PersonalFragment meTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PersonalFragment me = new PersonalFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return me;
	}

	/**
	 * Each field edit opens its own popup, so callers fetch the latest one again before every
	 * lookup instead of keeping a reference.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void editedDetailsAreSavedAndRefreshTheMeTab() {
		logIn();
		PersonalFragment me = meTab();
		TextView name = me.getView().findViewById(R.id.name);
		// The tab shows the name, a full-width comma, then the sex.
		assertEquals("张伟，男", name.getText().toString());
		me.getView().findViewById(R.id.personalInfo).performClick();
		Intent open = nextStartedActivity();
		ModifyPersonalInfoActivity a = Robolectric.buildActivity(ModifyPersonalInfoActivity.class, open).setup().get();
		assertEquals("110101199003071233", ((TextView) a.findViewById(R.id.userIdNo)).getText().toString());

		a.findViewById(R.id.title1).performClick();
		((EditText) popup().getContentView().findViewById(R.id.modifiedText)).setText("张大伟");
		popup().getContentView().findViewById(R.id.sure).performClick();
		// The success toast is awaited rather than asserted at once, because it appears only after
		// the save round trip.
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.title2).performClick();
		((RadioGroup) popup().getContentView().findViewById(R.id.sex_radiogroup)).check(R.id.sex_fimal);
		popup().getContentView().findViewById(R.id.sure).performClick();
		// The TextView captured before editing is read again, so this passes only if the tab
		// refreshes its existing view after both saves.
		waitUntil(() -> "张大伟，女".equals(name.getText().toString()));
		assertEquals("女", ((TextView) a.findViewById(R.id.userSex)).getText().toString());
		// find returns the live row, so its fields reflect what the saves wrote.
		JsonObject user = server.db.find("users", "userId", USER_ID);
		assertEquals("张大伟", user.get("name").getAsString());
		// Choosing the female radio button is stored as sex id "2".
		assertEquals("2", user.get("commConfigSexId").getAsString());

		// the mobile number is the log-in name: one taken by another user is refused
		a.findViewById(R.id.title4).performClick();
		((EditText) popup().getContentView().findViewById(R.id.modifiedText)).setText("1380000");
		popup().getContentView().findViewById(R.id.sure).performClick();
		// Asserted without waiting, since a seven-digit number is rejected before any request.
		assertEquals("手机号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		// The copy keeps the user's other fields but gets its own id and the number about to be
		// tried, so that number belongs to another user.
		JsonObject other = user.deepCopy();
		other.addProperty("userId", "u9");
		other.addProperty("mobileTel", "13900000008");
		server.db.table("users").add(other);
		((EditText) popup().getContentView().findViewById(R.id.modifiedText)).setText("13900000008");
		popup().getContentView().findViewById(R.id.sure).performClick();
		waitUntil(() -> "该手机号已被其他用户使用".equals(ShadowToast.getTextOfLatestToast()));
		// The refused change leaves the stored number as it was at log-in.
		assertEquals(MOBILE, user.get("mobileTel").getAsString());
	}

	@Test
	public void logOutClearsTheUserAndOpensLogIn() {
		logIn();
		PersonalFragment me = meTab();
		me.getView().findViewById(R.id.login_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog button before the checks read its effects.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertTrue(me.getActivity().isFinishing());
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
		assertNull(user.getString("userId", null));
		assertNull(user.getString("bindingInfo", null));
		// Resets LoginActivity's static FROM value so it does not carry into later tests.
		LoginActivity.setFROM(null);
	}
}
