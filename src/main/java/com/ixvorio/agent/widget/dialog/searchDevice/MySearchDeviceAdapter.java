/*
 * Renders the dialog's device list as rows that show each device's name, with a tick only on the
 * entry marked checked. It holds the list by reference, so its count follows whatever the dialog
 * adds. Rows are addressed only by position, because getItem and getItemId carry no data.
 */
package com.ixvorio.agent.widget.dialog.searchDevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.BluetoothBean;

import java.util.ArrayList;

public class MySearchDeviceAdapter extends BaseAdapter {
    private ArrayList<BluetoothBean> mList;
    private Context mContext;

    public MySearchDeviceAdapter(Context context, ArrayList<BluetoothBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the holder is never stored, so each row always
        // reflects the current check flag.
        ViewHolder holder = new ViewHolder();
        view = LayoutInflater.from(mContext).inflate(R.layout.item_search_device, null);
        holder.tv = (TextView) view.findViewById(R.id.tv);
        // Drawable alpha runs from 0 to 255, so 10 leaves the background nearly transparent.
        holder.tv.getBackground().setAlpha(10);
        holder.tv.setText(mList.get(i).getName());
        holder.img_device_check = (ImageView) view.findViewById(R.id.img_device_check);
        if (mList.get(i).isCheck()) {
            holder.img_device_check.setVisibility(View.VISIBLE);
        } else {
            holder.img_device_check.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView tv;
        ImageView img_device_check;
    }
}
