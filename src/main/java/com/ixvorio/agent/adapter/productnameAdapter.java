/*
 * Shows product names as a single-choice list, each row pairing a name with a check image. The
 * caller sets the chosen row with setClickPositon, and getView compares each bound position with
 * it. Only that row shows the checked drawable and the rest show the unchecked one, and a new
 * choice appears once the rows are redrawn.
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
import com.ixvorio.agent.bean.ProductNameBean;

import java.util.List;

public class productnameAdapter extends BaseAdapter{
    private List<ProductNameBean> mData;
    private Context mContext;
    /**
     * Starts at -1, which matches no position because rows count from 0, so nothing is checked at
     * first.
     */
    private int clickPositin = -1;//设一个点击的位置

    public productnameAdapter(Context mContext, List<ProductNameBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public void setClickPositon(int position){
        this.clickPositin = position;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_producnametitem, null);
            holder.productitem_tv = (TextView) view.findViewById(R.id.productitem_tv);
            holder.productitem_iv = (ImageView) view.findViewById(R.id.productitem_iv);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the image, so a recycled row never keeps the mark of the row it showed
        // before; with clickPositin 2, only position 2 gets the checked drawable.
        if (clickPositin == position) {
            holder.productitem_iv.setImageResource(R.drawable.checked);
        } else {
            holder.productitem_iv.setImageResource(R.drawable.check);
        }
        holder.productitem_tv.setText(mData.get(position).getProductName());
        return view;
    }
    public class ViewHolder {
        public TextView productitem_tv;
        public ImageView productitem_iv;
    }
}
