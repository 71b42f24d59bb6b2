/*
 * Loads the raw resource realm_properties as UTF-8 on the first getProperty call and then serves
 * every key from the cached Properties.
 */
package com.dallerio.util;

import java.io.InputStream;
import java.util.Properties;

import com.dallerio.application.SystemApplcation;
import com.norvaVo.R;

/** 读取 res/raw/realm_properties 中的配置项。 */
public class PropertiesUtil {

	private static Properties properties;

	public static synchronized String getProperty(String key) {
		// The object is cached even when loading threw, so there is no retry and any key it lacks
		// returns null.
		if (properties == null) {
			Properties p = new Properties();
			try {
				InputStream in = SystemApplcation.getInstance().getResources().openRawResource(R.raw.realm_properties);
				p.load(new java.io.InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (Exception e) {
				LogUtils.e("PropertiesUtil", e.toString());
			}
			properties = p;
		}
		return properties.getProperty(key);
	}
}
