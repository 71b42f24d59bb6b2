/*
 * Shows the unpaid outpatient charges for one visit and lets the user pay them by card, Alipay or
 * WeChat. The visit arrives in the intent extras; onCreate starts two server calls, one for the
 * enabled pay methods and one for the charge list, and the list call sets totalMoney, which every
 * pay path reads. Pressing pay first records a payment through paymentAdd, which creates
 * paymentBillNo, and only then branches into the chosen channel. Background threads and the card
 * plugin report back through handleMessage or onActivityResult, which close the progress dialog
 * and usually return to PayOutpListActivity.
 */
package com.dallerio.pay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvaVo.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dallerio.appointment.bean.AlipayConfigAndroid;
import com.dallerio.appointment.bean.Constants;
import com.dallerio.appointment.bean.WechatOpenConfig;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.TenantVsPhonePayMethod;
import com.dallerio.pay.adapter.PayOutpMoneyAdapter;
import com.dallerio.pay.bean.PayOutpListBean;
import com.dallerio.pay.bean.PayOutpMoneyBean;
import com.dallerio.remind.activity.RemindDetailActivity;
import com.dallerio.util.FileUtils;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.LogUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;
import com.dallerio.view.ListViewForScrollView;
import com.unionpay.UPPayAssistEx;
import com.weixin.bean.WXPayParams;
import com.weixin.util.Util;
import com.weixin.util.WXPayUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面显示详情
 */
public class PayOutpMoneyActivity extends ActivitySupport implements Runnable, Handler.Callback {
	public ImageButton back_btn;
	private TextView visit_type, visit_date, visit_moeny_total, visit_moeny_total_y, fail;
	public ListView listView = null;
	public PayOutpMoneyAdapter payOutpMoneyAdapter = null;
	/**
	 * Backs payOutpMoneyAdapter; initPayOutpList clears and refills it, and message 1 then calls
	 * notifyDataSetChanged so the list redraws.
	 */
	public List<PayOutpMoneyBean> myList = new ArrayList<PayOutpMoneyBean>();
	private TextView noContent;
	private String authorityId;
	public Button payBtn;
	/**
	 * Used by sendMsgRemind as the ticker title of every reminder notification.
	 */
	private static final String hospital_name = PropertiesUtil.getProperty("HOSPITAL_NAME");
	/**
	 * SDK_PAY_FLAG and SDK_CHECK_FLAG are negative so they cannot clash with the message codes 1
	 * to 7 and UPPAY that handleMessage also switches on.
	 */
	private static final int SDK_PAY_FLAG = -1;
	private static final int SDK_CHECK_FLAG = -2;
	/**
	 * Code of the message run() posts when the card transaction number request finishes, with or
	 * without a number.
	 */
	private static final int UPPAY = 272;
	/**
	 * These four statics stay empty until initConfig copies the Alipay config from the server;
	 * getOrderInfo and sign read them, so pay() must run after that copy.
	 */
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_PUBLIC = "";
	private String bindingPid = "";
	private String securityUserBaseinfoId = "";
	private Handler handler;
	/**
	 * Base address for the card transaction number request that run() builds.
	 */
	private static final String TN_URL = PropertiesUtil.getProperty("UNIONPAY_TN");
	/**
	 * Passed as the mode argument of UPPayAssistEx.startPay in every card payment.
	 */
	private final String mMode = "00";
	public PayOutpListBean polb = null;
	/**
	 * Used as both the notification id and the PendingIntent request code, and raised after each
	 * notification, so every reminder stays separate and keeps its own extras.
	 */
	public int ID = 9999999;
	public RadioGroup pay_way_rg;
	private RadioButton pay_card, pay_alipay, pay_weixin;
	public ScrollView pay_complate;
	private TenantVsPhonePayMethod alipayBean;
	private TenantVsPhonePayMethod unpayBean;
	private TenantVsPhonePayMethod wechatBean;
	/**
	 * Stays null until the charge list loads; paymentAdd, pay, run and weixinPay all read it as a
	 * decimal string.
	 */
	private String totalMoney;
	private static final String tenantId = PropertiesUtil.getProperty("TENANT_ID");
	/**
	 * 微信参数 Begin
	 */
	private WXPayParams wxPayParams = new WXPayParams();
	private PayReq req = new PayReq();
	private Map<String, String> resultunifiedorder;
	/**
	 * Built when the activity object is constructed; weixinPay and GetPrepayIdTask register the
	 * app id on it before sending the request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * 微信参数 End
	 */
	private static final String WAY = "1";
	/**
	 * Set afresh by every paymentAdd call and reused as the out trade number or order id by the
	 * Alipay, card and WeChat paths, so it ties the server record to the channel order.
	 */
	private String paymentBillNo;

