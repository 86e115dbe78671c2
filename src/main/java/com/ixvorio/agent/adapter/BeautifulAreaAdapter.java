/*
 * Shows a list of area beans in an AdapterView, one row per bean, using the adapter_area layout.
 * Each row displays only the bean's area name. A row is inflated once, and its TextView is cached
 * in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.BeautifulAreaBean;

import java.util.ArrayList;
import java.util.List;

//靓号区分数据的适配器
public class BeautifulAreaAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, so the caller's list is the
     * one shown here.
     */
    public List<BeautifulAreaBean> listData = new ArrayList<>();

    private LayoutInflater layoutInflater;

    public BeautifulAreaAdapter(Context mContext, List<BeautifulAreaBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_area, null);

            mViewHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);

            convertView.setTag(mViewHolder);

        } else {
            // A recycled row already carries the ViewHolder that was set as its tag when it was
            // first inflated.
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final BeautifulAreaBean beaArBean = listData.get(i);

        // A null entry skips setText, so a recycled row keeps the area name of whatever item it
        // showed before.
        if (beaArBean != null) {
            mViewHolder.tv_area.setText(beaArBean.getAreaName());
        }

        return convertView;
    }

    public class ViewHolder {

        public TextView tv_area;
    }
}
