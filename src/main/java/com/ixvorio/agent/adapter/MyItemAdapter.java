/*
 * Shows a list of MyItemBean entries, each as an image with a name, in rows inflated from
 * adapter_myitem. getView creates a ViewHolder for a new row and reads it back from the view tag
 * for a recycled one. It then overwrites both views, so nothing carries over between items.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.MyItemBean;

import java.util.List;

public class MyItemAdapter extends BaseAdapter {
    public Context mContext;
    public List<MyItemBean> listData;

    public MyItemAdapter(Context mContext, List<MyItemBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // The row count follows the caller's list, which the adapter holds by reference.
        return listData.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_myitem, null);
            viewHolder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyItemBean myItemBean = listData.get(position);
        // getItemImage is passed as a drawable resource id, not as a bitmap or a path.
        viewHolder.item_image.setImageResource(myItemBean.getItemImage());
        viewHolder.item_tv.setText(myItemBean.getItemName());
        return convertView;
    }

    public class ViewHolder {
        public ImageView item_image;
        public TextView item_tv;
    }
}
