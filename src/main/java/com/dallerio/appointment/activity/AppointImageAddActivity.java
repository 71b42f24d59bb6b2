/*
 * Collects a diagnosis, a chief complaint and photos for one appointment, then submits them.
 * onCreate reads the patient fields from the launching intent and shows them. It also binds
 * bitmapList to a grid whose last cell opens a camera-or-gallery popup. Photos come back through
 * onActivityResult and are appended to bitmapList. Submit sends the complaint JSON through
 * GetDataTask and, at the same moment, starts one UploadImageThread per photo, all carrying
 * complatintId. The task's reply becomes handler message 1 or 2, and only 1 opens the web view at
 * basePath and closes this screen.
 */
package com.dallerio.appointment.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.appointment.adapter.AppointImageAddAdapter;
import com.dallerio.appointment.bean.BitmapBean;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.HttpsWebViewActivity;
import com.dallerio.util.FileUtils;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.StringUtil;
import com.dallerio.util.UUIDHexGenerator;
import com.dallerio.util.UploadImageThread;
import com.dallerio.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约提交资料上传界面
 */
public class AppointImageAddActivity extends ActivitySupport{
	
	private ImageButton appoint_add_image_back; // 返回按钮
	private TextView appoint_to_submit; // 提交按钮
	private TextView appoint_add_image_patient_name; // 病人姓名
	private TextView appoint_add_image_patient_sex; // 病人性别
	private TextView appoint_add_image_patient_age;// 病人年龄
	private EditText appoint_add_image_patient_diagnosis; // 诊断
	private EditText appoint_add_image_patient_diseases; // 主诉
	private GridView appoint_add_image_patient_gridView;
	private AppointImageAddAdapter adapter;

	private String appointId; // 预约ID
	private String sex; // 性别
	private String name; // 病人姓名
	private String idNo; // 身份证号
	private String basePath; // 链接路径
	/**
	 * Generated once per activity instance; the same value goes into the complaint JSON and to
	 * every UploadImageThread started on submit.
	 */
	private String complatintId = UUIDHexGenerator.getUUID(); // 主诉ID
	private String authorityId;
	private String msgType = "0"; // 消息类型

	private int age; // 年龄
    private Bitmap bitmap;  
    /**
     * Toggled by each long press on any grid item and pushed to the adapter; it starts hidden.
     */
    private Boolean isShowDelete = false; 
    /**
     * Shared with the adapter, which receives this list in its constructor, so every add below is
     * followed by notifyDataSetChanged.
     */
    private List<BitmapBean> bitmapList = new ArrayList<BitmapBean>();  
    // 本地路径
    private String baseFilePath = "";  
    // 详细路径
    private String fullFilePath = ""; 
    
    /**
     * Camera file names are this timestamp plus ".jpg", so each capture normally gets its own file
     * inside baseFilePath.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddhhmmssSSS");
    
    /**
	 * 界面UI处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both codes are sent only from addData's onPostExecute; any other value is ignored.
			switch (msg.what) {
			case 1:// 添加主诉成功
				Utils.show(getApplicationContext(), "主诉添加成功");
				Intent intent = new Intent(AppointImageAddActivity.this, HttpsWebViewActivity.class);// 跳转到网页
				intent.putExtra("urlAddress", basePath);
				startActivity(intent);
				finish();
				break;
			case 2:// 添加主诉失败
				Utils.show(getApplicationContext(), "添加主诉失败");
				break;
			default:
				break;
			}

			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Both request codes are matched in onActivityResult to tell a picked image from a camera
	 * capture.
	 */
	final int  REQUEST_CODE_PICK_IMAGE = 9528;

