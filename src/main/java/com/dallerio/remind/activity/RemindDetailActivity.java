/*
 * Shows the details of one pushed reminder message. The message arrives as a raw text of
 * ';'-separated fields that starts with a numeric type code and may end with a '^'-separated
 * suffix carrying the message id, patient id and authority id. onCreate parses that text and marks
 * the message read on the server. For type 21 it opens a web page and closes; for other types it
 * calls initMessage, which fetches the message template for the type. When the template arrives,
 * its type code is posted to handler, whose switch fills the shared view fields for that type and
 * wires entry clicks that make further server requests; for type 18 the handler field is swapped
 * so the two outpatient-detail requests refresh the diagnosis and prescription lists instead. The
 * activity's own onClick serves the tip toggles, the info panel and the floor-plan lookup done by
 * getFloor.
 */
package com.dallerio.remind.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.basic.bean.FloorNavigation;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.checkreport.activity.CheckReportActivity;
import com.dallerio.common.Constant;
import com.dallerio.hospitalnav.activity.FloatNoActivity;
import com.dallerio.outp.activity.LabExamMasterDetailsActivity;
import com.dallerio.outp.adapter.DiseaseNameAdapter;
import com.dallerio.outp.adapter.OutpMrDetailsAdapter;
import com.dallerio.outp.adapter.ZyPresAdapter;
import com.dallerio.outp.bean.ChineseMedicineDetailBean;
import com.dallerio.outp.bean.ChinesePrescBean;
import com.dallerio.outp.bean.DiseaseNameBean;
import com.dallerio.outp.bean.DrugSpecificationBean;
import com.dallerio.outp.bean.LabExamMasterBean;
import com.dallerio.outp.bean.OutpPrescBean;
import com.dallerio.pay.activity.PayOutpListActivity;
import com.dallerio.queuenum.activity.MyQueueNumberActivity;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.NaNN;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *该页面展示消息推送的消息详情
 *
 */
public class RemindDetailActivity extends ActivitySupport implements OnClickListener{
	private TextView title;
	private TextView time;
	private TextView dept_site;
	private TextView dept_site1;
	private TextView dept_site2;
	private TextView dept_site3;
	private TextView dept_site4;
	private TextView remind_instruction;
	private ImageView navigation_image;
	/**
	 * Message id used to mark the message read. It is first taken from the "messageId" extra and
	 * is replaced by the second '^' part of the raw text when that text has a suffix.
	 */
	private String messageId = "";
	/**
	 * Type code, the text before the first ';' of the raw message. It is the keyword of the
	 * template request and, parsed as an integer, the handler case that renders the message.
	 */
	private String msgTypeId = "";
	private String messageTime = "";
	private String examinationId = "";
	/**
	 * Template text taken from "description" in the template response. Most cases fill its {0},
	 * {1}... placeholders with MessageFormat from the message fields, case 1 replaces only "{0}",
	 * and case 9 also splits the result on '$'.
	 */
	private String content = "";
	/**
	 * Template title from the same response; cases 3, 4 and 5 format it with the exam or lab type
	 * as {0} before showing it.
	 */
	private String tittle;
	/**
	 * The template's "picurl" value; case 11 splits it on the full-width comma.
	 */
	private String picture = "";
	/**
	 * Raw message text from the "contents" extra. Every handler case reads its fields by position
	 * after splitting on ';', so a case throws when the message has fewer fields than it reads,
	 * and the handler's catch then shows a toast and closes the screen.
	 */
	private String mqcontents ="";
	private ImageLoader imageLoader = ImageLoader.getInstance();// 加载/缓存/显示图片
	private RelativeLayout introction;
	private LinearLayout infos;
	private TextView info_title;
	private TextView info;
	private TextView info_y;
	private TextView prompt;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Click counter for the info panel title, shared by every listener on that title: an even
	 * count hides the info text and an odd count shows it, so the first click hides the text the
	 * case has just shown and the second brings it back.
	 */
	private int clinicNum = 0;
	/**
	 * clinic_num1 to clinic_num9 count clicks on the nine tips of case 11. An even count opens
	 * that tip's text and an odd count closes it, and a click on one tip resets the other eight to
	 * 0 so each of them opens on its next click.
	 */
	private int clinic_num1 = 0;
	private int clinic_num2 = 0;
	private int clinic_num3 = 0;
	private int clinic_num4 = 0;
	private int clinic_num5 = 0;
	private int clinic_num6 = 0;
	private int clinic_num7 = 0;
	private int clinic_num8 = 0;
	private int clinic_num9 = 0;
	/**
	 * Patient id. It comes from the extra, then from the third '^' part, or from the second ';'
	 * field for type 21 or the fifth for type 18, and it feeds the barcode and the patient and
	 * visit requests.
	 */
	public String pid;
	private String payString = "";
	/**
	 * Parses the visit date of type 13 messages; when the field does not match this pattern, the
	 * weekday and the cancel deadline stay empty.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat SDF2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Authority id sent with the exam, patient and floor requests. The floor-plan lookup refuses
	 * to run without it.
	 */
	private String authorityId;

	public ListView disease_name_list = null;
	/**
	 * Diagnoses shown by case 18; loadVisitDiagnoses refills it and handler message 2 refreshes
	 * its adapter.
	 */
	public List<DiseaseNameBean> dnList = new ArrayList<DiseaseNameBean>();
	public DiseaseNameAdapter dnadapter = null;
	private LinearLayout context2_qff;
	private LinearLayout westernPrescHeader;
	public ListView listView = null;
	public ListView zylistView = null;
	/**
	 * Western drug rows for case 18, with one bean for each drug of each prescription whose type
	 * is "0".
	 */
	public List<OutpPrescBean> myList = new ArrayList<OutpPrescBean>();
	public OutpMrDetailsAdapter outpmrdetailadapter = null;
	/**
	 * Chinese prescriptions for case 18, with one bean for each prescription entry whose type is
	 * "1".
	 */
	public List<ChinesePrescBean> zyList = new ArrayList<ChinesePrescBean>();
	public ZyPresAdapter zyPresAdapter = null;
	/**
	 * Totals parsed from the prescription response; totalCharges is used when the response has it,
	 * and prescriptionTotal is the fallback.
	 */
	private Double prescriptionTotal = 0.00;
	private Double totalCharges = 0.00;
	/**
	 * outpClinicId sent by both visit requests of case 18. It is the visit date with its dashes
	 * removed, then "_" and the clinic number; for example "YYYY-MM-DD" and clinic 7 give
	 * "YYYYMMDD_7".
	 */
	public StringBuffer sb;
	private ImageView pres_img;
	private ImageView zy_pres_img;
	private TextView prescription_total;
	private Bitmap bitmap;// 条形码
	private ImageView image;// 条形码图片
	private TextView imagePid;// 条形码编号
	private LinearLayout tiaomaLayout;// 条形码layout
	private TextView ypNum;
	private TextView zypresNum;
	private LinearLayout chinesePrescHeader;
	private LinearLayout prescTotalRow;
	private LinearLayout ll1;
	public RelativeLayout outp_item_gone;

	private LinearLayout exam_remind_layout;
	private FloorNavigation floor = new FloorNavigation();
	private LinearLayout navigation_image_layout;
	/**
	 * Hospital base info decoded from shared preferences in onCreate; it stays null when nothing
	 * is cached.
	 */
	private List<HspBaseinfoBean> hspBaseInfoList;
	private SharedPreferences share;
	private RelativeLayout navigation_image_search_layout;
	private TextView xiaoheixian;
	private ImageView chart_image;// 检验流程图

	private View layout;// 药品说明详情
	private DrugSpecificationBean dsb;
	private ChineseMedicineDetailBean cmd;
	private View layout_zy;// 中药处方详情
	private TextView click_text;// 点击查看详情

