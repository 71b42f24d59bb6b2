/*
 * Holds the process-wide application object: onCreate publishes it as a singleton and starts the
 * shared image loader with defaults, and activities registered by addActivity are finished
 * together by exit.
 */
package com.dallerio.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class SystemApplcation extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static SystemApplcation instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	public static SystemApplcation getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 记录打开的Activity，退出时一并关闭。 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有记录的Activity，退出应用。 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing drops the finished activities, so a later exit finds nothing to close.
		activityList.clear();
	}
}
