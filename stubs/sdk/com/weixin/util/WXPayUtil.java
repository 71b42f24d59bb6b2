// Stand-in for the app's WeChat pay helper library (com.weixin.*): com.weixin.util.WXPayUtil.
// Real work: nonce, the MD5 signature of WeChat pay (sorted key=value&...&key=<API key>,
// upper-case hex), the unified-order XML and the PayReq handed to the WeChat app.
package com.weixin.util;

import android.util.Log;
import android.util.Xml;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.weixin.bean.WXPayParams;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Builds the WeChat unified-order request and the request that starts WeChat payment. Both put
 * their fields into a TreeMap so the keys come out sorted, then sign them through genSign with the
 * API key. decodeXml reads the tags of a reply into a flat map. genPayReq signs that map's
 * prepay_id together with a fresh nonce and a timestamp in seconds.
 */
public class WXPayUtil {

	private static final String TAG = "WXPayUtil";

	/** 32 位随机串 */
	public static String genNonceStr() {
		Random random = new Random();
		return md5(String.valueOf(random.nextInt(10000)) + System.nanoTime());
	}

	/** 统一下单请求的 XML（含签名） */
	public static String genProductArgs(WXPayParams params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("appid", params.getAppId());
		map.put("body", params.getBody());
		map.put("mch_id", params.getMchId());
		map.put("nonce_str", params.getNonceStr());
		map.put("notify_url", params.getNotifyUrl());
		map.put("out_trade_no", params.getOutTradeNo());
		map.put("spbill_create_ip", params.getSpbillCreateIp());
		map.put("total_fee", params.getTotalFee());
		map.put("trade_type", params.getTradeType());
		map.put("sign", genSign(map, params.getApiKey()));
		return toXml(map);
	}

	/** 统一下单应答 XML 的各字段；无法解析时为已读到的部分（空串得到空表）。 */
	public static Map<String, String> decodeXml(String content) {
		Map<String, String> xml = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					String name = parser.getName();
					xml.put(name, parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, "decodeXml: " + e.getMessage());
		}
		return xml;
	}

	/** 用统一下单结果（prepay_id）生成调起微信支付的请求并签名 */
	public static void genPayReq(PayReq req, Map<String, String> result, WXPayParams params) {
		req.appId = params.getAppId();
		req.partnerId = params.getMchId();
		req.prepayId = result == null ? null : result.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		TreeMap<String, String> signParams = new TreeMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		req.sign = genSign(signParams, params.getApiKey());
	}

	/** 微信支付签名：按参数名排序的非空 key=value 用 & 连接，加 &key=API密钥，MD5 后大写 */
	static String genSign(Map<String, String> sorted, String apiKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (e.getValue() == null || e.getValue().length() == 0) {
				continue;
			}
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(apiKey);
		return md5(sb.toString()).toUpperCase();
	}

	private static String toXml(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append('<').append(e.getKey()).append('>');
			sb.append(e.getValue() == null ? "" : e.getValue());
			sb.append("</").append(e.getKey()).append('>');
		}
		return sb.append("</xml>").toString();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
