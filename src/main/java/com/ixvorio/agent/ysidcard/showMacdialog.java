/*
 * Dialog that lists Bluetooth devices by name. Picking a row saves that device's address, passes
 * the stored address to the ysReaderInterface callback and closes the dialog. Devices are pushed
 * in through addMac, which appends them to a list backing the inner adapter. While that happens, a
 * rotating image signals an ongoing search until searchfinish stops it and hides the image. The
 * list and adapter exist from construction, but the views and the animation are set up only in
 * onCreate, which runs when the dialog is first shown.
 */
package com.ixvorio.agent.ysidcard;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.BluetoothBean;
import com.ixvorio.agent.interfaces.ysReaderInterface;
import com.ixvorio.agent.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class showMacdialog extends Dialog {

    private Context mContext;
    private ysReaderInterface ysinterface;
    private ListView maclistview;
    /**
     * Row order matches this list's order, so the click handler reads the address directly by list
     * position.
     */
    private List<BluetoothBean> mMacListData;
    private ImageView dialogwaite;
    private mBaseAdapter mbaseAdapter;
    /**
     * Kept so that searchfinish can cancel the same animation that startanim started.
     */
    private Animation animation;
    public showMacdialog(Context context, int theme ,ysReaderInterface ysinterface) {
        super(context, theme);
        this.mContext=context;
        mMacListData= new ArrayList<BluetoothBean>();
         mbaseAdapter=new mBaseAdapter();
        this.ysinterface=ysinterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blutooth_dialog);
        maclistview = (ListView) findViewById(R.id.dialoglistView);
        dialogwaite =(ImageView) findViewById(R.id.dialogwaite);
        // Called after the image view has been looked up, because startanim uses dialogwaite.
        startanim();
        maclistview.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.userline)));
        maclistview.setDividerHeight(1);
        maclistview.setAdapter(mbaseAdapter);
        maclistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The address is saved first and then read back, so the callback receives exactly
                // what later "read" actions will load from preferences.
                bluetoothMacSharedPreferences.saveBluetoothMac(mContext,mMacListData.get(position).getAddress());
               String mac =bluetoothMacSharedPreferences.getBluetoothMac(mContext);
                ysinterface.macSelectioned(mac);
                LogUtils.d("mac",mac);
                // Goes through the overridden dismiss, which also stops the search animation.
                showMacdialog.this.dismiss();
            }
        });
    }

    /***
     * 添加搜索到的蓝牙mac地址
     * @param pBiueDevice
     */
    public void addMac(BluetoothDevice pBiueDevice){
        // Devices with a null or empty name are skipped because each row shows only the name. No
        // duplicate check is made, so each call adds one row.
        if (pBiueDevice==null){
            return;
        }
        if (pBiueDevice.getName()==null){
            return;
        }
        if (pBiueDevice.getName().equals("")){
            return;
        }
        BluetoothBean bv= new BluetoothBean();
        bv.setName(pBiueDevice.getName());
        bv.setAddress(pBiueDevice.getAddress());
        mMacListData.add(bv);
        LogUtils.d("pBiueDevice",pBiueDevice.getName()+"--"+pBiueDevice.getAddress());
        // Refreshes the list so the new device appears at once.
        mbaseAdapter.notifyDataSetChanged();

    }

    /*****
     * 开始搜索
     */
    private  void startanim(){
        animation = AnimationUtils.loadAnimation(mContext,R.anim.search_rotate);
        dialogwaite.startAnimation(animation);
    }

    /*****
     * 搜索完毕时调用
     */
    public void searchfinish(){
        // animation stays null until onCreate has run startanim.
        if (animation!=null) {
            animation.cancel();
        }
        dialogwaite.clearAnimation();
        // Hiding the image marks the search as finished; nothing shows it again within this
        // dialog.
        dialogwaite.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed first and the animation is stopped afterwards, so closing it by
        // any route ends the search indicator.
        super.dismiss();
        searchfinish();
    }

    /**
     * getItem returns null and getItemId returns 0 because the click handler reads mMacListData by
     * position and never asks the adapter.
     */
    private class  mBaseAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mMacListData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView convertV;

            // A new TextView is built on every call and convertView is not reused.
            convertV=new TextView(mContext);
            convertV.setText(mMacListData.get(position).getName());
            convertV.setTextSize(15);
            convertV.setGravity(Gravity.CENTER_VERTICAL);
            // Each row spans the full width and is a fixed 100 pixels high.
            convertV.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,100));
            convertV.setPadding(25,0,0,0);
            convertV.setTextColor(mContext.getResources().getColor(R.color.useritemtext));
            return convertV;
        }
    }
}
