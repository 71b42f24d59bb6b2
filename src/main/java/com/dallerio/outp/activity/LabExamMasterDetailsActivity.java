/*
 * Shows the details of one examination report passed in through the launching Intent, and
 * downloads that report as a PDF on request. initLabTestMaster reads the bean, fills the TextViews
 * and appends the report's identifiers to the download URL. The download button then starts a
 * background thread that runs downFile. downFile streams the response to a file on external
 * storage and posts numbered messages to handle, which runs on the main thread, updates a progress
 * notification and then opens the finished file. The worker and the handler share the length and
 * byte counters and the file field, and the handler reads them when each message arrives.
 */
package com.dallerio.outp.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.outp.bean.LabExamMasterBean;
import com.dallerio.util.FileUtils;
import com.dallerio.util.PropertiesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**检查报告单页面
 * @ClassName LabExamMasterDetailsActivity
 * @PackageName com.dallerio.outp.activity
 */
public class LabExamMasterDetailsActivity extends Activity {
	/**
	 * Filled once in initLabTestMaster from the matching bean getters; exam_title_text is bound in
	 * onCreate instead.
	 */
	TextView exam_title_text, name, examinationId, commConfigSexName, age, outpClinicId
	        , checkParks, examinationDate,
	         applicationDoctorName, examinationResult, diagnosisViews, reportDoctorName, inpClinicId,
	        reportDate, hspName, examinationTypeName;
	/**
	 * Taken from the "labExamMaster" extra with no null check, so the activity must be launched
	 * with that extra set.
	 */
	public LabExamMasterBean labExamMasterBean;
	ImageButton back_btn;
	/**
	 * 下载按钮
	 */
	TextView download;
	

	/**
	 * These three ids are copied from the bean and used only to build the query string of apkUrl.
	 */
	private String pid;
	/** 检查单ID */
	private String examId;
	/** 医院ID */
	private String authorityId;
	/**
	 * Set in onCreate; view is the custom_dialog layout that case 1 of handle fills and attaches
	 * to notification, which is posted under id 0.
	 */
	private NotificationManager manager = null;
	private RemoteViews view = null;
	private Notification notification = new Notification();

