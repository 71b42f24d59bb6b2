/*
 * Shows one unpaid appointment registration with a payment countdown and lets the user pay its fee
 * through UnionPay, Alipay or WeChat Pay. onCreate reads the ClinicBean from the intent, asks the
 * server for the enabled phone pay methods (which hides radio buttons without a config), fills the
 * views and starts a one-second Timer whose ticks are posted to the Handler, with this activity as
 * its Callback. On submit, registered() branches on the checked radio button. UnionPay either uses
 * a stored paymenttransno as the tn or fetches one in run() on a worker thread. Alipay and WeChat
 * first add a payment record through paymentAdd and then update the clinic record through
 * modifyClinicLocal, and only after that load their server config and start the SDK. Background
 * results reach handleMessage or onActivityResult on the main thread, and a confirmed success
 * opens RegistrationRecordDetailActivity and closes this page.
 */
package com.dallerio.appointment.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvaVo.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dallerio.appointment.bean.AlipayConfigAndroid;
import com.dallerio.appointment.bean.AppointRe;
import com.dallerio.appointment.bean.ClinicBean;
import com.dallerio.appointment.bean.Constants;
import com.dallerio.appointment.bean.WechatOpenConfig;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.bean.TenantVsPhonePayMethod;
import com.dallerio.pay.activity.Result;
import com.dallerio.pay.activity.SignUtils;
import com.dallerio.util.FileUtils;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;
import com.dallerio.util.TimeClockUtil;
import com.dallerio.util.Utils;
import com.dallerio.view.CustomProgressDialog;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号付款页面
 */
public class RegistrationRecordDetailNoPayActivity extends ActivitySupport implements View.OnClickListener, Handler.Callback, Runnable {
    /*
     * PID RSA_PRIVATE RSA_PUBLIC SELLER 秘钥配置
     */
    public static String PARTNER = "";
    /**
     * Static, so every instance of this activity shares them; initConfig overwrites all four from
     * the server response just before pay() reads them in getOrderInfo and sign.
     */
    public static String SELLER = "";
    public static String RSA_PRIVATE = "";
    public static String RSA_PUBLIC = "";
    // 支付相关bean
    private TenantVsPhonePayMethod alipayBean;
    /**
     * Like alipayBean, these stay null unless the stored payMethod config has an entry under key
     * "2" (this one) or "1" (wechatBean); a null bean makes initPayMethod hide the matching radio
     * button.
     */
    private TenantVsPhonePayMethod unpayBean;
    private TenantVsPhonePayMethod wechatBean;
    // 所有控件
    private TextView title;
    /**
     * initPayMethod looks these three buttons up again and sets their visibility and text from the
     * server's pay method names.
     */
    private RadioButton card;
    private RadioButton weixin;
    private RadioButton alipay;
    private RadioGroup payway;
    private TextView jiuzhenshijian;
    private TextView guahaojine;
    private TextView keshi;
    private TextView haobie;
    private TextView jishishijian;
    private TextView jiuzhenweizhi;
    private TextView huanzhexingming;
    private TextView shenfenzhenghao;
    private TextView haisheng;
    private Button submit;
    /**
     * The appointment passed in under the "clinicBean" extra; almost every method reads it, so it
     * must be set before views are filled or payment starts.
     */
    private ClinicBean bean = null;
    // 消息处理
    private Handler handler = null;
    // 缴费时限
    public static final int CUSTIME = 20 * 60 * 1000;
    // 定时器
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Remaining payment seconds: set by createTimer, decremented only in handleMessage on the main
     * thread, read by the timer thread to choose its message and by onClick to block payment once
     * it reaches zero.
     */
    private int time = 0;
    // time
    private SimpleDateFormat weekSdf = new SimpleDateFormat("E");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    // title
    private ImageButton back;
    // 支付定义
    private Map<String, String> resultunifiedorder;
    /**
     * Filled by weixinPay, then read by GetPrepayIdTask both to build the unified order request
     * and to fill req.
     */
    private WXPayParams wxPayParams = new WXPayParams();
    private PayReq req = new PayReq();
    private IWXAPI msgApi = null;
    private String APP_ID = "";
    // 支付方式 支付宝0 微信1 银联2 现金3
    private String chargeType = "2";
    // 订单号
    private String paymentBillNo = "";
    // 城市机构id
    private String authorityId;
    AppointRe re = new AppointRe();
    /*******************
     * 银联支付
     */
    // 银联支付模式
    private final String mMode = "00";
    // 银联请求参数way
    private static final String WAY = "0";
    /**
     * Read from the properties once, when the class loads; run() appends the order query to it to
     * request a UnionPay tn.
     */
    private static final String TN_URL = PropertiesUtil
            .getProperty("UNIONPAY_TN");
    private static final String tenantId = PropertiesUtil.getProperty("TENANT_ID");
    /**
     * Message code that carries a UnionPay tn, or null, to handleMessage; it has to differ from
     * the timer codes 1 and 2 and from SDK_PAY_FLAG.
     */
    private static final int UPPAY = 0x110;
    /**********************
     * 支付
     */
    private static final int SDK_PAY_FLAG = 4;

