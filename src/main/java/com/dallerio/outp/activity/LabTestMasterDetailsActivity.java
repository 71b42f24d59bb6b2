/*
 * Shows one lab report, passed in as a LabTestMasterBean under the extra "labTestMaster". The bean
 * must be present, because onCreate reads it at once to build pdfUrl and fill the header.
 * initLabDetail loads the result rows from getLabRecordDetail into the list shared with
 * LabTestMasterDetailsAdapter. Tapping a row opens LabDetailValueFragmentActivity with the
 * sub-item name and the same bean. The download link runs downFile on a new thread, which saves
 * the PDF to external storage and posts 2 for success or 3 for failure to handle. handle then
 * opens a PDF viewer or shows an error on the main thread.
 */
package com.dallerio.outp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.outp.adapter.LabTestMasterDetailsAdapter;
import com.dallerio.outp.bean.LabTestMasterBean;
import com.dallerio.outp.bean.LabTestMasterDetailsBean;
import com.dallerio.util.FileUtils;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.PropertiesUtil;
import com.dallerio.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 检验报告单页面：报告头信息和检验结果（getLabRecordDetail），
 * 点击结果项查看常见疾病和参考值（LabDetailValueFragmentActivity）
 * 调用方传入 "labTestMaster"（LabTestMasterBean）
 */
public class LabTestMasterDetailsActivity extends Activity {

