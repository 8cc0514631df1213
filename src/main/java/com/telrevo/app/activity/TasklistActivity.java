/*
 * Shows inspection tasks for the name in the intent extra "name" and matches them against nearby
 * Bluetooth LE beacons. onCreate binds an empty beacon-match adapter, gets the Bluetooth adapter
 * and fetches tasks of type "3"; a successful fetch replaces the list adapter with one showing all
 * fetched tasks. During a scan each beacon packet is parsed, and a task whose sin and code equal
 * the beacon's major and minor is added to the beacon-match adapter. Scans stop after SCAN_PERIOD,
 * and onPause stops any scan and clears the matches.
 */
package com.telrevo.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telrevo.app.R;
import com.telrevo.app.adapter.InspectionAdapter;
import com.telrevo.app.adapter.LeDeviceListAdapter;
import com.telrevo.app.model.TaskItem;
import com.telrevo.app.model.TaskItemResponse;
import com.telrevo.app.model.User;
import com.telrevo.app.model.iBeaconClass;
import com.telrevo.app.tools.JsonUtil;
import com.telrevo.app.tools.ToastUtil;
import com.telrevo.app.widgets.TitleBar;
import com.elterix.libcore.log.SNLoger;
import com.elterix.libcore.net.OnResponseListener;
import com.elterix.libcore.net.RequestParams;
import com.elterix.libcore.net.parser.GsonParser;
import com.elterix.libcore.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class TasklistActivity extends ExtendActivity implements TitleBar.OnTitleBarClickListener {

    private ListView mList;

    /**
     * Holds tasks whose beacon was seen during a scan; it is the list's adapter only until a task
     * fetch succeeds.
     */
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private InspectionAdapter mInspectionAdapter;

    private TitleBar titleBar;
    /**
     * Shared by the fetch callback, which replaces it, and the scan callback, which reads it to
     * match beacons.
     */
    private List<TaskItem> dataList = new ArrayList<TaskItem>();

    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler;
    private String name;

    // Stops scanning after 10 seconds.
    private static final long SCAN_PERIOD = 10000;
    private TimeCount mTimer;
    Dialog dialog;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        setContentView(R.layout.activity_tasklist);
        name = getIntent().getStringExtra("name");
        user = com.elterix.libcore.utils.JsonUtil.deSerializeString(
                PreferenceUtils.readStringValue(getActivity(), "user"), User.class);
        mList = (ListView) findViewById(R.id.BookmarksListActivity_List);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        mLeDeviceListAdapter = new LeDeviceListAdapter(this);
        mList.setAdapter(mLeDeviceListAdapter);
        titleBar.setOnTitleBarClickListener(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position,
                    long id) {
            }
        });

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The Bluetooth adapter is null on devices without Bluetooth; the toast reports this, and
        // the stop path in scanLeDevice checks for null before using it.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth not supported.", Toast.LENGTH_SHORT).show();
        }
        // Ticks every second over SCAN_PERIOD; only onFinish acts, stopping the scan and closing
        // the dialog.
        mTimer = new TimeCount(SCAN_PERIOD, 1000);
        getdata();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void getdata() {
        RequestParams params = new RequestParams.Builder().setTag(mTag)
                .setParser(new GsonParser<TaskItemResponse>(TaskItemResponse.class))
                .setUrl("http://api.inspection.example/firesecurity/api/firesecurity.php?act=item_check")
                .setParams(new HashMap<String, String>() {
                    {
                        put("name", name);
                        put("type", "3");
                    }
                }).build();
        mRequestManager.post(params, new OnResponseListener<TaskItemResponse>() {
            @Override
            public void onSuccess(TaskItemResponse response) {
                if (response.getMsgId() == 0) {
                    dataList = response.getInfo();
                    if (dataList != null && dataList.size() > 0) {
                        SNLoger.d(dataList.size() + "");
                        // A new InspectionAdapter is built on each successful fetch and set on the
                        // list, so the list then shows all fetched tasks rather than beacon
                        // matches.
                        mInspectionAdapter = new InspectionAdapter(TasklistActivity.this.getActivity(),
                                dataList);
                        mList.setAdapter(mInspectionAdapter);
                    }
                } else {
                    ToastUtil.show(response.getMessage() + "");
                }

            }

            @Override
            public void onFailure(int errCode, String message) {
                SNLoger.d("fail::" + errCode + "{" + message + "}");
            }
        });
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
    public void onPause() {
        super.onPause();
        // Stopping here also dismisses the scanning dialog, and clearing the adapter drops earlier
        // matches so a later scan starts from an empty list.
        scanLeDevice(false);
        mLeDeviceListAdapter.clear();
    }

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                private boolean mScanning;

                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            UUID SampleServiceUUID = UUID.fromString("74278bda-b644-4520-8f0c-720eaf059935");
            UUID SampleServiceUUID2 = UUID.fromString("d1ae3070-a042-4536-a3c3-4a82f52f7fdc");
            UUID dateService = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
            UUID[] uuids = {
                    SampleServiceUUID, SampleServiceUUID2, dateService
            };
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            // The dialog is indeterminate and cancelable with no cancel listener, so cancelling it
            // does not stop the scan, which still ends at SCAN_PERIOD.
            dialog = ProgressDialog.show(this, null, "正在扫描设备 …", true, true);
            mTimer.start();
        } else {
            // No adapter on devices without Bluetooth support.
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    protected static double calculateAccuracy(int txPower, double rssi) {
        if (rssi == 0) {
            return -1.0; // if we cannot determine accuracy, return -1.
        }

        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        } else {
            double accuracy = (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
            return accuracy;
        }
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                final byte[] scanRecord) {
            // Results are handled on the UI thread because the match step changes the adapter and
            // notifies the list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iBeaconClass.iBeacon iBeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
                    if (iBeacon != null) {
                        SNLoger.d(JsonUtil.getInstance().serializeObject(iBeacon));
                        // Example: a beacon with major 12 and minor 7 matches a task whose sin is
                        // "12" and code is "7", since both numbers are compared as decimal
                        // strings; every matching task in the list is added.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getSin().equals(iBeacon.major + "")
                                    && dataList.get(i).getCode().equals(iBeacon.minor + "")) {
                                SNLoger.d(JsonUtil.getInstance().serializeObject(iBeacon));
                                SNLoger.d(JsonUtil.getInstance().serializeObject(dataList.get(i)));
                                mLeDeviceListAdapter.addDevice(dataList.get(i));
                                mLeDeviceListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    };

    /********************** Timer ***************************/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总计时长，countDownInterval时间间隔(一般为1000Ms)
        }

        @Override
        public void onFinish() {
            // The timer's finish runs the same stop path as onPause, so the scan halts and the
            // progress dialog closes when the period ends.
            scanLeDevice(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
