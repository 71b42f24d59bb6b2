/*
 * Walks the building guide from the building list to one building's floors and then to a floor
 * plan, and checks that the floor adapter renders floors whose area list is unset or empty. The
 * first test depends on logIn and waitUntil for each asynchronous load. The second builds
 * FloorNoBean objects directly and inflates their rows against a bare ListView.
 */
package com.dallerio.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.guide.activity.BuildingDetailActivity;
import com.dallerio.guide.activity.BuildingGuideActivity;
import com.dallerio.guide.adapter.BuildFloorAdapter;
import com.dallerio.guide.bean.FloorAreaBean;
import com.dallerio.guide.bean.FloorNoBean;
import com.dallerio.hospitalnav.activity.FloatNoActivity;
import com.norvaVo.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BuildingGuideTest extends StandInTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void buildingsThenFloorsWithAreasThenFloorPlan() {
		logIn();
		BuildingGuideActivity g = Robolectric.buildActivity(BuildingGuideActivity.class).setup().get();
		ListView buildings = (ListView) g.findViewById(R.id.hsp_department_list);
		waitUntil(() -> buildings.getAdapter().getCount() == 3);

		// Row 0 is the first building; its intent carries the building name and the hospital id
		// the floor screen needs.
		shadowOf(buildings).performItemClick(0);
		Intent toFloors = nextStartedActivity();
		assertEquals("门诊楼", toFloors.getStringExtra("buildingName"));
		assertEquals("H001", toFloors.getStringExtra("authorityId"));
		BuildingDetailActivity d = Robolectric.buildActivity(BuildingDetailActivity.class, toFloors).setup().get();
		ListView floors = (ListView) d.findViewById(R.id.floor_list);
		waitUntil(() -> floors.getAdapter().getCount() == 4);

		// a tap expands the floor: every area with its departments
		shadowOf(floors).performItemClick(0);
		// The row is inflated again after the click and still shows expanded, so the expanded
		// state is kept by the adapter, not by the old view.
		View row = floors.getAdapter().getView(0, null, floors);
		assertEquals("1F", text(row, R.id.floor_no));
		assertEquals("挂号收费处", text(row, R.id.show_area_list));
		LinearLayout areas = (LinearLayout) row.findViewById(R.id.show_content_li);
		assertEquals(View.VISIBLE, areas.getVisibility());
		// Each area row is the area name, a colon, then its departments joined by 、.
		assertEquals("A区: 挂号收费处、中医科", text(areas.getChildAt(0), R.id.inp_dept));
		assertEquals("B区: 门诊药房", text(areas.getChildAt(1), R.id.inp_dept));

		row.findViewById(R.id.floor_img).performClick();
		Intent toPlan = nextStartedActivity();
		assertEquals(FloatNoActivity.class.getName(), toPlan.getComponent().getClassName());
		FloatNoActivity f = Robolectric.buildActivity(FloatNoActivity.class, toPlan).setup().get();
		ImageView plan = (ImageView) f.findViewById(R.id.imageview);
		waitUntil(() -> plan.getDrawable() != null);
		// The plan has loaded once the image view holds a drawable; the width check confirms which
		// image arrived.
		assertEquals(160, plan.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void floorsWithoutAreasAreDrawnWithoutDepartments() {
		// bare never gets setArea, so its area list stays unset, while empty gets an empty list;
		// both rows must render.
		FloorNoBean bare = new FloorNoBean();
		bare.setFloorNo("5");
		FloorNoBean empty = new FloorNoBean();
		empty.setFloorNo("6");
		empty.setArea(new ArrayList<FloorAreaBean>());
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		BuildFloorAdapter adapter = new BuildFloorAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(bare, empty), "门诊楼");
		// The floor number gets an F suffix, 5 showing as 5F.
		assertEquals("5F", text(adapter.getView(0, null, parent), R.id.floor_no));
		// An empty area list leaves the area summary blank.
		assertEquals("", text(adapter.getView(1, null, parent), R.id.show_area_list));
	}
}