	/**
	 * Floor-plan image path from the last successful getFloor. It stays empty until then, and the
	 * navigation image click passes whatever it holds.
	 */
	private String pictureUrl = "";
	/**
	 * Department name sent to getFloor; cases 6, 10 and 11 set it before they show the floor-plan
	 * search entry.
	 */
	private String departmentName = "";
	private TextView navigation_image_search;
	private TextView click_tip1;
	private TextView click_tip2;
	private TextView click_tip3;
	private TextView click_tip4;
	private TextView click_tip5;
	private TextView click_tip6;
	private TextView click_tip7;
	private TextView click_tip8;
	private TextView click_tip9;
	private TextView content_tip1;
	private TextView content_tip2;
	private TextView content_tip3;
	private TextView content_tip4;
	private TextView content_tip5;
	private TextView content_tip6;
	private TextView content_tip7;
	private TextView content_tip8;
	private TextView content_tip9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_details);
		mqcontents = "";
		// The "contents" extra is the source for the rest of onCreate and for every handler case.
		// Its form is "type;field;...;time", optionally followed by "^messageId^pid^authorityId".
		mqcontents = getIntent().getExtras().getString("contents");
		messageTime = getIntent().getStringExtra("time");
		pid = getIntent().getStringExtra("pid");
		authorityId = getIntent().getStringExtra("authorityId");
		Log.e("提醒消息内容", mqcontents);
		// The messageId extra is marked read at once; any exception here is swallowed so that the
		// screen still opens.
		try {
			messageId = getIntent()
					.getStringExtra("messageId");

			if (messageId != null && !"".equals(messageId)) {
				// 把消息设置为已读
				updateMessage(messageId);
			}
		} catch (Exception e) {

		}
		navigation_image = (ImageView) findViewById(R.id.navigation_image);
		introction = (RelativeLayout) findViewById(R.id.introction);
		infos = (LinearLayout) findViewById(R.id.infos);
		info_title = (TextView) findViewById(R.id.info_title);
		info = (TextView) findViewById(R.id.info);
		info_y = (TextView) findViewById(R.id.info_y);
		prompt = (TextView) findViewById(R.id.prompt);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		dept_site1 = (TextView) findViewById(R.id.dept_site1);
		dept_site2 = (TextView) findViewById(R.id.dept_site2);
		dept_site3 = (TextView) findViewById(R.id.dept_site3);
		dept_site4 = (TextView) findViewById(R.id.dept_site4);
		xiaoheixian = (TextView) findViewById(R.id.xiaoheixian);
		// When the raw text has a '^' suffix, its second, third and fourth parts replace the ids
		// from the extras, and only the parts present are replaced. For example "13;...;t^m9^p4"
		// gives messageId "m9" and pid "p4" and keeps the extra's authorityId.
		if (mqcontents != null && mqcontents.split("\\^").length > 1) {
			String[] str = mqcontents.split("\\^");
			messageId = str[1];
			if (str.length > 2) {
				pid = str[2];
			}
			if (str.length > 3) {
				authorityId = str[3];
			}
		}
		// 把消息设置为已读
		if (messageId != null && !"".equals(messageId)) {
			updateMessage(messageId);
		}
		// 消息类型
		msgTypeId = mqcontents.split(";")[0];
		// 消息时间
		if (mqcontents != null && mqcontents.split("\\^").length > 1) {
			String contents = mqcontents.split("\\^")[0];
			if (contents != null && contents.trim().length() > 0) {
				String[] strs = contents.split(";");
				messageTime = strs[strs.length - 1];
			}
		}
		time.setText(messageTime);
		dept_site = (TextView) findViewById(R.id.dept_site);
		remind_instruction = (TextView) findViewById(R.id.remind_instruction);
		navigation_image_layout = (LinearLayout) findViewById(R.id.navigation_image_layout);

		// An empty type code skips the template request, shows a generic title and hides the entry
		// row.
		if (!"".equals(msgTypeId)) {

			// Type 21 needs at least six ';' fields. Positions one to five give pid, authorityId,
			// tenantId, visitId and fileNo, which become query parameters of the summary URL built
			// on the SERVER_COMMON_URL property. The web screen shows that URL and this one
			// finishes, although onCreate still runs to its end after finish().
			if ("21".equals(msgTypeId)) { // 出院小结通知，组装消息内容，组装结果为url路径，通过webview展示相应的内容
				String[] contentStr21 = mqcontents.split(";");
				pid = contentStr21[1];
				authorityId = contentStr21[2];
				String tenantId = contentStr21[3];
				String visitId = contentStr21[4];
				String fileNo = contentStr21[5];
				StringBuilder urlAddress = new StringBuilder(
						PropertiesUtil.getProperty("SERVER_COMMON_URL"));
				urlAddress.append("/outputhospitalAction.do?verbId=outputSummaryMsg&tenantId=")
						.append(tenantId).append("&pid=").append(pid)
						.append("&authorityId=").append(authorityId)
						.append("&visitId=").append(visitId)
						.append("&fileNo=").append(fileNo)
						.append("&deviceId=1");
				Intent in = new Intent(RemindDetailActivity.this,
						HttpsWebViewActivity.class);
				in.putExtra("urlAddress", urlAddress.toString());
				startActivity(in);
				finish();
			} else {
				// 其他消息内容，需要先根据消息类型编号keyWord获取当前消息类型相应的消息模板数据，然后填充消息内容再做界面的展示
				initMessage();
			}
		} else {
			dept_site.setText("提醒消息");
			introction.setVisibility(View.GONE);
		}
		tiaomaLayout = (LinearLayout) findViewById(R.id.tiaoma_layout);
		image = (ImageView) findViewById(R.id.tiaoxingma);
		imagePid = (TextView) findViewById(R.id.patientId);

		// For a patient id that NaNN.isNotNull accepts, a one-dimensional barcode of 500 by 120
		// pixels is drawn with the id printed beneath it; a barcode failure is only logged and
		// leaves the image empty.
		if (NaNN.isNotNull(pid)) {
			tiaomaLayout.setVisibility(View.VISIBLE);
			imagePid.setText(pid);
			try {
				bitmap = Utils.CreateOneDCode(pid, 500, 120);
				image.setImageBitmap(bitmap);
			} catch (WriterException e) {
				// 生成条形码失败
				Log.e("", "生成条形码失败！");
				e.printStackTrace();
			}
		}

		ImageButton back = (ImageButton) findViewById(R.id.back_parent);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The search entry uses the activity as its listener; a click runs getFloor for
		// departmentName.
		navigation_image_search_layout = (RelativeLayout) findViewById(R.id.navigation_image_search_layout);
		navigation_image_search = (TextView) findViewById(R.id.navigation_image_search);
		navigation_image_search.setOnClickListener(this);

		chart_image = (ImageView) findViewById(R.id.chart_image);
		// 读取缓存的医院基本信息
		share = getApplicationContext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Cached hospital base info is a JSON list stored under "hspBaseinfo" in the "userInfo"
		// preferences, and it is decoded only when the cached string is not empty.
		Gson gson = new Gson();
		String hspBaseInfo = share.getString("hspBaseinfo", null);
		if (StringUtil.notEmpty(hspBaseInfo)) {
			hspBaseInfoList = gson.fromJson(hspBaseInfo,
					new TypeToken<List<HspBaseinfoBean>>() {
					}.getType());
		}
	}

	// 把消息设置为已读
	private void updateMessage(String messageId) {

		// The id is placed into the JSON text by concatenation. The server method "updateMessage"
		// receives it, and a non-empty reply is only logged.
		String jsonStr = "{\"messageId\":\"" + messageId + "\"}";
		new GetDataTask(jsonStr, "updateMessage", "attr") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				if (!StringUtil.isEmpty(result)) {
					Log.e("消息已读", "消息已读");
				}
			}

		}.execute();
	}

	/**
	 * Receives the type code as msg.what from initMessage and renders that type into the shared
	 * views. A code without a case leaves only the title and time. Any exception thrown in a case,
	 * such as one from a missing message field or an unparsable number, is caught at the end,
	 * shows a toast and closes the screen.
	 */
	public Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				// Fields one to four are name, admission date, department and balance. The
				// template uses the first three, and the balance goes to the amount row, drawn in
				// red when it parses below zero, for example "-12.5".
				case 12:

					String username = mqcontents.split(";")[1];
					String inpDate = mqcontents.split(";")[2];
					String dept = mqcontents.split(";")[3];
					String balance = mqcontents.split(";")[4];
					String content12 = MessageFormat.format(
							RemindDetailActivity.this.content, username,
							inpDate, dept);

					dept_site.setText(content12);
					; // 消息显示内容
					RelativeLayout amount_item = (RelativeLayout)
							findViewById(R.id.amount_item);
					TextView amount_text = (TextView)
							findViewById(R.id.amount_text);
					TextView amount = (TextView) findViewById(R.id.amount);
					amount_text.setText("住院费余额：");
					amount.setText(balance);
					if (Float.parseFloat(balance) < 0) {
						amount.setTextColor(getResources().getColor(R.color.red));
					}
					amount_item.setVisibility(View.VISIBLE);
					remind_instruction.setVisibility(View.GONE);
					introction.setVisibility(View.GONE);

					break;

				// Built in code without the template: fields one to four give name, visit date,
				// clinic label and time period, and a weekday and a cancel deadline are derived
				// from the date.
				case 13:
					title.setText("就诊提醒"); // 标题
					String username1 = mqcontents.split(";")[1];
					// 就诊日期
					String visitDate = mqcontents.split(";")[2];
					String beforeDate = "";
					// 预约取消截止时间：就诊前一天15:00
					Calendar c = Calendar.getInstance();
					// The deadline is the day before the visit at a fixed 15:00, because the
					// digits and ':' in the pattern are printed literally. Calendar is lenient, so
					// for a visit on the first of a month, day 0 rolls back to the last day of the
					// previous month.
					try {
						Date date = sdf.parse(visitDate);
						c.setTime(date);
						int day = c.get(Calendar.DATE);
						c.set(Calendar.DATE, day - 1);
						SimpleDateFormat sdf2 = new SimpleDateFormat(
								"yyyy-MM-dd 15:00");
						beforeDate = sdf2.format(c.getTime());
					} catch (ParseException e) {

						e.printStackTrace();
					}

					// If the date fails to parse, beforeDate and weekDay both stay empty and the
					// text is still shown without them.
					String weekDay = "";
					String[] strs = { "", "周一", "周二", "周三", "周四", "周五", "周六",
							"周日" };

					try {
						c.setTime(sdf.parse(visitDate));
						// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting one maps
						// Monday to 1 and Saturday to 6, and Sunday is forced to 7, which matches
						// strs, whose index 0 is never used.
						int w = c.get(Calendar.DAY_OF_WEEK) - 1;
						if (c.get(Calendar.DAY_OF_WEEK) == 1) {
							w = 7;
						}
						weekDay = strs[w];
					} catch (ParseException e) {

						e.printStackTrace();
					}
					// 就诊诊位
					String clibleLable = mqcontents.split(";")[3];

					String clinicTimeDesc = mqcontents.split(";")[4];
					// The booked slot reads as date, weekday and time period run together, and the
					// cancel deadline from above sits inside the closing sentence.
					String intruction = username1 + "您已成功预约 \"" + clibleLable
							+ "\" " + visitDate + weekDay + clinicTimeDesc
							+ "号源，请准时到医院就诊。如您不能按时就诊，请在就诊前一天" + beforeDate
							+ "前通过“我的挂号单”办理预约取消。";
					RemindDetailActivity.this.title.setText("就诊提醒");
					// 消息提醒温馨提示
					remind_instruction.setText(intruction);
					dept_site.setVisibility(View.GONE);
					introction.setVisibility(View.GONE);
					break;
				// Cancellation notice. Fields one to six fill template placeholders {0} to {5} in
				// order, so the message needs at least seven fields.
				case 14:
					RemindDetailActivity.this.title.setText("退号提醒"); // 标题
					String username2 = mqcontents.split(";")[1];
					// 预约院区
					String tenantName = mqcontents.split(";")[2];
					String dept2 = mqcontents.split(";")[3];
					// 就诊点类型
					String deptType = mqcontents.split(";")[4];
					String visitDate2 = mqcontents.split(";")[5];
					String timeDesc2 = mqcontents.split(";")[6];

					String content14 = MessageFormat.format(
							RemindDetailActivity.this.content, username2,
							tenantName, dept2, deptType, visitDate2, timeDesc2);
					// 消息提醒温馨提示
					remind_instruction.setText(content14);
					dept_site.setVisibility(View.GONE);
					introction.setVisibility(View.GONE);
					break;
				// Refund notice. Name, total cost and receipt number fill the template, which is
				// rendered as HTML so that its markup shows formatted.
				case 15:

					RemindDetailActivity.this.title.setText("诊间费用退费提醒"); // 标题
					String username3 = mqcontents.split(";")[1];
					// 费用总额
					String totalCosts = mqcontents.split(";")[2];
					String rcptNo = mqcontents.split(";")[3];

					String content15 = MessageFormat.format(
							RemindDetailActivity.this.content, username3,
							totalCosts, rcptNo);
					// 消息提醒温馨提示
					remind_instruction.setText(Html.fromHtml(content15));
					dept_site.setVisibility(View.GONE);
					introction.setVisibility(View.GONE);
					break;
				// Queue notice. Only the name is used, put into "{0}" with a plain replace, so any
				// other placeholder in the template stays as written. Fields two to five are still
				// read, so six fields are required.
				case 1:
					String username1Str = mqcontents.split(";")[1];
					String keepClinic = mqcontents.split(";")[2];
					String deptName = mqcontents.split(";")[3];
					String beforeClinicCount = mqcontents.split(";")[4];
					String mainDesc = mqcontents.split(";")[5];

					// 消息内容
					dept_site.setText(content.replace("{0}", username1Str));
					// 消息提醒温馨提示
					introction.setVisibility(View.VISIBLE);
					remind_instruction.setVisibility(View.GONE);
					// The entry row is made visible above and hidden again just below, so it ends
					// hidden while its listener to the queue screen stays attached.
					TextView click_text = (TextView) RemindDetailActivity.this
							.findViewById(R.id.click_text);// 查看排队情况
					// 入口说明父容器
					introction.setVisibility(View.GONE);
					info_y.setVisibility(View.GONE);
					click_text.setText("点击查看我的候诊排队");
					introction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									RemindDetailActivity.this,
									MyQueueNumberActivity.class);
							startActivity(intent);
						}
					});
					break;
				// Exam report notice. Fields one, two, three and five give name, date, exam type
				// and result address for the HTML template, and the exam type also fills the title
				// template.
				case 3:

					String[] contentStr3 = mqcontents.split(";");
					String username3Str = contentStr3[1];
					String examDate = contentStr3[2];
					String examType = contentStr3[3];
					String examinationId = contentStr3[4];
					String resultAdress = contentStr3[5];

					RemindDetailActivity.this.title.setText(MessageFormat.format(tittle, examType));
					String content3Str = MessageFormat.format(content,
							username3Str, examDate, examType, resultAdress);
					// 消息内容
					dept_site.setText(Html.fromHtml(content3Str));

					// 入口说明父容器
					introction.setVisibility(View.VISIBLE);

					// Tapping the entry asks "getExamRecord" for the record whose examinationId is
					// field four, with every other filter empty. The first record in "data" opens
					// the report detail screen; an empty list, a non-"0" flag or a parse error
					// shows a message instead.
					introction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							JSONObject jo = new JSONObject();
							try {
								jo.put("outpClinicId", "");
								jo.put("securityUserBaseinfoId", "");
								jo.put("examinationId", mqcontents.split(";")[4]);
								jo.put("inpClinicId", "");
								jo.put("examinationDateStart", "");
								jo.put("examinationDateEnd", "");
								jo.put("examinationTypeName", "");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							new GetDataTask(jo.toString(), "getExamRecord",
									"attr", authorityId) {
								protected void onPreExecute() {
									startProgressDialog();
								}

								@Override
								protected void onPostExecute(String result) {
									stopProgressDialog();
									if (StringUtil.notEmpty(result)) {
										Log.e("检查报告：", result);
										JSONObject jo;
										try {
											jo = new JSONObject(result);
											String flag = jo.getString("flag");
											if ("0".equals(flag)) {
												JSONArray ja = jo
														.getJSONArray("data");
												if (ja.length() > 0) {
													LabExamMasterBean lemb = JsonUtils
															.fromJson(ja.get(0)
																	.toString(),
																	LabExamMasterBean.class);

													Intent intent = new Intent(
															RemindDetailActivity.this,
															LabExamMasterDetailsActivity.class);
													Bundle bundle = new Bundle();
													bundle.putSerializable(
															"labExamMaster",
															lemb);
													intent.putExtras(bundle);
													startActivity(intent);
												} else {
													Utils.show(
															getApplicationContext(),
															"未查询到该检查报告！");
												}

											} else {
												Utils.show(
														getApplicationContext(),
														jo.getString("err"));
											}
										} catch (JSONException e) {
											Utils.show(
													getApplicationContext(),
													"获取检查报告异常！");
											e.printStackTrace();
										}

									} else {
										Utils.show(getApplicationContext(),
												"获取检查报告失败!");
									}
								}
							}.execute();
						}
					});
					break;

				// Same rendering and report lookup as type 3, for another exam message type with
				// the same field layout.
				case 4:
					String[] contentStr4 = mqcontents.split(";");
					String username4Str = contentStr4[1];
					String examDate4 = contentStr4[2];
					String examType4 = contentStr4[3];
					String examinationId4 = contentStr4[4];
					String resultAdress4 = contentStr4[5];

					RemindDetailActivity.this.title.setText(MessageFormat.format(tittle, examType4));
					String content4Str = MessageFormat.format(content,
							username4Str, examDate4, examType4, resultAdress4);
					// 消息内容
					dept_site.setText(Html.fromHtml(content4Str));

					// 入口说明父容器
					introction.setVisibility(View.VISIBLE);

					introction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							JSONObject jo = new JSONObject();
							try {
								jo.put("outpClinicId", "");
								jo.put("securityUserBaseinfoId", "");
								jo.put("examinationId", mqcontents.split(";")[4]);
								jo.put("inpClinicId", "");
								jo.put("examinationDateStart", "");
								jo.put("examinationDateEnd", "");
								jo.put("examinationTypeName", "");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							new GetDataTask(jo.toString(), "getExamRecord",
									"attr", authorityId) {
								protected void onPreExecute() {
									startProgressDialog();
								}

								@Override
								protected void onPostExecute(String result) {
									stopProgressDialog();
									if (StringUtil.notEmpty(result)) {
										Log.e("检查报告：", result);
										JSONObject jo;
										try {
											jo = new JSONObject(result);
											String flag = jo.getString("flag");
											if ("0".equals(flag)) {
												JSONArray ja = jo
														.getJSONArray("data");
												if (ja.length() > 0) {
													LabExamMasterBean lemb = JsonUtils
															.fromJson(ja.get(0)
																	.toString(),
																	LabExamMasterBean.class);

													Intent intent = new Intent(
															RemindDetailActivity.this,
															LabExamMasterDetailsActivity.class);
													Bundle bundle = new Bundle();
													bundle.putSerializable(
															"labExamMaster",
															lemb);
													intent.putExtras(bundle);
													startActivity(intent);
												} else {
													Utils.show(
															getApplicationContext(),
															"未查询到该检查报告！");
												}

											} else {
												Utils.show(
														getApplicationContext(),
														jo.getString("err"));
											}
										} catch (JSONException e) {
											Utils.show(
													getApplicationContext(),
													"获取检查报告异常！");
											e.printStackTrace();
										}

									} else {
										Utils.show(getApplicationContext(),
												"获取检查报告失败!");
									}
								}
							}.execute();
						}
					});
					break;

				// Lab report notice. Fields one, two, three and six fill the template and the lab
				// type fills the title, so the message needs seven fields.
				case 5:
					String[] contentStr5 = mqcontents.split(";");
					String username5Str = contentStr5[1];
					String labDate = contentStr5[2];
					String labType = contentStr5[3];
					String examDept5 = contentStr5[4];
					String labItemName = contentStr5[5];
					String address5 = contentStr5[6];

					RemindDetailActivity.this.title.setText(MessageFormat.format(tittle, labType));
					String content5Str = MessageFormat.format(content,
							username5Str, labDate, labType, address5);
					// 消息内容
					dept_site.setText(Html.fromHtml(content5Str));

					// 入口说明父容器
					introction.setVisibility(View.VISIBLE);

					// The entry first fetches the patient's securityId by pid through
					// "getPatientInfos", then opens the report screen on tab "1" with authorityId,
					// pid and that securityId.
					introction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							JSONObject jo = new JSONObject();
							try {
								jo.put("patientId", pid);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							new GetDataTask(jo.toString(), "getPatientInfos",
									"attr", authorityId) {
								protected void onPreExecute() {
									startProgressDialog();
								}

								@Override
								protected void onPostExecute(String result) {
									stopProgressDialog();
									if (StringUtil.notEmpty(result)) {
										try {
											JSONObject jo = new JSONObject(
													result);
											String flag = jo.getString("flag");
											if ("0".equals(flag)) {
												JSONObject securityId = jo
														.getJSONObject("data");
												String _securityId = securityId
														.getString("securityId");
												Intent intent = new Intent(
														RemindDetailActivity.this,
														CheckReportActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("currentTab",
														"1");
												bundle.putString(
														"authorityId",
														RemindDetailActivity.this.authorityId);
												bundle.putString("pid", RemindDetailActivity.this.pid);
												bundle.putString("securityId",
														_securityId);
												intent.putExtras(bundle);
												startActivity(intent);
											} else {
												Utils.show(
														getApplicationContext(),
														"未找到患者信息！");
											}

										} catch (JSONException e) {
											Utils.show(
													getApplicationContext(),
													"获取检验报告异常！");
											e.printStackTrace();
										}

									} else {
										Utils.show(getApplicationContext(),
												"获取检验报告失败!");
									}
								}
							}.execute();
						}
					});
					break;
				// Pharmacy notice. Name, department and area fill the template, and the area also
				// becomes departmentName so that the floor-plan search looks it up. The fixed
				// instruction text is set but left hidden.
				case 6:
					String username6Str = mqcontents.split(";")[1];
					String dept6Str = mqcontents.split(";")[2];
					String hosArea6Str = mqcontents.split(";")[3];

					String content6Str = MessageFormat.format(
							RemindDetailActivity.this.content, username6Str,
							dept6Str, hosArea6Str);
					// 消息内容
					dept_site.setText(Html.fromHtml(content6Str));
					departmentName = hosArea6Str;
					navigation_image_search_layout.setVisibility(View.VISIBLE);
					String remind_instruc_str = "温馨提示：持有“儿科门诊”收据的患者请到3号窗口取药。中午11:30 — 13:00取药患者请到3号窗口。";
					remind_instruction.setText(remind_instruc_str);
					remind_instruction.setVisibility(View.GONE);
					// 入口说明父容器
					introction.setVisibility(View.GONE);
					break;
				// Payment notice. Only the name fills the template, but fields two to seven are
				// still read, so eight fields are required; the full text is kept in payString.
				case 7:
					payString = mqcontents; // 保存缴费信息
					String[] contentStr7 = mqcontents.split(";");
					String username7Str = contentStr7[1];
					String visitNo7 = contentStr7[2];
					String hsCode7Str = contentStr7[3];
					String type7 = contentStr7[4];
					String counts7 = contentStr7[5];
					String condt7 = contentStr7[6];
					String dtFee7 = contentStr7[7];

					dept_site.setText(Html.fromHtml(MessageFormat.format(content, username7Str)));
					TextView click_text7 = (TextView)
							findViewById(R.id.click_text);// 立即付款
					RelativeLayout amount_item7 = (RelativeLayout)
							findViewById(R.id.amount_item);
					TextView amount_text7 = (TextView)
							findViewById(R.id.amount_text);
					TextView amount7 = (TextView) findViewById(R.id.amount);
					amount_item7.setVisibility(View.GONE);
					// When the item type contains "检查", an underlined link to the exam notice
					// screen is shown as well.
					if (type7.indexOf("检查") >= 0) {
						exam_remind_layout = (LinearLayout)
								findViewById(R.id.exam_remind_layout);
						exam_remind_layout.setVisibility(View.VISIBLE);
						// 检查缴费特殊情况
						TextView exam_remind = (TextView)
								findViewById(R.id.exam_remind);
						exam_remind
								.setText(Html.fromHtml("<u>辅助检查须知。</u>"));
						exam_remind.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								Intent examRemindIntend = new Intent(
										RemindDetailActivity.this,
										ExamRemindActivity.class);
								startActivity(examRemindIntend);

							}
						});
					}
					remind_instruction.setVisibility(View.GONE);
					click_text7.setText("立即付款");
					// The entry opens the outpatient payment list, passing the name read again
					// from field one.
					introction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String username = mqcontents.split(";")[1];
							Intent intent = new Intent(
									RemindDetailActivity.this,
									PayOutpListActivity.class);
							intent.putExtra("username", username);
							startActivity(intent);
						}
					});

					break;
				// Lab sampling notice. Name, department and item fill {0} to {2}, and {3} becomes
				// the queue phrase only when the specimen is "静脉血", otherwise an empty string.
				case 8:
					String username8Str = mqcontents.split(";")[1];
					String visitno8Str = mqcontents.split(";")[2];
					String dept8Str = mqcontents.split(";")[3];// 科室
					String hosArea8Str = mqcontents.split(";")[4];
					String examItem = mqcontents.split(";")[5];
					String specimen8Str = mqcontents.split(";")[6];// 标本类型

					String onCallBleeding = "";
					if ("静脉血".equals(specimen8Str)) {

						onCallBleeding = "，请排队采血";
					}

					String content8 = MessageFormat.format(content, username8Str,
							dept8Str, examItem,onCallBleeding);
					dept_site.setText(Html.fromHtml(content8));
					// 入口说明父容器
					introction.setVisibility(View.GONE);

					infos.setVisibility(View.VISIBLE);
					info_title.setTextSize(16);
					info_title.setText("门诊检验结果回报参考时限");
					String info8Str = "1、血、尿、便常规检验在60分钟内发出报告。\n\n2、"
							+ "急诊项目在30分钟内发出报告。\n\n3、9:00之前采血的“生化”" + "项目：肝功、肾功、血糖、"
							+ "血脂、风湿四项、电解质、离子、心肌酶谱、淀"
							+ "粉酶、脂肪酶、糖化红蛋白，免疫球蛋白 IgG/A/M/E、" + ""
							+ "补体等，10:30-11:20之间陆续发报告。" + "\n\n4、9:00~10:00之间"
							+ "采血的以上“生化”项目，于11:20-13:30之间陆续发报告。" + "\n\n5、10:00~11:30之间采血的以上"
							+ "“生化”项目，于11:30-15:00之间陆续发报告。"
							+ "\n\n6、“甲功”据采血时间先后于10:30-15:00之间陆续发报告。"
							+ "\n\n7、“血流变”当天13:30前发报告。"
							+ "\n\n8、免疫项目：梅毒三项、肺炎支原体、肝炎系列、肿瘤标志物等于13:30-15:30之间陆续发报告。"
							+ "\n\n9、如有疑问，请到门诊二楼滚梯旁检验报告单领取处咨询。\n\n"
							+ "注：特殊情况除外，发报告时间另行通知。";

					info.setText(info8Str);

					remind_instruction.setText("取报告单地址：门诊部二楼滚梯旁检验报告单领取处。");
					remind_instruction.setVisibility(View.VISIBLE);
					// Clicks alternate through clinicNum: the first hides the reference text, the
					// second shows it, and so on.
					info_title.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinicNum % 2 == 0) {
								info.setVisibility(View.GONE);
							} else {
								info.setVisibility(View.VISIBLE);
							}
							clinicNum += 1;
						}

					});
					break;
				// Exam booking notice. The formatted template holds two texts separated by '$'.
				// Part 1 is used when neither the item nor the area contains an imaging keyword,
				// and part 0 otherwise; for example an item named "MRI head" selects part 0. Part
				// 1 exists only when the template has a '$'; otherwise the index throws and the
				// catch closes the screen.
				case 9:
					title.setText("预约检查提醒"); // 标题

					String username9Str = mqcontents.split(";")[1];
					String itemName = mqcontents.split(";")[2];
					String hosArea9Str = mqcontents.split(";")[3];

					String zone = mqcontents.split(";")[4];

					if (itemName.indexOf("CT") < 0 && itemName.indexOf("X线") < 0
							&& itemName.indexOf("MRI") < 0
							&& hosArea9Str.indexOf("CT") < 0
							&& hosArea9Str.indexOf("放射线科") < 0
							&& hosArea9Str.indexOf("X线") < 0
							&& hosArea9Str.indexOf("核磁共振") < 0
							&& hosArea9Str.indexOf("MRI") < 0
							&& hosArea9Str.indexOf("腔镜中心") < 0
							&& hosArea9Str.indexOf("彩超室") < 0) {
						String content9 = MessageFormat.format(content, username9Str,
								itemName);
						String[] strArrs = content9.split("\\$");
						// 消息内容
						dept_site.setText(strArrs[1]);
						// 消息提示温馨提示
						remind_instruction.setVisibility(View.GONE);
						remind_instruction.setText("温馨提示：请您按照预约时间提前十五分钟到指定检查室外等待，"
								+ "听到工作人员呼号后进入检查。");
					} else {

						String content9 = MessageFormat.format(content, username9Str,
								itemName);
						String[] strArrs = content9.split("\\$");
						// 消息内容
						dept_site.setText(strArrs[0]);
					}
					// 入口说明父容器
					introction.setVisibility(View.GONE);
					// Reference panels are chosen by area name in the order CT, MRI, X线, so an
					// area that names both CT and MRI gets the CT panel, and any other area gets
					// no panel.
					if (hosArea9Str.indexOf("CT") >= 0) {
						infos.setVisibility(View.VISIBLE);
						info_title.setText("CT检查参考取片时间");
						info.setText("1、急诊检查：单个部位30分钟出结果；多部位检查出结果时间=30分钟×部位数；\n"
										+ "\n2、平诊检查：单个部位（如头部、颈部、腰部）2小时出结果；多个部位检查或需会诊时，适当延时出结果；\n"
										+ "\n3、平诊需会诊部位（如胸部、五官、腹部）检查：适当延时出结果；\n"
										+ "\n4、三维重建CT检查：次日上午9点以后出结果；\n"
										+ "\n5、增强CT扫描检查：次日上午9点以后出结果；\n"
										+ "\n6、血管造影（CTA）检查：第三日上午9点以后出结果；\n"
										+ "\n7、发生难以预知突发事件，如网络故障、洗片机故障等，请您及时与取片处工作人员联系。");
						info_title.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) { // 添加监听事件
								if (clinicNum % 2 == 0) {
									info.setVisibility(View.GONE);
								} else {
									info.setVisibility(View.VISIBLE);
								}
								clinicNum += 1;
							}

						});
					} else if (hosArea9Str.indexOf("MRI") >= 0) {
						infos.setVisibility(View.VISIBLE);
						info_title.setText("核磁共振检查参考取片时间");
						info.setText("1、平诊上午检查完的患者：下午3点以后出结果；\n"
										+ "\n2、平诊下午检查完的患者：次日10点以后出结果；\n"
										+ "\n3、急诊脊柱外伤患者：请及时与值班医生联系；\n"
										+ "\n4、发生难以预知突发事件，如网络故障、洗片机故障等，请您及时与核磁工作人员联系。");
						info_title.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) { // 添加监听事件
								if (clinicNum % 2 == 0) {
									info.setVisibility(View.GONE);
								} else {
									info.setVisibility(View.VISIBLE);
								}
								clinicNum += 1;
							}

						});
					} else if (hosArea9Str.indexOf("X线") >= 0) {
						infos.setVisibility(View.VISIBLE);
						info_title.setText("放射线检查参考取片时间");
						info.setText("1、急诊检查：单个部位30分钟出结果；多部位检查出结果时间=30分钟×部位数；\n"
										+ "\n2、平诊检查：单个部位（如头部、颈部、腰部）2小时出结果；多个部位检查或需会诊时，适当延时出结果；\n"
										+ "\n3、需会诊部位（如胸部、五官、腹部）检查：适当延时出结果；\n"
										+ "\n4、发生难以预知突发事件，如网络故障、洗片机故障等，请您及时与取片处工作人员联系。");
						info_title.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) { // 添加监听事件
								if (clinicNum % 2 == 0) {
									info.setVisibility(View.GONE);
								} else {
									info.setVisibility(View.VISIBLE);
								}
								clinicNum += 1;
							}

						});
					}
					break;

				// Lab guide. Fields one, two, three, five and seven fill the template, so the
				// message needs eight fields.
				case 10:
					String username10 = mqcontents.split(";")[1];
					String createDate10 = mqcontents.split(";")[2];
					String dept10 = mqcontents.split(";")[3];
					String itemName10 = mqcontents.split(";")[5];
					String address10 = mqcontents.split(";")[7];

					String content10 = MessageFormat.format(content, username10,
							createDate10, dept10, itemName10, address10);
					// 消息内容
					dept_site.setText(Html.fromHtml(content10));
					// 入口说明父容器
					introction.setVisibility(View.GONE);
					// The floor-plan search is fixed to the lab department name rather than a
					// message field.
					departmentName = "检验科";
					navigation_image_search_layout.setVisibility(View.VISIBLE);
					remind_instruction.setVisibility(View.GONE);

					infos.setVisibility(View.VISIBLE);
					info_y.setVisibility(View.GONE);
					info_title.setTextSize(16);
					info_title.setText("检验须知");
					String info10Str = "1、请下午四点在采血室门口自助打印机打化验单（持就诊卡或手机app应用上的挂号单详情页面、检验导诊提醒内容页面上的就诊号）。<br>"
							+ "<br>2、\t胃肠镜前检验（感染四项）五点以后取。<br>"
							+ "<br>3、\t血常规、尿常规、便常规半小时后取。<br>"
							+ "<br>4、\t采血时请出示就诊卡、交费单、化验单。如果使用手机app应用在线缴费的患者请出示手机app应用上的挂号单详情页面、检验导诊提醒内容页面上的就诊号。";

					// The guide text uses <br> breaks, so it is set through Html.fromHtml rather
					// than as plain text.
					info.setText(Html.fromHtml(info10Str));
					info_title.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinicNum % 2 == 0) {
								info.setVisibility(View.GONE);
							} else {
								info.setVisibility(View.VISIBLE);
							}
							clinicNum += 1;
						}

					});
					break;

				// Exam guide. Fields one to four and six fill the template, field seven names the
				// department for the floor plan, and nine tips are shown as an accordion.
				case 11:
					String[] contentStr11 = mqcontents.split(";");
					String username11Str = contentStr11[1];
					String createDate11 = contentStr11[2];
					String dept11 = contentStr11[3];
					String part11 = contentStr11[4];
					String examType11 = contentStr11[5];
					// Splits the template picture value on the full-width comma.
					String[] picture11 = picture.split("，");

					String address11 = contentStr11[6];
					String examDept11 = contentStr11[7];
					String content11 = MessageFormat.format(content, username11Str,
							createDate11, dept11, part11, address11);
					// 消息内容
					dept_site.setText(Html.fromHtml(content11));

					departmentName = examDept11;
					navigation_image_search_layout.setVisibility(View.VISIBLE);

					remind_instruction.setVisibility(View.GONE);

					introction.setVisibility(View.GONE);
					LinearLayout tips = (LinearLayout)
							findViewById(R.id.tips);
					tips.setVisibility(View.VISIBLE);
					// Each tip listener hides the other eight texts and resets their counters, so
					// at most one text is open at a time. The listeners refer to content_tip
					// fields that are bound further down in this case; this works because no click
					// can arrive before the case returns.
					click_tip1 = (TextView) findViewById(R.id.click_tip1);
					content_tip1 = (TextView)
							findViewById(R.id.content_tip1);
					click_tip1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinic_num1 % 2 == 0) {
								content_tip1.setVisibility(View.VISIBLE);
							} else {
								content_tip1.setVisibility(View.GONE);
							}

							content_tip2.setVisibility(View.GONE);
							content_tip3.setVisibility(View.GONE);
							content_tip4.setVisibility(View.GONE);
							content_tip5.setVisibility(View.GONE);
							content_tip6.setVisibility(View.GONE);
							content_tip7.setVisibility(View.GONE);
							content_tip8.setVisibility(View.GONE);
							content_tip9.setVisibility(View.GONE);
							clinic_num1 += 1;
							clinic_num2 = 0;
							clinic_num3 = 0;
							clinic_num4 = 0;
							clinic_num5 = 0;
							clinic_num6 = 0;
							clinic_num7 = 0;
							clinic_num8 = 0;
							clinic_num9 = 0;
						}

					});
					click_tip2 = (TextView) findViewById(R.id.click_tip2);
					content_tip2 = (TextView)
							findViewById(R.id.content_tip2);
					click_tip2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							content_tip1.setVisibility(View.GONE);
							content_tip3.setVisibility(View.GONE);
							content_tip4.setVisibility(View.GONE);
							content_tip5.setVisibility(View.GONE);
							content_tip6.setVisibility(View.GONE);
							content_tip7.setVisibility(View.GONE);
							content_tip8.setVisibility(View.GONE);
							content_tip9.setVisibility(View.GONE);
							if (clinic_num2 % 2 == 0) {
								content_tip2.setVisibility(View.VISIBLE);
							} else {
								content_tip2.setVisibility(View.GONE);
							}
							clinic_num2 += 1;
							clinic_num1 = 0;
							clinic_num3 = 0;
							clinic_num4 = 0;
							clinic_num5 = 0;
							clinic_num6 = 0;
							clinic_num7 = 0;
							clinic_num8 = 0;
							clinic_num9 = 0;
						}

					});
					click_tip3 = (TextView) findViewById(R.id.click_tip3);
					content_tip3 = (TextView)
							findViewById(R.id.content_tip3);
					click_tip3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinic_num3 % 2 == 0) {
								content_tip3.setVisibility(View.VISIBLE);
							} else {
								content_tip3.setVisibility(View.GONE);
							}
							clinic_num3 += 1;
							clinic_num1 = 0;
							clinic_num2 = 0;
							clinic_num4 = 0;
							clinic_num5 = 0;
							clinic_num6 = 0;
							clinic_num7 = 0;
							clinic_num8 = 0;
							clinic_num9 = 0;
							content_tip1.setVisibility(View.GONE);
							content_tip2.setVisibility(View.GONE);
							content_tip4.setVisibility(View.GONE);
							content_tip5.setVisibility(View.GONE);
							content_tip6.setVisibility(View.GONE);
							content_tip7.setVisibility(View.GONE);
							content_tip8.setVisibility(View.GONE);
							content_tip9.setVisibility(View.GONE);
						}

					});

					click_tip4 = (TextView) findViewById(R.id.click_tip4);
					content_tip4 = (TextView)
							findViewById(R.id.content_tip4);
					click_tip4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinic_num4 % 2 == 0) {
								content_tip4.setVisibility(View.VISIBLE);
							} else {
								content_tip4.setVisibility(View.GONE);
							}
							clinic_num4 += 1;
							clinic_num1 = 0;
							clinic_num2 = 0;
							clinic_num3 = 0;
							clinic_num5 = 0;
							clinic_num6 = 0;
							clinic_num7 = 0;
							clinic_num8 = 0;
							clinic_num9 = 0;
							content_tip1.setVisibility(View.GONE);
							content_tip2.setVisibility(View.GONE);
							content_tip3.setVisibility(View.GONE);
							content_tip5.setVisibility(View.GONE);
							content_tip6.setVisibility(View.GONE);
							content_tip7.setVisibility(View.GONE);
							content_tip8.setVisibility(View.GONE);
							content_tip9.setVisibility(View.GONE);
						}

					});
					click_tip5 = (TextView) findViewById(R.id.click_tip5);
					content_tip5 = (TextView)
							findViewById(R.id.content_tip5);
					click_tip5.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinic_num5 % 2 == 0) {
								content_tip5.setVisibility(View.VISIBLE);
							} else {
								content_tip5.setVisibility(View.GONE);
							}
							clinic_num5 += 1;
							clinic_num1 = 0;
							clinic_num2 = 0;
							clinic_num4 = 0;
							clinic_num3 = 0;
							clinic_num6 = 0;
							clinic_num7 = 0;
							clinic_num8 = 0;
							clinic_num9 = 0;
							content_tip1.setVisibility(View.GONE);
							content_tip2.setVisibility(View.GONE);
							content_tip3.setVisibility(View.GONE);
							content_tip4.setVisibility(View.GONE);
							content_tip6.setVisibility(View.GONE);
							content_tip7.setVisibility(View.GONE);
							content_tip8.setVisibility(View.GONE);
							content_tip9.setVisibility(View.GONE);
						}

					});
					click_tip6 = (TextView) findViewById(R.id.click_tip6);
					content_tip6 = (TextView)
							findViewById(R.id.content_tip6);
					click_tip6.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinic_num6 % 2 == 0) {
								content_tip6.setVisibility(View.VISIBLE);
							} else {
								content_tip6.setVisibility(View.GONE);
							}
							clinic_num6 += 1;
							clinic_num1 = 0;
							clinic_num2 = 0;
							clinic_num4 = 0;
							clinic_num5 = 0;
							clinic_num3 = 0;
							clinic_num7 = 0;
							clinic_num8 = 0;
							clinic_num9 = 0;
							content_tip1.setVisibility(View.GONE);
							content_tip2.setVisibility(View.GONE);
							content_tip3.setVisibility(View.GONE);
							content_tip4.setVisibility(View.GONE);
							content_tip5.setVisibility(View.GONE);
							content_tip7.setVisibility(View.GONE);
							content_tip8.setVisibility(View.GONE);
							content_tip9.setVisibility(View.GONE);
						}

					});

					click_tip7 = (TextView) findViewById(R.id.click_tip7);
					content_tip7 = (TextView)
							findViewById(R.id.content_tip7);
					click_tip7.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinic_num7 % 2 == 0) {
								content_tip7.setVisibility(View.VISIBLE);
							} else {
								content_tip7.setVisibility(View.GONE);
							}
							clinic_num7 += 1;
							clinic_num1 = 0;
							clinic_num2 = 0;
							clinic_num4 = 0;
							clinic_num5 = 0;
							clinic_num6 = 0;
							clinic_num3 = 0;
							clinic_num8 = 0;
							clinic_num9 = 0;
							content_tip1.setVisibility(View.GONE);
							content_tip2.setVisibility(View.GONE);
							content_tip3.setVisibility(View.GONE);
							content_tip4.setVisibility(View.GONE);
							content_tip5.setVisibility(View.GONE);
							content_tip6.setVisibility(View.GONE);
							content_tip8.setVisibility(View.GONE);
							content_tip9.setVisibility(View.GONE);
						}

					});
					click_tip8 = (TextView) findViewById(R.id.click_tip8);
					content_tip8 = (TextView)
							findViewById(R.id.content_tip8);
					click_tip8.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinic_num8 % 2 == 0) {
								content_tip8.setVisibility(View.VISIBLE);
							} else {
								content_tip8.setVisibility(View.GONE);
							}
							clinic_num8 += 1;
							clinic_num1 = 0;
							clinic_num2 = 0;
							clinic_num4 = 0;
							clinic_num5 = 0;
							clinic_num6 = 0;
							clinic_num7 = 0;
							clinic_num3 = 0;
							clinic_num9 = 0;
							content_tip1.setVisibility(View.GONE);
							content_tip2.setVisibility(View.GONE);
							content_tip3.setVisibility(View.GONE);
							content_tip4.setVisibility(View.GONE);
							content_tip5.setVisibility(View.GONE);
							content_tip6.setVisibility(View.GONE);
							content_tip7.setVisibility(View.GONE);
							content_tip9.setVisibility(View.GONE);
						}

					});
					click_tip9 = (TextView) findViewById(R.id.click_tip9);
					content_tip9 = (TextView)
							findViewById(R.id.content_tip9);
					click_tip9.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 添加监听事件
							if (clinic_num9 % 2 == 0) {
								content_tip9.setVisibility(View.VISIBLE);
							} else {
								content_tip9.setVisibility(View.GONE);
							}
							clinic_num9 += 1;
							clinic_num1 = 0;
							clinic_num2 = 0;
							clinic_num4 = 0;
							clinic_num5 = 0;
							clinic_num6 = 0;
							clinic_num7 = 0;
							clinic_num8 = 0;
							clinic_num3 = 0;
							content_tip1.setVisibility(View.GONE);
							content_tip2.setVisibility(View.GONE);
							content_tip3.setVisibility(View.GONE);
							content_tip4.setVisibility(View.GONE);
							content_tip5.setVisibility(View.GONE);
							content_tip6.setVisibility(View.GONE);
							content_tip7.setVisibility(View.GONE);
							content_tip8.setVisibility(View.GONE);
						}

					});
					// CT检查流程图
					if (examType11.indexOf("CT") >= 0) {
						// For CT exam types, a flow chart is shown as a square as wide as the
						// screen, loaded from a fixed server path through loadImage.
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay()
								.getMetrics(dm);
						int screenWidth = dm.widthPixels; // 获取屏幕分辨率宽度
						android.widget.LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(
								screenWidth, screenWidth);

						chart_image.setLayoutParams(mParams);
						chart_image.setVisibility(View.VISIBLE);
						loadImage(
								"file/100000001/images/lab/CTliuchengtu.jpg",
								chart_image);
					}

					break;
				// Visit summary. Fields one to seven give name, department, clinic label, pid,
				// visit date, clinic number and time period. The usual header rows are replaced by
				// four info lines and the diagnosis and prescription sections.
				case 18:
					String username18 = mqcontents.split(";")[1];
					String clinicDeptName = mqcontents.split(";")[2];
					String clinicColeName = mqcontents.split(";")[3];
					pid = mqcontents.split(";")[4];
					String visitDate18 = mqcontents.split(";")[5];
					String clinicNum18 = mqcontents.split(";")[6];
					String timeDesc18 = mqcontents.split(";")[7];

					String str;
					// sb must be built before loadVisitDiagnoses and loadVisitPrescriptions run,
					// because both send it as outpClinicId.
					str = visitDate18.replaceAll("-", "");
					sb = new StringBuffer(str);
					sb.append("_" + clinicNum18);
					dept_site1.setVisibility(View.VISIBLE);
					dept_site2.setVisibility(View.VISIBLE);
					dept_site3.setVisibility(View.VISIBLE);
					dept_site4.setVisibility(View.VISIBLE);
					// The first three info lines are filled here; the fee line dept_site4 is
					// filled when the prescription reply arrives.
					dept_site1.setText("患者姓名:" + username18);
					dept_site2.setText("就诊医院:" + "his1");
					dept_site3.setText("挂号信息:" + clinicDeptName + "-" + clinicColeName
							+ visitDate18 + timeDesc18);
					// Hides the generic title, time, separator, content text and entry row, so
					// that only the summary sections remain.
					title.setVisibility(View.GONE);
					time.setVisibility(View.GONE);
					xiaoheixian.setVisibility(View.GONE);
					dept_site.setVisibility(View.GONE);
					introction.setVisibility(View.GONE);
					ll1 = (LinearLayout) findViewById(R.id.qff);
					ll1.setVisibility(View.VISIBLE);

					// ------------------------就诊诊断------------------------------

					outp_item_gone = (RelativeLayout) findViewById(R.id.outp_item_gone_2);
					// Diagnosis list bound to dnList; outp_item_gone becomes its empty view on
					// each refresh.
					disease_name_list = (ListView)
							findViewById(R.id.disease_name_list_2);
					dnadapter = new DiseaseNameAdapter(RemindDetailActivity.this,
							dnList);
					disease_name_list.setAdapter(dnadapter);
					// The handler field is replaced before loadVisitDiagnoses runs. Later
					// sendEmptyMessage(2) calls from the detail requests reach this handler, which
					// refreshes the diagnosis and prescription lists, and no longer the type switch.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 2:
								dnadapter.notifyDataSetChanged();
								setListViewHeightBasedOnChildren(disease_name_list);
								disease_name_list.setEmptyView(outp_item_gone);
								outpmrdetailadapter.notifyDataSetChanged();
								setListViewHeightBasedOnChildren(listView);
								zyPresAdapter.notifyDataSetChanged();
								setListViewHeightBasedOnChildren(zylistView);
								ypNum.setText("共" + myList.size() + "种药品");
								zypresNum.setText("共" + zyList.size() + "个处方");
								break;
							}
						}
					};

					// Called before the prescription adapters and count views below exist. This
					// works because the reply is handled on the main thread only after this case
					// returns, and message 2 uses those views only then.
					loadVisitDiagnoses();
					// ------------------------处方记录------------------------------

					context2_qff = (LinearLayout) findViewById(R.id.context2_qff);
					context2_qff.setVisibility(View.VISIBLE);
					westernPrescHeader = (LinearLayout) findViewById(R.id.context1_cf_2);
					chinesePrescHeader = (LinearLayout) findViewById(R.id.context2_cf_2);
					prescTotalRow = (LinearLayout) findViewById(R.id.context3_cf_2);
					listView = (ListView)
							findViewById(R.id.outpmr_details_list_2);
					ypNum = (TextView) findViewById(R.id.pres_num_2);
					pres_img = (ImageView) findViewById(R.id.pres_img_2);
					prescription_total = (TextView) findViewById(R.id.prescription_total_2);

					zylistView = (ListView)
							findViewById(R.id.zy_pres_list_2);
					zypresNum = (TextView) findViewById(R.id.zy_pres_num_2);
					zy_pres_img = (ImageView) findViewById(R.id.zy_pres_img_2);
					// Both prescription adapters wrap the shared lists, so clearing and refilling
					// myList and zyList followed by notifyDataSetChanged is enough to update the
					// screen.
					zyPresAdapter = new ZyPresAdapter(getApplicationContext(),
							zyList);
					zylistView.setAdapter(zyPresAdapter);
					outpmrdetailadapter = new OutpMrDetailsAdapter(
							getApplicationContext(), myList);
					listView.setAdapter(outpmrdetailadapter);

					// The counts are taken now, before either request returns; message 2 above
					// sets them again once the prescriptions have arrived.
					String strn = "共" + myList.size() + "种药品";

					// The span colors the count digits: it starts after "共" and covers as many
					// characters as the count has digits. For example, 12 drugs give "共12种药品" with
					// characters 1 and 2 in blue. Message 2 later sets plain text, so the blue
					// shows only on this first text.
					SpannableStringBuilder builder = new SpannableStringBuilder(
							strn);
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(
							Color.BLUE);
					builder.setSpan(
							blueSpan,
							1,
							String.valueOf(myList.size()).length() + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ypNum.setText(builder);
					outpmrdetailadapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(listView);

					String strzy = "共" + zyList.size() + "个处方";
					SpannableStringBuilder builder1 = new SpannableStringBuilder(
							strzy);
					builder1.setSpan(
							blueSpan,
							1,
							String.valueOf(zyList.size()).length() + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					zypresNum.setText(builder1);
					zyPresAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(zylistView);
					// ------------处方详情--------------
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:

								TextView mainIngredients = (TextView) layout
										.findViewById(R.id.mainIngredients);
								mainIngredients.setText(dsb.getMainIngredients());
								TextView shapeDescription = (TextView) layout
										.findViewById(R.id.shapeDescription);
								shapeDescription
										.setText(dsb.getShapeDescription());
								TextView medicationWay = (TextView) layout
										.findViewById(R.id.medicationWay);
								medicationWay.setText(dsb.getMedicationWay());
								TextView drugPackageSpec = (TextView) layout
										.findViewById(R.id.drugPackageSpec);
								drugPackageSpec
										.setText(dsb.getDrugPackageSpec());
								TextView usageDescripiton = (TextView) layout
										.findViewById(R.id.usageDescripiton);
								usageDescripiton.setText(dsb
										.getUsageDescripiton());
								TextView sideEffects = (TextView) layout
										.findViewById(R.id.sideEffects);
								sideEffects.setText(dsb.getSideEffects());
								TextView contraindication = (TextView) layout
										.findViewById(R.id.contraindication);
								contraindication.setText(dsb
										.getContraindication());
								TextView attentionMatter = (TextView) layout
										.findViewById(R.id.attentionMatter);
								attentionMatter
										.setText(dsb.getAttentionMatter());
								TextView amountPrePackage = (TextView) layout
										.findViewById(R.id.amountPrePackage);
								amountPrePackage.setText(dsb
										.getAmountPrePackage());
								TextView packageUnits = (TextView) layout
										.findViewById(R.id.packageUnits);
								packageUnits.setText(dsb.getPackageUnits());
								TextView passNo = (TextView) layout
										.findViewById(R.id.passNo);
								passNo.setText(dsb.getPassNo());
								TextView period = (TextView) layout
										.findViewById(R.id.period);
								period.setText(dsb.getPeriod());
								TextView storage = (TextView) layout
										.findViewById(R.id.storage);
								storage.setText(dsb.getStorage());
								TextView standard = (TextView) layout
										.findViewById(R.id.standard);
								standard.setText(dsb.getStandard());

								break;
							case 4:
								JSONObject joDs = (JSONObject) msg.obj;
								try {

									String drugNames = joDs
											.getString("drugName");
									if (!"".equals(drugNames)) {

										TextView drugName = (TextView) layout_zy
												.findViewById(R.id.drugName);
										drugName.setText(joDs
												.getString("drugName"));

										TextView effect = (TextView) layout_zy
												.findViewById(R.id.effect);
										effect.setText(joDs.getString("effect"));
										TextView indications = (TextView) layout_zy
												.findViewById(R.id.indications);
										indications.setText(joDs
												.getString("indications"));
										TextView taste = (TextView) layout_zy
												.findViewById(R.id.taste);
										taste.setText(joDs.getString("taste"));
										TextView genus = (TextView) layout_zy
												.findViewById(R.id.genus);
										genus.setText(joDs.getString("genus"));
										TextView resources = (TextView) layout_zy
												.findViewById(R.id.resources);
										resources.setText(joDs
												.getString("resources"));
										TextView identification = (TextView) layout_zy
												.findViewById(R.id.identification);
										identification.setText(joDs
												.getString("identification"));
										TextView provenance = (TextView) layout_zy
												.findViewById(R.id.provenance);
										provenance.setText(joDs
												.getString("provenance"));
										TextView comments = (TextView) layout_zy
												.findViewById(R.id.comments);
										comments.setText(joDs
												.getString("comments"));

										TextView famousDemonstration = (TextView) layout_zy
												.findViewById(R.id.famousDemonstration);
										famousDemonstration.setText(joDs
												.getString("famousDemonstration"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							}
						}

					};
					// The arrow toggles the western drug list, showing up while the list is
					// collapsed and down while it is shown.
					pres_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View vv) {
							if (listView.getVisibility() == View.VISIBLE) {
								pres_img.setImageResource(R.drawable.up_arrow);
								listView.setVisibility(View.GONE);
							} else {
								pres_img.setImageResource(R.drawable.down_arrow);
								listView.setVisibility(View.VISIBLE);
							}
						}
					});

					// The same toggle for the Chinese prescription list.
					zy_pres_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View vv) {
							if (zylistView.getVisibility() == View.VISIBLE) {
								zy_pres_img
										.setImageResource(R.drawable.up_arrow);
								zylistView.setVisibility(View.GONE);
							} else {
								zy_pres_img
										.setImageResource(R.drawable.down_arrow);
								zylistView.setVisibility(View.VISIBLE);
							}
						}
					});
					// This second request shows no dialog of its own; it closes the dialog opened
					// by the diagnosis request.
					loadVisitPrescriptions();
					break;
				}
			} catch (Exception e) {
				// Reached for any exception in a case, including index and number errors. The
				// screen closes rather than showing a half-filled message.
				Utils.show(getApplicationContext(), "读取消息内容异常！");
				finish();
				e.printStackTrace();
			}
		}

	};

	/**
	 * Handles clicks for which the activity itself is the listener. The tip and info-title
	 * branches repeat the accordion and toggle logic of the case listeners and share their
	 * counters, exam_remind opens the notice screen, the search entry looks up the floor plan, and
	 * the navigation image opens the floor view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_tip1:
			if (clinic_num1 % 2 == 0) {
				content_tip1.setVisibility(View.VISIBLE);
			} else {
				content_tip1.setVisibility(View.GONE);
			}
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			clinic_num1 += 1;
			clinic_num2 = 0;
			clinic_num3 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			break;
		case R.id.click_tip2:
			content_tip1.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			if (clinic_num2 % 2 == 0) {
				content_tip2.setVisibility(View.VISIBLE);
			} else {
				content_tip2.setVisibility(View.GONE);
			}
			clinic_num2 += 1;
			clinic_num1 = 0;
			clinic_num3 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			break;
		case R.id.click_tip3:
			if (clinic_num3 % 2 == 0) {
				content_tip3.setVisibility(View.VISIBLE);
			} else {
				content_tip3.setVisibility(View.GONE);
			}
			clinic_num3 += 1;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip4:
			if (clinic_num4 % 2 == 0) {
				content_tip4.setVisibility(View.VISIBLE);
			} else {
				content_tip4.setVisibility(View.GONE);
			}
			clinic_num4 += 1;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num3 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip5:
			if (clinic_num5 % 2 == 0) {
				content_tip5.setVisibility(View.VISIBLE);
			} else {
				content_tip5.setVisibility(View.GONE);
			}
			clinic_num5 += 1;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num3 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip6:
			if (clinic_num6 % 2 == 0) {
				content_tip6.setVisibility(View.VISIBLE);
			} else {
				content_tip6.setVisibility(View.GONE);
			}
			clinic_num6 += 1;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num3 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip7:
			if (clinic_num7 % 2 == 0) {
				content_tip7.setVisibility(View.VISIBLE);
			} else {
				content_tip7.setVisibility(View.GONE);
			}
			clinic_num7 += 1;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num3 = 0;
			clinic_num8 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip8:
			if (clinic_num8 % 2 == 0) {
				content_tip8.setVisibility(View.VISIBLE);
			} else {
				content_tip8.setVisibility(View.GONE);
			}
			clinic_num8 += 1;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num3 = 0;
			clinic_num9 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip9.setVisibility(View.GONE);
			break;
		case R.id.click_tip9:
			if (clinic_num9 % 2 == 0) {
				content_tip9.setVisibility(View.VISIBLE);
			} else {
				content_tip9.setVisibility(View.GONE);
			}
			clinic_num9 += 1;
			clinic_num1 = 0;
			clinic_num2 = 0;
			clinic_num4 = 0;
			clinic_num5 = 0;
			clinic_num6 = 0;
			clinic_num7 = 0;
			clinic_num8 = 0;
			clinic_num3 = 0;
			content_tip1.setVisibility(View.GONE);
			content_tip2.setVisibility(View.GONE);
			content_tip3.setVisibility(View.GONE);
			content_tip4.setVisibility(View.GONE);
			content_tip5.setVisibility(View.GONE);
			content_tip6.setVisibility(View.GONE);
			content_tip7.setVisibility(View.GONE);
			content_tip8.setVisibility(View.GONE);
			break;
		case R.id.exam_remind:
			Intent examRemindIntend = new Intent(RemindDetailActivity.this,
					ExamRemindActivity.class);
			startActivity(examRemindIntend);
			break;
		case R.id.info_title:
			if (clinicNum % 2 == 0) {
				info.setVisibility(View.GONE);
			} else {
				info.setVisibility(View.VISIBLE);
			}
			clinicNum += 1;
			break;
		case R.id.navigation_image_search:
			// The floor lookup needs authorityId; without it the ids are logged and a toast is
			// shown.
			if (NaNN.isNotNull(authorityId)) {
				getFloor();
			} else {
				Log.e("域id为空", "pid=" + pid + "---msgId=" + messageId);
				Toast.makeText(RemindDetailActivity.this, "无法获取楼层平面图！",
						Toast.LENGTH_LONG).show();
			}
			break;
		// Passes pictureUrl from the last successful getFloor, which is empty before the first
		// one.
		case R.id.navigation_image:
			// 到达导航
			Intent intent = new Intent(RemindDetailActivity.this,
					FloatNoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("imagePaths", pictureUrl);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}

	}

	/*
	 * 显示imageView位图
	 * 
	 * @param url 位图路径
	 * 
	 * @param imageView 用于显示位图的视图
	 */
	private void loadImage(String url, ImageView imageView) {
		// The loader is initialized with the default configuration on each call before display.
		// The options show stub, empty and error drawables and cache both in memory and on disk,
		// decoding as RGB_565.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getApplicationContext()));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub) // 设置图片下载时显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡*
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 构建完成
		// The path is relative, so it is appended to the common server base, for example
		// "file/.../CTliuchengtu.jpg" becomes SERVER_COMM + "/file/.../CTliuchengtu.jpg".
		String s = Constant.SERVER_COMM + "/" + url;
		imageLoader.displayImage(s, imageView, options);
	}

	/**
	 * 组装消息内容
	 */
	private void initMessage() {
		// Asks "remindMessage" for the template of keyword msgTypeId. With flag "0", the first
		// data item supplies description, title and picurl, and the title is shown at once.
		JSONObject jo = new JSONObject();

		try {
			jo.put("keyWord", msgTypeId);

		} catch (Exception e1) {
		}
		new GetDataTask(jo.toString(), "remindMessage", "attr") {
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				Log.e("信息内容：", result);
				// An empty reply only closes the dialog, so the screen keeps just the time and
				// barcode.
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jr = new JSONObject(result);
						String flag = jr.getString("flag");
						if ("0".equals(flag)) {
							JSONArray ja = jr.getJSONArray("data");
							if (ja != null && ja.length() > 0) {
								JSONObject jo = ja.getJSONObject(0);
								content = jo.getString("description");
								tittle = jo.getString("title");
								picture = jo.getString("picurl");

								title.setText(tittle);
							}
							// Sent even when "data" is empty. The case then formats with the
							// previous or empty template. A non-numeric type throws and is
							// caught here, which shows a toast and closes the screen.
							handler.sendEmptyMessage(Integer.valueOf(msgTypeId));
						} else {
							// A non-"0" flag shows a retry toast and leaves the screen open
							// without content.
							Toast.makeText(RemindDetailActivity.this,
									"获取消息内容失败，请重试！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e1) {
						Utils.show(getApplicationContext(), "读取消息内容异常！");
						finish();
						e1.printStackTrace();
					}

				}
			}
		}.execute();
	}

	/**
	 * Sets a list's height to the sum of its rows so it shows every row without scrolling inside a
	 * page. measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height, and
	 * one divider height is added per row; for example, three 80-pixel rows with 2-pixel dividers
	 * give 246. A list without an adapter is left unchanged, and an empty adapter gives height 0.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// 获取listview的adapter
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
			// 统计所有子项及分隔线的总高度
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	



	/**
	 * Sends pid and sb as outpClinicId to "getOutpDetail". With flag "0", it rebuilds dnList from
	 * "diseaseNames", skipping entries whose name is null or blank, and posts message 2 to the
	 * replaced handler. Other flags leave the list as it was; a parse error or an empty reply
	 * shows a toast.
	 */
	private void loadVisitDiagnoses() {
		JSONObject json = new JSONObject();
		try {
			json.put("pid", pid);
			json.put("outpClinicId", sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new GetDataTask(json.toString(), "getOutpDetail", "jsonString") {
			// Opens the progress dialog that the prescription reply also closes.
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();

				Log.e("getOutpDetail", result);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							dnList.clear();
							JSONArray dnja = jo.getJSONArray("diseaseNames");
							for (int i = 0; i < dnja.length(); i++) {
								DiseaseNameBean dnbean = JsonUtils.fromJson(dnja
										.get(i).toString(), DiseaseNameBean.class);
								if (dnbean.getDiseaseName() != null
										&& dnbean.getDiseaseName().trim().length() > 0) {
									dnList.add(dnbean);
								}
							}
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						stopProgressDialog();
						Utils.show(getApplicationContext(), "获取患者就诊记录失败!");
					}
				} else {
					stopProgressDialog();
					Utils.show(getApplicationContext(), "获取患者就诊记录失败!");
				}
			}
		}.execute();

	}

	/**
	 * Sends the same method and body as loadVisitDiagnoses; this reply is read for the totals and
	 * the "data" prescriptions.
	 */
	private void loadVisitPrescriptions() {
		JSONObject json = new JSONObject();
		try {
			json.put("pid", pid);
			json.put("outpClinicId", sb.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		new GetDataTask(json.toString(), "getOutpDetail", "jsonString") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("处方药品明细：", result);
				stopProgressDialog();
				// The section headers and total row appear on any reply, before parsing, so a
				// failed load shows them with empty lists.
				westernPrescHeader.setVisibility(View.VISIBLE);
				chinesePrescHeader.setVisibility(View.VISIBLE);
				prescTotalRow.setVisibility(View.VISIBLE);
				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						String flag = jo.getString("flag");
						if ("0".equals(flag)) {
							myList.clear();
							zyList.clear();
							// The pattern keeps at least one integer digit and exactly two
							// decimals, so 12.5 becomes "12.50" and 0.456 becomes "0.46".
							DecimalFormat df = new DecimalFormat("######0.00");
							// "totalCharges" is used when it is not blank, otherwise
							// "prescriptionTotal". Either one fills the total row and the fee
							// line, and a missing key throws JSONException, which is handled as a
							// failed load.
							if (jo.getString("totalCharges").toString() != null
									&& jo.getString("totalCharges").toString()
											.trim().length() > 0) {
								totalCharges = Double.parseDouble(jo.getString(
										"totalCharges").toString());
								prescription_total.setText(df
										.format(totalCharges) + "元");

								dept_site4.setText("门诊费用:" + df.format(totalCharges)
										+ "元");
							} else if (jo.getString("prescriptionTotal")
									.toString() != null
									&& jo.getString("prescriptionTotal")
											.toString().trim().length() > 0) {
								prescriptionTotal = Double.parseDouble(jo
										.getString("prescriptionTotal")
										.toString());
								prescription_total.setText(df
										.format(prescriptionTotal) + "元");
								dept_site4.setText("门诊费用:" + df.format(prescriptionTotal)
										+ "元");
							}

							JSONArray ja = jo.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject oneData = (JSONObject) ja.get(i);
								String type = oneData
										.getString("prescriptionType");
								JSONArray drugs = oneData
										.getJSONArray("drugs");
								// Each type "0" entry contributes each of its drugs as one row,
								// each type "1" entry becomes one Chinese prescription, and
								// entries of other types are skipped.
								if ("0".equals(type)) {
									for (int m = 0; m < drugs.length(); m++) {
										OutpPrescBean umb = JsonUtils.fromJson(
												drugs.get(m).toString(),
												OutpPrescBean.class);
										myList.add(umb);

									}
								} else if ("1".equals(type)) {
									ChinesePrescBean cpb = JsonUtils.fromJson(
											oneData.toString(),
											ChinesePrescBean.class);
									zyList.add(cpb);
								}
							}
							// Message 2 refreshes both lists, their heights and their counts.
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						Utils.show(getApplicationContext(), "获取处方记录失败!");
					}
				} else {
					Utils.show(getApplicationContext(), "获取处方记录失败!");
				}
			}
		}.execute();
	}

	/**
	 * 消息导航，根据特定科室名字获取该科室位置平面图
	 */
	private void getFloor() {
		// Sends departmentName with authorityId to "getNavagationLocation". With flag "0" and a
		// data object, the floor plan path is stored in pictureUrl and opened in the floor-plan
		// screen; otherwise the "err" text is shown.
		JSONObject jo = new JSONObject();
		try {
			jo.put("departmentName", departmentName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new GetDataTask(jo.toString(), "getNavagationLocation", "attr",
				authorityId) {
			protected void onPreExecute() {
				startProgressDialog();
			};

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				Log.e("信息内容：", result);

				if (StringUtil.notEmpty(result)) {
					try {
						JSONObject jr = new JSONObject(result);
						String flag = jr.getString("flag");
						// A non-empty reply with a non-"0" flag shows the server's "err" text; an
						// empty reply does nothing beyond closing the dialog.
						if ("0".equals(flag)) {
							JSONObject ja = jr.getJSONObject("data");
							if (ja != null) {
								floor = JsonUtils.fromJson(ja.toString(),
										FloorNavigation.class);
								pictureUrl = floor.getFloorPlan();
								Intent intent = new Intent(
										RemindDetailActivity.this,
										FloatNoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("imagePaths", pictureUrl);
								intent.putExtras(bundle);
								startActivity(intent);
								Log.e("图片地址：", pictureUrl);
							} else {
								Toast.makeText(RemindDetailActivity.this,
										jr.getString("err"), Toast.LENGTH_LONG)
										.show();
							}
						} else {
							Toast.makeText(RemindDetailActivity.this,
									jr.getString("err"), Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						// Any exception, such as a missing key or a bad data object, shows the
						// generic floor-info toast.
						Toast.makeText(RemindDetailActivity.this, "获取楼层信息异常！",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

}
