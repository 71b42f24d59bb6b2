/*
 * Shows the hospital-stay records of the signed-in user or of a chosen common patient, loaded from
 * the server, and opens a detail screen when a row is tapped. onCreate reads the user's ids from
 * the "userInfo" preferences, sets the current-month range and issues the first query through
 * initData. The month, quarter, year and all tabs, the search screen's result and the patient
 * popup each change the filter fields or securityUserBaseinfoId and then call initData again.
 * initData's result refills the shared list and posts message 1 to mHandler, which binds a fresh
 * adapter. The patient popup lists the user first, followed by the common patients loaded by
 * findCommonPatient.
 */
package com.dallerio.inpatient.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.commonpatient.bean.CommonPatientBean;
import com.dallerio.inpatient.adapter.InCommonPatientListAdapter;
import com.dallerio.inpatient.adapter.InpatientMasterAdapter;
import com.dallerio.inpatient.bean.InpatientRecordBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.TimeFormatUtil;
import com.dallerio.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：InpatientActivity
 * 描述：患者住院记录
 */
public class InpatientActivity extends ActivitySupport {

    /**
     * Preferences file "userInfo", which supplies the user's ids, name, bindingPid and the profile
     * fields read in onCreate and queryUserinfo.
     */
    private SharedPreferences share;
    private ListView listView = null;
    private InpatientMasterAdapter adapter = null;
    /**
     * Backing list shared by the record adapters and initData's callbacks; it is cleared before
     * each query and refilled from the response, and row clicks index into it by position.
     */
    private List<InpatientRecordBean> list = new ArrayList<InpatientRecordBean>();
    private ImageButton inpatient_back_home;
    private LinearLayout inp_current_month_search; //本月内
    private LinearLayout inp_current__quarter_search; //本季度内
    private LinearLayout inp_current_year_search; //本年内
    private LinearLayout inp_current_all_search; //全部
    private TextView inp_to_search;
    private TextView inp_show_text;
    private ProgressBar progressBar;
    private String userId;
    /**
     * pageNo 0 together with pageSize Integer.MAX_VALUE asks for every matching record in a single
     * page, so this screen does no paging.
     */
    public int pageNo = 0;
    public int pageSize = Integer.MAX_VALUE;
    /**
     * Receives message 1 from initData's result callback, so it must already be assigned when any
     * query result arrives.
     */
    private Handler mHandler;

    private TextView common_patient_name;
    private ImageView image_common_patient;
    private TextView in_common_patient_bindingPid;
    /**
     * Identifies the patient whose records are queried; it starts as the signed-in user's value
     * and is replaced when a common patient is picked in the popup.
     */
    private String securityUserBaseinfoId;
    private List<CommonPatientBean> commonPatialList = new ArrayList<CommonPatientBean>();
    private InCommonPatientListAdapter inCommonPatientAdapter;
    private ProgressDialog progressDialog;
    /**
     * Query filters sent by initData; the tabs, the search screen's result and setDateRange
     * overwrite them, and the "all" tab blanks each one.
     */
    String hospitalDepartmentsTimeStart = "";
    String dischargedDateTimeEnd = "";
    String majorDiagnosticDescription = "";
    String hospitalDepartmentsTimeEnd = "";

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userId = share.getString("userId", null);
        setContentView(R.layout.hosptial);
        securityUserBaseinfoId = share.getString("securityUserBaseinfoId", null);

        initViews();

