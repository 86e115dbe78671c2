/*
 * Shows BeautifulFilterBean choices as check boxes inflated from adapter_gridbut and stores the
 * chosen bean's key in the static Constant.level_ful, or "" once the choice is cleared. A tap
 * first records its position in defaultSelection through setSelectPosition, which also asks for a
 * redraw. It then toggles: a selected bean is cleared and defaultSelection reset to -1; otherwise
 * every bean's flag is cleared and this bean is selected. Each bind checks a box only when its
 * position equals defaultSelection, so the drawn state follows that index rather than the beans'
 * flags.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.BeautifulFilterBean;
import com.ixvorio.agent.constant.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的靓号筛选
 */
public class ShareBeautifulFilterAdapter extends BaseAdapter {

    public List<BeautifulFilterBean> listData = new ArrayList<BeautifulFilterBean>();
    public Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Holds the position of the checked box, with -1 meaning none is checked.
     */
    private int defaultSelection = -1;

    public ShareBeautifulFilterAdapter(Context mContext, List<BeautifulFilterBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_gridbut, null);
            viewHolder.but_type = (CheckBox) convertView.findViewById(R.id.but_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BeautifulFilterBean beautifulFilterBean = listData.get(position);
        if (beautifulFilterBean != null) {
            viewHolder.but_type.setText(beautifulFilterBean.getName());
            viewHolder.but_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trace: tapping position 2 while its bean is unselected leaves
                    // defaultSelection at 2 and sets level_ful to that bean's key. Tapping it
                    // again resets defaultSelection to -1 and level_ful to "".
                    setSelectPosition(position);
                    if (beautifulFilterBean.isSelected()) {
                        defaultSelection = -1;
                        Constant.level_ful = "";
                        beautifulFilterBean.setSelected(false);
                    } else {
                        Constant.level_ful = beautifulFilterBean.getKey();
                        for (BeautifulFilterBean bean : listData) {
                            if (bean != null) {
                                bean.setSelected(false);
                            }
                        }
                        beautifulFilterBean.setSelected(true);
                    }

                }
            });
            // The checked state is set on every bind, so a recycled check box never keeps the
            // state its earlier position had.
            if (position == defaultSelection) {
                viewHolder.but_type.setChecked(true);
            } else {
                viewHolder.but_type.setChecked(false);
            }
        }
        return convertView;
    }

    public void setSelectPosition(int position) {
        // Positions outside this range leave defaultSelection unchanged and cause no redraw.
        if (position >= 0 && position <= listData.size()) {
            this.defaultSelection = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's check box as the view's tag, so a recycled view skips findViewById.
     */
    public class ViewHolder {
        public CheckBox but_type;
    }

}