    /**
     * @Title: initConfig
     * @Description: 加载支付宝配置信息
     * @return void
     */
    private void initConfig() {
        // The response has to be JSON with flag "0" and a data object; only then are the static
        // Alipay fields replaced and pay() started. Every other outcome shows a toast and starts
        // no payment.
        new GetDataTask("", "findAlipayConfig", "attr", authorityId) {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(String result) {
                // Closes the dialog opened by registered(), whatever the outcome, since this is
                // the last async step on the Alipay path.
                stopProgressDialog();
                if (StringUtil.empty(result)) {
                    Utils.show(getApplicationContext(), "加载支付宝失败");
                } else {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String flag = jo.getString("flag");
                        if ("0".equals(flag)) {
                            JSONObject jdata = jo.getJSONObject("data");
                            AlipayConfigAndroid config = JsonUtils
                                    .fromJson(jdata.toString(),
                                            AlipayConfigAndroid.class);
                            RSA_PRIVATE = config.getPrivateKey();
                            RSA_PUBLIC = config.getPublicKey();
                            PARTNER = config.getPartner();
                            SELLER = config.getPartnerName();
                            // Called only after the four fields are assigned, because getOrderInfo
                            // and sign read them.
                            pay();
                            Log.e("RSA_PUBLIC", RSA_PUBLIC);
                            Log.e("PARTNER", PARTNER);
                            Log.e("SELLER", SELLER);

                        } else {
                            Utils.show(getApplicationContext(), "加载支付宝失败");
                        }
                    } catch (JSONException e2) {
                        Utils.show(getApplicationContext(), "加载支付宝失败");
                    }

                }
            }
        }.execute();
    }

    /**
     * @return void
     * @Title: initView
     * @Description: 控件初始化
     */
    private void initView() {
        submit = (Button) findViewById(R.id.submit_pay);
        // 付款
        submit.setOnClickListener(this);
        // The checked id of this group picks the branch in registered(); no button checked falls
        // through to its default case.
        payway = (RadioGroup) findViewById(R.id.zhifufangshi);
        card = (RadioButton) findViewById(R.id.yinlian);
        weixin = (RadioButton) findViewById(R.id.weixin);
        alipay = (RadioButton) findViewById(R.id.zhifubao);
        // titleview
        title = (TextView) findViewById(R.id.title);
        // 就诊时间
        jiuzhenshijian = (TextView) findViewById(R.id.jiuzhenshijian);
        // 挂号金额
        guahaojine = (TextView) findViewById(R.id.guahaojine);
        // 科室
        keshi = (TextView) findViewById(R.id.keshi);
        // 号别
        haobie = (TextView) findViewById(R.id.haobie);
        // 剩余缴费时间
        jishishijian = (TextView) findViewById(R.id.jishishijian);
        // 就诊地址
        jiuzhenweizhi = (TextView) findViewById(R.id.jiuzhenweizhi);
        // 患者姓名
        huanzhexingming = (TextView) findViewById(R.id.huanzhexingming);
        // 身份证号
        shenfenzhenghao = (TextView) findViewById(R.id.shenfenzhenghao);
        // 还剩
        haisheng = (TextView) findViewById(R.id.haisheng);
        // title back
        back = (ImageButton) findViewById(R.id.backImg);
        // 返回键
        back.setOnClickListener(this);
    }

    /**
     * @return void
     * @Title: viewAssignment
     * @Description: 页面信息赋值
     */
    private void viewAssignment() {
        title.setText("待缴费挂号信息");
        try {
            // Visittime must parse as yyyy-MM-dd so the weekday can be added; if it doesn't, the
            // ParseException is caught and the visit-time view is left unset.
            jiuzhenshijian.setText(bean.getVisittime() + " "
                    + weekSdf.format(sdf2.parse(bean.getVisittime())) + " "
                    + bean.getClinictimedesc());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A null fee is shown as "0.00元"; the other text fields fall back to an empty string.
        guahaojine
                .setText(bean.getCliniclocalregistfee() != null ? bean.getCliniclocalregistfee() + "元" : "0.00元");
        keshi.setText(bean.getDeptName() != null ? bean.getDeptName() : "");
        haobie.setText(bean.getCliniclabel() != null ? bean.getCliniclabel()
                : "");
        jiuzhenweizhi
                .setText(bean.getClinicposition() != null ? bean
                        .getClinicposition() : "");
        huanzhexingming
                .setText(bean.getPatientname() != null ? bean.getPatientname()
                        : "");
        shenfenzhenghao
                .setText(bean.getPatientidno() != null ? bean.getPatientidno()
                        : "");
    }

    /**
     * @return void
     * @Title: initData
     * @Description: 初始化基础数据 接受页面传递进来的信息
     */
    private void initData() {
        Intent intent = getIntent();
        // authorityId is taken only when a bean was passed, and it goes to every server request
        // this activity makes.
        bean = (ClinicBean) intent.getExtras().getSerializable("clinicBean");
        if (bean != null) {
            authorityId = bean.getAuthorityId();
        }
        // 加载自定义支付方式
        savePayMethod();

    }

    /**
     * @return void
     * @Title: createTimer
     * @Description: 创建定时器
     */
    private void createTimer() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        // 获得系统时间
        long nowMills = calendar.getTime().getTime();
        // 获得订单时间参数
        long createMills = 0L;
        try {
            // If cliniccreatetime doesn't parse, the calendar keeps the current time, so
            // createMills equals nowMills and the full window of 1200 seconds is granted.
            calendar.setTime(sdf.parse(bean.getCliniccreatetime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 获得订单创建时的时间戳
        createMills = calendar.getTime().getTime();
        // 设置剩余支付时间
        time = (int) ((createMills + CUSTIME - nowMills) / 1000);
        // 设置倒计时
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only posts messages and leaves the view
                // update and the decrement to handleMessage on the main thread.
                if (time > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    time = 0;
                    handler.sendEmptyMessage(2);
                }

            }
        };
        // Delay 0 and period 1000: the first tick fires at once, then once per second.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_record_detail);
        // Must exist before createTimer, whose task posts to it, and before any payment step that
        // sends messages.
        handler = new Handler(this);
        initData();
        initView();

        // Needs the views found by initView and the bean read by initData, so it runs after both.
        viewAssignment();
        createTimer();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick messages reach the handler once the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Shows the current value before decrementing it: at time 900 the view gets
                // getClockTime(900) and time becomes 899.
                jishishijian.setText(TimeClockUtil.getClockTime(time));
                time--;
                break;
            case 2:
                // Timeout: the "remaining" label is hidden, the view shows the timeout text and
                // the timer and task are cancelled so no more ticks arrive.
                haisheng.setVisibility(View.GONE);
                jishishijian.setText("缴费超时");
                timer.cancel();
                timer.purge();
                timer = null;
                task.cancel();
                task = null;
                break;
            case SDK_PAY_FLAG:
                // msg.obj is the result string returned by PayTask.pay in pay(); only "9000" opens
                // the paid record page, and every other status just shows a toast and leaves this
                // page open.
                Result resultObj = new Result((String) msg.obj);
                String resultStatus = resultObj.resultStatus;

                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    openPaidRecordDetail();
                } else {
                    // “8000”代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            case UPPAY:
                stopProgressDialog();
                Log.e("银联异步线程进入", " " + msg.obj);
                // A null or empty tn comes from a failed request in run(), so the user gets a
                // retry dialog instead of the plugin starting.
                if (msg.obj == null || ((String) msg.obj).length() == 0) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                            this);
                    builder.setTitle("错误提示");
                    builder.setMessage("网络连接失败,请重试!");
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    String tn = (String) msg.obj;
                    doStartUnionPayPlugin(this, tn, mMode);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; the handler here is a
        // plain Handler, whose default does nothing.
        return false;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.backImg:
                // Stops the countdown before leaving, then opens the appointment record list and
                // finishes this page.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (task != null) {
                    task.cancel();
                    task = null;
                }
                startActivity(new Intent(this, AppointRecordActivity.class));
                finish();
                break;
            case R.id.submit_pay:
                // Payment is refused once the countdown has reached zero, whether from a past tick
                // or from an order already older than the window.
                if (time <= 0) {
                    Utils.show(getApplicationContext(), "付款超时！");
                    break;
                }
                registered();
                break;
            default:
                break;
        }

    }

    // 付款
    private void registered() {
        // 获取支付方式
        int selectId = payway.getCheckedRadioButtonId();
        // The dialog, inherited from ActivitySupport, is created once and reused; every branch
        // below has to end in stopProgressDialog, which happens in handleMessage, in the config
        // loaders or in the default case.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(RegistrationRecordDetailNoPayActivity.this);
            progressDialog.setMessage("正在启动支付控件...");
        }

        progressDialog.show();
        // 判断选择的支付方式
        switch (selectId) {
            case R.id.yinlian:
                chargeType = "2";
                Message msg = handler.obtainMessage();
                // A stored paymenttransno is passed on as the tn, which skips both the payment
                // record and the tn request.
                String no = bean.getPaymenttransno();
                if (NaNN.isNotNull(no)) {
                    msg.obj = no;
                    msg.what = UPPAY;
                    handler.sendMessage(msg);
                } else {
                    // Without a stored number, run() requests a tn on a new thread and posts the
                    // result back as UPPAY.
                    new Thread(this).start();
                }

                break;
            case R.id.zhifubao:
                chargeType = "0";
                // Alipay and WeChat both go through paymentAdd, which ends in modifyClinicLocal
                // choosing the config loader from chargeType.
                paymentAdd(chargeType);
                break;
            case R.id.weixin:
                chargeType = "1";
                paymentAdd(chargeType);
                break;
            default:
                stopProgressDialog();
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Converts the fee from yuan to an integer of cents: "12.50" gives 1250.0 and then "1250"
        // as txnAmt.
        Double d = Double.parseDouble(bean.getCliniclocalregistfee()) * 100;
        String str = String.valueOf(d.intValue());
        String tn = null;
        InputStream is = null;
        try {
            // 流水号
            if (bean != null) {
                // The bill number for the UnionPay request is the clinic record's
                // cliniclocalindex, replacing any value paymentAdd left in paymentBillNo.
                paymentBillNo = bean.getCliniclocalindex();
            }
            StringBuffer url = new StringBuffer(TN_URL);
            url.append("?orderId=").append(paymentBillNo);
            url.append("&txnAmt=").append(str);
            url.append("&way=").append(WAY);
            url.append("&tenantId=").append(tenantId);
            url.append("&authorityId=").append(authorityId);
            URL myURL = new URL(url.toString());
            URLConnection ucon = myURL.openConnection();
            // Waits up to 120 seconds to connect.
            ucon.setConnectTimeout(120000);
            is = ucon.getInputStream();
            int i = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole body is read byte by byte into memory and then used, as a string, as the
            // tn.
            while ((i = is.read()) != -1) {
                baos.write(i);
            }

            tn = baos.toString();
            is.close();
            baos.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UnionPayTn", e.toString());
        } finally {
            FileUtils.closeQuietly(is);
        }
        Log.e("UnionPayTn", String.valueOf(tn));
        // Runs on a worker thread, so the tn is handed to the main thread through the handler
        // instead of starting the plugin here.
        Message msg = handler.obtainMessage();
        msg.obj = tn;
        msg.what = UPPAY;
        handler.sendMessage(msg);
    }

    /**
     * 发起支付宝支付
     */
    public void pay() {
        // Uses paymentBillNo, which paymentAdd set just before, as out_trade_no.
        String orderInfo = getOrderInfo("挂号费", "挂号费", bean.getCliniclocalregistfee());

        // RSA signature of the order string, made by SignUtils with RSA_PRIVATE.
        String sign = sign(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay blocks until the payment ends, so it runs on its own thread and posts the
        // result string with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(
                        RegistrationRecordDetailNoPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // 子线程
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + paymentBillNo
                + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=\"http://203.0.113.10:8880/PhoneSaasServer/registerSynAction.do\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // Each field is written as key="value" and joined with &, for example
        // partner="P"&seller_id="S"&…; the price goes in as given in yuan, not in cents, and the
        // 30-minute timeout here is set apart from the 20-minute CUSTIME countdown.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    public String getOutTradeNo() {
        // Without a bean the number is empty; otherwise it is 8 date digits, then the patient id,
        // then 6 time digits, so patient id 42 yields 8 digits, "42" and 6 digits.
        if (bean == null) {
            return "";
        } else {
            Date date = new Date();
            SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat hfm = new SimpleDateFormat("HHmmss");
            String pid = bean.getPatientid();
            return ymd.format(date) + pid + hfm.format(date);
        }
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * @Title: doStartUnionPayPlugin
     * @Description: 进入银联选择支付方式界面
     * @param activity
     * @param tn
     * @param mode
     * @return void
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Returns -1 when the plugin is missing or needs an upgrade; in that case a dialog offers
        // installation, and otherwise the plugin's result comes back through onActivityResult.
        int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
        // -1：未找到支付控件或需要升级
        if (ret == -1) {
            Log.e("需要重新安装控件", " plugin not found or need upgrade!!!");
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The button labelled "确定" is set as the negative button and is the one that installs
            // the plugin.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(RegistrationRecordDetailNoPayActivity.this);
                            dialog.dismiss();

                        }
                    });

            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
        Log.e("UnionPayStart", ret + "");
    }

    /**
     * 处理银联手机支付控件返回的支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any result with data is read as the
        // UnionPay reply; a pay_result other than success, fail or cancel leaves the page as it
        // is.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                openPaidRecordDetail();
            } else if (str.equalsIgnoreCase("fail")) {
                Toast.makeText(RegistrationRecordDetailNoPayActivity.this, "支付失败",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if (str.equalsIgnoreCase("cancel")) {
                Toast.makeText(RegistrationRecordDetailNoPayActivity.this, "取消支付",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void openPaidRecordDetail() {
        // 支付成功返回成功页面 付款记录
        Intent intent = new Intent();
        intent.setClass(RegistrationRecordDetailNoPayActivity.this,
                RegistrationRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        // A fresh bean holds only the fields the next page displays, plus chargeType so it knows
        // which method was used.
        ClinicBean clinicBean = new ClinicBean();
        clinicBean.setPatientid(bean.getPatientid());
        clinicBean.setVisittime(bean.getVisittime());
        clinicBean.setCliniclocalregistfee(bean.getCliniclocalregistfee());
        clinicBean.setCliniclabel(bean.getCliniclabel());
        clinicBean.setPatientname(bean.getPatientname());
        clinicBean.setClinictimedesc(bean.getClinictimedesc());
        clinicBean.setClinicposition(bean.getClinicposition());
        clinicBean.setPatientidno(bean.getPatientidno());
        clinicBean.setDeptName(bean.getDeptName());
        clinicBean.setChargeType(chargeType);
        bundle.putSerializable("clinicBean", clinicBean);
        // 添加机构id
        bundle.putSerializable("authorityId", authorityId);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing removes the unpaid page, so going back does not return to a page that has
        // already been paid.
        finish();
    }

    /**
     * @Title: initWechatConfig
     * @Description: 加载微信配置信息
     * @return void
     */
    private void initWechatConfig() {
        // On flag "0", writes the WeChat settings into the static Constants fields, which
        // weixinPay then reads, and starts the payment with the bill number set by paymentAdd;
        // every other outcome shows a toast.
        new GetDataTask("", "wechatConfig", "attr", authorityId) {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(String result) {
                stopProgressDialog();
                if (StringUtil.empty(result)) {
                    Utils.show(getApplicationContext(), "加载微信失败");
                } else {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String flag = jo.getString("flag");
                        if ("0".equals(flag)) {
                            JSONObject jdata = jo.getJSONObject("data");
                            WechatOpenConfig config = JsonUtils.fromJson(jdata.toString(), WechatOpenConfig.class);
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
                            weixinPay("挂号费", paymentBillNo, bean.getCliniclocalregistfee());
                        } else {
                            Utils.show(getApplicationContext(), "加载微信失败");
                        }
                    } catch (JSONException e2) {
                        Utils.show(getApplicationContext(), "加载微信失败");
                    }

                }
            }
        }.execute();
    }

    /**
     * @param clinicLabel
     * @param paymentBillNo
     * @param clinicPrice
     * @return void
     * @Title: weixinPay
     * @Description: 微信支付
     */
    private void weixinPay(String clinicLabel, String paymentBillNo,
                           String clinicPrice) {
        // The API is created and registered with Constants.APP_ID, so initWechatConfig has to have
        // filled Constants first.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        // 将该app注册到微信
        msgApi.registerApp(Constants.APP_ID);
        wxPayParams.setApiKey(Constants.PARTNER_KEY);
        wxPayParams.setAppId(Constants.APP_ID);
        wxPayParams.setBody(clinicLabel);
        wxPayParams.setMchId(Constants.PARTNER_ID);
        wxPayParams.setNotifyUrl(PropertiesUtil.getProperty("WEIXIN_NOTIFY_BASE_URL")
                + "/WXRegisterSynAction.do");
        wxPayParams.setOutTradeNo(paymentBillNo);
        wxPayParams.setSpbillCreateIp(Constants.IP);
        wxPayParams.setNonceStr(WXPayUtil.genNonceStr());
        // BigDecimal keeps the yuan-to-cents conversion exact: "12.50" times 100 gives 1250, and
        // intValue drops anything below a cent.
        BigDecimal total = new BigDecimal(clinicPrice);
        if (total != null) {
            total = total.multiply(new BigDecimal(100));
        }
        wxPayParams.setTotalFee(total.intValue() + "");
        wxPayParams.setTradeType("APP");
        // The prepay request runs off the main thread, and its onPostExecute hands the signed
        // request to WeChat.
        GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
        getPrepayId.execute();
    }

    /**
     * @param chargeType
     * @return void
     * @Title: paymentAdd
     * @Description: 添加支付记录
     */
    private void paymentAdd(final String chargeType) {
        // The userId comes from the "userInfo" preferences and is an empty string when none is
        // stored.
        SharedPreferences share = getSharedPreferences("userInfo", 0);
        JSONObject jo = new JSONObject();
        // A new bill number is made on each call and kept in paymentBillNo for the later steps:
        // modifyClinicLocal, getOrderInfo and weixinPay.
        paymentBillNo = getOutTradeNo();
        try {
            jo.put("paymentItem", bean.getCliniclocalid());
            jo.put("paymentType", "1");
            jo.put("paymentTime", "");
            jo.put("paymenAmount", bean.getCliniclocalfee());
            jo.put("paymentStatus", "0");
            jo.put("paymentBillNo", paymentBillNo);
            jo.put("patientId", bean.getPatientid());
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
                        // Only flag "0" goes on to modifyClinicLocal; other flags close the dialog
                        // and show the server's err text.
                        if ("0".equals(flag)) {
                            modifyClinicLocal(chargeType);

                        } else {
                            stopProgressDialog();
                            Utils.show(getApplicationContext(),
                                    jreturn.getString("err"));
                        }
                    } catch (JSONException e2) {
                        stopProgressDialog();
                        Utils.show(getApplicationContext(), "保存支付记录异常！");
                    }
                } else {
                    stopProgressDialog();
                    Utils.show(getApplicationContext(), "保存支付记录失败！");
                }
            }
        }.execute();
    }

    /**
     * @param chargeType
     * @return void
     * @Title: modifyClinicLocal
     * @Description: 修改门诊号记录
     */
    private void modifyClinicLocal(final String chargeType) {
        getSharedPreferences("userInfo", 0);
        JSONObject jo = new JSONObject();
        try {
            // Stores the new bill number on the clinic record as clinicLocalIndex before any
            // payment SDK starts.
            jo.put("clinicLocalId", bean.getCliniclocalid());
            jo.put("clinicLocalIndex", paymentBillNo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e("添加支付记录", jo.toString());
        new GetDataTask(jo.toString(), "modifyClinicLocal", "attr", authorityId) {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(String result) {
                Log.e("修改挂号记录", result);
                if (StringUtil.notEmpty(result)) {
                    try {
                        JSONObject jreturn = new JSONObject(result);
                        String flag = jreturn.getString("flag");
                        if ("0".equals(flag)) {
                            // chargeType picks the next step: "0" loads the Alipay config, "1" the
                            // WeChat config, "2" starts run() for a UnionPay tn. The progress
                            // dialog stays open for the loaders, which close it themselves.
                            if ("0".equals(chargeType)) {
                                initConfig();
                            } else if ("2".equals(chargeType)) {
                                new Thread(RegistrationRecordDetailNoPayActivity.this).start();
                            } else if ("1".equals(chargeType)) {
                                // 微信支付
                                initWechatConfig();
                            }
                        } else {
                            Utils.show(getApplicationContext(), "修改挂号记录失败！");
                        }
                    } catch (JSONException e2) {
                        Utils.show(getApplicationContext(), "修改挂号记录异常！");
                    }
                } else {
                    Utils.show(getApplicationContext(), "修改挂号记录失败！");
                }
            }
        }.execute();
    }

    /**
     * 获取微信生成prepayid的异步任务
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog while the unified order request is running.
            startProgressDialog();
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            stopProgressDialog();

            // The decoded reply and wxPayParams fill req; sendReq hands it to WeChat and the
            // activity then finishes at once, without waiting for any payment result.
            resultunifiedorder = result;
            Log.e("resultunifiedorder", result.toString());
            WXPayUtil.genPayReq(req, resultunifiedorder, wxPayParams);
            msgApi.registerApp(Constants.APP_ID);

            msgApi.sendReq(req);
            Utils.show(getApplicationContext(), "正在请求支付，请稍后……");

            RegistrationRecordDetailNoPayActivity.this.finish();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // Posts the request body built by genProductArgs to the unified order URL from the
            // properties, and decodes the reply into the map that onPostExecute receives.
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
     * 从服务器加载已启用的手机端支付方式
     */
    protected void savePayMethod() {
        // Asks only for pay methods with clientType "0" (phone) and status "1" (enabled), as the
        // field comments state.
        JSONObject jo = new JSONObject();
        try {
            // 0手机端使用
            jo.put("clientType", "0");
            // TenantVsPhonePayMethod 的status字段
            jo.put("status", "1");// 0 不启用 1启用
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new GetDataTask(jo.toString(), "getPayMethod", "attr", authorityId) {

            protected void onPreExecute() {
                startProgressDialog();
            }

            protected void onPostExecute(String result) {
                stopProgressDialog();
                try {
                    Log.e("支付方式", result);
                    if (!StringUtil.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        String flag = json.getString("flag");
                        if ("0".equals(flag)) {
                            // 获取返回数据集
                            String data = json.getString("data");
                            // The data string is saved under "payMethod"; initPayMethod then reads
                            // it back by chargeType key through getConfig.
                            saveConfig(data, "payMethod");
                            initPayMethod();
                        } else {
                            Utils.show(getApplicationContext(), json.getString("err"));
                        }
                    } else {
                        Utils.show(getApplicationContext(), "获取支付方式失败！");
                    }

                } catch (Exception e) {
                    // Any exception, JSON errors included, ends in the generic client-error toast
                    // and leaves the radio buttons as they were.
                    e.printStackTrace();
                    Utils.show(getApplicationContext(), "客户端异常！");
                }
            }

        }.execute();
    }

    private void initPayMethod() {
        // The keys "0", "2" and "1" are the chargeType codes for Alipay, UnionPay and WeChat, so
        // each bean lines up with its radio button and its branch in registered().
        if (NaNN.isNotNull(getConfig("0", "payMethod"))) {
            alipayBean = JsonUtils.fromJson(getConfig("0", "payMethod"), TenantVsPhonePayMethod.class);
        }
        if (NaNN.isNotNull(getConfig("2", "payMethod"))) {
            unpayBean = JsonUtils.fromJson(getConfig("2", "payMethod"), TenantVsPhonePayMethod.class);
        }
        if (NaNN.isNotNull(getConfig("1", "payMethod"))) {
            wechatBean = JsonUtils.fromJson(getConfig("1", "payMethod"), TenantVsPhonePayMethod.class);
        }

        card = (RadioButton) findViewById(R.id.yinlian);
        // Shown only when the server has a config for it, and labelled with the server-provided
        // method name; the other two buttons below follow the same rule.
        if (unpayBean == null) {
            card.setVisibility(View.GONE);
        } else {
            card.setVisibility(View.VISIBLE);
            card.setText(unpayBean.getPhonePayMethodName());
        }

        weixin = (RadioButton) findViewById(R.id.weixin);
        if (wechatBean == null) {
            weixin.setVisibility(View.GONE);
        } else {
            weixin.setVisibility(View.VISIBLE);
            weixin.setText(wechatBean.getPhonePayMethodName());
        }

        alipay = (RadioButton) findViewById(R.id.zhifubao);
        if (alipayBean == null) {
            alipay.setVisibility(View.GONE);
        } else {
            alipay.setVisibility(View.VISIBLE);
            alipay.setText(alipayBean.getPhonePayMethodName());
        }
    }
}
