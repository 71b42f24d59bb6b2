/*
 * Drives the settings screens through the test server: feedback, help centre, about, and version
 * checking. Feedback submission is checked against the "feedbacks" table, including refusal of
 * empty text. Help and about content is compared with the server rows. The version check either
 * asks before starting DownloadFileService or starts it at once, depending on the version row's
 * updateFlag. The service is then run by hand to check the saved package, its finishing
 * notification, and the content URI that the notification hands to the installer.
 */
package com.dallerio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.AboutActivity;
import com.dallerio.basic.activity.FeedbackActivity;
import com.dallerio.basic.activity.HelpCenterActivity;
import com.dallerio.basic.activity.SettingActivity;
import com.dallerio.basic.download.FileService;
import com.dallerio.service.DownloadFileService;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends StandInTest {

	@Test
	public void feedbackIsStoredAndEmptyTextRefused() {
		logIn();
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		TextView kind = a.findViewById(R.id.feedback_kinds);
		kind.performClick();
		// The kind list opens in a popup only after it loads, so the test waits for it before
		// reading it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView kinds = popup.getContentView().findViewById(R.id.popup_listview);
		assertEquals(4, kinds.getAdapter().getCount());
		// Position 1 is the second kind, which is stored below as type id "2".
		kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
		assertEquals("使用问题", kind.getText().toString());

		// Content is still empty here, so the commit is refused and no row is written.
		a.findViewById(R.id.commit).performClick();
		waitUntil(() -> "反馈意见提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.db.table("feedbacks").size());

		((EditText) a.findViewById(R.id.feedbackcontent)).setText("挂号页面希望显示医生简介");
		a.findViewById(R.id.commit).performClick();
		// A successful submit closes the screen, so finishing is the sign that the save went
		// through.
		waitUntil(a::isFinishing);
		assertEquals("反馈意见提交成功", ShadowToast.getTextOfLatestToast());
		JsonObject row = server.db.table("feedbacks").get(0).getAsJsonObject();
		assertEquals(USER_ID, row.get("userId").getAsString());
		assertEquals("2", row.get("phoneFeedbackTypeId").getAsString());
		assertEquals("挂号页面希望显示医生简介", row.get("feedbackContent").getAsString());
	}

	@Test
	public void helpCentreAndAboutShowTheHospitalsContent() {
		// No logIn here; help and about load without a user.
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.help_setting).performClick();
		Intent help = nextStartedActivity();
		assertEquals(HelpCenterActivity.class.getName(), help.getComponent().getClassName());
		HelpCenterActivity h = Robolectric.buildActivity(HelpCenterActivity.class, help).setup().get();
		ListView list = h.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("如何查询体检报告？", ((TextView) row.findViewById(R.id.help_title)).getText().toString());
		// Answers start collapsed and are shown only for the tapped row.
		assertEquals(View.GONE, row.findViewById(R.id.help_content).getVisibility());
		list.performItemClick(row, 2, 2);
		// The view is built again after the click because the adapter sets visibility when it
		// builds a row; the view from before the click still has the old state.
		row = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.help_content).getVisibility());
		assertTrue(((TextView) row.findViewById(R.id.help_content)).getText().toString().contains("体检编号"));

		s.findViewById(R.id.about_setting).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStartedActivity()).setup().get();
		TextView content = about.findViewById(R.id.about_content);
		waitUntil(() -> content.getText().length() > 0);
		// The about text must match the first row of the "about" table exactly.
		assertEquals(server.db.table("about").get(0).getAsJsonObject().get("aboutContent").getAsString(),
				content.getText().toString());
	}

	@Test
	public void newerVersionAsksThenDownloadsWithProgressNotification() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.versionCheck_setting).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否选择更新", shadowOf(ask).getMessage().toString());
		// getNextStartedService consumes the entry, so null here means the download does not start
		// before the user agrees.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued, so the following get still returns it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
		String url = download.getStringExtra("url");
		assertEquals("http://127.0.0.1:18765/norvaVo-2.0.apk", url);

		// The service is not started automatically under Robolectric, so it is created and given
		// one start command with flags 0 and start id 1.
		Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The notification is re-read each time the condition is checked, because the service
		// updates it under the same id as progress changes.
		waitUntil(() -> {
			android.app.Notification n = shadowOf(nm).getNotification(DownloadFileService.NOTIFICATION_ID);
			return n != null && "下载完成，点击安装".equals(shadowOf(n).getContentText().toString());
		});
		// The saved file is located through the service's own helper, with the app name as the
		// file name part.
		File file = DownloadFileService.getDownloadFile(RuntimeEnvironment.getApplication(), "掌上医院");
		// The downloaded package must match the file the server serves, byte for byte.
		byte[] apk = Files.readAllBytes(new File("stubs/hospital-server/files/norvaVo-2.0.apk").toPath());
		assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(file.toPath())));
		// the installer gets the package through the app, as it cannot read the app's own folder
		Intent install = shadowOf(shadowOf(nm).getNotification(DownloadFileService.NOTIFICATION_ID).contentIntent).getSavedIntent();
		assertEquals("content", install.getData().getScheme());
		// Without the read grant, the installer could not open the content URI.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(java.util.Arrays.equals(apk,
				RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()).readAllBytes()));
		// Once the download has finished, the FileService store holds no data for that URL.
		assertTrue(new FileService(RuntimeEnvironment.getApplication()).getData(url).isEmpty());
	}

	@Test
	public void updateFlagTwoUpdatesAtOnceAndNoNewerVersionSaysSo() {
		// v is the live version row, so these edits change what the next check returns.
		JsonObject v = server.db.find("appVersions", "version", "2");
		// Update flag "2" makes the check start the download at once, with no question asked.
		v.addProperty("updateFlag", "2");
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.versionCheck_setting).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(DownloadFileService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the row's version lowered to "1", the server has nothing newer to offer.
		v.addProperty("version", "1");
		s.findViewById(R.id.versionCheck_setting).performClick();
		waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The earlier service intent was already consumed, so null shows that this second check
		// starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
