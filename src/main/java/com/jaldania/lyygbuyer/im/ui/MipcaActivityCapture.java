/*
 * Scans a QR code from the camera preview and returns its text. The camera opens once the surface
 * exists and the activity is resumed, and it is released in onPause. Frames are requested one at a
 * time with a one-shot callback, and each frame is decoded on the "decode" HandlerThread. The
 * result then goes back to the UI thread, which either asks for the next frame or ends with
 * Config.SCANNIN_RESPONSE_CODE and the text under "result". Because a new frame is requested only
 * after the previous one is decoded, frames never queue up behind a slow decode.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描：相机预览帧在后台线程解码，扫到后返回 Config.SCANNIN_RESPONSE_CODE，extra "result" 为二维码内容
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.capture_preview)
    private SurfaceView surfaceView;

    private Camera camera;
    /**
     * Set by the surface callbacks; onResume opens the camera only when this is true, because the
     * preview needs a surface to draw on.
     */
    private boolean hasSurface;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_capture);
        ViewUtils.inject(this);
        // Restricting the reader to QR_CODE with UTF-8 text means each decode attempt tries only
        // that one format.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Work posted to this handler runs on the background looper, so decoding never blocks the
        // UI thread.
        decodeHandler = new Handler(decodeThread.getLooper());
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the decode looper; any work still queued there is dropped.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Guards against opening the camera twice when both surfaceCreated and onResume reach
        // here.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the on-screen preview for portrait; the frame bytes passed to
            // onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            // Any failure, such as a denied camera permission, releases whatever was opened and
            // leaves the screen.
            closeCamera();
            CommonIntentUtils.displayMsg("无法打开相机，请检查相机权限");
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 取下一帧预览
     */
    private void requestFrame() {
        if (camera != null) {
            // A one-shot callback delivers exactly one frame, so the next frame must be requested
            // after each decode.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                handleDecode(data, width, height);
            }
        });
    }

    /**
     * 解码一帧 YUV(NV21) 预览数据，扫到二维码时返回结果并关闭页面，否则继续取下一帧
     *
     * @return 二维码内容，没有扫到时为 null
     */
    public synchronized String handleDecode(byte[] data, int width, int height) {
        String text = null;
        try {
            // The whole frame is used as the scan area, with no crop and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (ReaderException e) {
            // 本帧没有二维码
        } finally {
            // Reset after every attempt, hit or miss, so that state from one frame does not carry
            // into the next.
            reader.reset();
        }
        final String scanResult = text;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scanResult == null) {
                    // requestFrame does nothing once the camera has been closed, so a decode that
                    // finishes after onPause does not restart scanning.
                    requestFrame();
                } else {
                    returnResult(scanResult);
                }
            }
        });
        return text;
    }

    private void returnResult(String text) {
        // Ignores a result that arrives after the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        closeCamera();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        intent.putExtras(bundle);
        setResult(Config.SCANNIN_RESPONSE_CODE, intent);
        finish();
    }
}
