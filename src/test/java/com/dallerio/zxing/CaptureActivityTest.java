/*
 * Runs CaptureActivity under Robolectric and feeds it NV21 preview frames built in memory. The
 * frames are a uniform blank one, one holding a CODE_128 barcode, and, in a second activity, one
 * holding a QR code. frame draws the code into the luminance plane at the camera's preview size.
 * scanner builds an activity and calls surfaceCreated on every callback of its fake surface
 * holder. Each code frame is sent again and again until the activity finishes, and the test then
 * reads the result code and the decoded text from the activity's shadow.
 */
package com.dallerio.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dallerio.StandInTest;
import com.dallerio.zxing.camera.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.norvaVo.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

public class CaptureActivityTest extends StandInTest {

	/** An NV21 preview frame of the camera's size holding the code (luminance plane, then grey chroma). */
	private static byte[] frame(Camera camera, BarcodeFormat format, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// A full luminance plane of w*h bytes followed by w*h/2 bytes of interleaved chroma; at
		// 640x480 that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// 128 leaves the chroma bytes neutral; the loop below overwrites only the luminance plane.
		Arrays.fill(nv21, (byte) 128);
		// The requested code size is two thirds of the width and half the height, 426 by 240 at
		// 640x480.
		BitMatrix code = new MultiFormatWriter().encode(text, format, w * 2 / 3, h / 2);
		// Centres the code; with the 426-wide request at width 640, left is (640-426)/2 = 107.
		int left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean black = x >= left && y >= top && x < left + code.getWidth() && y < top + code.getHeight()
						&& code.get(x - left, y - top);
				// Dark modules get luminance 20 and everything else 235, giving the decoder strong
				// contrast.
				nv21[y * w + x] = (byte) (black ? 20 : 235);
			}
		}
		return nv21;
	}

	/** Opens the scanner, lets its preview surface appear, and returns the camera it opened. */
	private static CaptureActivity scanner() {
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = a.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Iterates over a copy of the callback list, so changes the callbacks make to the holder's
		// list during surfaceCreated do not affect this loop.
		for (SurfaceHolder.Callback c : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			c.surfaceCreated(holder);
		}
		return a;
	}

	@Test
	public void barcodeAndQrCodeFramesAreDecodedAndReturned() throws Exception {
		// frame reads the preview size back from this camera, and the blank buffer below is sized
		// for the same 640x480.
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(640, 480);
		camera.setParameters(p);

		CaptureActivity a = scanner();
		byte[] blank = new byte[640 * 480 * 3 / 2];
		Arrays.fill(blank, (byte) 200);
		// A uniform frame with no code is delivered first; the test does not check its outcome and
		// only then moves on to the barcode.
		a.onPreviewFrame(blank, camera);
		byte[] barcode = frame(camera, BarcodeFormat.CODE_128, "P0001");
		final CaptureActivity first = a;
		// the preview keeps delivering frames; those that come while one is being decoded are skipped
		waitUntil(() -> {
			first.onPreviewFrame(barcode, camera);
			return first.isFinishing();
		});
		// The decoded text comes back verbatim under dimensionalCodeScanResult, together with
		// result code 111.
		assertEquals(111, shadowOf(a).getResultCode());
		assertEquals("P0001", shadowOf(a).getResultIntent().getStringExtra("dimensionalCodeScanResult"));

		// A fresh activity is needed because the first one has finished.
		CaptureActivity second = scanner();
		byte[] qr = frame(camera, BarcodeFormat.QR_CODE, "PID:P0002");
		waitUntil(() -> {
			second.onPreviewFrame(qr, camera);
			return second.isFinishing();
		});
		assertEquals(111, shadowOf(second).getResultCode());
		assertEquals("PID:P0002", shadowOf(second).getResultIntent().getStringExtra("dimensionalCodeScanResult"));
	}
}
