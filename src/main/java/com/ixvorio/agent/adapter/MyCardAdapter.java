/*
 * Binds MyCardBean entries to rows of adapter_mycard, showing key, iccid, intime and a status
 * label made by GetStatus2String.getCardStatus. Row views are recycled through a ViewHolder stored
 * as the view tag. The colour of the status text depends on whether the state string equals "1".
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.MyCardBean;
import com.ixvorio.agent.methods.GetStatus2String;

import java.util.List;

public class MyCardAdapter extends BaseAdapter {
    public Context mContext;
    public List<MyCardBean> listData;

    public MyCardAdapter(Context mContext, List<MyCardBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so additions or removals by the caller show after
        // notifyDataSetChanged.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_mycard, null);
            viewHolder.key_tv = (TextView) convertView.findViewById(R.id.key_tv);
            viewHolder.iccid_tv = (TextView) convertView.findViewById(R.id.iccid_tv);
            viewHolder.intime_tv = (TextView) convertView.findViewById(R.id.intime_tv);
            viewHolder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyCardBean myCardBean = listData.get(position);
        // Appending "" makes the key a String, so the CharSequence overload of setText is used
        // rather than one taking a number.
        viewHolder.key_tv.setText(myCardBean.getKey() + "");
        viewHolder.iccid_tv.setText(myCardBean.getIccid());
        viewHolder.intime_tv.setText(myCardBean.getIntime());
        viewHolder.state_tv.setText(GetStatus2String.getCardStatus(myCardBean.getState()));
        // Both branches set a colour because a recycled row would otherwise keep the colour of its
        // previous item. State "1" gets colornomorlIcon and every other value gets normal_blank.
        // The state is compared as a String and must be non-null here.
        if (myCardBean.getState().equals("1")) {
            viewHolder.state_tv.setTextColor(mContext.getResources().getColor(R.color.colornomorlIcon));
        } else {
            viewHolder.state_tv.setTextColor(mContext.getResources().getColor(R.color.normal_blank));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView key_tv;
        public TextView iccid_tv;
        public TextView intime_tv;
        public TextView state_tv;
    }
}
