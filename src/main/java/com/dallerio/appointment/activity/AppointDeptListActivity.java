/*
 * Shows a two-level department picker for booking appointments: a left list of top-level
 * departments and a right list of the sub-departments of the selected one. onCreate reads saved
 * login data from the "userInfo" preferences to choose a current hospital and its authorityId,
 * then initBigDept fetches the department tree for that authorityId. Tapping a top-level entry
 * swaps the right list through getSmallDept, and tapping a sub-department opens ClinicActivity
 * with its code, name and authorityId. Tapping the hospital name opens a popup of the stored
 * hospitals, and picking one changes authorityId and reloads the tree. List refreshes go through
 * the handler's message codes 1 and 2.
 */
package com.dallerio.appointment.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallerio.appointment.adapter.BigDeptAdapter;
import com.dallerio.appointment.adapter.SmallDeptAdapter;
import com.dallerio.appointment.bean.DeptBean;
import com.dallerio.appointment.bean.SmallDeptItem;
import com.dallerio.basic.activity.ActivitySupport;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.BindingInfo;
import com.dallerio.basic.bean.json.HspBaseinfoBean;
import com.dallerio.inpatient.adapter.HospitalNameAdapter;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约诊疗
 * <p/>
 * 预约诊疗科室选择
 */
public class AppointDeptListActivity extends ActivitySupport {

    /**
     * Department area that handler case 2 makes visible once a sub-department list has been set.
     */
    private LinearLayout layout;

    private ListView big_dept_list, small_dept_list;
    private BigDeptAdapter bigDeptAdapter;
    private SmallDeptAdapter smallDeptAdapter;

    /**
     * bigList is cleared and refilled in place by initBigDept rather than replaced, while
     * smallList is reassigned by getSmallDept and then passed to smallDeptAdapter.setList.
     */
    private List<DeptBean> bigList = new ArrayList<DeptBean>();
    private List<SmallDeptItem> smallList = new ArrayList<SmallDeptItem>();

    private EditText my_auto;
    private RelativeLayout sousuo;

    //医院下拉框
    private TextView appointRecordcommon_patient_name1;

