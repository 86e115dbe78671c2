/*
 * Supplies the cells of a grid of preset amounts, one PreSaveItemBean per cell, inflated from
 * adapter_gridpresave. A ViewHolder saved as the view tag lets recycled cells skip the view
 * lookup. Each bind writes only the amount text, so every other part of the cell keeps its look
 * from the layout.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.PreSaveItemBean;

import java.util.List;

public class PreSaveGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<PreSaveItemBean> mData;

    public PreSaveGridAdapter(Context context, List<PreSaveItemBean> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // The cell count is the size of the list passed in, held by reference.
        return mData.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridpresave, null);
            viewHolder.presaveitem_tv = (TextView) convertView.findViewById(R.id.presaveitem_tv);
            viewHolder.presaveitem_ll = (LinearLayout) convertView.findViewById(R.id.presaveitem_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PreSaveItemBean preSaveItemBean = mData.get(position);
        // getAmount is passed straight to setText; nothing else in the cell depends on the bean.
        viewHolder.presaveitem_tv.setText(preSaveItemBean.getAmount());
        return convertView;
    }

    public class ViewHolder {
        public TextView presaveitem_tv;
        public LinearLayout presaveitem_ll;
    }
}
