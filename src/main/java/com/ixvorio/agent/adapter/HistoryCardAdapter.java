/*
 * Binds card-collection history records to rows of the adapter_historycard layout. Each row shows
 * receive time, allot code, receiver, card count, source and destination storage, and allot time.
 * Both times are formatted by HxTimeUtil.GetNewTime before they are shown. The row's views are
 * looked up once and cached in a ViewHolder kept in the view tag.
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
import com.ixvorio.agent.bean.HistoryCardBean;
import com.ixvorio.agent.utils.HxTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 领卡中心历史记录适配器
 */

public class HistoryCardAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Replaced by the caller's list in the constructor, so rows follow that list.
     */
    public List<HistoryCardBean> listData = new ArrayList<>();

    public HistoryCardAdapter(Context mContext, List<HistoryCardBean> listData) {
        super();
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so the record for a row cannot be read back through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup parent) {
        ViewHolder mViewHolder = null;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // The inflater is fetched only for new rows; recycled rows take their holder from the
            // tag instead.
            LayoutInflater inflate = LayoutInflater.from(mContext);
            convertView = inflate.inflate(R.layout.adapter_historycard, null);

            mViewHolder.receivetime_tv = (TextView) convertView.findViewById(R.id.receivetime_tv);
            mViewHolder.details_iv = (ImageView) convertView.findViewById(R.id.details_iv);
            mViewHolder.allotid_tv = (TextView) convertView.findViewById(R.id.allotid_tv);
            mViewHolder.receiver_tv = (TextView) convertView.findViewById(R.id.receiver_tv);
            mViewHolder.cardcount_tv = (TextView) convertView.findViewById(R.id.cardcount_tv);
            mViewHolder.sourceStorage_tv = (TextView) convertView.findViewById(R.id.sourceStorage_tv);
            mViewHolder.orderStorage_tv = (TextView) convertView.findViewById(R.id.orderStorage_tv);
            mViewHolder.allottime_tv = (TextView) convertView.findViewById(R.id.allottime_tv);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Entries must be non-null, because every getter below is called without a check.
        HistoryCardBean Entity = listData.get(i);

        // The raw receive time is passed through HxTimeUtil.GetNewTime, and its result is what the
        // row shows.
        mViewHolder.receivetime_tv.setText(HxTimeUtil.GetNewTime(Entity.getReceiveTime()));//领取时间
        // Appending "" turns the value into a String, so it is shown as text. An int passed
        // directly would select the setText(int) overload, which takes a resource id.
        mViewHolder.allotid_tv.setText(Entity.getAllotCode() + "");//调拨编码
        mViewHolder.receiver_tv.setText(Entity.getReceiveUserName());//领取人
        // The count is turned into a String the same way, so a number is never read as a resource
        // id.
        mViewHolder.cardcount_tv.setText(Entity.getCount() + "");//领取数量
        mViewHolder.sourceStorage_tv.setText(Entity.getSourceStorageName());//申请来源
        mViewHolder.orderStorage_tv.setText(Entity.getOrderStorageName());//申请去处
        // The allot time is formatted with the same helper as the receive time, so both times
        // follow one format.
        mViewHolder.allottime_tv.setText(HxTimeUtil.GetNewTime(Entity.getAllotTime()));//申请时间

        return convertView;
    }

    public class ViewHolder {

        public TextView receivetime_tv;//领取时间
        public ImageView details_iv;//详情图片
        public TextView allotid_tv;//调拨单编号
        public TextView receiver_tv;//领取人
        public TextView cardcount_tv;//领取数量
        public TextView sourceStorage_tv;//申请来源
        public TextView orderStorage_tv;//申请去处
        public TextView allottime_tv;//申请时间
    }

}