    private ImageView appointRecordcommon_image_common_patient1;
    /**
     * Parsed from the "hspBaseinfo" preference JSON; stays null when that entry is missing or
     * empty.
     */
    private List<HspBaseinfoBean> hspBaseInfoList;
    private String selectedPid;
    private HospitalNameAdapter hospitalNameAdapter;
    private String bindingPid;
    private String securityId;
    private String userId;
    public String hspBaseInfoName = "";
    /**
     * Identifies the current hospital; it is sent with getDept and passed to SearchActivity and
     * ClinicActivity, and is set by onCreate and changed by the hospital popup.
     */
    public String authorityId = "";
    private SharedPreferences share;
    private RelativeLayout select_hos_view;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_dept_list);

        select_hos_view = (RelativeLayout) findViewById(R.id.select_hos_view);
        share = getApplicationContext().getSharedPreferences("userInfo",
            Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String hspBaseInfo = share.getString("hspBaseinfo",
            null);
        String bindingInfo = share.getString("bindingInfo",
            null);
        // Stays null when no binding is stored; both JSON strings are parsed with a TypeToken so
        // Gson knows the element type of the list.
        List<BindingInfo> bindingInfoList = null;
        if (StringUtil.notEmpty(bindingInfo)) {
            bindingInfoList = gson.fromJson(bindingInfo,
                new TypeToken<List<BindingInfo>>() {
                }.getType());
        }
        if (StringUtil.notEmpty(hspBaseInfo)) {
            hspBaseInfoList = gson.fromJson(hspBaseInfo,
                new TypeToken<List<HspBaseinfoBean>>() {
                }.getType());
        }

        securityId = share.getString("securityUserBaseinfoId",
            null);
        userId = share.getString("userId", null);
        // With a binding, authorityId comes from the first binding and the name is looked up by
        // matching authorityId in the hospital list, staying empty if nothing matches; without a
        // binding, the first hospital supplies both. Example: bindings [A2] and hospitals [A1 "X",
        // A2 "Y"] give authorityId A2 and name "Y".
        if (bindingInfoList != null && bindingInfoList.size() > 0) {
            authorityId = bindingInfoList.get(0).getAuthorityId();
            if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
                for (int i = 0; i < hspBaseInfoList.size(); i++) {
                    if (authorityId != null
                        && authorityId.equals(hspBaseInfoList
                        .get(i).getAuthorityId())) {
                        hspBaseInfoName = hspBaseInfoList.get(i)
                            .getHspBaseinfoName();
                        break;
                    }
                }
            }
        } else {
            if (hspBaseInfoList != null && hspBaseInfoList.size() > 0) {
                hspBaseInfoName = hspBaseInfoList.get(0)
                    .getHspBaseinfoName();
                authorityId = hspBaseInfoList.get(0).getAuthorityId();
            }
        }
        // initView must run before setText and hospitalList because it binds the views they use,
        // and before initBigDept so the adapters exist when the result arrives.
        initView();
        appointRecordcommon_patient_name1.setText(hspBaseInfoName);
        hospitalList();

        initBigDept();
    }

    private void initBigDept() {
        // Requests the department tree for the authorityId current at this call; the progress
        // dialog is shown before the request and stopped when the result comes back.
        new GetDataTask("", "getDept", "attr", authorityId) {
            protected void onPreExecute() {
                startProgressDialog();
            }

            ;

            protected void onPostExecute(String result) {
                Log.e("大科室列表：", result);
                stopProgressDialog();
                // Data is used only for a non-empty JSON result whose flag is "0"; any other flag
                // leaves bigList as it was, and every failure path shows a failure message.
                if (StringUtil.notEmpty(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String flag = jo.getString("flag");
                        if ("0".equals(flag)) {
                            // Cleared first so that reloading after a hospital switch does not
                            // append to the previous hospital's departments.
                            bigList.clear();
                            JSONArray jdata = jo.getJSONArray("data");
                            DeptBean bean;
                            for (int i = 0; i < jdata.length(); i++) {
                                // Each array element is turned back into a JSON string and parsed
                                // into a DeptBean.
                                bean = JsonUtils.fromJson(jdata.get(i)
                                    .toString(), DeptBean.class);
                                bigList.add(bean);
                            }
                            // The first department's sub-departments are shown by default,
                            // matching the setClickNum(0) done after a hospital switch; an empty
                            // data array leaves the right list unchanged.
                            if (bigList != null && bigList.size() > 0) {
                                getSmallDept(bigList.get(0)
                                    .getSmallDeptItems());
                            }
                            handler.sendEmptyMessage(1);
                        } else {
                            Utils.show(getApplicationContext(), "获取科室列表失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.show(getApplicationContext(), "获取科室列表失败");
                    }
                } else {
                    Utils.show(getApplicationContext(), "获取科室列表失败!");
                }
            }

            ;
        }.execute();
    }

    private void initView() {
        appointRecordcommon_patient_name1 = (TextView) findViewById(R.id.appointRecordcommon_patient_name1);
        appointRecordcommon_image_common_patient1 = (ImageView) findViewById(R.id.appointRecordcommon_image_common_patient1);
        my_auto = (EditText) findViewById(R.id.my_auto);
        // A click on the search field opens SearchActivity limited to the current authorityId.
        my_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(
                    AppointDeptListActivity.this,
                    SearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("authorityId", authorityId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        sousuo = (RelativeLayout) findViewById(R.id.sousuo);

        ((TextView) findViewById(R.id.title)).setText("选择科室");

        layout = (LinearLayout) findViewById(R.id.dept_linearLayout);

        big_dept_list = (ListView) findViewById(R.id.big_dept_list);
        bigDeptAdapter = new BigDeptAdapter(bigList, this);
        big_dept_list.setAdapter(bigDeptAdapter);

        small_dept_list = (ListView) findViewById(R.id.small_dept_list);
        smallDeptAdapter = new SmallDeptAdapter(smallList, this);
        small_dept_list.setAdapter(smallDeptAdapter);

        ImageButton ib_back = (ImageButton) findViewById(R.id.backImg);
        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The back button launches MainActivity instead of finishing this activity.
                startActivity(new Intent(AppointDeptListActivity.this,
                    MainActivity.class));
            }
        });

        big_dept_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                bigDeptAdapter.setClickNum(arg2);// 为clickNum赋值保持选中状态
                // Message 1 redraws the left list so the highlight follows the tapped row, then
                // the right list is replaced with that row's sub-departments.
                handler.sendEmptyMessage(1);
                getSmallDept(bigList.get(arg2).getSmallDeptItems());

            }
        });

        small_dept_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(AppointDeptListActivity.this,
                    ClinicActivity.class);
                Bundle bundle = new Bundle();
                // smallList is the list last set by getSmallDept, so the tapped position matches
                // the visible row.
                bundle.putSerializable("deptCode", smallList.get(arg2)
                    .getSmallCode());
                bundle.putSerializable("deptName", smallList.get(arg2)
                    .getSmallName());
                bundle.putSerializable("authorityId", authorityId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces smallList with the given list without copying it and hands it to the adapter,
     * creating the adapter only if initView has not yet done so. Message 2 then refreshes the
     * right list, shows the department area and search bar, and stops the progress dialog.
     */
    private void getSmallDept(List<SmallDeptItem> smalls) {
        smallList = smalls;
        if (smallDeptAdapter == null)
            smallDeptAdapter = new SmallDeptAdapter(smallList, this);
        smallDeptAdapter.setList(smallList);
        handler.sendEmptyMessage(2);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * codes other than 1 and 2 are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bigDeptAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    smallDeptAdapter.notifyDataSetChanged();
                    layout.setVisibility(View.VISIBLE);
                    sousuo.setVisibility(View.VISIBLE);
                    stopProgressDialog();
                    break;
            }
        }

        ;
    };

    /**
     * 点击下拉框
     */
    private void hospitalList() {
        // The arrow switches to the expanded image when the popup opens, and the popup's dismiss
        // listener switches it back.
        appointRecordcommon_patient_name1
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHospitalPopup(v);
                    appointRecordcommon_image_common_patient1
                        .setImageResource(R.drawable.chat_arrow_expanded);
                }
            });
    }

    /**
     * 绑定的多个医院显示下拉框
     *
     * @param v
     */
    private void showHospitalPopup(View v) {
        RelativeLayout select_hos_view = this.select_hos_view;

        View hospitalPopupView = LayoutInflater.from(this).inflate(
            R.layout.hospitalname_list, null);
        ListView hospitalListView = (ListView) hospitalPopupView
            .findViewById(R.id.hospital_name);
        // A new popup and adapter are built on every open, so the list reflects hspBaseInfoList
        // and the authorityId current at that moment, which setBindAuthorityId receives.
        PopupWindow commonPopupwindow = new PopupWindow();
        hospitalNameAdapter = new HospitalNameAdapter(this, hspBaseInfoList);
        hospitalNameAdapter.setBindAuthorityId(authorityId);

        hospitalListView.setAdapter(hospitalNameAdapter);
        commonPopupwindow.setContentView(hospitalPopupView);
        commonPopupwindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        commonPopupwindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        commonPopupwindow.setFocusable(true);
        commonPopupwindow.setTouchable(true);
        commonPopupwindow.setOutsideTouchable(true);
        commonPopupwindow.setAnimationStyle(R.style.AnimBottom1);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        ColorDrawable dw = new ColorDrawable(0x000000);
        commonPopupwindow.setBackgroundDrawable(dw);
        // 设置好参数之后再show
        commonPopupwindow.showAsDropDown(select_hos_view, 0, 0);
        commonPopupwindow
            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    appointRecordcommon_image_common_patient1
                        .setImageResource(R.drawable.chat_arrow_normal);
                }
            });
        hospitalListView
            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {

                    HspBaseinfoBean hospitalname = (HspBaseinfoBean) hospitalNameAdapter
                        .getItem(arg2);
                    // A hospital whose name contains this fixed text is refused with a dialog and
                    // the popup stays open; any other choice updates the label and authorityId,
                    // reloads the departments, resets the highlight to the first row and closes
                    // the popup.
                    if (hospitalname.getHspBaseinfoName().contains("康巴什")) {
                        alertDialog();
                    } else {
                        appointRecordcommon_patient_name1.setText(hospitalname
                            .getHspBaseinfoName());
                        appointRecordcommon_image_common_patient1
                            .setImageResource(R.drawable.chat_arrow_normal);
                        // Must be set before initBigDept, which builds its request from the
                        // current authorityId.
                        authorityId = hospitalname.getAuthorityId();
                        initBigDept();
                        bigDeptAdapter.setClickNum(0);// 为clickNum赋值保持选中状态
                        commonPopupwindow.dismiss();
                    }
                }
            });
    }

    /**
     * Shows a notice that the chosen branch does not accept phone booking; its only button just
     * closes the dialog, leaving the hospital popup open.
     */
    private void alertDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
            AppointDeptListActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("该分院暂不支持手机挂号");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }
}
