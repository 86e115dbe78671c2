/*
 * Bluetooth RFCOMM client that connects to a reader device and exchanges ApduCommand frames with
 * it through a ReaderChannel. connect starts a ConnectThread and spins until the state leaves 2.
 * On success that thread passes the socket to startConnected, which starts a ConnectedThread and
 * sets state 3. sendAndReceive writes one command and polls the shared responseReady flag, which
 * ConnectedThread sets after reading one reply into lastResponse. States used are 0 idle, 1 after
 * startListening, 2 connecting, 3 connected and 7 during an exchange; each change goes to the
 * listener.
 */
package com.renletro.reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.renletro.channel.ReaderChannel;
import com.renletro.apdu.ApduCommand;
import com.renletro.util.HexUtil;
import com.renletro.device.ReaderInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//主动连接别人的服务端作为设备的客户端
public class BluetoothReader implements ReaderInterface{
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;

    /**
     * Holds the latest reply; it is reset to null before each exchange, so a timeout or read error
     * returns null.
     */
    private ApduCommand lastResponse;
    /**
     * Channel over the socket streams; ConnectedThread creates it and disconnect deactivates and
     * drops it.
     */
    private ReaderChannel protocol;

    private String TAG = "BTReader";

    private BluetoothAdapter bluetoothAdapter ;// 本地蓝牙适配器
    private BluetoothDevice remoteDevice; // 远程设备

    private ReaderStateListener stateListener;

    private int state = 0;
    public String readerName = "";

    /**
     * 0x01 while a connection is wanted; disconnect clears it so the receive loop exits.
     */
    private char running = 0x00; //=0x00:无标志   0x01:可运行模式
    /**
     * Handshake between the caller and the receive thread: 0x00 means a command was written and a
     * reply is awaited, 0x01 means no read is pending. It is volatile because both threads poll
     * it.
     */
    private volatile char responseReady = 0x01;//接收完成置0x01，发送时置0x00


    /**
     * 构造函数
     */
    public BluetoothReader(ReaderStateListener listener) {
        this.stateListener = listener;
    }

    // 设置连接的状态 并通知监听器
    private void setState(int readerState) {
        Log2.info(TAG, "READER_STATE:" + readerState);
        this.state = readerState;
        if (stateListener != null){
            // The listener is called synchronously on whichever thread changes state, including
            // the connect and receive threads.
            this.stateListener.stateChanged(readerState);
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int connect(String deviceAddr){
        // Returns 0 at once while connecting, connected or exchanging, so a second call does not
        // restart an existing link.
        if (getState() != 0 && getState() != 1){
            return 0;
        }

        // Tears down any earlier threads and channel before a new attempt.
        disconnect();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddr);
        }
        if (remoteDevice != null) {// 获取到远程设备 则提取设备名
            readerName = remoteDevice.getName(); // 获取蓝牙设备名
            // A null device name is stored as an empty string.
            if (readerName == null) {
                readerName = "";
            }
            if (readerName != null) {
                // Set before connectTo so the receive loop can run once the link is up.
                running = 0x01;
                try {
                    connectTo(remoteDevice);
                } catch (Exception e) {
                    e.printStackTrace();
                    // -10101 is also the result when no device is found or the link never reaches
                    // state 3.
                    return -10101;
                }
                synchronized (this) {
                }
                // connectTo has already set state 2 on this thread, so the loop is entered. It
                // spins without sleeping until ConnectThread moves the state to 3, or to 0 and
                // then 1 on failure.
                while (getState() == 2) {// 连接中
                    synchronized (this) {
                    }
                }
                if (getState() == 3) {
                    return 0;
                }
            }
        } else {
            Log2.error(TAG, "无可用设备");
        }

        return -10101;
    }

