/*
 * Lists number entries from DepotBean.DatasBean, one row per entry, showing each entry's service
 * number and region name. Each getView call inflates a new item_choice_number row, ignoring the
 * convertView passed in, and reads the entry at that position from the list.
 */
package com.ixvorio.agent.home.cuccwrite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.DepotBean;

import java.util.ArrayList;

public class ChoiceNumberListAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; getCount reads its current size each time.
     */
    private ArrayList<DepotBean.DatasBean> mDepotList;
    private Context mContext;

    public ChoiceNumberListAdapter(Context context, ArrayList<DepotBean.DatasBean> depotBeans) {
        mContext = context;
        mDepotList = depotBeans;
    }


    @Override
    public int getCount() {
            return mDepotList.size();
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

        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_number, null);
        viewHolder.write_card_tv = convertView.findViewById(R.id.write_card_tv);
        viewHolder.tv_phoneNum = convertView.findViewById(R.id.tv_phoneNum);
        viewHolder.tv_city = convertView.findViewById(R.id.tv_city);

        // write_card_tv is looked up but keeps the layout's own content; only the number and city
        // fields change per entry.
        viewHolder.tv_phoneNum.setText(mDepotList.get(position).getSvcNumber());
        viewHolder.tv_city.setText(mDepotList.get(position).getRegionName());
        return convertView;
    }

    class ViewHolder {
        TextView write_card_tv;
        TextView tv_phoneNum;
        TextView tv_city;

    }

}
