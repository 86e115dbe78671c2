/*
 * Lists MyPhoneBean entries in adapter_myphone rows showing key, phone, presave amount, entry time
 * and product name. A public flag, set through setClickAble, decides whether row backgrounds are
 * switched to normal_bg2. getView checks that flag only when a row view is first inflated.
 * Recycled rows reuse the ViewHolder kept in the view tag and have all five text fields rewritten.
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
import com.ixvorio.agent.bean.MyPhoneBean;

import java.util.List;

public class MyPhoneAdapter extends BaseAdapter {
    public Context mContext;
    public List<MyPhoneBean> listData;
    /**
     * Defaults to true, which leaves the layout's own background in place.
     */
    public boolean isClickable = true;

    /**
     * Call this before the list is first drawn: rows that are already inflated keep the background
     * they were given.
     */
    public void setClickAble(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public MyPhoneAdapter(Context mContext, List<MyPhoneBean> listData) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_myphone, null);
            viewHolder.bg_ll = (LinearLayout) convertView.findViewById(R.id.bg_ll);
            // Only newly inflated rows reach this branch, so the background chosen here stays with
            // the view through every later reuse.
            if (!isClickable) {
                viewHolder.bg_ll.setBackground(mContext.getResources().getDrawable(R.drawable.normal_bg2));
            }
            viewHolder.key_tv = (TextView) convertView.findViewById(R.id.key_tv);
            viewHolder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
            viewHolder.presave_tv = (TextView) convertView.findViewById(R.id.presave_tv);
            viewHolder.intime_tv = (TextView) convertView.findViewById(R.id.intime_tv);
            viewHolder.productname_tv = (TextView) convertView.findViewById(R.id.productname_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyPhoneBean myPhoneBean = listData.get(position);
        // Appending "" turns the key into a String before it is passed to setText.
        viewHolder.key_tv.setText(myPhoneBean.getKey() + "");
        viewHolder.phone_tv.setText(myPhoneBean.getPhone());
        viewHolder.presave_tv.setText(myPhoneBean.getPresave());
        viewHolder.intime_tv.setText(myPhoneBean.getIntime());
        viewHolder.productname_tv.setText(myPhoneBean.getProductname());

        return convertView;
    }

    public class ViewHolder {
        public TextView key_tv;
        public TextView phone_tv;
        public TextView presave_tv;
        public TextView intime_tv;
        public TextView productname_tv;
        public LinearLayout bg_ll;
    }
}
