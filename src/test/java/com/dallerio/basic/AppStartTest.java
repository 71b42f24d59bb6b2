/*
 * Walks the main screen's tabs in order, home first and then dict, rem and my, waiting for each
 * fragment to become visible before drawing the whole window into a bitmap. Native graphics mode
 * makes Robolectric render real pixels, which the PNG files need.
 */
package com.dallerio.basic;

import static com.dallerio.basic.HomeMenuTest.homeGrid;
import static com.dallerio.basic.HomeMenuTest.launch;
import static com.dallerio.basic.HomeMenuTest.tab;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dallerio.StandInTest;
import com.dallerio.basic.activity.MainActivity;
import com.norvaVo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: launches MainActivity from the manifest's launcher intent against the stand-in (the seeded
 * user logged in) and saves a screenshot of each tab under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends StandInTest {

	@Test
	public void startTheAppAndShootEachTab() throws Exception {
		logIn();
		MainActivity main = launch().get();
		homeGrid(main);
		shoot(main, "1-home");
		// tags and radios are parallel arrays: the radio at index i opens the fragment tagged
		// tags[i], and files are numbered from 2 because the home shot is 1.
		String[] tags = { "dict", "rem", "my" };
		int[] radios = { R.id.dict, R.id.rem, R.id.my };
		for (int i = 0; i < tags.length; i++) {
			main.findViewById(radios[i]).performClick();
			String tag = tags[i];
			waitUntil(() -> tab(main, tag) != null);
			// Thirty rounds, each one waitUntil call plus a 20 ms sleep (about 0.6 s in all), give
			// the tab's queued work time to run before the shot.
			for (int k = 0; k < 30; k++) { // let the tab's data arrive
				waitUntil(() -> true);
				Thread.sleep(20);
			}
			shoot(main, (i + 2) + "-" + tag);
		}
	}

	private static void shoot(MainActivity main, String name) throws Exception {
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's size, so the shot covers the whole window; an empty
		// file fails the test.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(png.length() > 0);
	}
}
