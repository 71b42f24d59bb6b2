/*
 * Lets the user look up lab reports either by date range, item name and lab number, or by scanning
 * a barcode. Query fields are packed into JSON and sent through GetDataTask as a "getLabRecord"
 * request, and onPostExecute parses the reply into list_lab or vtb. The reply handler then posts a
 * message to the static Handler, which updates the count, list and progress bar or opens the
 * detail activity. The handler also opens the date pickers, whose listeners share
 * mYear/mMonth/mDay. Two panels swap visibility: lab_show_id holds the search form and
 * lab_visible_id holds the results.
 */
package com.dallerio.checkreport.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.checkreport.activity.CheckReportActivity;
import com.dallerio.outp.activity.LabTestMasterDetailsActivity;
import com.dallerio.outp.adapter.LabTestMasterAdapter;
import com.dallerio.outp.bean.LabSubItemBean;
import com.dallerio.outp.bean.LabTestMasterBean;
import com.dallerio.util.GetDataTask;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.StringUtil;
import com.dallerio.util.Utils;
import com.dallerio.zxing.camera.activity.CaptureActivity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查报告
 */
public class LabReportMasterFragment extends Fragment implements View.OnClickListener {
	private ListView lab_list_view;
	/**
	 * Rows shown by the list; the adapter is built over this same list, so a clicked position
	 * indexes straight into it.
	 */
	public List<LabTestMasterBean> list_lab = new ArrayList<LabTestMasterBean>();
	private LabTestMasterAdapter labadapter;
	private ProgressBar progressBar;
	private TextView total_lab_num;
	private EditText lab_search_begin_date;
	private EditText lab_search_end_date;
	private TextView lab_to_query_button;
	private EditText search_lab_id;
	private Button lab_search_button;
	private LinearLayout lab_show_id;
	private LinearLayout lab_visible_id;

	/**
	 * Message codes for the handler switch; 1, 2 and 3 are used as literals there, so none of
	 * these may take those values.
	 */
	private static final int SHOW_DATAPICK_START = 0;
	private static final int SHOW_DATAPICK_END = 4;
	public static final int REFRESH = 0x19930416;

	/**
	 * Shared by both date pickers, so each dialog opens on the last date picked in either one, or
	 * on today when nothing has been picked yet.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private PopupWindow popupWindow;
	private EditText lab_search_item_name;
	private RelativeLayout lab_search_item_name_button;
	/**
	 * True while the results panel is shown after a search; only lab_to_query_button resets it,
	 * lab_to_query_img does not.
	 */
	public static boolean show = false;
	private String securityId;
	private String bindAuthorityId;
	private ImageView barcode_img;
	private ImageButton lab_to_query_img;

