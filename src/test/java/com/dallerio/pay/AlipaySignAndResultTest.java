package com.dallerio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dallerio.pay.activity.Result;
import com.dallerio.pay.activity.SignUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the Alipay pay screens rest on: the order signature (RSA with SHA1) and reading the SDK's result. */
@RunWith(RobolectricTestRunner.class)
public class AlipaySignAndResultTest {

	@Test
	public void orderIsSignedWithTheMerchantKeyOverItsExactText() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair pair = g.generateKeyPair();
		String order = "partner=\"2088000000000001\"&out_trade_no=\"R1001\"&subject=\"挂号费\"&total_fee=\"0.01\"";
		String sign = SignUtils.sign(order, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT));

		Signature v = Signature.getInstance("SHA1withRSA");
		v.initVerify(pair.getPublic());
		v.update(order.getBytes("UTF-8"));
		assertTrue(v.verify(Base64.decode(sign, 0)));
		v.initVerify(pair.getPublic());
		v.update(order.replace("0.01", "0.02").getBytes("UTF-8"));
		assertFalse(v.verify(Base64.decode(sign, 0)));
	}

	@Test
	public void resultStatusIsReadFromTheSdkAnswer() {
		assertEquals("9000", new Result("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}").resultStatus);
		assertEquals("8000", new Result("resultStatus={8000};memo={正在处理中};result={}").resultStatus);
		assertEquals("6001", new Result("resultStatus={6001};memo={操作已经取消。};result={}").resultStatus);
		assertEquals(null, new Result("").resultStatus);
	}
}