	/** pdf下载地址URL */
	private String apkUrl = PropertiesUtil.getProperty("WS_SERVER")
			+ "/report2pdf.do?type=exam";
	private HttpURLConnection connection;
	/**
	 * Written by the download thread and read by handle on the main thread; FileLength is the
	 * Content-Length, or -1 when the server sends none.
	 */
	private int DownedFileLength = 0;
	private int FileLength;
	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Target of the last download, read by handle to build the viewer Uri.
	 */
	File file ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lab_exam_master_details);
		back_btn = (ImageButton) findViewById(R.id.back_lab_master);
		download=(TextView)findViewById(R.id.download);
		exam_title_text=(TextView)findViewById(R.id.exam_title_text);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		view = new RemoteViews(getPackageName(), R.layout.custom_dialog);
		/**
		 * 下载按钮点击事件
		 */
		download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon is set before each download so that the notification posted by progress
				// updates has one.
				notification.icon = R.drawable.ic_launcher;
				view.setImageViewResource(R.id.image, R.drawable.ic_launcher);

				// Network I/O runs off the main thread, and each click starts a new thread.
				Thread thread = new Thread() {

					@Override
					public void run() {
						downFile();
					}
				};
				thread.start();
				
			}
		});
		
		//返回键
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Runs after setContentView so that findViewById resolves the report views.
		initLabTestMaster();
	}

	private void initLabTestMaster() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		labExamMasterBean = (LabExamMasterBean) getIntent()
				.getSerializableExtra("labExamMaster");
		examId = labExamMasterBean.getExaminationId();
		pid = labExamMasterBean.getPid();
		authorityId = labExamMasterBean.getAuthorityId();
		// With authorityId A, pid P and examId E the URL ends in
		// "?type=exam&authorityId=A&pid=P&examId=E"; a null id appears as the text "null".
		apkUrl += "&authorityId=" + authorityId + "&pid=" + pid + "&examId="
				+ examId;
		Log.e("apkUrl", apkUrl);
		// A blank or missing item name falls back to the bare title.
		if(labExamMasterBean.getExaminationItemName()!=null && labExamMasterBean.getExaminationItemName().trim().length()>0){
			exam_title_text.setText(labExamMasterBean.getExaminationItemName()+"检查报告单");
			}else{
				exam_title_text.setText("检查报告单");
			}
		name = (TextView) findViewById(R.id.name);
		examinationId = (TextView) findViewById(R.id.examinationId);
		commConfigSexName = (TextView) findViewById(R.id.commConfigSexName);
		age = (TextView) findViewById(R.id.age);
		outpClinicId = (TextView) findViewById(R.id.outpClinicId);
		checkParks =(TextView) findViewById(R.id.checkParks);
		
		examinationDate = (TextView) findViewById(R.id.examinationDate);
		applicationDoctorName = (TextView) findViewById(R.id.applicationDoctorName);
		examinationResult = (TextView) findViewById(R.id.examinationResult);
		diagnosisViews = (TextView) findViewById(R.id.diagnosisViews);
		reportDoctorName = (TextView) findViewById(R.id.reportDoctorName);
		reportDate = (TextView) findViewById(R.id.reportDate);
		hspName = (TextView) findViewById(R.id.hspName);
		examinationTypeName = (TextView) findViewById(R.id.examinationTypeName);
		inpClinicId = (TextView) findViewById(R.id.inpClinicId);
		name.setText(labExamMasterBean.getName());
		examinationId.setText(labExamMasterBean.getExaminationId());
		commConfigSexName.setText(labExamMasterBean.getCommConfigSexName());
		age.setText(labExamMasterBean.getAge());
		outpClinicId.setText(labExamMasterBean.getOutpClinicId());
		inpClinicId.setText(labExamMasterBean.getInpClinicId());
		checkParks.setText(labExamMasterBean.getCheckParks());
		String examDate = "";
		// Parsing and re-formatting with the same pattern keeps only the leading date part,
		// because parse stops after the pattern and ignores trailing text such as a time. An
		// unparseable value leaves the field empty.
		if(labExamMasterBean.getExaminationDate() != null && labExamMasterBean.getExaminationDate().trim().length()>0){
			try {
				examDate = sf.format(sf.parse(labExamMasterBean.getExaminationDate()));
			} catch (ParseException e1) {
				e1.printStackTrace();
			} 
		}
		examinationDate.setText(examDate);
		applicationDoctorName.setText(labExamMasterBean.getApplicationDoctorName());
		examinationResult.setText(labExamMasterBean.getExaminationResult());
		diagnosisViews.setText(labExamMasterBean.getExamSubjectiveResult());
		reportDoctorName.setText(labExamMasterBean.getReportDoctorName());
		String repDate ="";
		if(labExamMasterBean.getReportDate() != null && labExamMasterBean.getReportDate().trim().length()>0){
			try {
				repDate= sf.format(sf.parse(labExamMasterBean.getReportDate()));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		reportDate.setText(repDate);
		// A blank hospital name leaves the layout's text unchanged.
		if(labExamMasterBean.getHspName() != null && labExamMasterBean.getHspName().trim().length()>0){
			hspName.setText(labExamMasterBean.getHspName());
		}
		examinationTypeName.setText(labExamMasterBean.getExaminationTypeName());
	}

	/** 下载文件 */
	private synchronized void downFile() {
		URL url;
		try {
			url = new URL(apkUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// If the URL is malformed or the connect fails, nothing is written and no message is
			// sent, so the user sees no progress.
			connection.connect();
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// mkdir creates only the last level, so the external storage root must already exist.
		String savePath = Environment.getExternalStorageDirectory() + "/shang";
		File file1 = new File(savePath);
		if (!file1.exists()) {
			file1.mkdir();
		}
		String savePathString = Environment.getExternalStorageDirectory()
				+ "/shang/检查报告.pdf";
		// Because the name is fixed, each download overwrites the previous report.
		file = new File(savePathString);
		if (!file.exists()) {
			
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Message msg = new Message();
		try {
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			FileLength = connection.getContentLength();
			msg.what = 0;
			handle.sendMessage(msg);
			DownedFileLength = 0;
			// With a known length the loop stops once that many bytes are read; with -1 it runs
			// until read returns -1. For example, 10000 bytes read in full 4096-byte chunks give
			// totals of 4096, 8192 and 10000, shown as 40%, 81% and 100%.
			while (FileLength < 0 || DownedFileLength < FileLength) {

				int len = inputStream.read(buffer);
				if (len == -1) {
					break;
				}
				DownedFileLength += len;

				outputStream.write(buffer, 0, len);
				Log.i("downFile", DownedFileLength + "");
				if (FileLength > 0) { // 长度未知时不显示进度
					// The message carries no data, and handle reads the shared counters when it
					// runs, so the value shown may be ahead of the chunk that sent it.
					Message msg1 = new Message();
					msg1.what = 1;
					handle.sendMessage(msg1);
				}
			}
			inputStream.close();
			outputStream.close();
			connection.disconnect();
			// Message 2 is sent only after a normal finish; an IOException skips it and leaves the
			// progress notification in place.
			Message msg2 = new Message();
			msg2.what = 2;
			handle.sendMessage(msg2);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(inputStream);
			FileUtils.closeQuietly(outputStream);
			// The finally block releases the streams and the connection on the error paths too; on
			// success they are closed a second time.
			connection.disconnect();
		}
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views and notifications.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted())
				switch (msg.what) {
				case 0:
					Log.i("文件长度--------->", FileLength + "");
					break;
				case 1:

					view.setProgressBar(R.id.pb, FileLength,
							DownedFileLength, false);
					// Message 1 is sent only when FileLength is positive, so this division is
					// never by zero.
					int count = (DownedFileLength * 100) / FileLength;
					view.setTextViewText(R.id.tv, "下载" + count + "%");
					notification.contentView = view;
					manager.notify(0, notification);
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "下载完成",
							Toast.LENGTH_LONG).show();
					manager.cancel(0);
					// Uses the shared file field set by downFile.
					Uri path = Uri.fromFile(file);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(path, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try {
						// When no installed app handles PDFs this throws
						// ActivityNotFoundException, which is caught and only logged.
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
		}
	};

}
