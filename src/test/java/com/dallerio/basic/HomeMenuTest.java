package com.dallerio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.MainActivity;
import com.dallerio.basic.bean.json.MenuHomeDetail;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeMenuTest extends StandInTest {

	static MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	static View tab(MainActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f == null ? null : f.getView();
	}

	static GridView homeGrid(MainActivity main) {
		waitUntil(() -> tab(main, "home") != null);
		GridView grid = (GridView) tab(main, "home").findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
		return grid;
	}

	static String names(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			sb.append(i == 0 ? "" : ",").append(((MenuHomeDetail) grid.getAdapter().getItem(i)).getMenuDetail());
		}
		return sb.toString();
	}

	@Test
	public void smoke() {
		MainActivity main = launch();
		GridView grid = homeGrid(main);
		System.out.println("GUEST " + names(grid) + " children=" + grid.getChildCount());
	}
}
