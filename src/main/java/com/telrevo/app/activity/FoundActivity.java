/*
 * Lets an inspector report on one task item. It first scans Bluetooth LE for a beacon whose major
 * and minor match the item's sin and code, and sends the item on to FailActivity if no match is
 * seen within five seconds. The user then marks the item found or not found, and for a found item
 * picks a photo from the gallery or camera and a reason from a spinner. The reasons are filled
 * from the cached ReasonMethods for the item's type. Submission runs through uploadImg (multipart
 * with a compressed image) or htttppost (plain form fields), and either one stores an OfflineInfo
 * in the local cache instead when there is no network. The found flag links the scan thread to the
 * timer, and the fields path and why carry the photo and the reason into submission.
 */
package com.telrevo.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrevo.app.R;
import com.telrevo.app.db.AppCacheDBUtils;
import com.telrevo.app.model.BaseResponse;
import com.telrevo.app.model.OfflineInfo;
import com.telrevo.app.model.ReasonMethod;
import com.telrevo.app.model.TaskItem;
import com.telrevo.app.model.User;
import com.telrevo.app.model.commenResponse;
import com.telrevo.app.model.iBeaconClass;
import com.telrevo.app.tools.JsonUtil;
import com.telrevo.app.tools.PictureUtil;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.tools.Utils;
import com.telrevo.app.widgets.TitleBar;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.ActivityHelper;
import com.elterix.libcore.utils.PreferenceUtils;
import com.elterix.libcore.utils.StringUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FoundActivity extends ExtendActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener {
    private ArrayAdapter<String> adapter;
    private RadioButton radio_btn_undone;//未找到
    private RadioButton radio_btn_done;//找到
    private ImageView image_state;
    private TextView item;
    private TextView address_level;
    private TextView sin;
    private Spinner spinner;
    private String path;
    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler;
    /**
     * Scan length in milliseconds before the posted runnable stops scanning; it is longer than the
     * five-second TimeCount, so the timer decides failure first.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Request codes passed to startActivityForResult; IMAGE_OPEN and TAKE_PHOTO are the ones
     * matched in onActivityResult.
     */
    private final int IMAGE_OPEN = 1;
    private final int GET_DATA = 2;
    /**
     * File Uri that the camera app writes into; it is kept in the saved state because the activity
     * can be recreated while the camera app is in front.
     */
    private Uri imageUri;
    private final int TAKE_PHOTO = 3;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Text of the currently selected spinner row, sent as item_type; it stays null until the
     * spinner reports a selection.
     */
    private String why;
    private List<ReasonMethod> ReasonMethods;
    private List<String> list;
    private static final int TASK_BEGIN = 1;
    private static final int TASK_1 = 2;
    private static final int TASK_2 = 3;
    private static final int TASK_END = 4;
    private TitleBar titleBar;
    TaskItem mTaskItem;
    private User user;
    private TimeCount mTimer;
    /**
     * Volatile because it is written on a scan worker thread and read in the timer's onFinish on
     * the main thread.
     */
    volatile boolean found = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // The user id from this stored object is only used when a report is cached offline.
        user = com.elterix.libcore.utils.JsonUtil.deSerializeString(PreferenceUtils.readStringValue(getActivity(), "user"), User.class);
        ReasonMethods = new ArrayList<>();
        list = new ArrayList<>();
        radio_btn_undone = (RadioButton) findViewById(R.id.radio_btn_undone);
        radio_btn_done = (RadioButton) findViewById(R.id.radio_done);
        image_state = (ImageView) findViewById(R.id.image_state);
        item = (TextView) findViewById(R.id.item);
        address_level = (TextView) findViewById(R.id.address_level);
        sin = (TextView) findViewById(R.id.sin);
        spinner = (Spinner) findViewById(R.id.spinner);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnTitleBarClickListener(this);

        mTaskItem = (TaskItem) getIntent().getSerializableExtra("name");
        String reasonMethodsJson = PreferenceUtils.readStringValue(getActivity(), "ReasonMethods");
        // Removes every space from the whole JSON text, including spaces inside reason strings,
        // before Gson parses it.
        reasonMethodsJson = reasonMethodsJson.replace(" ", "");
        Gson gson = new Gson();
        ReasonMethods = gson.fromJson(reasonMethodsJson, new TypeToken<List<ReasonMethod>>() {
        }.getType());
        if (mTaskItem != null) {
            item.setText(mTaskItem.getItem());
            address_level.setText(mTaskItem.getAddress_level());
            sin.setText(mTaskItem.getUuid());

            if (ReasonMethods != null && ReasonMethods.size() > 0) {
                for (int i = 0; i < ReasonMethods.size(); i++) {
                    // Gathers the yy reasons of every ReasonMethod whose type equals the item's
                    // type, so two matching entries with two reasons each give four rows,
                    // duplicates kept.
                    if (ReasonMethods.get(i).getType().equals(mTaskItem.getItem_type())) {
                        list.addAll(ReasonMethods.get(i).getYy());
                    }
                }
            }
            // Runs for 5000 ms with 1000 ms ticks; only onFinish does any work.
            mTimer = new TimeCount(5000, 1000);
            // Initializes Bluetooth adapter.
            mHandler = new Handler();
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            // Checks if Bluetooth is supported on the device.
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, "Bluetooth not supported.", Toast.LENGTH_SHORT).show();
            }
            // The timer starts even when the adapter is null; scanLeDevice then returns at once,
            // found stays false, and onFinish opens FailActivity.
            try {
                mTimer.start();
                scanLeDevice(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Placeholder added at index 0 after the reasons are loaded; the photo path refuses to
        // submit while position 0 is selected.
        list.add(0, "故障原因");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.setVisibility(View.VISIBLE);
                // Position 0 stores the placeholder text itself, and the not-found path in
                // htttppost sends whatever why holds without checking it.
                why = list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });

    }

    Dialog dialog;
    /**
     * Created on the main thread, so it delivers upload results there; what 0 means failure and
     * what 1 carries the response body string in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.show("提交失败");
                    break;
                case 1:
                    String result = (String) msg.obj;
                    BaseResponse mBaseResponse = JsonUtil.getInstance().deSerializeString(result, BaseResponse.class);
                    if (mBaseResponse != null) {
                        SNLoger.d("response data--->" + com.elterix.libcore.utils.JsonUtil.serializeObject(mBaseResponse));
                        // msgId 0 counts as success, which opens SuccessActivity and closes this
                        // screen; any other id shows the server's message and leaves the form
                        // open.
                        if (mBaseResponse.getMsgId() == 0) {
                            ActivityHelper.startActivity(getActivity(), SuccessActivity.class);
                            finish();
                        } else {
                            ToastUtil.show(mBaseResponse.getMessage());
                        }
                    } else {
                        ToastUtil.show("提交失败");
                    }

                    break;
            }
        }
    };


    /**
     * Get iBeacon data of device
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Called for each advertisement received; each call hands the parsing to a new thread.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A match is only possible when the task item has both a sin and a code.
                    if (mTaskItem != null && !StringUtils.isEmpty(mTaskItem.getSin()) && !StringUtils.isEmpty(mTaskItem.getCode())) {
                        iBeaconClass.iBeacon iBeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
                        if (iBeacon != null) {
                            SNLoger.d(JsonUtil.getInstance().serializeObject(iBeacon));
                            // Compares the decimal text of major and minor, so sin "12" and code
                            // "7" match a beacon with major 12 and minor 7.
                            if (mTaskItem.getSin().equals(iBeacon.major + "") && mTaskItem.getCode().equals(iBeacon.minor + "")) {
                                SNLoger.d(JsonUtil.getInstance().serializeObject(iBeacon));
                                SNLoger.d(JsonUtil.getInstance().serializeObject(mTaskItem));
                                // found is set before scanning stops so that a later onFinish sees
                                // it and does not report failure.
                                found = true;
                                scanLeDevice(false);
                            }
                        }
                    }
                }
            }).start();
        }
    };

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the beacon was found nothing happens here, and the activity stays open for the
            // user's report.
            if (!found) {
                scanLeDevice(false);
                Intent intent = new Intent(getActivity(), FailActivity.class);
                // Hands on the same TaskItem under the "name" extra, the same key this activity
                // reads.
                intent.putExtra("name", mTaskItem);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        }
    }

    /**
     * With true, shows a progress dialog the user cannot cancel, schedules a stop after
     * SCAN_PERIOD and starts scanning; with false, stops the scan and dismisses that dialog.
     */
    private void scanLeDevice(final boolean enable) {
        if (mBluetoothAdapter == null) {
            return;
        }
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            dialog = ProgressDialog.show(getActivity(), null, "正在扫描设备…", true, false);
            // The delayed runnable only stops the scan and does not dismiss the progress dialog.
            mHandler.postDelayed(new Runnable() {
                private boolean mScanning;

                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            final UUID[] uuids = {UUID.fromString("74278bda-b644-4520-8f0c-720eaf059935"),
                    UUID.fromString("d1ae3070-a042-4536-a3c3-4a82f52f7fdc"),
                    UUID.fromString("00001801-0000-1000-8000-00805f9b34fb")};
            // The scan has no UUID filter, so every nearby advertisement reaches mLeScanCallback
            // and matching is done only by major and minor.
            mBluetoothAdapter.startLeScan(mLeScanCallback);

        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too close together are dropped, which keeps a double tap from
        // submitting twice.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.radio_btn_undone:
                    image_state.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    break;
                case R.id.radio_done:
                    image_state.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.VISIBLE);
                    break;

                case R.id.btn_login:
                    // A not-found report is sent without an image; a found report needs both a
                    // photo path and a reason other than the placeholder.
                    if (radio_btn_undone.isChecked()) {
                        //上传数据
                        htttppost();
                    } else {
                        if (StringUtils.isEmpty(path)) {
                            ToastUtil.show("请上传图片");
                        } else if (spinner.getSelectedItemPosition() == 0) {
                            ToastUtil.show("请选择故障原因");
                        } else {
                            uploadImg(path);
                        }
                    }


                    break;
                case R.id.image_state:
                    AddImageDialog();
                    break;
            }
        }

    }

    @Override
    public void OnLeft(View v) {
        finish();
    }

    @Override
    public void OnTitle(View v) {
    }

    @Override
    public void OnRight(View v) {
    }

    @Override
    protected void onDestroy() {
        // mTimer exists only when a task item was given; the timer is cancelled so onFinish cannot
        // open FailActivity after destroy, and the pending stop runnable is removed.
        if (mTimer != null) {
            mTimer.cancel();
            mHandler.removeCallbacksAndMessages(null);
            scanLeDevice(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery Uri with an authority is resolved through the MediaStore DATA column to a file
        // path; a Uri without one is used as a file path directly.
        if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
            Uri uri = data.getData();
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                //查询选择图片
                Cursor cursor = getContentResolver().query(
                        uri,
                        new String[]{MediaStore.Images.Media.DATA},
                        null,
                        null,
                        null);
                //返回 没找到选择图片
                if (null == cursor) return;
                //光标移动至开头 获取图片路径
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    SNLoger.d("path:" + path);
                    this.path = path;
                }
                cursor.close();
            } else {
                SNLoger.d("uri.getPath():" + uri.getPath());
                this.path = uri.getPath();
            }
        }
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO) {
            // The camera wrote the photo into the file behind imageUri, so that file's path
            // becomes the upload path.
            this.path = imageUri.getPath();
            SNLoger.d("imageUri:" + imageUri.getPath());

        }
        // On a cancelled result path keeps any earlier choice, so the previous image is decoded
        // and shown again.
        if (!TextUtils.isEmpty(this.path)) {
            Bitmap addbmp = BitmapFactory.decodeFile(path);
            if (addbmp != null) {
                image_state.setImageBitmap(addbmp);
            } else {
                SNLoger.d("addbmp is null");
            }
        }
    }

    public void AddImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加图片");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setItems(new String[]{"本地相册选择", "手机相机添加", "取消选择图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, IMAGE_OPEN);
                        break;
                    case 1:
                        dialog.dismiss();
                        String name = "suishoupai_image.jpg";
                        if (mTaskItem != null) {
                            // Prefixes the task id and item id, so id 5 with item_id "A3" gives
                            // "5A3suishoupai_image.jpg"; a retake for the same item overwrites the
                            // same file.
                            name = mTaskItem.getId() + mTaskItem.getItem_id() + name;
                        }
                        File outputImage = new File(Environment.getExternalStorageDirectory(), name);
                        imageUri = Uri.fromFile(outputImage);
                        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intentPhoto, TAKE_PHOTO);
                        break;
                    case 2:
                        dialog.dismiss();
                        break;

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void uploadImg(String path) {
        OfflineInfo appInfo = new OfflineInfo();
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);

        File f = new File(path);

        if (f != null) {
            // Every upload compresses into the same compressPic.png in external storage, and the
            // path PictureUtil returns is what gets attached.
            String targetPath = new File(Environment.getExternalStorageDirectory(), "compressPic.png").getPath();
            String compressImage = PictureUtil.compressImage(path, targetPath, 30);
            File compressedPic = new File(compressImage);
            builder.addFormDataPart("image", compressedPic.getName(), RequestBody.create(MEDIA_TYPE_PNG, compressedPic));
            // The offline record keeps the original photo path, not the compressed file.
            appInfo.setImage(path);
            SNLoger.d("image->" + compressImage);
        } else {
            SNLoger.d("image->" + "没有发现图片");
        }
        if (mTaskItem != null) {
            item.setText(mTaskItem.getItem());
            builder.addFormDataPart("item_id", mTaskItem.getItem_id());
            appInfo.setItem_id(mTaskItem.getItem_id());
            SNLoger.d("item_id->" + mTaskItem.getItem_id());
            builder.addFormDataPart("check_id", mTaskItem.getId() + "");
            appInfo.setCheck_id(mTaskItem.getId() + "");
            SNLoger.d("check_id->" + mTaskItem.getId());
            // The chosen reason is sent under the field name item_type.
            builder.addFormDataPart("item_type", why);
            appInfo.setWhy(why);
            SNLoger.d("item_type->" + why);
            // onClick reaches this method only when the not-found button is unchecked, so from
            // there the type sent is "1".
            if (radio_btn_undone.isChecked()) {
                builder.addFormDataPart("type", "0");
                appInfo.setType("0");
                SNLoger.d("type->" + "0");
            } else {
                builder.addFormDataPart("type", "1");
                appInfo.setType("1");
                SNLoger.d("type->" + "1");
            }
        }
        //判断有没有网络
        if (!Utils.isNetworkAvailable(getActivity())) {
            appInfo.setUser_id(user.getId());
            AppCacheDBUtils.addAppCache(getActivity(), appInfo);
            ToastUtil.show("提交离线成功");
            finish();
        } else {
            RequestBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url("http://inspection-api.example/firesecurity/api/firesecurity.php?act=post_item")
                    .post(requestBody)
                    .build();

            // OkHttp runs these callbacks on a background thread, so results go through handler to
            // reach the UI.
            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                    SNLoger.d("上传失败0:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String result = null;
                    try {
                        result = response.body().string();
                        SNLoger.d("response data:" + result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A null or empty body, including one that failed to read, is reported as a
                    // failure.
                    if (!StringUtils.isEmpty(result)) {
                        Message msg = handler.obtainMessage(1);
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(0);
                    }


                }
            });
        }

    }


    /**
     * Sends a report without an image: offline it caches an OfflineInfo with an empty image, and
     * online it posts form fields through mRequestManager with a parser that reads a
     * commenResponse.
     */
    private void htttppost() {
        OfflineInfo appInfo = new OfflineInfo();
        if (mTaskItem != null) {
            appInfo.setItem_id(mTaskItem.getItem_id());
            appInfo.setCheck_id(mTaskItem.getId() + "");
            appInfo.setImage("");
            appInfo.setWhy(why);
            if (radio_btn_undone.isChecked()) {
                appInfo.setType("0");
            } else {
                appInfo.setType("1");
            }
        }
        //判断有没有网络
        if (!Utils.isNetworkAvailable(getActivity())) {
            appInfo.setUser_id(user.getId());
            AppCacheDBUtils.addAppCache(getActivity(), appInfo);
            ToastUtil.show("提交离线成功");
            finish();
        } else {
            RequestParams params = new RequestParams.Builder().setTag(mTag)
                    .setParser(new GsonParser<>(commenResponse.class))
                    .setUrl("http://inspection-api.example/firesecurity/api/firesecurity.php?act=post_item")
                    .setParams(new HashMap<String, String>() {
                        {
                            if (mTaskItem != null) {
                                put("item_id", mTaskItem.getItem_id());
                                put("check_id", mTaskItem.getId() + "");
                            }
                            if (radio_btn_undone.isChecked()) {
                                put("type", "0");

                            } else {
                                put("type", "1");
                            }

                            put("item_type", why);

                        }
                    }).build();
            mRequestManager.post(params, new OnResponseListener<commenResponse>() {
                @Override
                public void onSuccess(commenResponse response) {
                    // msgId 0 counts as success here too, but this path only shows a toast and
                    // closes the screen instead of opening SuccessActivity.
                    if (response.getMsgId() == 0) {
                        ToastUtil.show("提交成功");
                        finish();
                    } else {
                        ToastUtil.show(response.getMessage() + "");
                    }
                }

                @Override
                public void onFailure(int errCode, String message) {
                    SNLoger.d("fail::" + errCode + "{" + message + "}");
                    ToastUtil.show("提交失败");
                }
            });
        }


    }
}
