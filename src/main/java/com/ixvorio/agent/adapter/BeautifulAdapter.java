/*
 * Fills a list of numbers from BeautifulBean entries, showing the number, special fee, minimum fee
 * and a carrier icon. Rows reuse recycled views through a ViewHolder kept in the view tag. Tapping
 * a row opens BeautifulDetailsActivity with the whole bean as an extra.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.BeautifulDetailsActivity;
import com.ixvorio.agent.bean.BeautifulBean;

import java.util.ArrayList;
import java.util.List;

public class BeautifulAdapter extends BaseAdapter {
    public List<BeautifulBean> listData = new ArrayList<>();
    public Context mContext;
    private LayoutInflater layoutInflater;

    public BeautifulAdapter(Context mContext, List<BeautifulBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
        // The inflater is created once here and reused for every new row.
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean at position; item ids are always 0.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;

        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.adapter_beautiful, null);
            viewHolder.ll_beautiful = (LinearLayout) view.findViewById(R.id.ll_beautiful);
            viewHolder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            viewHolder.tv_server_fee = (TextView) view.findViewById(R.id.tv_server_fee);
            viewHolder.tv_low_dissipation = (TextView) view.findViewById(R.id.tv_low_dissipation);
            viewHolder.iv_phone_type = (ImageView) view.findViewById(R.id.iv_phone_type);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final BeautifulBean beautifulBean = listData.get(position);
        // A null entry skips binding, so the row keeps whatever text, icon and click listener its
        // recycled view last had.
        if (beautifulBean != null) {
            viewHolder.tv_phone.setText(beautifulBean.getSvcNumber());
            viewHolder.tv_server_fee.setText(beautifulBean.getSpecialFee());
            viewHolder.tv_low_dissipation.setText(beautifulBean.getMinFee());
            int telecomId = beautifulBean.getTelecomId();
            // Carrier ids 0, 1 and 2 pick the unicom, telecom and mobile drawables. Any other id
            // leaves the icon from the row's previous use in place.
            if (telecomId == 0) {
                viewHolder.iv_phone_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.beautiful_type_unicom));
            } else if (telecomId == 1) {
                viewHolder.iv_phone_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.beautiful_type_telecom));
            } else if (telecomId == 2) {
                viewHolder.iv_phone_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.beautiful_type_mobile));
            }

            // The listener captures this bind's bean, so tapping a recycled row opens the entry it
            // currently shows.
            viewHolder.ll_beautiful.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BeautifulDetailsActivity.class);
                    // BeautifulDetailsActivity reads the bean back under the "beautifulBean" key.
                    intent.putExtra("beautifulBean", beautifulBean);
                    mContext.startActivity(intent);
                }
            });
        }

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public TextView tv_phone, tv_server_fee, tv_low_dissipation;
        public LinearLayout ll_beautiful;
        public ImageView iv_phone_type;
    }
}
