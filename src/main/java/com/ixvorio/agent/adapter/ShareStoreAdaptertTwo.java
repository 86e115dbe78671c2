/*
 * Shows BeanMall rows with a layout chosen by each item's favourite flag, plus a tap on each row
 * that swaps two marker areas. Nothing is sent or stored. The toggle lives only in each row's
 * listener, so it goes back to the circle marker whenever the row is bound again.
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
import com.ixvorio.agent.bean.BeanMall;

import java.util.ArrayList;
import java.util.List;

public class ShareStoreAdaptertTwo extends BaseAdapter {

    public List<BeanMall> listData = new ArrayList<>();
    public Context mContext;
    private LayoutInflater layoutInflater;

    public ShareStoreAdaptertTwo(Context mContext, List<BeanMall> listData) {
        this.mContext = mContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return listData.size();
    }


    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType can return (0, 1, 2).
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // "0" gives type 0 and adapter_share_store_two, "1" gives type 1 and adapter_share_store,
        // and anything else gives type 2 and adapter_share_store_three. getView uses the same
        // tests, so a recycled view always has the matching layout.
        String isFavorite = listData.get(position).getIsFavorite();
        if ("0".equals(isFavorite)) {
            return 0;
        } else if ("1".equals(isFavorite)) {
            return 1;
        }
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final BeanMall beautifulBean = listData.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is chosen on first inflation; recycled rows share the same view type, so
            // they match. A null favourite flag throws here.
            if (beautifulBean.getIsFavorite().equals("0")) {
                convertView = layoutInflater.inflate(R.layout.adapter_share_store_two, null);
            } else if (beautifulBean.getIsFavorite().equals("1")) {

                convertView = layoutInflater.inflate(R.layout.adapter_share_store, null);
            }else {
                convertView = layoutInflater.inflate(R.layout.adapter_share_store_three, null);
            }
            holder.ll_beautiful = (LinearLayout) convertView.findViewById(R.id.ll_beautiful_share);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tv_deposit = (TextView) convertView.findViewById(R.id.tv_deposit);
            holder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.ll_circle = (LinearLayout) convertView.findViewById(R.id.ll_circle);
            convertView.setTag(holder);//这段代码将viewholder对象和convertView关联在一起了
        } else {
            holder = (ViewHolder) convertView.getTag();//这句就是从之前关联的找这个view，避免了再次findviewById
        }
        if (beautifulBean != null) {
            // Every bind resets the row to unselected, so a recycled view never shows an earlier
            // row's choice. The number, area name and amount are shown as received, without
            // formatting.
            holder.ll_select.setVisibility(View.GONE);
            holder.ll_circle.setVisibility(View.VISIBLE);
            holder.tv_phone.setText(beautifulBean.getSvcNumber());
            holder.tv_city.setText(beautifulBean.getAreaName());
            holder.tv_deposit.setText(beautifulBean.getPreAmount());
            final ViewHolder finalHolder = holder;
            // Each bind creates a new listener whose isSelect starts as true, so the first tap
            // after a bind always reveals ll_select and hides ll_circle.
            holder.ll_beautiful.setOnClickListener(new View.OnClickListener() {
                boolean isSelect = true;

                @Override
                public void onClick(View view) {
                    if (isSelect) {
                        isSelect = false;
                        finalHolder.ll_select.setVisibility(View.VISIBLE);
                        finalHolder.ll_circle.setVisibility(View.GONE);
                    } else {
                        isSelect = true;
                        finalHolder.ll_select.setVisibility(View.GONE);
                        finalHolder.ll_circle.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * ll_select and ll_circle are the two alternative markers that a tap swaps.
     */
    public class ViewHolder {
        public TextView tv_phone;
        public TextView tv_city;
        public TextView tv_deposit;
        public LinearLayout ll_beautiful;
        public LinearLayout ll_select;
        public LinearLayout ll_circle;
    }
}
