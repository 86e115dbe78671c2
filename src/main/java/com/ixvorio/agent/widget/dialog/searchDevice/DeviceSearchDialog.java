/*
 * Lists nearby Bluetooth devices whose names contain "SR" and hands the chosen device's address to
 * a callback the caller supplies. Creating the dialog registers one broadcast receiver on the
 * constructor's context, for found-device and discovery-finished events, and starts classic
 * discovery. The receiver appends to mDeviceList, which MySearchDeviceAdapter shares, and
 * refreshes the list. A row tap records that device's address and marks only that row as checked.
 * The close icon and the confirm button both go through closeDeviceSearch, which stops discovery,
 * unregisters the receiver and dismisses; confirm then passes the recorded address on.
 */
package com.ixvorio.agent.widget.dialog.searchDevice;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.BluetoothBean;
import com.ixvorio.agent.utils.LogUtils;

import java.util.ArrayList;

public class DeviceSearchDialog extends Dialog {
    /**
     * Kept because the receiver is registered and unregistered on this context rather than on the
     * dialog itself.
     */
    private Context context;
    private ListView mListView;
    private ImageView search_cancel;
    private Button search_sure;
    private MySearchDeviceAdapter adapter;
    /**
     * The adapter reads this same instance, so adding to it and then calling notifyDataSetChanged
     * is what updates the visible list.
     */
    private ArrayList<BluetoothBean> mDeviceList = new ArrayList<BluetoothBean>();
    private BluetoothAdapter mBtAdapter;
    /**
     * Changes only when a row is tapped, so confirming without a tap passes this initial value.
     */
    private String blueToothAddress = "";
    /**
     * Must be set through setBluetoothDeviceAddress before the confirm button is pressed, because
     * that click calls it without a check.
     */
    private BluetoothDeviceAddress bluetoothDeviceAddress;

    public DeviceSearchDialog(@NonNull Context context) {
        super(context, R.style.dialogConfirmStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_device);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.mListView);
        search_cancel = (ImageView) findViewById(R.id.search_cancel);
        search_sure = (Button) findViewById(R.id.search_sure);
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDeviceSearch();
            }
        });
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        //添加列表之前需要设置适配器
        adapter = new MySearchDeviceAdapter(context, mDeviceList);
        mListView.setAdapter(adapter);
        //注册一个搜索蓝牙设备的广播
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // One receiver is registered under two filters, and onReceive tells the two actions apart.
        // The single unregisterReceiver call in closeDeviceSearch removes both registrations.
        context.registerReceiver(mReceiver, filter);
        //注册一个搜索完成的广播
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(mReceiver, filter1);
        // Discovery starts only after the receiver is registered, so results are delivered to it
        // from the start.
        mBtAdapter.startDiscovery();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, tapping row 2 of four stores row 2's address, sets check to true on
                // row 2 and false on rows 0, 1 and 3, and the adapter then shows the tick on row 2
                // only.
                blueToothAddress = mDeviceList.get(i).getAddress();
                for (int j = 0; j < mDeviceList.size(); j++) {
                    if (i == j) {
                        mDeviceList.get(j).setCheck(true);
                    } else {
                        mDeviceList.get(j).setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //确定按钮
        search_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiver is unregistered and the dialog dismissed before the caller receives
                // the address.
                closeDeviceSearch();
                bluetoothDeviceAddress.getDeviceAddress(blueToothAddress);
            }
        });
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered without a handler, so this runs on the main thread, and list changes
            // happen on the same thread as the ListView.
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 从intent中获取设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only devices with a non-empty name containing "SR" are listed; all others are
                // dropped without logging.
                if (device != null && device.getName() != null && !device.getName().equals("")) {
                    if (device.getName().contains("SR")) {
                        LogUtils.i("device------", device.getName() + "\n" + device.getAddress());
                        // Duplicates are judged by name alone, so a second device with the same
                        // name but a different address is not added.
                        ArrayList<String> mDeviceName = new ArrayList<>();
                        for (BluetoothBean mRecord : mDeviceList) {
                            mDeviceName.add(mRecord.getName());
                        }
                        //防止重复添加
                        if (!mDeviceName.contains(device.getName())) {
                            BluetoothBean mBleDeviceModel = new BluetoothBean();
                            mBleDeviceModel.setName(device.getName().trim());
                            mBleDeviceModel.setAddress(device.getAddress());
                            mDeviceList.add(mBleDeviceModel);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                //当蓝牙搜索结束，如果未搜索到设备
                if (mDeviceList.size() == 0) {
                    // If discovery ends with nothing listed, a single placeholder row is added;
                    // tapping it records its blank address.
                    BluetoothBean mBleDeviceModel = new BluetoothBean();
                    mBleDeviceModel.setName("无可用设备");
                    mBleDeviceModel.setAddress("");
                    mDeviceList.add(mBleDeviceModel);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 解除配对的设备，根据mac地址解绑
     */
    private void unpairDevice(String mac) {
        // Calls BluetoothDevice's non-public removeBond method through reflection. Any failure,
        // including the IllegalArgumentException that getRemoteDevice throws for a malformed MAC,
        // is only logged.
        try {
            //获得BluetoothAdapter对象
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            //获取与之对应远程蓝牙设备
            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(mac);
            //清除绑定的方法
            remoteDevice.getClass().getMethod("removeBond").invoke(remoteDevice);
        } catch (Exception e) {
            Log.e("unpair------", e.getMessage());
        }
    }

    /**
     * Shared by the close icon and the confirm button. The receiver registered in initViews is
     * unregistered only here.
     */
    private void closeDeviceSearch() {
        // 停止搜索
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        //取消注册广播
        context.unregisterReceiver(mReceiver);
        dismiss();
    }

    /**
     * 回调地址接口
     */
    public interface BluetoothDeviceAddress {
        void getDeviceAddress(String address);
    }

    public void setBluetoothDeviceAddress(BluetoothDeviceAddress bluetoothDeviceAddress) {
        this.bluetoothDeviceAddress = bluetoothDeviceAddress;
    }


}
