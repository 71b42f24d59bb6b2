/*
 * Robolectric tests of the reminder detail screens. RemindDetailActivity builds its title, text
 * and visible sections from a "contents" payload whose first field selects the message type. open
 * sends the extras the messages tab sends, taken from a seeded messages row in server.db, and push
 * sends only the payload, as a notification does. Each test checks the text built for one message
 * type and the activity and extras started when a link on the screen is tapped.
 */
package com.dallerio.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.checkreport.activity.CheckReportActivity;
import com.dallerio.hospitalnav.activity.FloatNoActivity;
import com.dallerio.outp.activity.LabExamMasterDetailsActivity;
import com.dallerio.outp.bean.LabExamMasterBean;
import com.dallerio.pay.activity.PayOutpListActivity;
import com.dallerio.remind.activity.ExamRemindActivity;
import com.dallerio.remind.activity.OuptSummaryActivity;
import com.dallerio.remind.activity.RemindDetailActivity;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RemindDetailTest extends StandInTest {

	/** The seeded message's row. */
	private JsonObject message(String id) {
		// The column is spelled "messgaeId" as in the table; a missing row fails with the id as
		// the assertion message.
		JsonObject row = server.db.find("messages", "messgaeId", id);
		assertNotNull(id, row);
		return row;
	}

	/** Opens a message the way the messages tab does (RemFragment's extras). */
	private <T extends Activity> T open(Class<T> screen, String id) {
		// getAsString throws if the seeded row lacks any of these fields.
		JsonObject m = message(id);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("title", m.get("messageTitle").getAsString());
		i.putExtra("time", m.get("messageTime").getAsString());
		i.putExtra("contents", m.get("messageContent").getAsString());
		i.putExtra("pid", m.get("pid").getAsString());
		i.putExtra("authorityId", m.get("authorityId").getAsString());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** Opens a payload the way a push notification does (extra contents only). */
	private static RemindDetailActivity push(String contents) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RemindDetailActivity.class).putExtra("contents", contents);
		return Robolectric.buildActivity(RemindDetailActivity.class, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void payloadSplitGivesIdsTimeAndBarcodeAndMarksTheMessageRead() {
		// "type;fields;time^messageId^pid^authorityId": the parts after "^" win over the extras
		RemindDetailActivity a = push("12;张伟;2026-12-10;心内科;-120.50;2026-12-17 09:00^RM12^P0001^H001");
		waitUntil(() -> text(a, R.id.title).equals("住院缴费提醒"));
		assertEquals("2026-12-17 09:00", text(a, R.id.time));
		assertEquals("张伟您好，您于2026-12-10入住心内科，当前住院费用余额如下，请及时续缴。", text(a, R.id.dept_site));
		assertEquals("-120.50", text(a, R.id.amount));
		// A negative balance is drawn in red.
		assertEquals(a.getResources().getColor(R.color.red), ((TextView) a.findViewById(R.id.amount)).getCurrentTextColor());
		assertTrue(shown(a, R.id.tiaoma_layout));
		assertEquals("P0001", text(a, R.id.patientId));
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.tiaoxingma)).getDrawable()).getBitmap());
		// Opening the message changes its isRead value in server.db away from "2".
		waitUntil(() -> !"2".equals(message("RM12").get("isRead").getAsString()));

		// without the "^" part the extras stand
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RemindDetailActivity.class)
				.putExtra("contents", "15;张伟;25.00;R1;2026-12-14 16:30").putExtra("time", "2026/12/14 16:30")
				.putExtra("pid", "P0002");
		RemindDetailActivity b = Robolectric.buildActivity(RemindDetailActivity.class, i).setup().get();
		waitUntil(() -> text(b, R.id.remind_instruction).startsWith("张伟您好"));
		assertEquals("2026/12/14 16:30", text(b, R.id.time));
		assertEquals("P0002", text(b, R.id.patientId));
		assertEquals("张伟您好，您的诊间费用已退费，退费金额25.00元，收据号R1。", text(b, R.id.remind_instruction));
	}

	@Test
	public void visitReminderAndCancellationBuildTheirNotices() {
		RemindDetailActivity a = open(RemindDetailActivity.class, "RM13");
		waitUntil(() -> text(a, R.id.remind_instruction).length() > 0);
		assertEquals("就诊提醒", text(a, R.id.title));
		// The full text is passed as the assertion message, so a failure prints what was built.
		assertTrue(text(a, R.id.remind_instruction), text(a, R.id.remind_instruction)
				.contains("\"心内科普通门诊\" 2026-12-22周二上午号源，请准时到医院就诊。如您不能按时就诊，请在就诊前一天2026-12-21 15:00前"));

		RemindDetailActivity b = open(RemindDetailActivity.class, "RM14");
		waitUntil(() -> text(b, R.id.remind_instruction).length() > 0);
		assertEquals("张伟您好，您在诺瓦市第一人民医院预约的消化内科专家门诊（2026-12-19 下午）已成功退号，挂号费将原路退回。",
				text(b, R.id.remind_instruction));
	}

	@Test
	public void reportReadyMessagesOpenTheExamAndLabReports() {
		RemindDetailActivity a = open(RemindDetailActivity.class, "RM03");
		waitUntil(() -> text(a, R.id.title).equals("CT检查报告单生成提醒"));
		a.findViewById(R.id.introction).performClick();
		waitUntil(() -> started(a) != null);
		// getNextStartedActivity removes the intent, unlike started(), which only peeks.
		Intent exam = shadowOf(a).getNextStartedActivity();
		assertEquals(LabExamMasterDetailsActivity.class.getName(), exam.getComponent().getClassName());
		// The exam screen receives the whole LabExamMasterBean as a serializable extra.
		assertEquals("E20003", ((LabExamMasterBean) exam.getSerializableExtra("labExamMaster")).getExaminationId());

		RemindDetailActivity b = open(RemindDetailActivity.class, "RM05");
		waitUntil(() -> text(b, R.id.title).equals("血液检验检验报告单生成提醒"));
		b.findViewById(R.id.introction).performClick();
		waitUntil(() -> started(b) != null);
		Intent lab = started(b);
		assertEquals(CheckReportActivity.class.getName(), lab.getComponent().getClassName());
		// The lab report is opened through CheckReportActivity with a tab index, security id, pid
		// and authority id as string extras.
		assertEquals("1", lab.getStringExtra("currentTab"));
		assertEquals("s1", lab.getStringExtra("securityId"));
		assertEquals("P0001", lab.getStringExtra("pid"));
		assertEquals("H001", lab.getStringExtra("authorityId"));
	}

	/** The activity the screen started last, left in place. */
	private static Intent started(Activity a) {
		// Peeking leaves the intent queued, so a later getNextStartedActivity still returns it.
		return shadowOf(a).peekNextStartedActivity();
	}

	@Test
	public void pharmacyAndExamGuidanceOpenTheDepartmentsFloorPlan() {
		RemindDetailActivity a = open(RemindDetailActivity.class, "RM06");
		waitUntil(() -> shown(a, R.id.navigation_image_search_layout));
		assertEquals("张伟您好，您在内科开具的药品已配好，请到门诊药房取药。", text(a, R.id.dept_site));
		a.findViewById(R.id.navigation_image_search).performClick();
		waitUntil(() -> started(a) != null);
		Intent plan = shadowOf(a).getNextStartedActivity();
		assertEquals(FloatNoActivity.class.getName(), plan.getComponent().getClassName());
		// The floor plan path contains the message's authority id.
		assertEquals("floor/H001-mz-1.png", plan.getStringExtra("imagePaths"));

		RemindDetailActivity b = open(RemindDetailActivity.class, "RM11");
		waitUntil(() -> shown(b, R.id.tips));
		assertTrue(shown(b, R.id.chart_image));
		b.findViewById(R.id.click_tip1).performClick();
		// The tips act as an accordion: opening the second one hides the first.
		assertTrue(shown(b, R.id.content_tip1));
		b.findViewById(R.id.click_tip2).performClick();
		assertTrue(shown(b, R.id.content_tip2));
		assertEquals(View.GONE, b.findViewById(R.id.content_tip1).getVisibility());
		b.findViewById(R.id.navigation_image_search).performClick();
		waitUntil(() -> started(b) != null);
		assertEquals("floor/H001-yj-2.png", started(b).getStringExtra("imagePaths"));
	}

	@Test
	public void paymentDueOpensFeePaymentAndTheExamNotes() {
		RemindDetailActivity a = open(RemindDetailActivity.class, "RM07");
		waitUntil(() -> shown(a, R.id.exam_remind_layout));
		assertEquals("立即付款", text(a, R.id.click_text));
		a.findViewById(R.id.introction).performClick();
		// No wait is needed here; the click starts the activity synchronously.
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayOutpListActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("张伟", pay.getStringExtra("username"));

		a.findViewById(R.id.exam_remind).performClick();
		Intent notes = shadowOf(a).getNextStartedActivity();
		assertEquals(ExamRemindActivity.class.getName(), notes.getComponent().getClassName());
		ExamRemindActivity e = Robolectric.buildActivity(ExamRemindActivity.class, notes).setup().get();
		// For this message the notes screen hides tip 2.
		assertEquals(View.GONE, e.findViewById(R.id.click_tip2).getVisibility());
		e.findViewById(R.id.click_tip4).performClick();
		assertTrue(shown(e, R.id.content_tip4));
		// A second click on the same tip hides its content again.
		e.findViewById(R.id.click_tip4).performClick();
		assertEquals(View.GONE, e.findViewById(R.id.content_tip4).getVisibility());
	}

	@Test
	public void samplingAndExamAppointmentShowTheirReferenceTimes() {
		RemindDetailActivity a = open(RemindDetailActivity.class, "RM08");
		waitUntil(() -> shown(a, R.id.infos));
		assertEquals("张伟您好，请到检验科进行血常规检验采样，请排队采血。", text(a, R.id.dept_site));
		// Sampling and exam appointments each get their own reference-time heading.
		assertEquals("门诊检验结果回报参考时限", text(a, R.id.info_title));

		RemindDetailActivity b = open(RemindDetailActivity.class, "RM09");
		waitUntil(() -> shown(b, R.id.infos));
		assertEquals("张伟您好，您已成功预约头颅CT平扫，请按预约时间到影像科候检区等候。", text(b, R.id.dept_site));
		assertEquals("CT检查参考取片时间", text(b, R.id.info_title));
	}

	@Test
	public void visitSummaryFromTheMessagesTabShowsDiagnosesAndPrescriptions() {
		OuptSummaryActivity a = open(OuptSummaryActivity.class, "RM18");
		ListView diseases = a.findViewById(R.id.disease_name_list_2);
		ListView drugs = a.findViewById(R.id.outpmr_details_list_2);
		ListView herbs = a.findViewById(R.id.zy_pres_list_2);
		// The adapter is null until the load finishes; the left-to-right && checks it before any
		// getCount call.
		waitUntil(() -> diseases.getAdapter() != null && diseases.getAdapter().getCount() == 2
				&& drugs.getAdapter().getCount() == 2 && herbs.getAdapter().getCount() == 1);
		assertEquals("患者姓名:张伟", text(a, R.id.dept_site1));
		assertEquals("门诊费用:182.00元", text(a, R.id.dept_site4));
		assertEquals("共2种药品", text(a, R.id.pres_num_2));
		assertEquals("共1个处方", text(a, R.id.zy_pres_num_2));
		View row = diseases.getAdapter().getView(0, null, diseases);
		assertEquals("高血压病", ((TextView) row.findViewById(R.id.disease_name)).getText().toString());
	}

	@Test
	public void dischargeSummaryOpensTheStandInsPage() throws Exception {
		RemindDetailActivity a = open(RemindDetailActivity.class, "RM21");
		// Without any wait, the screen has already finished during setup and handed off to the web
		// view.
		assertTrue(a.isFinishing());
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(HttpsWebViewActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("urlAddress");
		// The address must point at the test server on loopback, so the page is served by this
		// test.
		assertTrue(url, url.startsWith("http://127.0.0.1:18765/"));
		// Fetches the summary page directly with a URL stream; readAllBytes needs Java 9 or later.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("右胫骨骨折术后"));
		}
		// Swapping in another visitId gives a page with the not-found text.
		try (InputStream in = new URL(url.replace("visitId=1", "visitId=9")).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("未找到"));
		}
	}
}
