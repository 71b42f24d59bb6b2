/*
 * Pays a freshly submitted registration with each pay way, reaching the pay popup through
 * BookingTest.submitBooking and payWith. PayTask.answerForTests is a static hook that receives the
 * signed order string and returns an Alipay result string; unpaidAgain clears it after each test
 * so later tests start without it. With no hook the Alipay attempt ends in the 支付失败 toast. Results
 * are read from toasts, the Intent the app started and the paymentstatus, WeChat preferences or
 * UnionPay order the server and app keep.
 */
package com.dallerio.appointment;

import static com.dallerio.appointment.BookingTest.payWith;
import static com.dallerio.appointment.BookingTest.submitBooking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.RegistrationRecordDetailActivity;
import com.dallerio.appointment.activity.RegistrationRecordInfoConfirmActivity;
import com.dallerio.appointment.bean.ClinicBean;
import com.dallerio.appointment.bean.Constants;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: paying a new registration with Alipay, WeChat or UnionPay; the stand-in SDKs pay nothing. */
public class PaymentTest extends StandInTest {

	@After
	public void unpaidAgain() {
		// The hook is static and outlives the test, so it is cleared here.
		PayTask.answerForTests = null;
	}

	/**
	 * The registration submitBooking made, found by its visit date.
	 */
	private JsonObject registration() {
		return server.db.find("clinicRegistrations", "visittime", BookingTest.TOMORROW);
	}

	/** The order string's RSA (SHA1) signature checks out with the hospital's Alipay public key. */
	private boolean signedWithHospitalKey(String payInfo) {
		try {
			// The order ends with &sign="...": everything before that marker is the signed text,
			// and the signature starts 7 characters later, the length of &sign=".
			int at = payInfo.indexOf("&sign=\"");
			String order = payInfo.substring(0, at);
			// The signature is URL-encoded between the quotes, so it is decoded before its Base64
			// is read.
			String sign = URLDecoder.decode(payInfo.substring(at + 7, payInfo.indexOf('"', at + 7)), "UTF-8");
			// The hospital's public key is held Base64-encoded in X.509 form in the server's
			// alipayConfig table for H001.
			String pub = server.db.find("alipayConfig", "authorityId", "H001").get("publicKey").getAsString();
			Signature v = Signature.getInstance("SHA1WithRSA");
			v.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(pub, 0))));
			v.update(order.getBytes("UTF-8"));
			// The check only passes if the signature verifies and the order's out_trade_no is this
			// registration's cliniclocalid.
			return v.verify(Base64.decode(sign, 0)) && order.contains("out_trade_no=\"" + registration().get("cliniclocalid").getAsString() + "\"");
		} catch (Exception e) {
			// Any checked exception from parsing or crypto fails the test instead of being
			// returned as false.
			throw new AssertionError(e);
		}
	}

	@Test
	public void alipaySignsTheOrderAndOnlyResult9000CountsAsPaid() {
		logIn();
		RegistrationRecordInfoConfirmActivity c = submitBooking();
		// A one-element array, so the hook lambda can record its result.
		boolean[] signed = new boolean[1];
		payWith(R.id.zhifubao_info);
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", registration().get("paymentstatus").getAsString());

		PayTask.answerForTests = payInfo -> {
			signed[0] = signedWithHospitalKey(payInfo);
			// Result 8000 makes the app show 支付结果确认中 and open no screen, as the next assertions
			// check.
			return "resultStatus={8000};memo={};result={}";
		};
		// pay() runs the payment again straight from the activity, without going through the
		// popup.
		c.pay();
		waitUntil(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(signed[0]);
		assertNull(nextStartedActivity());

		// Only resultStatus 9000 is taken as paid: the screen finishes and opens the
		// registration's detail with its ClinicBean.
		PayTask.answerForTests = payInfo -> "resultStatus={9000};memo={};result={success=\"true\"}";
		c.pay();
		waitUntil(c::isFinishing);
		Intent open = nextStartedActivity();
		assertEquals(RegistrationRecordDetailActivity.class.getName(), open.getComponent().getClassName());
		ClinicBean paid = (ClinicBean) open.getExtras().getSerializable("clinicBean");
		assertEquals("0", paid.getChargeType());
		assertEquals("H001", paid.getAuthorityId());
	}

	@Test
	public void alipayIsAskedForTheRegistrationFee() {
		logIn();
		submitBooking();
		String[] order = new String[1];
		PayTask.answerForTests = payInfo -> {
			order[0] = payInfo;
			return "resultStatus={6001};memo={};result={}";
		};
		payWith(R.id.zhifubao_info);
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The order names the registration fee as subject and carries the 20.00 fee from
		// openConfirmation's slot.
		assertTrue(order[0].contains("&subject=\"挂号费\"&"));
		assertTrue(order[0].contains("&total_fee=\"20.00\"&"));
	}

	@Test
	public void wechatBuildsTheOrderAndHandsItToWechatWhichPaysNothing() {
		logIn();
		RegistrationRecordInfoConfirmActivity c = submitBooking();
		payWith(R.id.weixin_info);
		// The WeChat branch stores its parameters and finishes the screen; the registration stays
		// unpaid.
		waitUntil(c::isFinishing);
		assertEquals("wx0000000000000001", Constants.APP_ID);
		assertEquals("1900000001", c.getSharedPreferences("wxPaymentParam", 0).getString("partnerId", null));
		assertEquals("0", registration().get("paymentstatus").getAsString());
	}

	@Test
	public void unionpayGetsATransactionNumberForTheFeeAndOffersThePlugin() {
		logIn();
		submitBooking();
		payWith(R.id.yinlian_info);
		// UnionPay ends in an alert dialog offering the plugin once the server has returned a
		// transaction number.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		JsonObject order = server.db.find("unionpayOrders", "orderId", registration().get("cliniclocalid").getAsString());
		// txnAmt 2000 is the 20.00 fee counted in hundredths.
		assertEquals("2000", order.get("txnAmt").getAsString());
		assertEquals("H001", order.get("authorityId").getAsString());
		assertEquals("0", registration().get("paymentstatus").getAsString());
	}
}
