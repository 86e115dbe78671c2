/*
 * Binds a list of terminal stock records to list rows, one record per row, showing model type,
 * IMEI, a formatted receive time and a status label. The caller's list is held by reference and
 * read in getCount and getView. Each row's four text views are found once and cached in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.TerminalResourcestBean;
import com.ixvorio.agent.utils.HxTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端库存
 */

public class TerminalResourcestAdapter extends BaseAdapter {
    public Context mContext;
    public List<TerminalResourcestBean> listData = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy, replacing the empty default list; later
     * edits to that list show once the list view redraws its rows.
     */
    public TerminalResourcestAdapter(Context context, List<TerminalResourcestBean> beenData) {
        this.mContext = context;
        this.listData = beenData;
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
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // holder attached with setTag; otherwise the holder is read back from the reused row's
        // tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_information,null);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.imei_tv = (TextView) convertView.findViewById(R.id.imei_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TerminalResourcestBean bean = listData.get(position);
        holder.type_tv.setText(bean.getMobileType());
        holder.imei_tv.setText(bean.getImei());
        // The raw receive time is passed through HxTimeUtil.GetNewTime before it is displayed.
        holder.time_tv.setText(HxTimeUtil.GetNewTime(bean.getReceiveTime()));
        // Status codes map to labels: "1" gives the normal-available label in nav_bg color, while
        // "9" and "3" both give the sold label in receive_tt color. Other codes set neither text
        // nor color here.
        if (bean.getStatus().equals("1")){
            holder.state_tv.setTextColor(mContext.getResources().getColor(R.color.nav_bg));
            holder.state_tv.setText("正常可用");
        }else if (bean.getStatus().equals("9")){
            holder.state_tv.setTextColor(mContext.getResources().getColor(R.color.receive_tt));
            holder.state_tv.setText("已售");
        }else if (bean.getStatus().equals("3")){
            holder.state_tv.setTextColor(mContext.getResources().getColor(R.color.receive_tt));
            holder.state_tv.setText("已售");
        }
        return convertView;
    }

    /**
     * Caches the four text views of one inflated row so getView can fill them without calling
     * findViewById again.
     */
    public class ViewHolder{
        public TextView type_tv,imei_tv,time_tv,state_tv;
    }
}