        // The first query uses the current month's range, while the diagnosis and discharge
        // filters are still empty.
        setDateRange(TimeFormatUtil
                .getCurrentMonth());
        inp_to_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InpatientActivity.this, InpatientSearchActivity.class);
                // Request code 100 is sent, but onActivityResult checks only for result code 20
                // and ignores the request code.
                startActivityForResult(intent, 100);
            }
        });
        inpatient_back_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without finishing this activity.
                startActivity(new Intent(InpatientActivity.this, MainActivity.class));
            }
        });
        // First records query, using the month range set above.
        initData();
        common_patient_name.setText(share.getString("name", null));
        in_common_patient_bindingPid.setText(share.getString("bindingPid", null));
        // Builds the patient picker data once: the user's own entry plus the server's common
        // patients.
        queryPatientList();
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(InpatientActivity.this, InpatientDetailActivity.class);
                Bundle bundle = new Bundle();
                // The clicked row's bean is passed whole, so InpatientRecordBean must be
                // Serializable for this cast to succeed.
                bundle.putSerializable("inpatientRecordBean", (Serializable) list.get(arg2));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        inp_current_month_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab marks itself with a selected drawable and resets the other three to
                // unselected ones. It then clears the diagnosis and discharge filters, sets its
                // own date range and queries again.
                v.setBackgroundResource(R.drawable.border_zhaojb_left);
                inp_current__quarter_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
                inp_current_year_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
                inp_current_all_search.setBackgroundResource(R.drawable.border_zhaojb_right_bai);
                majorDiagnosticDescription = "";
                dischargedDateTimeEnd = "";
                setDateRange(TimeFormatUtil.getCurrentMonth());
                initData();

            }
        });
        inp_current__quarter_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundResource(R.drawable.border_zhaojb);
                inp_current_month_search.setBackgroundResource(R.drawable.border_zhaojb_left_bai);
                inp_current_year_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
                inp_current_all_search.setBackgroundResource(R.drawable.border_zhaojb_right_bai);
                majorDiagnosticDescription = "";
                dischargedDateTimeEnd = "";

                setDateRange(TimeFormatUtil
                        .getFirstAndLastDateOfSeason());
                initData();
            }
        });
        inp_current_year_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundResource(R.drawable.border_zhaojb);
                inp_current_month_search.setBackgroundResource(R.drawable.border_zhaojb_left_bai);
                inp_current__quarter_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
                inp_current_all_search.setBackgroundResource(R.drawable.border_zhaojb_right_bai);
                majorDiagnosticDescription = "";
                dischargedDateTimeEnd = "";

                setDateRange(TimeFormatUtil.getCurrAndLastYearFirst());
                initData();
            }
        });
        inp_current_all_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundResource(R.drawable.border_zhaojb_right);
                inp_current_month_search.setBackgroundResource(R.drawable.border_zhaojb_left_bai);
                inp_current__quarter_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
                inp_current_year_search.setBackgroundResource(R.drawable.border_zhaojb_quanbai);
                majorDiagnosticDescription = "";
                // Unlike the other tabs, this one sets no date range; both admission bounds are
                // blanked along with the other filters, so the query is limited only by patient.
                hospitalDepartmentsTimeEnd = "";
                hospitalDepartmentsTimeStart = "";
                dischargedDateTimeEnd = "";
                initData();
            }
        });
        // Message 1 means the list was refilled. A new adapter is bound using the application
        // context, and the empty view is attached so the hint text shows when no records came
        // back.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter = new InpatientMasterAdapter(getApplicationContext(), list);
                        listView.setAdapter(adapter);
                        listView.setEmptyView(inp_show_text);
                        break;
                }
            }
        };
    }

    //点击常用联系人
    private void queryPatientList() {
        // Fills commonPatialList before the click handler below can open the popup over it.
        queryUserinfo();
        common_patient_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPatientPopup(v);
                image_common_patient.setImageResource(R.drawable.chat_arrow_expanded);
            }
        });

    }

    //弹出选择联系人
    private void showPatientPopup(final View v) {
        // Each call inflates a new popup and builds a new adapter over the same shared
        // commonPatialList.
        View popupView = LayoutInflater.from(this).inflate(R.layout.inout_common_patient_list, null);

        ListView commonPatientListView = (ListView) popupView.findViewById(R.id.inout_common_patient);
        final PopupWindow commonPopupwindow = new PopupWindow();
        inCommonPatientAdapter = new InCommonPatientListAdapter(this, commonPatialList);
        String bindingPid = (String) in_common_patient_bindingPid.getText();
        // Passes the bindingPid currently shown on screen to the adapter.
        inCommonPatientAdapter.setBindingPid(bindingPid);
        commonPatientListView.setAdapter(inCommonPatientAdapter);
        commonPopupwindow.setContentView(popupView);
        commonPopupwindow.setWidth(LayoutParams.MATCH_PARENT);
        commonPopupwindow.setHeight(LayoutParams.MATCH_PARENT);
        commonPopupwindow.setFocusable(true);
        commonPopupwindow.setTouchable(true);
        commonPopupwindow.setOutsideTouchable(true);
        commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
        // A transparent background is set because, together with focusable and outside-touchable,
        // it lets an outside tap or the back key dismiss the popup; the dismiss listener then
        // restores the arrow icon.
        ColorDrawable dw = new ColorDrawable(0);
        commonPopupwindow.setBackgroundDrawable(dw);
        // Drops the popup 40 pixels below the tapped name view.
        commonPopupwindow.showAsDropDown(v, 0, 40);
        commonPopupwindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                image_common_patient.setImageResource(R.drawable.chat_arrow_normal);
            }
        });

        commonPatientListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Switching patient keeps the current date and diagnosis filters and changes only
                // securityUserBaseinfoId before re-querying.
                CommonPatientBean commonPatientBean = (CommonPatientBean) inCommonPatientAdapter.getItem(arg2);
                common_patient_name.setText(commonPatientBean.getName());
                in_common_patient_bindingPid.setText(commonPatientBean.getBindingPid());
                image_common_patient.setImageResource(R.drawable.chat_arrow_normal);
                securityUserBaseinfoId = commonPatientBean.getSecurityUserBaseinfoId();
                initData();
                commonPopupwindow.dismiss();
            }
        });
    }

    private void queryUserinfo() {
        // Clearing first stops repeated calls from duplicating entries. The signed-in user always
        // becomes the first row, built from the cached preferences rather than from the server.
        commonPatialList.clear();
        CommonPatientBean ship = new CommonPatientBean();
        ship.setUserId(userId);
        ship.setSecurityUserBaseinfoId(securityUserBaseinfoId);
        ship.setName(share.getString("name", null));
        ship.setIdNo(share.getString("idNo", null));
        ship.setMobelPhone(share.getString("mobileTel", null));
        ship.setSexName(share.getString("connConfigSexName", null));
        ship.setBindingPid(share.getString("bindingPid", null));
        // Relationship label for the user's own entry.
        ship.setRelationshipName("本人");
        commonPatialList.add(ship);
        // Server results are appended after this entry.
        findCommonPatient();
    }

    //联系人查询
    private void findCommonPatient() {
        JSONObject jo = new JSONObject();
        try {
            // The lookup is keyed by the phone user id rather than by securityUserBaseinfoId, so
            // it returns the account's common patients whoever is currently selected.
            jo.put("phone_user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetDataTask(jo.toString(), "findCommonPatient", "attr") {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (StringUtil.notEmpty(result)) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        String flag = jObj.getString("flag");
                        // Flag "0" means success. Any other flag leaves only the user's own entry
                        // and shows no message.
                        if ("0".equals(flag)) {
                            JSONArray ja = jObj.getJSONArray("data");
                            // An empty data array also leaves the list holding just the user.
                            if (ja == null || ja.length() <= 0) {
                                return;
                            }
                            CommonPatientBean bean = null;
                            for (int i = 0; i < ja.length(); i++) {
                                // Entries are appended in the order the server returns them.
                                bean = JsonUtils.fromJson(ja.getJSONObject(i).toString(), CommonPatientBean.class);
                                commonPatialList.add(bean);
                            }
                        }
                    } catch (JSONException e) {
                        // On a parse error, entries added before the failure stay in the list and
                        // a failure toast is shown.
                        Utils.show(getApplicationContext(), "查询常用联系人结果失败！");
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utils.show(getApplicationContext(), "查询常用联系人结果失败！");
                    return;
                }

            }
        }.execute();
    }

    private void initData() {
        // Builds the request from the current filter fields, and dischargedDateTimeStart is always
        // sent empty. A null field, such as a null id read from preferences, drops its key from
        // the request, because JSONObject.put removes a key given null.
        JSONObject jo = new JSONObject();
        try {
            jo.put("hospitalDepartmentsTimeStart", hospitalDepartmentsTimeStart);
            jo.put("dischargedDateTimeEnd", dischargedDateTimeEnd);
            jo.put("majorDiagnosticDescription", majorDiagnosticDescription);
            jo.put("securityUserBaseinfoId", securityUserBaseinfoId);
            jo.put("pageNo", pageNo);
            jo.put("pageSize", pageSize);
            jo.put("hospitalDepartmentsTimeEnd", hospitalDepartmentsTimeEnd);
            jo.put("dischargedDateTimeStart", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e("住院查询条件: ", jo.toString());
        new GetDataTask(jo.toString(), "getInHspRedordQuery", "jsonString") {
            @Override
            protected void onPreExecute() {
                // Before the request runs, old rows are removed and a fresh adapter is bound, so
                // stale records disappear while the progress bar shows.
                list.clear();
                adapter = new InpatientMasterAdapter(InpatientActivity.this, list);
                listView.setAdapter(adapter);
                inp_show_text.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String result) {
                progressBar.setVisibility(View.GONE);
                Log.e("患者住院记录: ", result);
                if (StringUtil.notEmpty(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String flag = jo.getString("flag");
                        // On flag "0" the list is rebuilt from data in order, and message 1
                        // triggers rebinding. Any other flag leaves the list empty and sends no
                        // message.
                        if ("0".equals(flag)) {
                            InpatientRecordBean inpatientBean = null;
                            list.clear();
                            JSONArray ja = jo.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                inpatientBean = JsonUtils.fromJson(ja.get(i).toString(), InpatientRecordBean.class);
                                list.add(inpatientBean);
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        // A parse error logs the exception and shows a failure toast; message 1 is
                        // not sent.
                        e.printStackTrace();
                        Utils.show(getApplicationContext(),
                                "获取患者住院记录列表失败!");
                    }
                } else {
                    // A null or empty response also ends with the progress bar hidden and a
                    // failure toast.
                    progressBar.setVisibility(View.GONE);
                    Utils.show(getApplicationContext(),
                            "获取患者住院记录列表失败!");
                    return;
                }
            }
        }.execute();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.in_progress);
        listView = (ListView) findViewById(R.id.hosptial_record_list);
        inpatient_back_home = (ImageButton) findViewById(R.id.inpatient_back_home);
        inp_current_month_search = (LinearLayout) findViewById(R.id.inp_current_month_search);
        inp_current__quarter_search = (LinearLayout) findViewById(R.id.inp_current__quarter_search);
        inp_current_year_search = (LinearLayout) findViewById(R.id.inp_current_year_search);
        inp_current_all_search = (LinearLayout) findViewById(R.id.inp_current_all_search);
        inp_to_search = (TextView) findViewById(R.id.inp_to_search);
        inp_show_text = (TextView) findViewById(R.id.inp_show_text);
        common_patient_name = (TextView) findViewById(R.id.hosptial_common_patient_name);
        image_common_patient = (ImageView) findViewById(R.id.in_image_common_patient);
        in_common_patient_bindingPid = (TextView) findViewById(R.id.in_common_patient_bindingPid);
    }

    /**
     * Copies "visitDateStart" and "visitDateEnd" from a TimeFormatUtil range map into the
     * admission start and end filters; a missing key sets the field to null.
     */
    private void setDateRange(Map<String, String> map) {
        hospitalDepartmentsTimeStart = map.get("visitDateStart");
        hospitalDepartmentsTimeEnd = map.get("visitDateEnd");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 20 carries the search screen's admission date, discharge date and diagnosis.
        // hospitalDepartmentsTimeEnd keeps whatever the last tab set, and the tab highlighting is
        // not changed.
        if (20 == resultCode) {
            hospitalDepartmentsTimeStart = data.getExtras().getString("inpatientInDate");
            dischargedDateTimeEnd = data.getExtras().getString("inpatientOutDate");
            majorDiagnosticDescription = data.getExtras().getString("inpatientDiagnosis");
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