	/**
	 * Master record from the last barcode lookup, read by message 2 to open its details.
	 */
	private LabTestMasterBean vtb=null;
	/**
	 * Static and replaced on every onCreateView; clicks and query replies all post through it.
	 */
	public static Handler handler;
	public static void setShow(boolean flag){
		show = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.lab_report_master, null);
		initViews(v);
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// With arguments present, a query runs at once with whatever the empty fields hold, and
		// the results panel replaces the form.
		Bundle bundle = getArguments();
		if (bundle != null) {
			initLabReportMaster();
			lab_show_id.setVisibility(View.GONE);
			lab_visible_id.setVisibility(View.VISIBLE);
			setShow(true);

		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH:
					initLabReportMaster();
					break;
				case SHOW_DATAPICK_START:
					new DatePickerDialog(getActivity(),
							mDateSetListenerLabIn, mYear, mMonth, mDay).show();

					break;
				case SHOW_DATAPICK_END:
					new DatePickerDialog(getActivity(),
							mDateSetListenerLabOut, mYear, mMonth, mDay).show();

					break;
				case 1:
					progressBar.setVisibility(View.GONE);
					// The text is built around the count, e.g. 12 reports gives "共查到12个报告单".
					String str="共查到"+list_lab.size()+"个报告单";
					SpannableStringBuilder builder=new SpannableStringBuilder(str);
					ForegroundColorSpan blueSpan=new ForegroundColorSpan(Color.BLUE);
					// The prefix is 3 characters, so the blue span runs from 3 to 3 plus the digit
					// count; for 12 that is indices 3 to 5, covering "12".
					builder.setSpan(blueSpan, 3, String.valueOf(list_lab.size()).length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					total_lab_num.setText(builder);
					lab_list_view.setVisibility(View.VISIBLE);
					// The adapter is rebuilt only while attached to an activity; otherwise the
					// list keeps its previous adapter.
					if (getActivity() != null) {
						labadapter = new LabTestMasterAdapter(getActivity().getApplicationContext(), list_lab);
						lab_list_view.setAdapter(labadapter);
					}
					break;
				case 2:
					progressBar.setVisibility(View.GONE);
					// With no record from the scan, only the progress bar is hidden.
					if(vtb!=null)
					{
						Intent intent = new Intent(getActivity(),
								LabTestMasterDetailsActivity.class);
						Bundle newbundle = new Bundle();
						newbundle.putSerializable("labTestMaster", vtb);
						intent.putExtras(newbundle);
						startActivity(intent);
					}
					break;
				case 3:
					progressBar.setVisibility(View.GONE);
					// There is no break here, so control falls into default, which only breaks.
					Utils.show(getActivity(), "没有该检验号！");
				default:
					break;
				}

			}

		};

		lab_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				Intent intent = new Intent(getActivity(),
						LabTestMasterDetailsActivity.class);
				Bundle bundle = new Bundle();
				// Passes the bean for the clicked row, which carries a single sub-item's name and
				// number.
				bundle.putSerializable("labTestMaster", list_lab.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		return v;
	}
	/**
	 * Builds a query from the search fields and loads the results into list_lab. If the security
	 * id is empty, nothing is sent and the list stays hidden.
	 */
	private void initLabReportMaster() {

		lab_list_view.setVisibility(View.GONE);
		securityId = CheckReportActivity.getSecurityUserBaseInfoId();
		if (!StringUtil.empty(securityId)) {
			bindAuthorityId = CheckReportActivity.getBindingauthorityId();
			final JSONObject jo = new JSONObject();
			try {
				// Empty fields are sent as empty strings, not left out.
				jo.put("authorityId", bindAuthorityId);
				jo.put("securityUserBaseinfoId", securityId);
				jo.put("labDateStart", lab_search_begin_date.getText()
						.toString());
				jo.put("labDateEnd", lab_search_end_date.getText().toString());
				jo.put("labTypeName", lab_search_item_name.getText().toString());
				jo.put("labId", search_lab_id.getText().toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Unlike the scan query, this request also passes the binding authority id to the
			// task.
			new GetDataTask(jo.toString(), "getLabRecord",
					"attr", bindAuthorityId) {

				@Override
				protected void onPreExecute() {
					progressBar.setVisibility(View.VISIBLE);

				}

				@Override
				protected void onPostExecute(String result) {

					progressBar.setVisibility(View.GONE);
					Log.e("检验报告 : ", result);
					if (StringUtil.notEmpty(result)) {
						// The list is emptied first, so a failed response shows no old results.
						list_lab.clear();
						try {
							JSONObject jo = new JSONObject(result);
							String flag = jo.getString("flag");
							// A flag of "0" means success; any other flag leaves the list empty.
							if ("0".equals(flag)) {
								LabTestMasterBean labb = null;
								JSONArray ja = jo.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									// Each data element is a pair: index 0 holds the master object
									// and index 1 its sub-item array. Two reports with 3 and 0
									// sub-items give 3 rows.
									JSONArray newArray=ja.getJSONArray(i);
									JSONArray jItem=newArray.getJSONArray(1);
									// Each sub-item gets its own copy of the master, so every row
									// keeps its own name and number. A report with no sub-items
									// adds nothing to the list.
									for(int j=0;j<jItem.length();j++){
										// The master is parsed anew inside the inner loop, so rows
										// never share one bean.
										labb =JsonUtils.fromJson(newArray.getJSONObject(0).toString(),LabTestMasterBean.class);
										LabSubItemBean subItem =JsonUtils.fromJson(jItem.getJSONObject(j).toString(),LabSubItemBean.class);
										labb.setDlabItemName(subItem.getItemName());
										labb.setDlabItemSeq(subItem.getItemNo());
										list_lab.add(labb);
									}


								}

							}

						} catch (JSONException e) {

							e.printStackTrace();

						}
						// Message 1 is sent whenever the response was non-empty, even when the
						// flag is not "0" or parsing threw, so the list and count are redrawn.
						handler.sendEmptyMessage(1);
					} else {
						progressBar.setVisibility(View.GONE);
						if (getActivity() != null) {
							Utils.show(getActivity().getApplicationContext(), "暂无检验报告!");
						}
					}
				}

			}.execute();
		}
	}

	/**
	 * Binds the views and registers this fragment as click listener; it must run before the
	 * handler or any query touches these fields.
	 */
	private void initViews(View v) {
		progressBar = (ProgressBar) v.findViewById(R.id.lab_report_progress);
		lab_list_view = (ListView) v.findViewById(R.id.lab_listview_id);
		total_lab_num = (TextView) v.findViewById(R.id.total_lab_num);
		lab_search_begin_date = (EditText) v
				.findViewById(R.id.lab_search_begin_date);
		lab_search_begin_date.setOnClickListener(this);
		lab_search_end_date = (EditText) v
				.findViewById(R.id.lab_search_end_date);
		lab_search_end_date.setOnClickListener(this);
		lab_search_item_name = (EditText) v.findViewById(R.id.lab_search_item_name);
		lab_search_item_name_button = (RelativeLayout) v.findViewById(R.id.lab_search_item_name_button);
		lab_search_item_name_button.setOnClickListener(this);
		lab_search_button = (Button) v.findViewById(R.id.lab_search_button);
		lab_search_button.setOnClickListener(this);
		lab_show_id = (LinearLayout) v.findViewById(R.id.lab_show_id);
		lab_visible_id = (LinearLayout) v.findViewById(R.id.lab_visible_id);

		lab_to_query_button = (TextView) v
				.findViewById(R.id.lab_to_query_button);
		lab_to_query_button.setOnClickListener(this);

		search_lab_id = (EditText) v.findViewById(R.id.search_lab_id);
		barcode_img = (ImageView) v.findViewById(R.id.barcode_img);
		barcode_img.setOnClickListener(this);
		lab_to_query_img = (ImageButton) v.findViewById(R.id.lab_to_query_img);
		lab_to_query_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barcode_img:
			Intent openCameraIntent = new Intent(getActivity(),
					CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.lab_search_begin_date:

			// The date pickers are opened through the handler rather than directly.
			Message msg = new Message();
			msg.what = SHOW_DATAPICK_START;
			handler.sendMessage(msg);

			break;
		case R.id.lab_search_end_date:
			msg = new Message();
			msg.what = SHOW_DATAPICK_END;
			handler.sendMessage(msg);
			break;
		case R.id.lab_search_button:
			// The warning appears only when both dates are filled and the start is after the end;
			// equal dates, or only one date filled, let the search run.
			if (lab_search_begin_date.getText().toString() != null
					&& lab_search_begin_date.getText().toString().trim()
							.length() > 0
					&& lab_search_end_date.getText().toString() != null
					&& lab_search_end_date.getText().toString().trim()
							.length() > 0
					&&(Date.valueOf(lab_search_begin_date.getText().toString()))
					.after(Date.valueOf(lab_search_end_date.getText().toString()))) {
				Utils.show(getActivity(), "检验开始日期必须小于结束日期");
			}else{
				// The query is sent before the panels swap, so the progress bar and results panel
				// appear together.
				initLabReportMaster();
				lab_show_id.setVisibility(View.GONE);
				lab_visible_id.setVisibility(View.VISIBLE);
				setShow(true);

			}
			break;
		// Returns to the search form but leaves the show flag as it was.
		case R.id.lab_to_query_img:
			 lab_visible_id.setVisibility(View.GONE);
			 lab_show_id.setVisibility(View.VISIBLE);
			break;
		// Returns to the search form and clears the show flag.
		case R.id.lab_to_query_button:
			lab_visible_id.setVisibility(View.GONE);
			lab_show_id.setVisibility(View.VISIBLE);
			setShow(false);
			break;

		}

	}

	/**
	 * Writes the shared date as year-month-day with two-digit month and day. The month is 0-based,
	 * so it adds one: month 8, day 5 gives "-09-05".
	 */
	private void updateDateDisplay(TextView tv) {
		tv.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * Stores the chosen start date in the shared fields, then shows it in the start field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerLabIn = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(lab_search_begin_date);
		}
	};

	/**
	 * Same as the start listener, but writes to the end field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerLabOut = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(lab_search_end_date);
		}
	};

	/**
	 * Only the result code is checked, so any request ending with RESULT_SCAN triggers a lookup.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == CaptureActivity.RESULT_SCAN) {

			Bundle bundle = data.getExtras();
			// The scanned text is used as the lab number in the lookup.
			String scanResult = bundle.getString("dimensionalCodeScanResult");
			initScanLabReportMaster(scanResult);

		}

	}

	/*
	 * 检验报告扫描查询
	 */
	private void initScanLabReportMaster(String scanResult) {

		// Sends only the security id and the scanned lab number; there is no date, item name or
		// authority id, and no empty-id check.
		final JSONObject scanjo = new JSONObject();
		securityId = CheckReportActivity.getSecurityUserBaseInfoId();
		Log.e(securityId, securityId);
		try {
			scanjo.put("securityUserBaseinfoId", securityId);
			scanjo.put("labId", scanResult);

			new GetDataTask(scanjo.toString(), "getLabRecord",
					"attr") {

				@Override
				protected void onPreExecute() {
					progressBar.setVisibility(View.VISIBLE);

				}

				@Override
				protected void onPostExecute(String result) {
					progressBar.setVisibility(View.GONE);
					Log.e("initScanLabReportMaster: ", result);
					if (StringUtil.notEmpty(result)) {
						try {
							JSONObject jo = new JSONObject(result);
							String flag = jo.getString("flag");
							if ("0".equals(flag)) {
								// A successful reply empties the previous results before checking
								// for data.
								list_lab.clear();
								lab_list_view.setAdapter(labadapter);

								JSONArray ja = jo.getJSONArray("data");
								if (ja != null && ja.length() > 0) {
									JSONArray array=ja.getJSONArray(0);
									// Only the master object of the first data element is kept;
									// its sub-items are ignored.
									vtb=JsonUtils.fromJson(array.get(0).toString(),LabTestMasterBean.class);
									handler.sendEmptyMessage(2);

								} else {
									// An empty data array shows the "no such lab id" message.
									handler.sendEmptyMessage(3);
								}

							} else {
								// A non-"0" flag shows a failure toast and sends no handler
								// message.
								Utils.show(getActivity(), "获取检验报告失败!");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						progressBar.setVisibility(View.GONE);
						Utils.show(getActivity().getApplicationContext(), "获取检验报告失败!");
					}
				}

			}.execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