	private LabTestMasterBean labTestMasterBean;
	private TextView lab_detail_title, download_lab, patientName, sexName, age, applicationDate,
			clinicNo, inpNo, yangBen, collectionDate, clinicDepart, specimenName, bedNo, reportNotes;
	private ImageButton back_btn;
	private ListView item_list;
	private List<LabTestMasterDetailsBean> list = new ArrayList<LabTestMasterDetailsBean>();
	private LabTestMasterDetailsAdapter adapter;
	private ProgressDialog progressDialog;
	/** pdf下载地址URL */
	private String pdfUrl = PropertiesUtil.getProperty("WS_SERVER") + "/report2pdf.do?type=lab";
	private File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lab_test_master_details);
		labTestMasterBean = (LabTestMasterBean) getIntent().getSerializableExtra("labTestMaster");
		// With authorityId A, pid P and labId L, the URL ends in
		// "report2pdf.do?type=lab&authorityId=A&pid=P&labId=L".
		pdfUrl += "&authorityId=" + labTestMasterBean.getAuthorityId() + "&pid="
				+ labTestMasterBean.getPid() + "&labId=" + labTestMasterBean.getLabId();

		back_btn = (ImageButton) findViewById(R.id.back_lab_master);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		download_lab = (TextView) findViewById(R.id.download_lab);
		download_lab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network I/O runs off the main thread, where Android forbids it. Each tap starts
				// another thread, and handle carries the outcome back.
				new Thread() {
					@Override
					public void run() {
						downFile();
					}
				}.start();
			}
		});
		initHead();

		item_list = (ListView) findViewById(R.id.item_list);
		adapter = new LabTestMasterDetailsAdapter(this, list);
		item_list.setAdapter(adapter);
		item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LabTestMasterDetailsActivity.this,
						LabDetailValueFragmentActivity.class);
				// The tapped position indexes this activity's list directly, which is the same
				// list and order the adapter shows.
				intent.putExtra("dlabSubItemName", list.get(position).getDlabsubitemname());
				intent.putExtra("labTestMaster", labTestMasterBean);
				startActivity(intent);
			}
		});
		initLabDetail();
	}

	private String text(String s) {
		// Maps null to "" so header fields show blank text.
		return s == null ? "" : s;
	}

	private String date(String s) {
		// Keeps at most the first 10 characters. A "yyyy-MM-dd HH:mm:ss" value becomes
		// "yyyy-MM-dd", and shorter strings are unchanged.
		return s == null ? "" : (s.length() > 10 ? s.substring(0, 10) : s);
	}

	/** 报告头信息 */
	private void initHead() {
		LabTestMasterBean b = labTestMasterBean;
		lab_detail_title = (TextView) findViewById(R.id.lab_detail_title);
		// The title uses dlabItemName when StringUtil.notEmpty accepts it, otherwise labTypeName
		// with null as "". "检验报告单" is then appended.
		String title = StringUtil.notEmpty(b.getDlabItemName()) ? b.getDlabItemName() : text(b.getLabTypeName());
		lab_detail_title.setText(title + "检验报告单");
		patientName = (TextView) findViewById(R.id.outp_lab_patient_name);
		sexName = (TextView) findViewById(R.id.outp_lab_sexName);
		age = (TextView) findViewById(R.id.outp_lab_age);
		applicationDate = (TextView) findViewById(R.id.application_date);
		clinicNo = (TextView) findViewById(R.id.clinic_no);
		inpNo = (TextView) findViewById(R.id.inp_no);
		yangBen = (TextView) findViewById(R.id.yang_ben);
		collectionDate = (TextView) findViewById(R.id.outp_lab_collectionDate);
		clinicDepart = (TextView) findViewById(R.id.clinic_depart);
		specimenName = (TextView) findViewById(R.id.specimen_name);
		bedNo = (TextView) findViewById(R.id.bed_no);
		reportNotes = (TextView) findViewById(R.id.report_notes);
		patientName.setText(text(b.getName()));
		sexName.setText(text(b.getSexName()));
		// Age is an Integer that may be null, which shows as blank.
		age.setText(b.getAge() == null ? "" : String.valueOf(b.getAge()));
		applicationDate.setText(date(b.getApplicationDate()));
		clinicNo.setText(text(b.getOutpClinicId()));
		inpNo.setText(text(b.getInpClinicId()));
		yangBen.setText(text(b.getSpecimenCode()));
		collectionDate.setText(date(b.getCollectionDate()));
		clinicDepart.setText(text(b.getApplicationDepartmentName()));
		specimenName.setText(text(b.getSpecimenName()));
		// The bed number is always shown blank.
		bedNo.setText("");
		reportNotes.setText(text(b.getReportNotes()));
	}

	/** 检验结果：本报告单（labId）中本组合项目（dlabItemSeq）的各子项 */
	private void initLabDetail() {
		// The request names this report and its item group. A JSONException from put is only
		// printed, and the request is sent anyway.
		JSONObject jo = new JSONObject();
		try {
			jo.put("authorityId", labTestMasterBean.getAuthorityId());
			jo.put("pid", labTestMasterBean.getPid());
			jo.put("labId", labTestMasterBean.getLabId());
			jo.put("dlabItemSeq", labTestMasterBean.getDlabItemSeq());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetDataTask(jo.toString(), "getLabRecordDetail", "attr", labTestMasterBean.getAuthorityId()) {

			@Override
			protected void onPreExecute() {
				// Modal dialog; the final false makes it non-cancelable, so it stays until
				// onPostExecute dismisses it.
				progressDialog = ProgressDialog.show(LabTestMasterDetailsActivity.this, "正在加载", "正在加载，请稍后...", true, false);
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismissed before any other check, so the dialog also closes on an empty or
				// failed reply.
				progressDialog.dismiss();
				Log.e("检验结果", result);
				if (StringUtil.empty(result)) {
					Toast.makeText(LabTestMasterDetailsActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					if ("0".equals(jo.getString("flag"))) {
						JSONArray ja = jo.getJSONArray("data");
						// The list is cleared only on a "0" flag, so a failed query leaves the
						// rows already shown.
						list.clear();
						for (int i = 0; i < ja.length(); i++) {
							list.add(JsonUtils.fromJson(ja.getJSONObject(i).toString(), LabTestMasterDetailsBean.class));
						}
						adapter.notifyDataSetChanged();
						if (list.size() == 0) {
							Toast.makeText(LabTestMasterDetailsActivity.this, "暂无检验结果", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Shows the server's "err" text, or "查询失败" when there is none.
						Toast.makeText(LabTestMasterDetailsActivity.this, jo.optString("err", "查询失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A parse failure is only printed, with no message to the user.
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/** 下载检验报告PDF并打开 */
	private void downFile() {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			connection = (HttpURLConnection) new URL(pdfUrl).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			inputStream = connection.getInputStream();
			// mkdir creates only this one directory level under the external storage root.
			File dir = new File(Environment.getExternalStorageDirectory() + "/shang");
			if (!dir.exists()) {
				dir.mkdir();
			}
			// A fixed file name, so each download overwrites the previous PDF.
			file = new File(dir, "检验报告.pdf");
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			// Streams are closed before message 2 is sent, so the file is fully written when the
			// viewer opens it. The finally block closes them again through FileUtils.closeQuietly
			// and disconnects, which also covers the exception path.
			inputStream.close();
			outputStream.close();
			connection.disconnect();
			handle.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a timeout after 5000 ms, is reported as message 3.
			handle.sendEmptyMessage(3);
		} finally {
			FileUtils.closeQuietly(inputStream);
			FileUtils.closeQuietly(outputStream);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Created with no Looper argument while the activity is built, so messages run on the main
	 * thread, where toasts and startActivity are allowed.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the saved file with any app that handles application/pdf. If none can, the
				// exception is caught and only printed, after the "下载完成" toast.
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