    @Override
    public ApduCommand sendAndReceive(ApduCommand cmd) {
        lastResponse = null;
        ConnectedThread r;
        synchronized (this) {
            // State and connectedThread are read together under the reader lock, which
            // startConnected also holds, so r belongs to the current link.
            if (getState() != 3) {
                return null;
            }
            r = connectedThread;
        }
        // State 7 marks the exchange; the receive thread sets 3 again once a reply arrives.
        setState(7);
        Log2.info(TAG, "BTS");
        Log2.log(TAG, "sent to reader:" + HexUtil.toHex(cmd.toBytes(), 0, 0, cmd.toBytes().length));
        // 发送后阻塞等待响应，最长约10秒
        responseReady = 0x00;
        r.write(cmd);
        long t = 0;
        // Polls every 30 ms; t passes 10000 after 334 sleeps (10020 ms), ending the wait with
        // responseReady still 0x00. An interrupt skips the increment and does not end the wait.
        while (responseReady == 0x00) {
            try {
                Thread.sleep(30);
                t += 30;
                if (t > 10000)
                    break;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // On timeout the state returns from 7 to 3, so the next sendAndReceive is accepted.
        if (responseReady == 0x00 && getState() == 7) {
            setState(3);
        }
        Log2.info(TAG, "BTSE");
        if (lastResponse != null && lastResponse.toBytes() != null) {
            Log2.log(TAG, "recive from reader:" + HexUtil.toHex(lastResponse.toBytes(), 0, 0, lastResponse.toBytes().length));
        } else {
            Log2.info(TAG, "recive from reader null");
        }

        return lastResponse;
    }

    @Override
    public void disconnect() {
        // Cleared before the state check, so it is reset even when the state is already 0.
        running = 0x00;
        if (getState() == 0)
            return;
        // Cancelling closes the sockets, which makes blocked connect or read calls fail and ends
        // both threads.
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (protocol != null) {
            protocol.setActive(false);
            protocol = null;
        }

        setState(0);
    }

    private void setIdle() {
        setState(0);
    }

    private void connectTo(BluetoothDevice remoteDevice) {
        if (remoteDevice == null)
            return;

        Log2.info(TAG , "正在连接阅读器：" + remoteDevice);
        readerName = remoteDevice.getName();
        // Set here on the calling thread, before the new thread starts, so connect's spin loop
        // sees 2.
        setState(2);
        // 清除连接线程 创建线程连接设备
        if (getState() == 2) {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
        }

        // 清除数据传输
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // 启动线程
        connectThread = new ConnectThread(remoteDevice);
        connectThread.start();
    }

    // 连接完成 启动数据传输线程
    private synchronized void startConnected(BluetoothSocket socket) {
        // 清除连接线程 创建线程进行数据传输
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        // 清除数据传输
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // 启动线程
        connectedThread = new ConnectedThread(socket);
        // State 3 is set only after the receive thread has started, which releases the spin in
        // connect and lets sendAndReceive proceed.
        connectedThread.start();

        // 更新状态
        setState(3);
    }

    // 停止相关线程
    public synchronized void startListening() {
        // 清除连接线程
        if (connectThread != null) {
            // Used after connect and read failures; state 1 lets a later connect call proceed.
            connectThread.cancel();
            connectThread = null;
        }

        // 清除数据传输
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // 更新状态
        setState(1);
    }

    // 在连接设备时启动线程
    private class ConnectThread extends Thread {
        /**
         * Final and null when socket creation failed; run then goes idle.
         */
        private final BluetoothSocket socket;

        public ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;

            // 通过UUID获取socket 以及连接到 BluetoothDevice
            try {

                // DeviceCompat chooses one of three socket strategies; reflection errors are only
                // printed and leave tmp null for the fallback below.
                if (DeviceCompat.shouldUseFixChannel()) {// 固定通道的特殊处理
                    Log2.info(TAG, "DeviceDependency:shouldUseFixChannel");
                    try {
                        Method m = device.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class});
                        // Calls createInsecureRfcommSocket by reflection with channel number 6
                        // instead of looking up SppUuids.SPP_UUID.
                        tmp = (BluetoothSocket) m.invoke(device, 6);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    Log2.log(TAG, "DeviceDependency:shouldUseFixChannel");
                } else if (DeviceCompat.shouldUseSecure()) {
                    Log2.info(TAG, "DeviceDependency:shouldUseSecure");
                    tmp = device.createRfcommSocketToServiceRecord(SppUuids.SPP_UUID);
                } else {
                    Log2.info(TAG, "DeviceDependency:else");
                    tmp = device.createInsecureRfcommSocketToServiceRecord(SppUuids.SPP_UUID);
                }
                if (tmp == null) {
                    // Fallback when the chosen strategy gave no socket: an insecure UUID socket on
                    // SDK 10 and above, a secure one below.
                    if (Build.VERSION.SDK_INT >= 10) {
                        tmp = device.createInsecureRfcommSocketToServiceRecord(SppUuids.SPP_UUID);
                    } else {
                        tmp = device.createRfcommSocketToServiceRecord(SppUuids.SPP_UUID);
                    }
                }
            } catch (IOException e) {
                // An IOException leaves socket null.
                Log2.error(TAG, "create() failed" + e.getMessage());
            }
            socket = tmp;
        }

        @Override
        public void run() {
            Log2.info(TAG, "BEGIN mConnectThread");

            setName("ConnectThread");
            // 停止蓝牙扫描 防止阻碍连接
            bluetoothAdapter.cancelDiscovery();

            // Without a socket the attempt ends in state 0, which ends connect's spin with -10101.
            if (socket == null) {
                setIdle();
                return;
            }
            try {
                // 通过socket连接设备 阻塞连接期间
                socket.connect();
            } catch (IOException e) { // 连接错误 关闭socket
                // Failure sets state 0, then startListening sets 1; either ends the spin in
                // connect, which returns -10101.
                setIdle();
                try {
                    socket.close();
                } catch (IOException e2) {
                    Log2.error(TAG,
                            "unable to close() socket during connection failure" + e2.getMessage()
                    );
                }
                // 重新开始监听模式
                BluetoothReader.this.startListening();

                return;
            }
            // 连接完成 重置ConnectThread
            synchronized (this) {
                // Clearing the field first keeps startConnected from cancelling this thread, whose
                // cancel would close the socket that just connected.
                connectThread = null;
            }

            // 启动连接线程
            startConnected(socket);
        }

        public void cancel() {
            if (socket == null) {
                return;
            }
            try {
                socket.close();
            } catch (IOException e) {
                Log2.error(TAG, "close() of connect socket failed" + e);
            }
        }

    }

