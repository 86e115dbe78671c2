/*
 * Lists area names from the caller's list, showing the check icon and accent text color on rows
 * whose check flag is set and grey text otherwise. It keeps the caller's list reference, so the
 * caller mutates that list and calls notifyDataSetChanged to refresh.
 */
package com.ixvorio.agent.widget.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.AreaResultBean;

import java.util.ArrayList;

public class MyAreaAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AreaResultBean.DatasBean.AreaBean> mList;
    private int checkType;

    public MyAreaAdapter(Context mContext, ArrayList<AreaResultBean.DatasBean.AreaBean> mList, int checkType) {
        this.mContext = mContext;
        this.mList = mList;
        this.checkType = checkType;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; getItemAtPosition yields null, so click handlers read
        // the list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=new ViewHolder();
        // A new row is inflated for each call and convertView is not reused, so no state from
        // another row carries over.
        convertView= LayoutInflater.from(mContext).inflate(R.layout.item_signle_txt,null);
        viewHolder.tv= (TextView) convertView.findViewById(R.id.tv);
        viewHolder.iv= (ImageView) convertView.findViewById(R.id.iv);
        viewHolder.tv.setText(mList.get(position).getAreaName());


            if(mList.get(position).isCheck()){
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.color_FF7155));
            }else
            {
                viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.color_434343));
                viewHolder.iv.setVisibility(View.GONE);
            }


        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
