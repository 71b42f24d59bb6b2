/*
 * Exercises both pages of the health record pager: visits by date, which open that day's records
 * and then one record's detail, and public health events grouped by type, each listing its dates.
 * Each page's lists are reached through the pager's FragmentPagerAdapter. click inflates the row
 * and passes it along with the position, so listeners that read the clicked view get a real row.
 */
package com.dallerio.health;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.health.activity.HealthRecordActivity;
import com.dallerio.health.activity.HealthRecordDetailsActivity;
import com.dallerio.health.activity.HealthRecordMedicalRecordActivity;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HealthRecordTest extends StandInTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	@Test
	public void visitsByDateOpenThatDaysRecordsAndARecordsDetail() {
		logIn();
		HealthRecordActivity a = Robolectric.buildActivity(HealthRecordActivity.class).setup().get();
		ViewPager pager = a.findViewById(R.id.viewPagerHealth);
		ListView visits = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.list_bytime);
		// The list's adapter may still be null before the first load, hence the null check ahead
		// of the count.
		waitUntil(() -> visits.getAdapter() != null && visits.getAdapter().getCount() == 3);
		View first = visits.getAdapter().getView(0, null, visits);
		assertEquals("20261105", text(first, R.id.clinicDate));
		assertEquals("心内科", text(first, R.id.deptName));
		assertEquals("诺瓦市第一人民医院", text(first, R.id.orgName));

		click(visits, 0);
		Intent day = nextStartedActivity();
		assertEquals(HealthRecordMedicalRecordActivity.class.getName(), day.getComponent().getClassName());
		// The day screen's title extra is the visit date, and its heading joins that date and the
		// hospital with a hyphen.
		assertEquals("20261105", day.getStringExtra("title"));
		HealthRecordMedicalRecordActivity r = Robolectric.buildActivity(HealthRecordMedicalRecordActivity.class, day).setup().get();
		ListView records = r.findViewById(R.id.medical_record);
		waitUntil(() -> records.getAdapter().getCount() == 3);
		assertEquals("20261105-诺瓦市第一人民医院", ((TextView) r.findViewById(R.id.record_title)).getText().toString());
		assertEquals("西药处方", text(records.getAdapter().getView(1, null, records), R.id.record_name));

		click(records, 1);
		Intent detail = nextStartedActivity();
		HealthRecordDetailsActivity d = Robolectric.buildActivity(HealthRecordDetailsActivity.class, detail).setup().get();
		// The detail title combines the record name, a full timestamp and the department, with the
		// department after a semicolon.
		assertEquals("西药处方-20261105094500;心内科", ((TextView) d.findViewById(R.id.details_title)).getText().toString());
	}

	@Test
	public void publicHealthTypesAreDedupedAndATypeListsItsDates() {
		logIn();
		HealthRecordActivity a = Robolectric.buildActivity(HealthRecordActivity.class).setup().get();
		((TabWidget) a.findViewById(R.id.tabWidgetHealth)).getChildAt(1).performClick();
		ViewPager pager = a.findViewById(R.id.viewPagerHealth);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		ListView types = page.findViewById(R.id.list_bytime);
		ListView dates = page.findViewById(R.id.list_byevent);
		// three types from four events; the first type's dates load by themselves
		waitUntil(() -> types.getAdapter().getCount() == 3 && dates.getAdapter().getCount() == 1);
		assertEquals("慢病随访", text(types.getAdapter().getView(0, null, types), R.id.eventname));
		assertEquals("预防接种", text(types.getAdapter().getView(2, null, types), R.id.eventname));

		// Picking the third type replaces the date list with that type's two dates.
		click(types, 2);
		waitUntil(() -> dates.getAdapter().getCount() == 2);
		View row = dates.getAdapter().getView(1, null, dates);
		// Row 1 holds the older date, so the newest date comes first and row 0 is 20260315.
		assertEquals("20250920", text(row, R.id.clinicDate));
		click(dates, 0);
		Intent detail = nextStartedActivity();
		assertEquals(HealthRecordDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("预防接种", detail.getStringExtra("eventName"));
		// The date extra joins the clicked date and the type name with a semicolon.
		assertEquals("20260315;预防接种", detail.getStringExtra("dateStr"));
	}
}