	final int  REQUEST_CAMERA = 9527;

    	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_add_image_activity);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		appointId = bundle.getString("appointId");
		sex = bundle.getString("sex");
		name = bundle.getString("name");
		idNo = bundle.getString("idNo");// 身份证号
		basePath = bundle.getString("basePath");// URL地址
		authorityId = bundle.getString("authorityId");
		age = bundle.getInt("age");

		//创建本地文件夹
		baseFilePath = Environment.getExternalStorageDirectory() + "/eeds";
		// Creates the photo folder up front, because the camera writes straight to a file inside
		// it.
		File baseDir = new File(baseFilePath);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		
		initViews();
		 
		adapter = new AppointImageAddAdapter(this,bitmapList);  
		appoint_add_image_patient_gridView.setAdapter(adapter);  

        appoint_add_image_patient_gridView.setOnItemClickListener(// 点击图片跳转查看
                new AdapterView.OnItemClickListener() {  
                    @Override  
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {  
                        // The last grid position is treated as the add-image cell, and every
                        // earlier position as an index into bitmapList, whose stored file path is
                        // handed to the viewer screen.
                        if (pos == adapterView.getCount() - 1) {  
                            // 添加图片  
                        	initPopupWindow();
                        } else {  
                            Intent intent = new Intent(  
                                    AppointImageAddActivity.this,  
                                   AppointImageMexisActivity.class); 
                            Bundle bundle = new Bundle();  
                            bundle.putString("filePath", bitmapList.get(pos).getFilePath());  
                            intent.putExtras(bundle);  
                            startActivity(intent);  
                        }  
                    }  
                });  
           
          appoint_add_image_patient_gridView.setOnItemLongClickListener(  
                  new AdapterView.OnItemLongClickListener() {  
                      @Override  
                      public boolean onItemLongClick(AdapterView<?> parent, View view,  
                              int position, long id) {  
                          // Any long press flips delete mode on or off for the whole grid,
                          // whichever item was pressed.
                          if (isShowDelete) {  
                              isShowDelete = false;  
                          } else {  
                              isShowDelete = true;  
                          }  
                          adapter.setlsShowDelete(isShowDelete);  
                          return true;  
                      }  
                  });  
        
        appoint_to_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The complaint request and the image uploads start together; the uploads do not
				// wait for the complaint result, and an empty bitmapList just starts no threads.
				addData();
				
				 for (int i = 0; i < bitmapList.size(); i++) {  
		             File file = new File(bitmapList.get(i).getFilePath());  
		             // Each photo is uploaded from the file path recorded when it was added, not
		             // from the decoded thumbnail.
		             UploadImageThread thread = new UploadImageThread(file,complatintId,msgType);  
		             myUpLoadImageListener listener = new myUpLoadImageListener();  
		             thread.setUploadImageListener(listener);  
		             thread.start();  
			    }  
			}
		});
        
        // 返回按钮
 		appoint_add_image_back.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				finish();
 			}
 		});
	}
	
	
    /** 
     * 初始化各个试图 
     */  
    private void initViews() {
    	appoint_add_image_back = (ImageButton) this.findViewById(R.id.appoint_add_image_back); 
		appoint_to_submit = (TextView) this.findViewById(R.id.appoint_to_submit); 
    	appoint_add_image_patient_name = (TextView) this.findViewById(R.id.appoint_add_image_patient_name); 
    	appoint_add_image_patient_name.setText(name);
    	
		appoint_add_image_patient_sex = (TextView) this.findViewById(R.id.appoint_add_image_patient_sex); 
		appoint_add_image_patient_sex.setText(sex);
    
		appoint_add_image_patient_age = (TextView) this.findViewById(R.id.appoint_add_image_patient_age); 
		appoint_add_image_patient_age.setText(age+"");
    
		appoint_add_image_patient_diagnosis = (EditText) this.findViewById(R.id.appoint_add_image_patient_diagnosis); 
		appoint_add_image_patient_diseases = (EditText) this.findViewById(R.id.appoint_add_image_patient_diseases); 
		appoint_add_image_patient_gridView = (GridView) this.findViewById(R.id.appoint_add_image_patient_gridView);  
    } 
      
    /** 
     * 选择添加图片类型弹出框
     */  
   private void initPopupWindow(){
	   // A new popup and view are inflated on every tap of the add cell; each of the three buttons
	   // dismisses it before acting.
	   final View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.photo_item, null);
		final PopupWindow popupWindow = new PopupWindow();
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(popupWindow_view);
		popupWindow.setFocusable(false);// 不获取焦点
		popupWindow.setAnimationStyle(R.style.AnimBottom1);
		// 0xb0000000 is ARGB, a translucent black backdrop over the full-screen popup.
		ColorDrawable cr = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(cr);
		//点击外部popupwindow不消失
		popupWindow.setOutsideTouchable(false);
		//设置可触摸
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);  // 动画效果 
		// Anchored at the bottom of the activity's root view with no offset.
		popupWindow.showAtLocation((View) findViewById(R.id.appoint_add_image_view), Gravity.BOTTOM, 0, 0);

		Button cancel = (Button)popupWindow_view.findViewById(R.id.to_cancel);
		TextView toPhoto = (TextView) popupWindow_view.findViewById(R.id.to_photo);
		TextView toChoose = (TextView) popupWindow_view.findViewById(R.id.to_choose);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		
		toPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				//判断SDCard
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {

					// The camera path runs only when external storage is mounted; otherwise the
					// tap just closes the popup.
					try {
						//打开相机
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						//保存路径
						fullFilePath =baseFilePath + "/"+SDF.format(new Date())+".jpg";
						// fullFilePath is stored in a field because onActivityResult reads it to
						// find the file the camera wrote; the result intent itself is not used.
						File f = new File(fullFilePath);
						Uri u = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

						startActivityForResult(intent, REQUEST_CAMERA);
					} catch (ActivityNotFoundException e) {
						Utils.show(getApplicationContext(), "未找到相机应用");
					}

				}
			}
		});
		
		toChoose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				// Asks any app that can return an image; the chosen Uri arrives in
				// onActivityResult under REQUEST_CODE_PICK_IMAGE.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				//设置返回参数
				intent.putExtra("return-data", true);
				//打开选择图片
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			}
		});
		
	}
        
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Cancelled or failed results fall through without changing bitmapList.
        switch (requestCode) {  
        //相机
        case REQUEST_CAMERA:  
        	if (resultCode == RESULT_OK){
                // The saved photo is decoded as a small thumbnail for the grid, while the full
                // file stays on disk for upload.
                bitmap = getBitmap(fullFilePath,true);
    			BitmapBean bitmapBean = new BitmapBean();
    			bitmapBean.setFilePath(fullFilePath);
    			bitmapBean.setBitmap(bitmap);
    			bitmapList.add(bitmapBean);
    			adapter.notifyDataSetChanged();
        	}
        	break;
         //照片
        case REQUEST_CODE_PICK_IMAGE:  
            if (resultCode == RESULT_OK) { 
    			Uri uri = data.getData();
    			ContentResolver cr = this.getContentResolver();
    			try {
    				BitmapFactory.Options opts = new BitmapFactory.Options();
    				opts.inJustDecodeBounds = false;
    				// With a sample size of 10, each side is cut about tenfold, so a 4000x3000
    				// image decodes near 400x300.
    				opts.inSampleSize = 10;
    				InputStream in = cr.openInputStream(uri);
    				try {
    					bitmap = BitmapFactory.decodeStream(in, null, opts);
    				} finally {
    					FileUtils.closeQuietly(in);
    				}
    				// An undecodable stream or a missing Uri target ends here, and no item is
    				// added.
    				if(bitmap == null){
    					return;
    				}
    				
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    				return;
    			}
    			
    			// The item needs a real file path for upload and viewing, so a Uri that cannot be
    			// resolved to one is dropped even though it decoded.
    			String imagePath = getImagePath(uri);
    			if (imagePath == null) {
    				return;
    			}
    			BitmapBean bitmapBean = new BitmapBean();
    			bitmapBean.setFilePath(imagePath);
    			bitmapBean.setBitmap(bitmap);
    			bitmapList.add(bitmapBean);
    			adapter.notifyDataSetChanged();
            }  
            break;  
        default:  
            break;  
        }  
    }  
	  
	  
	/**
	 * Reads only the image bounds first, then picks one sample size so that the larger of the two
	 * ratios (side / 80) fits, and decodes again. Example: a 4000x3000 photo gives 3000/80 = 37.5
	 * and 4000/80 = 50; since 37.5 < 50, inSampleSize = ceil(50) = 50.
	 */
	private Bitmap getBitmap(String path,boolean isLargeFlg) {
		
		//1)确定缩放比例
		BitmapFactory.Options ops = new BitmapFactory.Options();
		//仅仅加载图片头部的信息
		ops.inJustDecodeBounds = true;
		//加载图片头部的信息
		BitmapFactory.decodeFile(path,ops);
		
		//2)缩放比例
		ops.inSampleSize = 1;
		
		//3)获取原图的高和宽
		int oHeight = ops.outHeight;
		int oWidth = ops.outWidth;
		
		// Both branches set the same 80x80 target, so isLargeFlg does not change the result.
		int contentHeight = 0;
		int contentWidth = 0;
		if(isLargeFlg){
			contentHeight = 80;
			contentWidth = 80;
		}else{
			contentHeight = 80;
			contentWidth = 80;
		}
		// The comparison chooses the dimension that overshoots the target most; when the ratios
		// are equal the height branch is taken.
		if((float)oHeight/(float)contentHeight < (float)oWidth/(float)contentWidth){
			ops.inSampleSize = (int) Math.ceil((float)oWidth/(float)contentWidth);
		}else{
			ops.inSampleSize = (int) Math.ceil((float)oHeight/(float)contentHeight);
		}
		
		//4)加载
		ops.inJustDecodeBounds = false;
		// Returns null if the file cannot be decoded; the camera branch still adds the item in
		// that case.
		return BitmapFactory.decodeFile(path,ops);
	}
	
	/**
	 * 根据uri返回文件路径
	 * @param uri
	 * @return
	 */
	private String getImagePath(Uri uri) {
		
		// Asks the content provider for the DATA column, which holds the file path for media-store
		// Uris.
		String[] imgs = {MediaStore.Images.Media.DATA};
		//查询传入的请求
		Cursor cursor = managedQuery(uri, imgs, null, null, null);
		// Any of three outcomes returns null: no cursor, no DATA column, or no rows.
		if (cursor == null) {
			return null;
		}
		//返回图片的索引
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// If the cursor is empty, moveToFirst returns false and no path is returned.
		if (index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		
		return cursor.getString(index);
		
	}
	
	/**
	 * 添加病情描述
	 */
	private void addData(){
		// The request holds the appointment and patient fields plus both edit texts; empty text is
		// sent as an empty string.
		JSONObject jo = new JSONObject();
		String diagnosis  = appoint_add_image_patient_diagnosis.getText().toString();
		String complatint  = appoint_add_image_patient_diseases.getText().toString();
		// A JSONException is only logged, and whatever was put before it is still sent.
		try {
			jo.put("appointId", this.appointId);
			jo.put("name", name);
			jo.put("age", age);
			jo.put("sex", sex);
			jo.put("diagnosis", diagnosis);
			jo.put("complatint", complatint);
			jo.put("complatintId", complatintId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// onPreExecute and onPostExecute both run on the UI thread, so the progress dialog is
		// shown before the request and always stopped before the reply is parsed.
		new GetDataTask(jo.toString(), "addComplaint", "attr"){

			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(String result) {
				stopProgressDialog();
				// 根据返回的数据，更新界面
				if (StringUtil.notEmpty(result)) {
					try {
					     JSONObject jsonObject = new JSONObject(result);
					     // getString throws if "flag" is absent, which lands in the catch and
					     // reports failure.
					     String flag = jsonObject.getString("flag");
					     // Only the string "0" counts as success; any other flag, an unparsable
					     // body or an empty result sends message 2.
					     if("0".equals(flag)){
					    	// 添加主诉成功
							AppointImageAddActivity.this.handler.sendEmptyMessage(1);
					     }else{
					    	// 添加主诉失败
							AppointImageAddActivity.this.handler.sendEmptyMessage(2);
					     }
					} catch (JSONException e) {
						e.printStackTrace();
				
						// 添加主诉失败
						AppointImageAddActivity.this.handler.sendEmptyMessage(2);
					}
				} else {
					// 添加主诉失败
					AppointImageAddActivity.this.handler.sendEmptyMessage(2);
				}
				
			}
		
		}.execute();
	}
	
	/**
	 * One instance is made per upload thread, so a toast appears for each image's success or
	 * failure independently of the complaint result.
	 */
	class myUpLoadImageListener implements UploadImageThread.UploadImageListener {  
        @Override  
        public void uploadImageFail() {  
        	Utils.show(getApplicationContext(), "图片上传失败");

        }  
  
        @Override  
        public void uploadImageSuccess() {  
        	Utils.show(getApplicationContext(), "图片上传成功");
        }  
    }  

}