	/**
	 * Alipay path, step one: fetches the Alipay config, stores its keys and partner data in the
	 * statics, then records the payment with charge type 0, whose success branch calls pay(). A
	 * failure shows a toast.
	 */
	private void initConfig() {
		new GetDataTask("", "findAlipayConfig", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(), "加载支付宝失败");
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							JSONObject jdata = jo.getJSONObject("data");
							AlipayConfigAndroid config = JsonUtils.fromJson(jdata
									.toString(), AlipayConfigAndroid.class);
							RSA_PRIVATE = config.getPrivateKey();
							RSA_PUBLIC = config.getPublicKey();
							PARTNER = config.getPartner();
							SELLER = config.getPartnerName();
							paymentAdd("0");
						} else {
							Utils.show(getApplicationContext(), "加载支付宝失败");
						}
					} catch (JSONException e) {
						Utils.show(getApplicationContext(), "加载支付宝失败");
					}
				}
			}
		}.execute();
	}

	/**
	 * Reads the user id from prefs and the visit and authority id from the extras, starts the pay
	 * method request, binds the views, fills the header and starts the charge list load before
	 * wiring the buttons.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_outp_money);
		handler = new Handler(this);
		SharedPreferences share = getApplicationContext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		securityUserBaseinfoId = share.getString("securityUserBaseinfoId", null);
		Bundle bundle = this.getIntent().getExtras();
		// Every later request takes the patient id, visit number and visit date from this bean, so
		// onCreate expects the payOutpMoney extra to be present.
		polb = (PayOutpListBean) bundle.getSerializable("payOutpMoney");
		authorityId = (String) bundle.getSerializable("authorityId");
		// savePayMethod is started before initViews, so initViews runs with the pay method beans
		// still unset; initPayMethod later repeats the visibility logic with the fetched beans.
		savePayMethod();
		initViews();
		visit_type.setText(polb.getCLINICLABEL());
		visit_date.setText(polb.getVISITDATE());
		bindingPid = polb.getPID();
		payOutpMoneyAdapter = new PayOutpMoneyAdapter(getApplicationContext(), myList);
		listView.setAdapter(payOutpMoneyAdapter);
		initPayOutpList();
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The checked radio button picks the charge type: card sends 2, WeChat sends 1, and Alipay
		// loads its config first and then sends 0. These codes match the keys initPayMethod reads.
		payBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int selectId = pay_way_rg.getCheckedRadioButtonId();
				// The dialog is created once and reused on later presses; each pay path closes it
				// through stopProgressDialog.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog.createDialog(v.getContext());
					progressDialog.setMessage("正在支付...");
				}
				progressDialog.show();
				switch (selectId) {
				case R.id.pay_card:
					paymentAdd("2");
					break;
				case R.id.pay_alipay:
					initConfig();
					break;
				case R.id.pay_weixin:
					paymentAdd("1");
					break;
				// With no method checked, no request starts, so the dialog is closed at once.
				default:
					stopProgressDialog();
					break;
				}
			}
		});
	}

	/**
	 * Posts a payment record built from the visit, totalMoney and a new bill number, then on a
	 * flag of 0 branches by chargeType: 0 starts Alipay, 2 starts the card thread, 1 loads the
	 * WeChat config. Any failed or empty reply closes the dialog and shows a save error.
	 */
	private void paymentAdd(final String chargeType) {
		SharedPreferences share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		JSONObject jo = new JSONObject();
		// Each call makes a new bill number, so one press creates one record and the channel order
		// uses the same number.
		paymentBillNo = getOutTradeNo();
		try {
			jo.put("paymentItem", polb.getVISITNO());
			jo.put("paymentType", "99");
			jo.put("paymentTime", polb.getVISITDATE());
			jo.put("paymenAmount", totalMoney);
			jo.put("paymentStatus", "0");
			jo.put("paymentBillNo", paymentBillNo);
			jo.put("patientId", bindingPid);
			jo.put("paymentUser", "2");
			jo.put("userId", share.getString("userId", ""));
			jo.put("chargeType", chargeType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("添加支付记录", jo.toString());
		new GetDataTask(jo.toString(), "paymentAdd", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("添加支付记录", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jreturn = new JSONObject(result);
						String flag = jreturn.getString("flag");
						if ("0".equals(flag)) {
							JSONObject ja = jreturn.getJSONObject("data");
							if (ja != null) {
								// getString throws if paymentId is absent, which lands in the
								// catch below and reports the save as failed.
								ja.getString("paymentId");
								if ("0".equals(chargeType)) {
									pay();
								} else if ("2".equals(chargeType)) {
									// run() does a blocking HTTP read, so it runs on a new thread
									// and reports back through handler.
									new Thread(PayOutpMoneyActivity.this).start();
								} else if ("1".equals(chargeType)) {
									initWechatConfig();
								}
							}
						} else {
							stopProgressDialog();
							Utils.show(getApplicationContext(), "保存支付记录失败！");
						}
					} catch (JSONException e) {
						stopProgressDialog();
						Utils.show(getApplicationContext(), "保存支付记录失败！");
					}
				} else {
					stopProgressDialog();
					Utils.show(getApplicationContext(), "保存支付记录失败！");
				}
			}
		}.execute();
	}

	/**
	 * 获取一个号别下的所有未交费项目
	 */
	public void initPayOutpList() {
		// Requests the unpaid items of this visit, keyed by patient id, visit date and visit
		// number. With items it fills myList, sets totalMoney and both total labels, then sends
		// message 1; with none it sends 7; on any error it shows the fail text.
		JSONObject jo = new JSONObject();
		try {
			jo.put("patientId", polb.getPID());
			jo.put("visitDate", polb.getVISITDATE());
			jo.put("visitNo", polb.getVISITNO());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("一次就诊的所有费用：", jo.toString());
		new GetDataTask(jo.toString(), "getMZFYList", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("一个号别下的所有未交费项目列表：", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						JSONObject joData = jo.getJSONObject("data");
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							// Cleared only on a flag of 0, so a failed reload keeps the old rows.
							myList.clear();
							JSONArray ja = joData.getJSONArray("mzfyItem");
							if (ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									PayOutpMoneyBean pomb = JsonUtils.fromJson(ja.get(i)
											.toString(), PayOutpMoneyBean.class);
									myList.add(pomb);
								}
								// The raw sumCosts string is kept for payment, while the rounded
								// value is only for display.
								totalMoney = joData.getString("sumCosts");
								visit_moeny_total_y.setText(joData.getString("sumCosts"));
								// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so a sumCosts of
								// 12.345 becomes 12.35; Double.toString then shows 12.30 as 12.3.
								double moeny_total = new BigDecimal(joData.getString("sumCosts"))
										.setScale(2, 4).doubleValue();
								visit_moeny_total.setText(Double.toString(moeny_total));
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(7);
							}
						} else {
							stopProgressDialog();
							fail.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						stopProgressDialog();
						fail.setVisibility(View.VISIBLE);
					}
				} else {
					stopProgressDialog();
					fail.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	/**
	 * 支付成功后，获取消息提醒
	 * 
	 * @param rcptNo
	 */
	public void getMessageReminder(String rcptNo) {
		// Asks the server for the reminders of a paid receipt. A non-empty data array goes to
		// handleMessage as message 4 with the array as a string; an empty array or a failed reply
		// shows a toast and closes the dialog.
		Log.e("rcptNo：", rcptNo);
		JSONObject jo = new JSONObject();
		try {
			jo.put("patientId", bindingPid);
			jo.put("rcptNo", rcptNo);
			jo.put("securityUserBaseinfoId", securityUserBaseinfoId);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		Log.e("支付成功后获取导诊提醒入参：", jo.toString());
		new GetDataTask(jo.toString(), "getMessageReminder", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("支付成功后获取导诊提醒结果：", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							// The data array is read twice: once to test its length and once to
							// pass it on as text.
							if (jo.getJSONArray("data").length() > 0) {
								String msgRemind = jo.getJSONArray("data").toString();
								Message msg = handler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("msgRemind", msgRemind);
								b.putSerializable("authorityId", authorityId);
								msg.setData(b);
								msg.what = 4;
								handler.sendMessage(msg);
							} else {
								stopProgressDialog();
								Utils.show(getApplicationContext(), "没有缴费消息提醒!");
							}
						} else {
							Log.e("获取缴费消息提醒：", "失败！");
							stopProgressDialog();
							Utils.show(getApplicationContext(), "获取缴费消息提醒失败!");
						}
					} catch (JSONException e1) {
						stopProgressDialog();
					}
				} else {
					stopProgressDialog();
					Utils.show(getApplicationContext(), "获取缴费消息提醒失败!");
				}
			}
		}.execute();
	}

	/**
	 * 推送缴费信息提醒
	 */
	public void sendMsgRemind(String msgRemind) {
		// Raises one notification per element of the array, using its msgContent, then opens
		// MainActivity. A parse error stops the loop, so the notifications after it and the
		// navigation do not happen.
		try {
			JSONArray ja = new JSONArray(msgRemind);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				addNotificaction(hospital_name, jo.getString("msgContent"));
			}
			// The new activity is started only after every element has been turned into a
			// notification.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 推送信息
	 * 
	 * @param title
	 * @param content
	 */
	private void addNotificaction(String title, String content) {
		// 更新通知栏
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Builds the notification through the old field-based Notification API and
		// setLatestEventInfo; the message text opens RemindDetailActivity when tapped.
		Notification notification = new Notification();
		long when = System.currentTimeMillis();
		notification.icon = R.drawable.ic_launcher; // 通知图标
		notification.tickerText = title; // 通知的标题
		notification.when = when; // 通知时间
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击通知后自动消失
		notification.defaults = Notification.DEFAULT_SOUND; // 使用默认声音
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_ALL; // 全部标志，使用默认振动提醒，灯光

		String notificationTitle = "提醒消息";
		// The first field of the semicolon-separated content picks the title: for example, content
		// starting with 6; gives 取药窗口提醒, while a code outside 1 and 4 to 12 keeps the default
		// 提醒消息.
		if ("1".equals(content.split(";")[0].toString())) {
			notificationTitle = "候诊排队提醒";
		} else if ("4".equals(content.split(";")[0].toString())) {
			notificationTitle = "检查报告单生成提醒";
		} else if ("5".equals(content.split(";")[0].toString())) {
			notificationTitle = "检验报告单生成提醒";
		} else if ("6".equals(content.split(";")[0].toString())) {
			notificationTitle = "取药窗口提醒";
		} else if ("7".equals(content.split(";")[0].toString())) {
			notificationTitle = "门诊缴费提醒";
		} else if ("8".equals(content.split(";")[0].toString())) {
			notificationTitle = "取检验报告单提醒";
		} else if ("9".equals(content.split(";")[0].toString())) {
			notificationTitle = "预约检查提醒";
		} else if ("10".equals(content.split(";")[0].toString())) {
			notificationTitle = "检验导诊提醒";
		} else if ("11".equals(content.split(";")[0].toString())) {
			notificationTitle = "检查导诊提醒";
		} else if ("12".equals(content.split(";")[0].toString())) {
			notificationTitle = "住院缴费提醒";
		}

		// The full content string travels as the contents extra, so the detail screen receives the
		// unparsed text.
		Intent intent = new Intent(this, RemindDetailActivity.class);// 点击该通知后要跳转的Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("contents", content);
		// With FLAG_UPDATE_CURRENT a matching PendingIntent would have its extras replaced; the ID
		// request code, raised after each call, keeps each reminder's contents separate.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		LogUtils.e("消息提醒内容", content);
		notification.setLatestEventInfo(this, notificationTitle, "点击查看>>", pendingIntent);
		manager.notify(ID, notification);
		ID++;
	}

	/**
	 * Binds the views and hides each pay option whose bean is unset, otherwise labels it with the
	 * bean's method name.
	 */
	private void initViews() {
		fail = (TextView) findViewById(R.id.fail_context);
		visit_type = (TextView) findViewById(R.id.visit_type);
		visit_date = (TextView) findViewById(R.id.visit_date);
		visit_moeny_total = (TextView) findViewById(R.id.visit_moeny_total);
		visit_moeny_total_y = (TextView) findViewById(R.id.visit_moeny_total_y);
		listView = (ListViewForScrollView) findViewById(R.id.pay_outp_listview);
		back_btn = (ImageButton) findViewById(R.id.back_home);
		payBtn = (Button) findViewById(R.id.subBut);
		pay_complate = (ScrollView) findViewById(R.id.pay_complate);
		noContent = (TextView) findViewById(R.id.noContent);
		pay_way_rg = (RadioGroup) findViewById(R.id.pay_way);
		pay_card = (RadioButton) findViewById(R.id.pay_card);
		pay_alipay = (RadioButton) findViewById(R.id.pay_alipay);
		pay_weixin = (RadioButton) findViewById(R.id.pay_weixin);
		if (unpayBean == null) {
			pay_card.setVisibility(View.GONE);
		} else {
			pay_card.setText(unpayBean.getPhonePayMethodName());
		}
		if (wechatBean == null) {
			pay_weixin.setVisibility(View.GONE);
		} else {
			pay_weixin.setText(wechatBean.getPhonePayMethodName());
		}
		if (alipayBean == null) {
			pay_alipay.setVisibility(View.GONE);
		} else {
			pay_alipay.setText(alipayBean.getPhonePayMethodName());
		}
	}

	/**
	 * 点击支付宝付款
	 */
	public void pay() {
		// Builds the Alipay order string, signs it with RSA_PRIVATE, URL-encodes only the
		// signature, and runs PayTask on its own thread; the result string comes back as
		// SDK_PAY_FLAG.
		String orderInfo = getOrderInfo("诊间支付", "诊间支付", totalMoney);
		String sign = sign(orderInfo);
		try {
			/*
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The final string has the form orderInfo&sign="…"&sign_type="RSA", the signature being
		// quoted like every other value.
		final String payInfo = new StringBuilder(orderInfo).append("&sign=\"").append(sign).append("\"&")
				.append(getSignType()).toString();
		// PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread and hands
		// its result to handler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayOutpMoneyActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);

			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Runs the Alipay account check on a new thread and posts the Boolean result as
	 * SDK_CHECK_FLAG, which handleMessage shows as a toast.
	 */
	public void check(View v) {
		Runnable checkRunnable = new Runnable() {
			public void run() {
				PayTask payTask = new PayTask(PayOutpMoneyActivity.this);
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				handler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * Shows the Alipay SDK version in a short toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Joins quoted key="value" pairs with &, reading PARTNER, SELLER and paymentBillNo from
	 * fields, so initConfig and paymentAdd must have run first; price is passed through as the
	 * decimal totalMoney string.
	 */
	public String getOrderInfo(String subject, String body, String price) {
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + paymentBillNo + "\"";

		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		orderInfo += "&notify_url=" + "\""
				+ PropertiesUtil.getProperty("ALIPAY_NOTIFY_URL_CLINIC") + "\"";

		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		// it_b_pay=30m sets a thirty-minute timeout on the order.
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/**
	 * The bill number is the date as yyyyMMdd, then the patient id, then the time as HHmmss, all
	 * from one Date so the two parts agree.
	 */
	public String getOutTradeNo() {
		Date date = new Date();
		SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat hfm = new SimpleDateFormat("HHmmss");
		String str = ymd.format(date) + bindingPid + hfm.format(date);
		return str;
	}

	/**
	 * Signs with whatever RSA_PRIVATE holds at call time, which initConfig sets.
	 */
	public String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Thread body for the card path: converts totalMoney to cents, requests a transaction number
	 * from TN_URL and posts it as UPPAY. The number is the whole response body, or null if any
	 * step throws.
	 */
	public void run() {
		// Converts yuan to cents: 12.50 gives 1250.0, and intValue sends txnAmt=1250.
		Double d = Double.parseDouble(totalMoney) * 100;
		String str = String.valueOf(d.intValue());
		String tn = null;
		InputStream is = null;
		try {
			// The query carries the bill number as orderId plus amount, way, tenant and authority
			// id.
			StringBuffer url = new StringBuffer(TN_URL).append("?orderId=").append(paymentBillNo)
					.append("&txnAmt=").append(str).append("&way=").append(WAY)
					.append("&tenantId=").append(tenantId).append("&authorityId=")
					.append(authorityId);
			URL myURL = new URL(url.toString());
			URLConnection ucon = null;
			ucon = myURL.openConnection();
			// Only the connect phase is limited, to 120 seconds.
			ucon.setConnectTimeout(120 * 1000);
			is = ucon.getInputStream();
			int i = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((i = is.read()) != -1) {
				baos.write(i);
			}
			tn = baos.toString();
			is.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(is);
		}
		// The message is sent even when tn is null, so handleMessage always closes the dialog and
		// can show the network error.
		Message msg = handler.obtainMessage();
		msg.obj = tn;
		msg.what = UPPAY;
		handler.sendMessage(msg);
	}

	/**
	 * 启动银联控件，未安装时提示安装
	 * 
	 * @param activity
	 *            the Activity.
	 * @param tn
	 *            交易流水号
	 * @param mode
	 *            银联环境
	 */

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// startPay returns -1 when the card plugin is missing or needs an upgrade; in that case
		// the user is asked whether to install it.
		int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
		if (ret == -1) {

			Log.e("需要重新安装控件", " plugin not found or need upgrade!!!");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			// The button labelled 确定 is set as the negative button and is the one that starts the
			// plugin install.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(PayOutpMoneyActivity.this);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

		Log.e("UnionPayStart", ret + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Receives the card plugin's result in the pay_result extra. Success, fail and cancel each
		// show a toast, close the dialog and return to PayOutpListActivity; a null intent or any
		// other value leaves the screen as it is.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			stopProgressDialog();
			Intent intent = new Intent(this, PayOutpListActivity.class);
			startActivity(intent);
			finish();
		} else if (str.equalsIgnoreCase("fail")) {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			stopProgressDialog();
			Intent intent = new Intent(this, PayOutpListActivity.class);
			startActivity(intent);
			finish();
		} else if (str.equalsIgnoreCase("cancel")) {
			Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
			stopProgressDialog();
			Intent intent = new Intent(this, PayOutpListActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the main thread, where the background threads and the server callbacks post
		// their results as codes.
		switch (msg.what) {
		case UPPAY:// 银联异步线程进入
			stopProgressDialog();
			Log.e("银联异步线程进入", " " + msg.obj);
			// An empty or missing transaction number means the request in run() failed, so an
			// error dialog is shown in place of the plugin.
			if (msg.obj == null || ((String) msg.obj).length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			} else {
				String tn = (String) msg.obj;
				doStartUnionPayPlugin(this, tn, mMode);
			}
			break;
		case SDK_PAY_FLAG: {
			// resultStatus 9000 means paid and 8000 means the result is still being confirmed; any
			// other code is shown as failure.
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;
			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果还在等待确认
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();

			}
			// Every Alipay outcome, including failure, ends this screen and returns to the list.
			stopProgressDialog();
			Intent intent = new Intent(this, PayOutpListActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		case SDK_CHECK_FLAG: {
			Toast.makeText(this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
		// Sent by initPayOutpList once items exist: hides the empty text, shows the content and
		// redraws the list.
		case 1:
			stopProgressDialog();
			noContent.setVisibility(View.GONE);
			pay_complate.setVisibility(View.VISIBLE);
			payOutpMoneyAdapter.notifyDataSetChanged();
			break;
		// Expects an rcptNo string in the data bundle and passes it to getMessageReminder.
		case 2:
			// 支付成功后获取消息提醒
			stopProgressDialog();
			Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show();
			String rcptNo = msg.getData().getString("rcptNo");
			getMessageReminder(rcptNo);
			break;
		case 3:
			stopProgressDialog();
			Toast.makeText(this, "支付失败，请重试！", Toast.LENGTH_LONG).show();
			break;
		// Carries the reminder array from getMessageReminder.
		case 4:
			stopProgressDialog();
			String msgRemind = msg.getData().getString("msgRemind");
			sendMsgRemind(msgRemind);
			break;
		case 5:
			stopProgressDialog();
			String errString = msg.getData().getString("errString");
			Toast.makeText(this, errString, Toast.LENGTH_LONG).show();
			break;
		case 6:
			stopProgressDialog();
			Toast.makeText(this, "没有获取到发票信息！", Toast.LENGTH_LONG).show();
			break;
		case 7:
			stopProgressDialog();
			Toast.makeText(this, "当前没有缴费项目或者您已缴费成功！", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		// Returning false lets Handler also call its own handleMessage after this callback.
		return false;
	}

	/**
	 * WeChat path, step two: loads the WeChat config, copies it into the Constants statics, saves
	 * it through saveWechatPaymentParam, then starts weixinPay with the current bill number and
	 * totalMoney.
	 */
	private void initWechatConfig() {
		new GetDataTask("", "wechatConfig", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is closed before parsing; GetPrepayIdTask opens it again for the
				// unified order call.
				stopProgressDialog();
				if (StringUtil.empty(result)) {
					Utils.show(getApplicationContext(), "加载微信失败");
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							JSONObject jdata = jo.getJSONObject("data");
							WechatOpenConfig config = JsonUtils.fromJson(jdata.toString(),
									WechatOpenConfig.class);
							Constants.APP_ID = config.getAppid();
							Constants.ACCESS_TOKEN = config.getAccessToken();
							Constants.APP_SECRET = config.getAppsecret();
							Constants.PARTNER_ID = config.getPartnerId();
							Constants.PARTNER_KEY = config.getPartnerKey();
							Constants.IP = config.getIp();
							saveWechatPaymentParam(config);
							Log.e("微信config", config.getAppid());
							Log.e("微信config", Constants.APP_ID);
							Log.e("微信config", Constants.PARTNER_ID);
							weixinPay("诊间费用", paymentBillNo, totalMoney);
						} else {
							Utils.show(getApplicationContext(), "加载微信失败");
						}
					} catch (JSONException e) {
						Utils.show(getApplicationContext(), "加载微信失败");
					}
				}
			}
		}.execute();
	}

	/**
	 * Fills wxPayParams from the Constants values set by initWechatConfig, with a new nonce, the
	 * amount in fen and trade type APP, then starts GetPrepayIdTask.
	 */
	private void weixinPay(String discription, String paymentBillNo, String clinicPrice) {
		msgApi.registerApp(Constants.APP_ID);
		wxPayParams.setApiKey(Constants.PARTNER_KEY);
		wxPayParams.setAppId(Constants.APP_ID);
		wxPayParams.setBody(discription);
		wxPayParams.setMchId(Constants.PARTNER_ID);
		wxPayParams.setNotifyUrl(PropertiesUtil.getProperty("WEIXIN_NOTIFY_BASE_URL")
				+ "/WXClinicPaySynAction.do");
		wxPayParams.setOutTradeNo(paymentBillNo);
		wxPayParams.setSpbillCreateIp(Constants.IP);
		wxPayParams.setNonceStr(WXPayUtil.genNonceStr());
		// Exact decimal arithmetic: 12.50 becomes 1250.00 and intValue gives a total fee of 1250.
		BigDecimal total = new BigDecimal(clinicPrice);
		if (total != null) {
			total = total.multiply(new BigDecimal(100));
		}
		wxPayParams.setTotalFee(new StringBuilder().append(total.intValue()).toString());
		wxPayParams.setTradeType("APP");
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
		getPrepayId.execute();
	}

	/**
	 * Posts the unified order for wxPayParams in the background, then turns the decoded reply into
	 * a PayReq and sends it through msgApi.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// The decoded map feeds WXPayUtil.genPayReq, which fills req together with
			// wxPayParams.
			stopProgressDialog();
			resultunifiedorder = result;
			Log.e("resultunifiedorder", result.toString());
			WXPayUtil.genPayReq(req, resultunifiedorder, wxPayParams);
			msgApi.registerApp(Constants.APP_ID);
			msgApi.sendReq(req);
			Utils.show(getApplicationContext(), "正在请求支付，请稍后……");
			// The screen finishes right after the request is handed to WeChat, so the payment
			// result is not handled here.
			finish();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {

			// Builds the request body from wxPayParams, posts it to the configured unified order
			// URL, and decodes the XML reply into a map.
			String url = PropertiesUtil.getProperty("WEIXIN_UNIFIEDORDER_URL");
			String entity = WXPayUtil.genProductArgs(wxPayParams);

			Log.e("orion", entity);

			byte[] buf = Util.httpPost(url, entity);
			String content = new String(buf);
			Log.e("orion", content);
			return WXPayUtil.decodeXml(content);
		}
	}

	/**
	 * Fetches the active pay methods for client type 0; on flag 0 it saves the data under
	 * payMethod and calls initPayMethod, and otherwise shows the server's err text or a failure
	 * toast.
	 */
	protected void savePayMethod() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("clientType", "0");
			jo.put("status", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "getPayMethod", "attr", authorityId) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				try {
					Log.e("支付方式", result);
					if (!StringUtil.isEmpty(result)) {
						JSONObject json = new JSONObject(result);
						String flag = json.getString("flag");
						if ("0".equals(flag)) {
							String data = json.getString("data");
							// initPayMethod reads back from this saved entry, so the save must
							// come first.
							saveConfig(data, "payMethod");
							initPayMethod();
						} else {
							Utils.show(getApplicationContext(), json.getString("err"));
						}
					} else {
						Utils.show(getApplicationContext(), "获取支付方式失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.show(getApplicationContext(), "客户端异常！");
				}
			}
		}.execute();
	}

	/**
	 * Reads one bean per charge type key (0 Alipay, 2 card, 1 WeChat) from the saved payMethod
	 * data and shows or hides the matching radio button.
	 */
	private void initPayMethod() {
		if (NaNN.isNotNull(getConfig("0", "payMethod"))) {
			alipayBean = JsonUtils.fromJson(getConfig("0", "payMethod"),
					TenantVsPhonePayMethod.class);
		}
		if (NaNN.isNotNull(getConfig("2", "payMethod"))) {
			unpayBean = JsonUtils.fromJson(getConfig("2", "payMethod"),
					TenantVsPhonePayMethod.class);
		}
		if (NaNN.isNotNull(getConfig("1", "payMethod"))) {
			wechatBean = JsonUtils.fromJson(getConfig("1", "payMethod"),
					TenantVsPhonePayMethod.class);
		}
		// Unlike initViews, this sets VISIBLE as well as GONE, so buttons hidden before the data
		// arrived appear once their bean exists.
		pay_card = (RadioButton) findViewById(R.id.pay_card);
		pay_alipay = (RadioButton) findViewById(R.id.pay_alipay);
		pay_weixin = (RadioButton) findViewById(R.id.pay_weixin);
		if (unpayBean == null) {
			pay_card.setVisibility(View.GONE);
		} else {
			pay_card.setVisibility(View.VISIBLE);
			pay_card.setText(unpayBean.getPhonePayMethodName());
		}
		if (wechatBean == null) {
			pay_weixin.setVisibility(View.GONE);
		} else {
			pay_weixin.setVisibility(View.VISIBLE);
			pay_weixin.setText(wechatBean.getPhonePayMethodName());
		}
		if (alipayBean == null) {
			pay_alipay.setVisibility(View.GONE);
		} else {
			pay_alipay.setVisibility(View.VISIBLE);
			pay_alipay.setText(alipayBean.getPhonePayMethodName());
		}
	}
}
