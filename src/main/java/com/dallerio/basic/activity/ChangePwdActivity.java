/*
 * Lets a logged-in user change their password. The form is checked locally against the password
 * kept under "password" in the "account" preferences, and only a form that passes is sent to the
 * server as a "changePwd" request. If the reply's ret is "200", the stored password is cleared to
 * an empty string and the login screen is opened, so the user signs in again.
 */
package com.dallerio.basic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.BaseRe;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends ActivitySupport{
	
	private EditText			oldPassword;
	private EditText			newPassword;
	private EditText			conferNewPassword;
	private Button				btnSure;
	private String 				userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_changepwd_activity);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("修改密码");
		// userId is read once here, and subPwd later puts it into the request body.
		userId=getUserInfo().getUserId();
		ImageButton btn_back = (ImageButton) findViewById(R.id.backImg);
		btn_back.setVisibility(View.VISIBLE);
		// 左边返回键
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		btn_back.setVisibility(View.VISIBLE);
		initViews();
	}
	
	private void initViews(){
		oldPassword=(EditText) findViewById(R.id.old_password);
		newPassword=(EditText) findViewById(R.id.new_password);
		conferNewPassword=(EditText) findViewById(R.id.confer_new_password);
		btnSure=(Button) findViewById(R.id.sure);
		btnSure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The first check that fails decides the outcome. The checks run in this order: a
				// new password shorter than 6 after trimming; a new password equal to the stored
				// one; then, if the confirmation matches and the old password is correct, the form
				// is submitted; otherwise a wrong old password is reported, or else the two new
				// entries differ. For example, "abc12" stops here with the length message before
				// the old password is looked at.
				if(newPassword.getText().toString().trim().length()<6){
					Toast.makeText(ChangePwdActivity.this, "密码长度不能少于6位", Toast.LENGTH_SHORT).show();	
				}else if(newPassword.getText().toString().trim().equals(getSharedPreferences("account", Context.MODE_PRIVATE).
						getString("password", ""))){
					Toast.makeText(ChangePwdActivity.this, "新密码与当前密码相同", Toast.LENGTH_SHORT).show();
				}else if(newPassword.getText().toString().trim()
						.equals(conferNewPassword.getText().toString().trim())&&
						oldPassword.getText().toString().trim().equals(getSharedPreferences("account", Context.MODE_PRIVATE).
								getString("password", ""))){
					subPwd();
				}else if(!oldPassword.getText().toString().trim().equals(getSharedPreferences("account", Context.MODE_PRIVATE).
						getString("password", ""))){
					Toast.makeText(ChangePwdActivity.this, "旧密码错误", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ChangePwdActivity.this, "两次输入密码不相同", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	private void subPwd() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			// The old and new fields are sent as typed, without the trim used in the checks,
			// together with the user id.
			json.put("pwd", oldPassword.getText().toString());
			json.put("rePwd",newPassword.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetDataTask(json.toString(),"changePwd","attr"){
			@Override
			protected void onPreExecute() {}
			@Override
			protected void onPostExecute(String result) {
				// An empty reply, a reply that does not parse into BaseRe, and any ret other than
				// "200" all end in the same failure message.
				if(StringUtil.isEmpty(result)){
					Toast.makeText(ChangePwdActivity.this, "修改密码失败！", Toast.LENGTH_LONG).show();
				}else{
					Log.e("result", result);
					BaseRe b = JsonUtils.fromJson(result, BaseRe.class);
					if(b==null){
					    Toast.makeText(ChangePwdActivity.this, "修改密码失败！", Toast.LENGTH_LONG).show();
					}else if("200".equals(b.getRet())){
						Toast.makeText(ChangePwdActivity.this, "修改密码成功！", Toast.LENGTH_LONG).show();
						SharedPreferences mPreferences = ChangePwdActivity.this
								.getSharedPreferences("account", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = mPreferences.edit();
						// After this, the "same as current" and "old password" checks above
						// compare the input against an empty string.
						edit.putString("password", "");
						edit.commit();
						Intent in = new Intent();
						in.setClass(ChangePwdActivity.this, LoginActivity.class);
						ChangePwdActivity.this.startActivity(in);
					}else{
						Toast.makeText(ChangePwdActivity.this, "修改密码失败！", Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute();
	}
}
