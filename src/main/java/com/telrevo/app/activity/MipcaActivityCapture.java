/*
 * Scans a QR code from the camera preview. When the code holds three comma-separated values, they
 * are bound as a beacon to the check item passed in the intent. The camera is opened in onResume
 * and released in onPause. Preview starts once both the camera and the surface exist, whichever
 * arrives second. Each frame is decoded. A valid code stops frame delivery and then either posts a
 * create_item request or, when offline, stores the record in the local install cache. A rejected
 * or failed request turns frame delivery back on, so scanning continues.
 */
package com.telrevo.app.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telrevo.app.R;
import com.telrevo.app.data.HttpUrl;
import com.telrevo.app.db.InstallCacheDBUtils;
import com.telrevo.app.model.BaseResponse;
import com.telrevo.app.model.InstallInfo;
import com.telrevo.app.model.TaskItem;
import com.telrevo.app.model.User;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.telrevo.app.widgets.TitleBar;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.JsonUtil;
import com.elterix.libcore.utils.PreferenceUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * 扫描设备二维码(uuid,major,minor), 将信标绑定到安装任务的检查项
 */
public class MipcaActivityCapture extends ExtendActivity implements Camera.PreviewCallback,
        SurfaceHolder.Callback, TitleBar.OnTitleBarClickListener {
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Check item received under the intent extra "name". Its item id and id go into each record.
     */
    private TaskItem mTaskItem;
    /**
     * Logged-in user read from preferences. It is null when nothing is stored or the JSON cannot
     * be parsed.
     */
    private User user;
    /**
     * Text of the last unusable code. It is kept so the same bad code toasts only once while it
     * stays in view, and a different bad code toasts again.
     */
    private String lastInvalid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mTaskItem = (TaskItem) getIntent().getSerializableExtra("name");
        user = JsonUtil.deSerializeString(PreferenceUtils.readStringValue(getActivity(), "user"), User.class);
        ((TitleBar) findViewById(R.id.titleBar)).setOnTitleBarClickListener(this);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A failure here is caught below, logged and toasted. Later callbacks check mCamera
            // for null before using it.
            mCamera = Camera.open();
            mCamera.setPreviewCallback(this);
            // Preview needs both a camera and a surface. If the surface already exists, preview
            // starts here; otherwise surfaceCreated starts it.
            if (mHolder != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            SNLoger.e("open camera error", e);
            ToastUtil.show("无法打开相机");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame is delivered for
            // a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview() {
        try {
            // If setPreviewDisplay throws IOException, preview does not start and only a log entry
            // remains.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            SNLoger.e("camera preview error", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps onResume from starting preview on a destroyed surface.
        mHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The luminance source below uses the full preview size from 0,0 as its crop, with no
        // mirroring, so the whole frame is searched for a QR code.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text;
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            text = result.getText();
        } catch (Exception e) {
            return;// 本帧没有二维码, 继续扫描
        }
        // A valid code has exactly three parts, for example "abc,12,7" gives uuid abc, sin 12 and
        // code 7. "abc,12," yields only two parts because split drops trailing empty strings, so
        // it is rejected.
        String[] parts = text.split(",");
        if (parts.length != 3) {
            if (!text.equals(lastInvalid)) {
                lastInvalid = text;
                ToastUtil.show("无效的设备二维码");
            }
            return;
        }
        // Frame delivery stops here, so the same code is not submitted again while the request or
        // cache write runs.
        camera.setPreviewCallback(null);
        // Each part is trimmed, so spaces after the commas are ignored. This line needs mTaskItem
        // and user to be non-null; the task id becomes a string by concatenation.
        InstallInfo info = new InstallInfo(mTaskItem.getItem_id(), mTaskItem.getId() + "", parts[0].trim(),
                parts[1].trim(), parts[2].trim(), user.getId());
        // Without a network, the record goes to the local install cache, the screen closes, and no
        // request is sent.
        if (!Utils.isNetworkAvailable(getActivity())) {
            InstallCacheDBUtils.addInstallCache(getActivity(), info);
            ToastUtil.show("提交离线成功");
            finish();
            return;
        }
        mRequestManager.post(installParams(mTag, info), new OnResponseListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // msgId 0 closes the screen. Other codes show the server's message and resume
                // scanning so another code can be tried.
                if (response.getMsgId() == 0) {
                    ToastUtil.show("设备添加成功");
                    finish();
                } else {
                    ToastUtil.show("" + response.getMessage());
                    resumeScan();
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // A request failure is logged and scanning resumes, with no message shown to the
                // user.
                SNLoger.d("fail::" + errCode + "{" + message + "}");
                resumeScan();
            }
        });
    }

    /**
     * Reinstalls this activity as the preview callback. It does nothing after onPause has released
     * the camera.
     */
    private void resumeScan() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(this);
        }
    }

    /**
     * create_item请求: 绑定信标(uuid, major=sin, minor=code)到检查项
     */
    static RequestParams installParams(String tag, final InstallInfo info) {
        // Static and package-private, so it needs only a tag and an InstallInfo. Note that the
        // check id is sent under the key "ID".
        return new RequestParams.Builder().setTag(tag).setParser(new GsonParser<>(BaseResponse.class)).setUrl(HttpUrl.URL_create_item).setParams(new HashMap<String, String>() {{
            put("item_id", info.getItem_id());
            put("ID", info.getCheck_id());
            put("uuid", info.getUuid());
            put("sin", info.getSin());
            put("code", info.getCode());
        }}).build();
    }

    @Override
    public void OnLeft(View v) {
        // The left title-bar button closes the scanner.
        finish();
    }

    @Override
    public void OnTitle(View v) {
    }

    @Override
    public void OnRight(View v) {
    }
}
