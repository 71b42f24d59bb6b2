/*
 * Drives the account screens through Robolectric against the local test server: logging in,
 * registering and changing the password. Each test types into the real layouts, clicks the
 * buttons, and then waits with waitUntil for the asynchronous reply to show as a toast or to
 * finish the activity. Results are checked in three places: the next started activity, the
 * userInfo and account SharedPreferences the app writes, and the records read through server.db.
 * LoginActivity keeps its after-login target in static fields, so every test clears them first.
 */
package com.dallerio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.AddPasswordActivity;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.basic.activity.ChangePwdActivity;
import com.dallerio.basic.activity.LoginActivity;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.util.HttpURLTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvaVo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends StandInTest {

	/**
	 * LoginActivity's target class, URL and origin are static, so a value set by one test would
	 * still steer the next test's login; clearing all three before each test makes a login fall
	 * through to the main screen.
	 */
	@Before
	public void noStoredTarget() {
		LoginActivity.setClazz(null);
		LoginActivity.setUrl(null);
		LoginActivity.setFROM(null);
	}

	/**
	 * Opens the app's own preferences file by name in private mode (0), the same store the
	 * activities write to.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Builds a fresh LoginActivity through create, start and resume, fills both fields and clicks
	 * the button; the request answers asynchronously, so callers must wait for its effect before
	 * asserting.
	 */
	private static LoginActivity typeLogin(String mobile, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login)).setText(mobile);
		((EditText) a.findViewById(R.id.pwd)).setText(pwd);
		a.findViewById(R.id.login_but).performClick();
		return a;
	}

	/** The stand-in's own answer to a log-in, as the app sends it. */
	private static String loginRet(String mobile, String pwd) {
		// Sends the same JSON body the screen builds (mobileTel and pwd) through the app's
		// HttpURLTools, bypassing any screen, and returns the ret field; these tests read "200" as
		// accepted and "500" as refused.
		JsonObject req = new JsonObject();
		req.addProperty("mobileTel", mobile);
		req.addProperty("pwd", pwd);
		return JsonParser.parseString(HttpURLTools.getInternet("login", req.toString(), "attr", null, null))
				.getAsJsonObject().get("ret").getAsString();
	}

	@Test
	public void logInStoresTheUserAndOpensHome() {
		LoginActivity a = typeLogin(MOBILE, PASSWORD);
		// isFinishing turns true only once the reply has been handled, so the assertions below run
		// after the preferences are written.
		waitUntil(a::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		SharedPreferences user = prefs("userInfo");
		assertEquals(USER_ID, user.getString("userId", null));
		// Besides the user id, the stored profile carries the seeded user's sex, binding info
		// naming card P0001 and hospital info naming H002.
		assertEquals("男", user.getString("connConfigSexName", null));
		assertTrue(user.getString("bindingInfo", "").contains("P0001"));
		assertTrue(user.getString("hspBaseinfo", "").contains("H002"));
		// The typed password goes to a separate account preferences file, not to userInfo.
		assertEquals(PASSWORD, prefs("account").getString("password", null));
	}

	@Test
	public void wrongPasswordIsRefusedAndAStoredTargetOpensAfterLogIn() {
		// A wrong password leaves the activity open and writes no userId, so a failed login leaves
		// no partial user behind.
		LoginActivity a = typeLogin(MOBILE, "654321");
		waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!a.isFinishing());
		assertNull(prefs("userInfo").getString("userId", null));

		// With a stored class and URL, a successful login starts that class and hands the URL on
		// as the urlAddress extra instead of opening MainActivity.
		LoginActivity.setClazz(BindPidActivity.class.getName());
		LoginActivity.setUrl("http://127.0.0.1:18765/page");
		a = typeLogin(MOBILE, PASSWORD);
		waitUntil(a::isFinishing);
		Intent target = nextStartedActivity();
		assertEquals(BindPidActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18765/page", target.getStringExtra("urlAddress"));

		// the target is used once; a caller that came from a doctor's page just returns to it
		LoginActivity.setFROM("DOCTOR");
		a = typeLogin(MOBILE, PASSWORD);
		waitUntil(a::isFinishing);
		assertNull(nextStartedActivity());
	}

	@Test
	public void registrationChecksIdCardAndPasswordThenTheNewUserCanLogIn() {
		// Registration starts from the login screen: the number typed there travels to
		// AddPasswordActivity as the mobileTel extra.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login)).setText("13900000009");
		login.findViewById(R.id.register).performClick();
		Intent next = nextStartedActivity();
		assertEquals("13900000009", next.getStringExtra("mobileTel"));
		// Robolectric only records started intents, so the recorded one is replayed into a new
		// AddPasswordActivity.
		AddPasswordActivity a = Robolectric.buildActivity(AddPasswordActivity.class, next).setup().get();
		((EditText) a.findViewById(R.id.re_ed_name)).setText("王芳");
		((EditText) a.findViewById(R.id.re_ed_idNo)).setText("110105198805120027");
		((EditText) a.findViewById(R.id.re_ed_passwd)).setText("abc12");
		((EditText) a.findViewById(R.id.re_ed_sure_passwd)).setText("abc12");
		// The form checks answer at once, without a wait, and stop at the first failure: ID number
		// format, then password length (five characters is too short), then whether both passwords
		// match; each fix below exposes the next check.
		a.findViewById(R.id.re_submit).performClick();
		assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.re_ed_idNo)).setText("110105198805120026");
		a.findViewById(R.id.re_submit).performClick();
		assertEquals("密码不能少于六位", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.re_ed_passwd)).setText("abc123");
		a.findViewById(R.id.re_submit).performClick();
		assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.re_ed_sure_passwd)).setText("abc123");
		a.findViewById(R.id.re_submit).performClick();
		// Only this fourth click sends a request; its reply is asynchronous, hence the wait.
		waitUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));

		// The new user record holds a sex and a birthday although the form never asked for them,
		// and the app keeps the server-assigned userId and the password locally.
		JsonObject user = server.db.find("users", "mobileTel", "13900000009");
		assertEquals("女", user.get("commConfigSexName").getAsString());
		assertEquals("1988-05-12", user.get("birthday").getAsString());
		assertEquals(user.get("userId").getAsString(), prefs("userInfo").getString("userId", null));
		assertEquals("abc123", prefs("account").getString("password", null));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Logging in directly with the new credentials gives "200", so the account exists on the
		// server and not only on the device.
		assertEquals("200", loginRet("13900000009", "abc123"));
	}

	@Test
	public void changedPasswordReplacesTheOldOne() {
		logIn();
		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		EditText old = a.findViewById(R.id.old_password);
		EditText pwd = a.findViewById(R.id.new_password);
		EditText again = a.findViewById(R.id.confer_new_password);
		// The old password is checked first: "111111" is refused even though both new passwords
		// are valid and equal.
		old.setText("111111");
		pwd.setText("abcdef");
		again.setText("abcdef");
		a.findViewById(R.id.sure).performClick();
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		old.setText(PASSWORD);
		// With the right old password, a three-character new password fails the length check; both
		// errors appear without a wait, so they are decided before any request.
		pwd.setText("abc");
		a.findViewById(R.id.sure).performClick();
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
		pwd.setText("abcdef");
		a.findViewById(R.id.sure).performClick();
		// Only a fully valid form is sent; success sends the user back to LoginActivity.
		waitUntil(() -> "修改密码成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// Checked against the server itself: the old password is now refused with "500" and the
		// new one accepted with "200".
		assertEquals("500", loginRet(MOBILE, PASSWORD));
		assertEquals("200", loginRet(MOBILE, "abcdef"));
	}
}