    // 传输连接时启动
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;

        public ConnectedThread(BluetoothSocket socket) {
            Log2.info(TAG, "create ConnectedThread");
            this.socket = socket;

            // Cleared again so a reply from an earlier link is never returned.
            lastResponse = null;

            try {
                // The channel is stored in the outer protocol field; on IOException that field is
                // not replaced.
                protocol = ReaderChannel.create(new DataInputStream(
                        this.socket.getInputStream()), new DataOutputStream(
                        this.socket.getOutputStream())
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            Log2.info(TAG, "BEGIN mConnectedThread");

            // Runs until state 0 or running is cleared; while responseReady is 0x01 it spins
            // without sleeping and reads nothing.
            while (BluetoothReader.this.getState() != 0 && running == 0x01) {
                if (responseReady == 0x01)
                    continue;
                try {

                    // Blocks until one reply frame arrives; the previous lastResponse is passed
                    // in.
                    lastResponse = protocol.receive(lastResponse);

                    // Set after lastResponse is assigned, so sendAndReceive finds the reply once
                    // its poll ends.
                    responseReady = 0x01;

                    setState(3);

                } catch (IOException e) {
                    Log2.log(TAG, "Receive err");
                    // Set on error too, so a waiting sendAndReceive stops at once and returns
                    // null.
                    responseReady = 0x01;
                    if (running == 0x01) {
                        // Only while running; after disconnect has cleared running, the error from
                        // the closed socket leaves the state alone.
                        BluetoothReader.this.startListening();
                    }
                    break;
                }

            }
        }

        public void write(ApduCommand cmd) {

            try {
                synchronized (this) {
                }
                // Cleared before send so the receive loop starts reading even when the reply comes
                // back quickly.
                responseReady = 0x00;//发送时置0x00，接收完成后置0x01
                protocol.send(cmd);

            } catch (IOException e) {
                // A failed send is only logged; the receive loop still waits, and sendAndReceive
                // times out unless the read fails.
                Log2.error(TAG, "Exception during write" + e.getMessage());
            }
        }

        /**
         * 关闭socket
         */
        public void cancel() {
            try {
                // Closing makes a blocked read in run throw IOException, which ends its loop.
                socket.close();
            } catch (IOException e) {
                Log2.error(TAG, "close() of connect bluetoooth socket failed" + e.getMessage());
            }
        }

    }
}
