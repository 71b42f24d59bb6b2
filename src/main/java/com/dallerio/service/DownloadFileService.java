/*
 * Downloads an install package on a background thread and shows its progress in one notification
 * that is replaced in place. The number of bytes already written is stored through FileService,
 * keyed by URL and thread id 0, so a later start can send a Range request and append to the same
 * file. onStartCommand reads appName and url from the intent and starts the thread. download then
 * resumes or restarts, streams to disk, and finally shows either an install notification or a
 * failure notification, all under NOTIFICATION_ID. After download returns, the thread clears the
 * downloading flag and stops the service.
 */
package com.dallerio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.norvaVo.R;
import com.dallerio.basic.download.FileService;
import com.dallerio.util.FileUtils;
import com.dallerio.util.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载新版本安装包：在通知栏显示下载进度，已下载的长度记录在FileService中，中断后再次下载时从断点继续；
 * 下载完成后点击通知安装。
 */
public class DownloadFileService extends Service {

	/** 下载进度通知的编号 */
	public static final int NOTIFICATION_ID = 0x2001;
	/** 只用一个线程下载，线程编号固定为0 */
	private static final int THREAD_ID = 0;

	/**
	 * Set in onStartCommand before the worker thread starts; every show method depends on it being
	 * non-null.
	 */
	private NotificationManager manager;
	/**
	 * Raised on the main thread and cleared by the worker thread when download returns; while it
	 * is true, further start intents and their extras are dropped.
	 */
	private boolean downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or a download already in progress, starts nothing.
		if (intent == null || downloading) {
			return START_NOT_STICKY;
		}
		final String appName = intent.getStringExtra("appName");
		final String url = intent.getStringExtra("url");
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		downloading = true;
		// download catches the exceptions thrown inside its try block and turns them into the
		// failure notification, so in those cases control reaches the flag reset and stopSelf.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(appName, url);
				downloading = false;
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** 安装包保存的位置 */
	public static File getDownloadFile(Context context, String appName) {
		// getExternalFilesDir returns null when external storage is not available; the internal
		// files directory is used instead. For appName "Foo" the result is <dir>/download/Foo.apk.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir = new File(dir, "download");
		dir.mkdirs();
		return new File(dir, appName + ".apk");
	}

	private void download(String appName, String url) {
		File file = getDownloadFile(this, appName);
		FileService fileService = new FileService(this);
		Map<Integer, Integer> log = fileService.getData(url);
		int done = 0;
		// Resumes only when a record exists and the file on disk is at least as long as the
		// recorded count. For example, a record of 40000 with a 30000-byte file starts again from
		// 0.
		if (log.containsKey(THREAD_ID) && file.exists() && file.length() >= log.get(THREAD_ID)) {
			done = log.get(THREAD_ID);
		}
		// total is 0 here, so showProgress shows 0%.
		showProgress(appName, done, 0);
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (done > 0) {
				// With done = 40000 the header is "bytes=40000-", which asks only for the rest of
				// the file.
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// 200 means the server sent the whole file, so the offset is dropped. 206 keeps it.
			// Any other status is thrown and ends in the failure notification.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0; // 服务器不支持断点续传，从头下载
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("HTTP " + code);
			}
			// The content length covers only the remaining part, so the offset is added back:
			// 40000 already written plus 60000 remaining gives 100000.
			int total = done + conn.getContentLength();
			Map<Integer, Integer> progress = new HashMap<Integer, Integer>();
			progress.put(THREAD_ID, done);
			// The record is written before the first byte arrives. It is updated when getData
			// returned an entry for this thread and saved otherwise.
			if (log.containsKey(THREAD_ID)) {
				fileService.update(url, progress);
			} else {
				fileService.save(url, progress);
			}
			out = new RandomAccessFile(file, "rw");
			// setLength cuts off anything past the resume point, and the whole file when
			// restarting from 0; seek places the next write right after the kept bytes.
			out.setLength(done);
			out.seek(done);
			in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			int lastPercent = -1;
			// Reads up to 8192 bytes at a time. The stored count is updated after every chunk so
			// that it matches what has been written.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				progress.put(THREAD_ID, done);
				fileService.update(url, progress);
				// The 100L keeps done * 100 in long arithmetic; as an int it would overflow once
				// done passes about 21 MB. The notification is refreshed only when the
				// whole-number percent changes.
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					showProgress(appName, done, total);
				}
			}
			// Both streams are closed before the record is removed and the install notification
			// appears, so the file is complete by then.
			in.close();
			out.close();
			// With the record gone, the next download of this URL starts from byte 0.
			fileService.delete(url);
			showFinished(appName, file);
		} catch (Exception e) {
			// The record keeps the last stored count, so a later start can resume from it.
			LogUtils.e("DownloadFileService", url + ": " + e);
			showFailed(appName);
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void showProgress(String appName, int done, int total) {
		// For example, 50000 of 100000 bytes gives 50.
		int percent = total > 0 ? (int) (done * 100L / total) : 0;
		// The custom layout is set with setContent, and its text view and bar show the same
		// percent. setOngoing stops the user from swiping the notification away, and the shared id
		// replaces the previous progress notification.
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.basic_down_notification);
		views.setTextViewText(R.id.progressTv, appName + " 已下载" + percent + "%");
		views.setProgressBar(R.id.progressBar, 100, percent, false);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(appName)
				.setContentText("正在下载 " + percent + "%")
				.setProgress(100, percent, false)
				.setContent(views)
				.setOngoing(true)
				.getNotification();
		manager.notify(NOTIFICATION_ID, notification);
	}

	@SuppressWarnings("deprecation")
	private void showFinished(String appName, File file) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		// The file URI comes from DownloadFileProvider. FLAG_GRANT_READ_URI_PERMISSION lets the
		// installer read it, and FLAG_ACTIVITY_NEW_TASK is required because a service, not an
		// activity, starts it.
		install.setDataAndType(DownloadFileProvider.getUri(this, file), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The request code is fixed at 0 with FLAG_UPDATE_CURRENT, so a later completion replaces
		// the data of the earlier pending intent.
		PendingIntent pi = PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(appName)
				.setContentText("下载完成，点击安装")
				.setContentIntent(pi)
				.setAutoCancel(true)
				.getNotification();
		manager.notify(NOTIFICATION_ID, notification);
	}

	@SuppressWarnings("deprecation")
	private void showFailed(String appName) {
		// Replaces the progress notification under the same id; with auto-cancel it disappears
		// when tapped.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(appName)
				.setContentText("下载失败")
				.setAutoCancel(true)
				.getNotification();
		manager.notify(NOTIFICATION_ID, notification);
	}
}
