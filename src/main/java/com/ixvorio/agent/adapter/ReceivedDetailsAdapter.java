/*
 * Displays rows of received card details, one ReceivedDetailsBean per row in
 * adapter_receiveddetails, each with a minimum card id, a maximum card id and a count. The first
 * time a row view is used, getView inflates it and caches its three text views in a ViewHolder.
 * Later uses read the holder back from the view tag. Every field is overwritten on each bind, so
 * recycled rows never show stale values.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.ReceivedDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class ReceivedDetailsAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * The constructor replaces this empty list with its argument, so getCount and getView read the
     * caller's list directly.
     */
    public List<ReceivedDetailsBean> listData = new ArrayList<>();

    public ReceivedDetailsAdapter(Context mContext, List<ReceivedDetailsBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }


    @Override
    public int getCount() {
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
        // 判断convertView是否为空，如果为空，则重新加载布局。不为空就直接使用。
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_receiveddetails, null);
            viewHolder.mincardid_tv = (TextView) convertView.findViewById(R.id.mincardid_tv);
            viewHolder.maxcardid_tv = (TextView) convertView.findViewById(R.id.maxcardid_tv);
            viewHolder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReceivedDetailsBean receivedDetailsBean = listData.get(position);
        viewHolder.mincardid_tv.setText(receivedDetailsBean.getMincardId());
        viewHolder.maxcardid_tv.setText(receivedDetailsBean.getMaxcardId());
        // The count is appended to "" so that setText receives a String rather than a number.
        viewHolder.count_tv.setText(receivedDetailsBean.getCount() + "");
        return convertView;
    }

    public class ViewHolder {
        public TextView mincardid_tv;
        public TextView maxcardid_tv;
        public TextView count_tv;
    }
}
