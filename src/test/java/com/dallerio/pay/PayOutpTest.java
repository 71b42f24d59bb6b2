/*
 * Robolectric tests of outpatient fee payment. PayOutpListActivity lists the unpaid visits for the
 * chosen hospital and patient. A tap on a visit starts PayOutpMoneyActivity, which shows that
 * visit's fees and pay methods, and paying writes rows into the server's tables. Each test logs in
 * and edits server.db tables before it builds a screen, so the screen loads the edited data. The
 * helpers feeList and open chain the two screens: open builds the money screen from the intent the
 * list started, so it gets the same extras.
 */
package com.dallerio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.BindPidActivity;
import com.dallerio.pay.activity.PayOutpListActivity;
import com.dallerio.pay.activity.PayOutpMoneyActivity;
import com.dallerio.pay.bean.PayOutpListBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import java.util.Iterator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PayOutpTest extends StandInTest {

	/**
	 * Fails with an exception if the id is not in root or is not a TextView, so a layout change
	 * breaks the test here and not in a later assertion.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the popup the application showed last, so it must be called right after the click that
	 * opens the wanted popup.
	 */
	private static ListView popupList(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** The fee list of the logged-in user, once it shows the given number of visits. */
	private static PayOutpListActivity feeList(int visits) {
		// setup() takes the activity through create, start and resume, which begins its load; the
		// wait needs both a visible list and the exact count, so a different count keeps it
		// waiting.
		PayOutpListActivity a = Robolectric.buildActivity(PayOutpListActivity.class).setup().get();
		waitUntil(() -> a.listView.getVisibility() == View.VISIBLE && a.listView.getAdapter().getCount() == visits);
		return a;
	}

	/** Opens a visit of the list the way a tap does, and waits for its fees to load. */
	private static PayOutpMoneyActivity open(PayOutpListActivity a, int position) {
		// Passes a freshly built row view and uses the position as the id, giving the item
		// listener the same arguments a real tap would.
		a.listView.performItemClick(a.listView.getAdapter().getView(position, null, a.listView), position, position);
		Intent toMoney = nextStartedActivity();
		assertEquals(PayOutpMoneyActivity.class.getName(), toMoney.getComponent().getClassName());
		return Robolectric.buildActivity(PayOutpMoneyActivity.class, toMoney).setup().get();
	}

	@Test
	public void listsTheUnpaidVisitsOfTheChosenHospitalAndPatient() {
		logIn();
		// The logged-in user's first patient has two unpaid visits at the first hospital.
		PayOutpListActivity a = feeList(2);
		View root = a.getWindow().getDecorView();
		assertEquals("诺瓦市第一人民医院", text(root, R.id.appointRecordcommon_patient_name1));
		assertEquals("张伟", text(root, R.id.payoutpcommon_patient_name));
		assertEquals("内科门诊", text(a.listView.getAdapter().getView(0, null, a.listView), R.id.payoutp_item_clinic_label));

		// Opens the patient chooser popup; row 1 is its second entry.
		a.findViewById(R.id.payoutp_patient_li).performClick();
		popupList(R.id.inout_common_patient).performItemClick(null, 1, 1);
		assertEquals("李娜", text(root, R.id.payoutpcommon_patient_name));
		// Choosing a patient reloads the list, which for that patient holds one visit.
		waitUntil(() -> a.listView.getVisibility() == View.VISIBLE && a.listView.getAdapter().getCount() == 1);
		PayOutpListBean visit = (PayOutpListBean) a.listView.getAdapter().getItem(0);
		assertEquals("妇科门诊", visit.getCLINICLABEL());
		// The PID of the bean shows the reloaded visit belongs to the newly chosen patient.
		assertEquals("P0002", visit.getPID());

		// no card and no family member at the second hospital: nothing to pay there
		a.findViewById(R.id.payoutp_hosptial_li).performClick();
		popupList(R.id.hospital_name).performItemClick(null, 1, 1);
		// An empty result shows noContent instead of rows, and the adapter is left with zero
		// items.
		waitUntil(() -> a.noContent.getVisibility() == View.VISIBLE);
		assertEquals("诺瓦市第一人民医院东院", text(root, R.id.appointRecordcommon_patient_name1));
		assertEquals(0, a.listView.getAdapter().getCount());
	}

	@Test
	public void aUserWithNoCardIsOfferedBinding() {
		logIn();
		// Mode 0 is MODE_PRIVATE; commit() writes synchronously, so the activity built below
		// already reads a user with no bindingInfo.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().remove("bindingInfo").commit();
		// Removing through the iterator empties the commonPatients table, so the user also has no
		// family member with a card.
		for (Iterator<JsonElement> it = server.db.table("commonPatients").iterator(); it.hasNext();) {
			it.next();
			it.remove();
		}
		PayOutpListActivity a = Robolectric.buildActivity(PayOutpListActivity.class).setup().get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有绑定就诊号,是否立即绑定?", shadowOf(dialog).getMessage().toString());
		// The positive button both finishes the list screen and starts BindPidActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals(BindPidActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVisitShowsItsFeesAndTheConfiguredPayMethods() {
		logIn();
		// this hospital offers Alipay and UnionPay only
		for (Iterator<JsonElement> it = server.db.table("payMethods").iterator(); it.hasNext();) {
			JsonObject m = it.next().getAsJsonObject();
			// Only H001 rows with code "1" are removed; the pay methods of other authorities stay.
			if ("H001".equals(m.get("authorityId").getAsString()) && "1".equals(m.get("phonePayMethodCode").getAsString())) {
				it.remove();
			}
		}
		PayOutpMoneyActivity m = open(feeList(2), 0);
		View root = m.getWindow().getDecorView();
		// pay_complate becomes visible once the fees have loaded.
		waitUntil(() -> m.pay_complate.getVisibility() == View.VISIBLE);
		assertEquals("内科门诊", text(root, R.id.visit_type));
		assertEquals(3, m.listView.getAdapter().getCount());
		assertEquals("西药：阿莫西林胶囊", text(m.listView.getAdapter().getView(0, null, m.listView), R.id.item_name));
		// The three items sum to 69.70, which is shown once with two decimals and once as a plain
		// number (69.7).
		assertEquals("69.70", text(root, R.id.visit_moeny_total_y));
		assertEquals("69.7", text(root, R.id.visit_moeny_total));
		// Pay methods load separately from the fees, so this needs a wait of its own.
		waitUntil(() -> root.findViewById(R.id.pay_alipay).getVisibility() == View.VISIBLE);
		assertEquals("支付宝", text(root, R.id.pay_alipay));
		assertEquals("银联支付", text(root, R.id.pay_card));
		assertEquals(View.VISIBLE, root.findViewById(R.id.pay_card).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.pay_weixin).getVisibility());
	}

	@Test
	public void payingByAlipayRecordsTheAttemptAndTheVisitStaysUnpaid() {
		logIn();
		PayOutpMoneyActivity m = open(feeList(2), 0);
		// The pay button is pressed only after both the pay methods and the three fees have
		// loaded.
		waitUntil(() -> m.findViewById(R.id.pay_alipay).getVisibility() == View.VISIBLE && m.listView.getAdapter().getCount() == 3);
		((RadioGroup) m.findViewById(R.id.pay_way)).check(R.id.pay_alipay);
		m.payBtn.performClick();
		// A failed Alipay payment shows a failure toast, finishes the screen and starts the fee
		// list again.
		waitUntil(() -> m.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(PayOutpListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// The newest payments row is the attempt just made: its item is the visit number, its
		// amount has two decimals, charge type is "0", status "0", and the bill number contains
		// the patient ID.
		JsonObject payment = last(server.db.table("payments"));
		assertEquals("00000021", payment.get("paymentItem").getAsString());
		assertEquals("69.70", payment.get("paymentAmount").getAsString());
		assertEquals("0", payment.get("chargeType").getAsString());
		assertEquals("0", payment.get("paymentStatus").getAsString());
		assertTrue(payment.get("paymentBillNo").getAsString().contains("P0001"));
		// Waiting again for two visits shows the attempted visit is still listed as unpaid.
		feeList(2);
	}

	private static JsonObject last(com.google.gson.JsonArray table) {
		// On an empty table the index is -1 and get throws, so the test fails when no row was
		// written.
		return table.get(table.size() - 1).getAsJsonObject();
	}

	@Test
	public void payingByUnionPayOrWeChatPaysNothing() {
		logIn();
		PayOutpListActivity a = feeList(2);
		// The list screen is kept so the same visit can be opened a second time below.
		PayOutpMoneyActivity m = open(a, 0);
		waitUntil(() -> m.findViewById(R.id.pay_card).getVisibility() == View.VISIBLE && m.listView.getAdapter().getCount() == 3);
		((RadioGroup) m.findViewById(R.id.pay_way)).check(R.id.pay_card);
		m.payBtn.performClick();
		// the order gets its transaction number, but the UnionPay plugin is not installed
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("完成购买需要安装银联支付控件，是否安装？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JsonObject order = last(server.db.table("unionpayOrders"));
		// txnAmt is in cents: 69.70 × 100 = 6970.
		assertEquals("6970", order.get("txnAmt").getAsString());
		// The UnionPay order's orderId equals the bill number of the latest payment, which ties
		// the two rows together.
		assertEquals(last(server.db.table("payments")).get("paymentBillNo").getAsString(), order.get("orderId").getAsString());

		// A second money screen for the same visit, from the same list.
		PayOutpMoneyActivity w = open(a, 0);
		waitUntil(() -> w.findViewById(R.id.pay_weixin).getVisibility() == View.VISIBLE && w.listView.getAdapter().getCount() == 3);
		((RadioGroup) w.findViewById(R.id.pay_way)).check(R.id.pay_weixin);
		w.payBtn.performClick();
		waitUntil(() -> w.isFinishing());
		assertEquals("正在请求支付，请稍后……", ShadowToast.getTextOfLatestToast());
		// The WeChat attempt is recorded with charge type "1", against "0" for Alipay.
		assertEquals("1", last(server.db.table("payments")).get("chargeType").getAsString());
		// After both attempts the visit is still unpaid, so the list still shows two visits.
		feeList(2);
	}

	@Test
	public void aVisitWithNoFeesLeftSaysSo() {
		logIn();
		PayOutpListActivity a = feeList(2);
		// the fees of the listed visit were paid at the hospital's window meanwhile
		for (JsonElement v : server.db.table("payVisits")) {
			if ("00000021".equals(v.getAsJsonObject().get("visitNo").getAsString())) {
				for (JsonElement item : v.getAsJsonObject().getAsJsonArray("items")) {
					item.getAsJsonObject().addProperty("paid", true);
				}
			}
		}
		PayOutpMoneyActivity m = open(a, 0);
		// showedToast matches any toast shown so far with that text, not only the latest one.
		waitUntil(() -> ShadowToast.showedToast("当前没有缴费项目或者您已缴费成功！"));
		assertEquals(0, m.listView.getAdapter().getCount());
		// With no fees the pay section stays hidden.
		assertEquals(View.GONE, m.pay_complate.getVisibility());
	}
}
