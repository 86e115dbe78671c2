/*
 * Drives reading an ID card over Bluetooth from a ReadCardWaiteActivity, which the context is cast
 * to. ysRead checks that Bluetooth is on and then shows a prompt with three choices: read using
 * the saved MAC, configure a device, or cancel. Configuring opens showMacdialog, fills it first
 * with paired devices and then with devices reported by a discovery scan through mReceiver. The
 * picked address comes back through macSelectioned. A read starts readIDCardBlueTooth on a new
 * thread only if the address passes a length check. ysClose unregisters both broadcast receivers.
 */
package com.ixvorio.agent.ysidcard;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.ReadCardWaiteActivity;
import com.ixvorio.agent.interfaces.ysReaderInterface;
import com.ixvorio.agent.utils.LogUtils;

import java.util.ArrayList;
import java.util.Set;

import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

public class ysReader implements ysReaderInterface {
    private ArrayList<String> IPArray = null;
    String[] decodeInfo = new String[10];
    private int tryTimes = 0;
    public static String addressmac = "";
    private Context mContext;
    /**
     * The default adapter; getBondedDevices and doDiscovery check it for null before use.
     */
    private BluetoothAdapter btAdapt;
    private showMacdialog showmacDialog;
    public ysReader(Context context) {
        mContext = context;
        btAdapt= BluetoothAdapter.getDefaultAdapter();
    }
    public  void ysRead(){
        // When Bluetooth is off, the system enable dialog is started with request code 2.
        // searchbluetooth is registered for the custom "SCANBLUETOOTH_BROADCAST" action, so the
        // prompt appears only once that action is broadcast.
        if (!btAdapt.isEnabled()) {//如果 Bluetooth 尚未开启
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);// 打开手机蓝牙功的对话框
            ((Activity)mContext).startActivityForResult(enableBtIntent,2);
            IntentFilter filter_BT = new IntentFilter(
                    "SCANBLUETOOTH_BROADCAST");
            mContext.registerReceiver(searchbluetooth, filter_BT);// 注册蓝牙应答广播接收器

        } else {
            actioinDialog();
        }
    }
    public void ysClose(){
        try {
            // searchbluetooth is registered only when Bluetooth was off during ysRead. The inner
            // catch absorbs the failed unregister, so mReceiver is still removed.
            if (searchbluetooth!=null){
                try {
                    mContext.unregisterReceiver(searchbluetooth);// 注销应答广播接收器
                } catch (IllegalArgumentException e) {
                    // Registered only when Bluetooth was off at read time; otherwise nothing to remove.
                }
            }

            // mReceiver is registered only in setBlutooh. The outer catch swallows "Receiver not
            // registered" errors and rethrows any other IllegalArgumentException.
            if (mReceiver!=null){
                mContext.unregisterReceiver(mReceiver);// 注销搜索广播接收器
            }
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }

    }


    /**
     * 蓝牙启动成功的广播接收处理
     */
    BroadcastReceiver searchbluetooth = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the same read/configure/cancel prompt that ysRead shows directly when
            // Bluetooth is already on.
            actioinDialog();
        }

    };

    /**
     * 查已经配过对的设备
     */
    private void getBondedDevices(){
        if (btAdapt!=null) {
            // Paired devices are added before any scan result arrives. mReceiver skips paired
            // devices in ACTION_FOUND, so each paired device is listed once.
            Set<BluetoothDevice> pairedDevices = btAdapt.getBondedDevices();

            // 如果有就添加到列表中，并显示出来
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    LogUtils.e("BondedDevices",device.getName()+":"+device.getAddress());
                    // showmacDialog is assigned in setBlutooh before this method is called.
                    showmacDialog.addMac(device);
                }
            } else {
                LogUtils.e("BondedDevices", "未绑定过蓝牙");
            }
        }
    }

    /**
     * 扫描蓝牙
     */
    private void doDiscovery() {
        LogUtils.e("doDiscovery","扫描蓝牙");
        if (btAdapt!=null) {
            // Any scan already running is cancelled so that startDiscovery begins a fresh scan.
            if (btAdapt.isDiscovering()) {
                btAdapt.cancelDiscovery();
            }
            // 开始扫描设备
            btAdapt.startDiscovery();
        }
    }

    private void actioinDialog() {
        // The three actions are "读取" (read with the saved MAC), "配置" (pick a device) and "取消"
        // (close the prompt).
        LemonHelloInfo info = new LemonHelloInfo()
                .setTitle("提示")
                .setContent("")
                .addAction(new LemonHelloAction("读取", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                        ((ReadCardWaiteActivity)mContext).showWaiteWithText("请稍候...");
                        // If nothing is saved yet, this is an empty string, which ysStartRead
                        // sends back to this prompt.
                        String mac = bluetoothMacSharedPreferences.getBluetoothMac(mContext);
                        ysStartRead(mac);
                    }
                }))
                .addAction(new LemonHelloAction("配置", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                        // On Android 6 and later, coarse location permission is requested with
                        // code 1023 if it is missing, because discovery results depend on it.
                        // setBlutooh runs straight away without waiting for the user's answer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Log.d("=====", "-----");
                            // 检查该权限是否已经获取
                            int i = mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                            if (i != PackageManager.PERMISSION_GRANTED) {
                                // 如果没有授予该权限，就去提示用户请求
                                ActivityCompat.requestPermissions((ReadCardWaiteActivity)mContext,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},1023);
                            }
                        }
                        setBlutooh();


                    }
                }))
                .addAction(new LemonHelloAction("取消", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                    }
                }));
        info.show(mContext);
    }

    public void setBlutooh(){
        // A new dialog is built on every configure click; mReceiver and getBondedDevices always
        // use the latest one.
        showmacDialog = new showMacdialog(mContext, R.style.dialog,this);
        // The dialog is shown before devices are added, so its views are created and the search
        // animation is running.
        showmacDialog.show();
        getBondedDevices();
        // The same receiver is registered twice with two filters, so it receives both found-device
        // and discovery-finished broadcasts.
        IntentFilter filter1 = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mReceiver, filter1);
        IntentFilter filter2 = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter2);
        // Discovery starts only after both filters are registered, so no early ACTION_FOUND
        // broadcast is missed.
        doDiscovery();
    }
    /**
     * 蓝牙扫描Receiver
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // 发现设备广播
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it, because it's been listed
                // already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    LogUtils.e("BluetoothDevice.BOND_BONDED", device.getName()+":"+device.getAddress());
                    showmacDialog.addMac(device);
                }
                // 扫描结束
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                LogUtils.e("BluetoothAdapter.ACTION_DISCOVERY_FINISHED", "BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
                // The end of the scan stops the dialog's search animation but leaves the device
                // list as it is.
                showmacDialog.searchfinish();
            }
        }

    };


    private void ysStartRead(String macString) {
        final String mac = macString;
        // A null address sends the user back to the prompt with a toast asking them to configure
        // Bluetooth again.
        if (mac==null){
            actioinDialog();
            ((ReadCardWaiteActivity)mContext).showToast("请重新配置蓝牙!");
            return;
        }
        // A full address such as "AA:BB:CC:DD:EE:FF" has 17 characters and passes; the empty
        // default has 0 characters and fails.
        if (mac.length() >= 10) {
            // Both callers run from click handlers on the UI thread, so the activity's read is
            // moved onto a separate thread.
            new Thread() {
                public void run() {
                    ((ReadCardWaiteActivity) mContext).readIDCardBlueTooth(mac);
                }
            }.start();
        } else {
            // A short address also sends the user back to the prompt with the same toast.
            actioinDialog();
            ((ReadCardWaiteActivity)mContext).showToast("请重新配置蓝牙!");
        }
    }
    @Override
    public void macSelectioned(String s) {
        // Called by showMacdialog after a pick, so choosing a device starts a read at once with
        // that address.
        ysStartRead(s);
    }
}
