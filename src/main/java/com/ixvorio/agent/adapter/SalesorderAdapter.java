/*
 * Binds a list of OrderBean records to rows inflated from adapter_order, one row per list entry.
 * getView inflates a row only when the list passes in no recycled view. It looks up the row's
 * child views once into a ViewHolder, which it stores as the view's tag, and on reuse it reads
 * that holder back instead of searching again. Each call then copies ten order fields from the
 * bean at that position into the row's text views. The switch views and the details layout are
 * looked up but get no data or listeners here.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.OrderBean;

import java.util.List;

public class SalesorderAdapter extends BaseAdapter {
    /**
     * Used only to obtain a LayoutInflater when a new row has to be inflated.
     */
    public Context mContext ;
    //盛放数据的list集合
    public List<OrderBean> listData;
    /**
     * 构造函数
     */
    public SalesorderAdapter(Context mContext, List<OrderBean> listData) {
        this.mContext = mContext ;
        // The caller's list is kept, not copied, so later changes to it show once the list view
        // asks again for the count and rows.
        this.listData = listData ;
    }
    //获取条目数
    @Override
    public int getCount() {
        // The row count comes straight from the list, so a null list makes this call throw.
        return listData.size() ;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows reach their beans only through listData inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }
    //获取每一个条目要显示的内容
    private ViewHolder viewHolder = null;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //用一个viewholder的类来实现内存的缓存,这样就不用每次都去findViewById，造成资源的浪费

        if (convertView ==null){
            viewHolder = new ViewHolder() ;
            //实例化一个层，就是用listview显示加载布局,并返回一个view
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order,null) ;
            //给viewholder的变量赋值,把这个view里面的控件赋值给viewholder
            viewHolder.order_id_tv = (TextView) convertView.findViewById(R.id.order_id_tv) ;
            viewHolder.order_time_tv = (TextView) convertView.findViewById(R.id.order_time_tv) ;
            viewHolder.order_name_tv = (TextView) convertView.findViewById(R.id.order_name_tv) ;
            viewHolder.order_price_tv = (TextView) convertView.findViewById(R.id.order_price_tv) ;
            viewHolder.order_color_tv = (TextView) convertView.findViewById(R.id.order_color_tv) ;
            viewHolder.order_model_tv = (TextView) convertView.findViewById(R.id.order_model_tv) ;
            viewHolder.order_type_tv = (TextView) convertView.findViewById(R.id.order_type_tv) ;
            viewHolder.order_imei_tv = (TextView) convertView.findViewById(R.id.order_imei_tv) ;
            viewHolder.order_number_tv = (TextView) convertView.findViewById(R.id.order_number_tv) ;
            viewHolder.order_iccid_tv = (TextView) convertView.findViewById(R.id.order_iccid_tv) ;
            viewHolder.switch_tv = (TextView) convertView.findViewById(R.id.switch_tv) ;
            viewHolder.switch_iv = (ImageView)convertView.findViewById(R.id.switch_iv) ;
            viewHolder.switch_ll = (LinearLayout)convertView.findViewById(R.id.switch_ll);
            viewHolder.order_details_ll = (LinearLayout)convertView.findViewById(R.id.order_details_ll);
            // The else branch reads the holder back from this tag, so every row this adapter hands
            // out must pass through here first.
            convertView.setTag(viewHolder) ;
        }else {
            viewHolder = (ViewHolder) convertView.getTag() ;
        }
        // The list view passes positions from 0 to getCount() minus one, so this lookup stays
        // inside the list.
        OrderBean orderBean = listData.get(position);
        //给当前条目设置数据
        viewHolder.order_id_tv.setText(orderBean.getOrderId());
        viewHolder.order_time_tv.setText(orderBean.getSalesTime());
        viewHolder.order_name_tv.setText(orderBean.getMobileName());
        viewHolder.order_price_tv.setText(orderBean.getMobilePrice());
        viewHolder.order_color_tv.setText(orderBean.getMobileColor());
        viewHolder.order_model_tv.setText(orderBean.getMobileModel());
        viewHolder.order_type_tv.setText(orderBean.getMobileType());
        viewHolder.order_imei_tv.setText(orderBean.getImei());
        viewHolder.order_number_tv.setText(orderBean.getSvcNumber());
        viewHolder.order_iccid_tv.setText(orderBean.getIccid());


        return convertView;
    }
    //创建一个viewholder用于存放每一个条目里面的控件
    public class ViewHolder {
        public TextView order_id_tv ;
        public TextView order_time_tv ;
        public TextView order_name_tv ;
        public TextView order_price_tv ;
        public TextView order_color_tv ;
        public TextView order_model_tv ;
        public TextView order_type_tv ;
        public TextView order_imei_tv ;
        public TextView order_number_tv ;
        public TextView order_iccid_tv ;
        /**
         * These four views are found on inflation but are not read or changed anywhere else in
         * this adapter.
         */
        public TextView switch_tv ;
        public ImageView switch_iv ;
        public LinearLayout switch_ll ;
        public LinearLayout order_details_ll ;
    }
}
