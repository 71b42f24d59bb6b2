/*
 * Shows a daily itemized list of inpatient charges built from four fixed entries in code rather
 * than fetched data. onCreateView finds the ListView, and initData fills a new list and binds an
 * InpatientBillDetailAdapter to it.
 */
package com.dallerio.inpatient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvaVo.R;
import com.dallerio.inpatient.adapter.InpatientBillDetailAdapter;
import com.dallerio.inpatient.bean.InpatientBillDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院费用(逐日清单)
 */
public class InpatientDayofListFragment extends Fragment {

	private ListView day_of_list;
	private List<InpatientBillDetailBean> list;
	private InpatientBillDetailAdapter inpatientBillDetailAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hosptial_details_day_of_list, null);
		day_of_list = (ListView) v.findViewById(R.id.hosptial_day_of_list);
		initData();
		return v;

	}

	private void initData() {

		list = new ArrayList<InpatientBillDetailBean>();
		// In each entry the sixth value is the fourth times the fifth, e.g. 4.46 × 2 = 8.92 and
		// 7.70 × 2 = 15.40.
		InpatientBillDetailBean bean = new InpatientBillDetailBean("A级双人床",
				"", "日", "60.00", "1", "60.00");
		list.add(bean);
		InpatientBillDetailBean bean1 = new InpatientBillDetailBean("住院诊查费",
				"", "日", "3.00", "1", "3.00");
		list.add(bean1);
		InpatientBillDetailBean bean2 = new InpatientBillDetailBean("甲硝唑针",
				"0.5g/100ml", "瓶", "4.46", "2", "8.92");
		list.add(bean2);
		InpatientBillDetailBean bean3 = new InpatientBillDetailBean("一次性吸痰管",
				"小儿（土耳其）", "支", "7.70", "2", "15.40");
		list.add(bean3);

		// The adapter gets the list only after all entries are added, so no refresh call is
		// needed.
		inpatientBillDetailAdapter = new InpatientBillDetailAdapter(
				getActivity(), list);
		day_of_list.setAdapter(inpatientBillDetailAdapter);
	}

}
