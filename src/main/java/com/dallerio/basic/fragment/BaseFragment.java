/*
 * Base fragment that gives subclasses shared helpers: image loading through Universal Image
 * Loader, typed access to the hosting MainActivity, storage of the user's fields in the private
 * "userInfo" preferences, and one lazily created loading dialog. saveUserInfo and getUserInfo use
 * the same keys, so a saved user reads back field for field, and before any save every field comes
 * back null. The protected progressDialog field is shared with subclasses, which may show and
 * dismiss it themselves.
 */
package com.dallerio.basic.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.norvaVo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.UserInfo;
import com.dallerio.view.CustomProgressDialog;

/**
 * 描述 Fragment基类
 */
public class BaseFragment extends Fragment {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions options;

	protected CustomProgressDialog progressDialog = null;

	/**
	 * 加载图片
	 */
	protected void loadImage(ImageView imageView, String imageUrl) {

		// The loader is initialised with a default configuration on every call, before the display
		// options are built and the image is requested.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		// The options show stub, empty and error drawables while loading, for an empty URI and on
		// failure. They cache in memory and on disk, honour EXIF orientation, and decode as
		// RGB_565, which uses fewer bytes per pixel than ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader.displayImage(imageUrl, imageView, options);
	}

	/**
	 * 获取MainActivity
	 */
	public MainActivity getMainActivity() {
		// The cast fails with ClassCastException if a different activity hosts the fragment.
		return (MainActivity) getActivity();
	}

	public void saveUserInfo(UserInfo user) {
		SharedPreferences share = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("securityUserBaseinfoId", user.getSecurityUserBaseinfoId());
		editor.putString("name", user.getName());
		editor.putString("commConfigSexId", user.getCommConfigSexId());
		// The sex name is stored under connConfigSexName, and getUserInfo reads the same key, so
		// the pair stays consistent.
		editor.putString("connConfigSexName", user.getCommConfigSexName());
		editor.putString("idNo", user.getIdNo());
		editor.putString("email", user.getEmail());
		editor.putString("mobileTel", user.getMobileTel());
		editor.putString("userId", user.getUserId());
		// commit writes synchronously and blocks the calling thread until the values are stored.
		editor.commit();
	}

	public UserInfo getUserInfo() {

		SharedPreferences share = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		UserInfo user = new UserInfo();
		user.setSecurityUserBaseinfoId(share.getString("securityUserBaseinfoId", null));
		user.setName(share.getString("name", null));
		user.setCommConfigSexId(share.getString("commConfigSexId", null));
		user.setCommConfigSexName(share.getString("connConfigSexName", null));
		user.setIdNo(share.getString("idNo", null));
		user.setEmail(share.getString("email", null));
		user.setMobileTel(share.getString("mobileTel", null));
		user.setUserId(share.getString("userId", null));
		return user;
	}

	public void startProgressDialog(Context mContext) {
		// The dialog is built once per start and stop cycle, and a repeat call only shows the
		// existing one again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next startProgressDialog build a new dialog with the
			// context it is given.
			progressDialog = null;
		}
	}
}
