/*
 * Scans bar codes and QR codes from the camera preview and returns the first decoded text to the
 * caller. onResume starts a decode thread and opens the camera, either right away or from
 * surfaceCreated once the surface exists. Preview frames arrive on the main thread. Each accepted
 * frame is decoded on the decode thread, and the outcome is posted back to the main thread. The
 * decoding flag lets only one frame be in flight at a time, and the done flag stops work after the
 * first result. onPause releases the camera and quits the decode thread.
 */
package com.dallerio.zxing.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norvaVo.R;
import com.dallerio.util.Utils;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 扫描就诊卡条形码/二维码：相机预览帧交给 zxing 解码，成功后以结果码 111 返回，
 * 附加数据 dimensionalCodeScanResult 为扫描到的文本。调用方：绑定就诊号、检查/检验报告、体检报告。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";
	/** 调用方按这个结果码取扫描结果 */
	public static final int RESULT_SCAN = 111;

	private SurfaceView preview_view;
	private Button btn_light_control;
	private Camera camera;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; the camera is opened only while a
	 * surface exists.
	 */
	private boolean hasSurface;
	/**
	 * The torch state; reset when the camera is closed.
	 */
	private boolean lightOn;
	/** 上一帧还在解码时丢弃新来的帧 */
	private volatile boolean decoding;
	/**
	 * Set by the first result; later frames and late results are then ignored.
	 */
	private boolean done;

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Shared across frames and used only on the decode thread.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_diy);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		btn_light_control = (Button) findViewById(R.id.btn_light_control);
		btn_light_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchLight();
			}
		});
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling returns RESULT_CANCELED with no data.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// 一维码(就诊卡、单据上的条形码)和二维码
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.QR_CODE,
				BarcodeFormat.DATA_MATRIX));
		// TRY_HARDER spends more time on each frame in exchange for better detection.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// The declared text encoding used when decoding the code's contents.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread on each resume, because onPause quits the previous one.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		SurfaceHolder holder = preview_view.getHolder();
		// If the surface survived the pause, the camera opens at once; otherwise surfaceCreated
		// opens it.
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		if (!hasSurface) {
			// The callback added in onResume is removed if the surface never appeared.
			preview_view.getHolder().removeCallback(this);
		}
		// Queued decode tasks are dropped, so decoding is reset here; otherwise a decode that
		// never reported back would block frames after the next resume.
		decodeThread.quit();
		decoding = false;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag stops a second surfaceCreated call from opening the camera again.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause does that.
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// An already open camera is left as it is.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() opens the first back-facing camera and returns null on a device
			// without one.
			camera = Camera.open();
			if (camera == null) {
				Utils.show(getApplicationContext(), "没有可用的摄像头");
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = bestPreviewSize(parameters);
			// With no size of 1280x720 or smaller, the camera's default preview size is kept.
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous-picture focus is used only when the device supports it.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
			// 竖屏显示
			camera.setDisplayOrientation(90);
			// Display rotation affects only what is drawn; frames passed to onPreviewFrame keep
			// the sensor's orientation.
			camera.setPreviewDisplay(holder);
			// Frames are delivered to onPreviewFrame until closeCamera clears this callback.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "preview display", e);
		} catch (RuntimeException e) {
			// 摄像头被占用或没有权限
			Log.e(TAG, "open camera", e);
			Utils.show(getApplicationContext(), "无法打开摄像头，请检查相机权限");
			// Releases a camera that was opened but failed during setup.
			closeCamera();
		}
	}

	/** 取不超过 1280x720 的最大预览尺寸，减少每帧解码的数据量 */
	private Camera.Size bestPreviewSize(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size best = null;
		if (sizes != null) {
			for (Camera.Size s : sizes) {
				// Compares by area: 1920x1080 (2,073,600) is skipped, and 1280x720 (921,600) beats
				// 960x540. On equal areas the first size in the list is kept.
				if (s.width * s.height <= 1280 * 720 && (best == null || s.width * s.height > best.width * best.height)) {
					best = s;
				}
			}
		}
		return best;
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame arrives for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		lightOn = false;
	}

	private void switchLight() {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		// The torch mode must be supported; otherwise a toast is shown and nothing changes.
		if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			Utils.show(getApplicationContext(), "该设备不支持闪光灯");
			return;
		}
		lightOn = !lightOn;
		parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		// The button shows the action that the next tap will perform.
		btn_light_control.setText(lightOn ? "关灯" : "开灯");
	}

	/**
	 * 预览帧(NV21，亮度在前 width*height 字节)在解码线程里解码，正在解码时新来的帧丢弃。
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Drops frames while another is decoding, after a result, or when there is no data.
		if (data == null || camera == null || decoding || done) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		// The NV21 luminance plane needs width*height bytes (921,600 for 1280x720); a shorter
		// buffer is skipped.
		if (width <= 0 || height <= 0 || data.length < width * height) {
			return;
		}
		// Raised before posting and lowered on the main thread once decoding ends, with or without
		// a result.
		decoding = true;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final Result result = decode(data, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						// done is checked again on the main thread before the result is handled.
						if (result != null && !done) {
							handleResult(result.getText());
						}
					}
				});
			}
		});
	}

	private Result decode(byte[] data, int width, int height) {
		Result result = decodeLuminance(data, width, height);
		if (result == null) {
			// 竖屏拿手机时横放的条形码在传感器画面里是竖的，转 90 度再试一次
			byte[] rotated = new byte[width * height];
			// Rotates 90° clockwise: source pixel (x, y) goes to row x, column height-1-y in an
			// image height wide. For width 4 and height 2, pixel (0, 0) lands at index 1. That is
			// why the width and height are swapped in the second call.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[y * width + x];
				}
			}
			result = decodeLuminance(rotated, height, width);
		}
		return result;
	}

	private Result decodeLuminance(byte[] data, int width, int height) {
		// Uses the whole frame, without cropping or mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			// decodeWithState uses the hints set in onCreate. A ReaderException means no code was
			// found or it didn't check out, and it gives null. The reset in finally clears the
			// reader's state before the next frame.
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void handleResult(String text) {
		// Marking done first makes any result still queued get ignored. The caller receives result
		// code 111 with the text in the dimensionalCodeScanResult extra.
		done = true;
		Intent intent = new Intent();
		intent.putExtra("dimensionalCodeScanResult", text);
		setResult(RESULT_SCAN, intent);
		finish();
	}
}
