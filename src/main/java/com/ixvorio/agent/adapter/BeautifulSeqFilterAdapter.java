/*
 * Shows phone number segments as CheckBoxes in a grid and allows at most one to be selected. A tap
 * records the row's position in defaultSelection and copies the segment text into the shared
 * static Constant.seq_level. Tapping the selected row again clears both. Each row's checked state
 * is drawn from defaultSelection, not from the bean's selected flag.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.BeautifulSeqFilterBean;
import com.ixvorio.agent.constant.Constant;

import java.util.ArrayList;
import java.util.List;

//靓号号段筛选的适配器
public class BeautifulSeqFilterAdapter extends BaseAdapter {

    public Context mContext;
    public List<BeautifulSeqFilterBean> listData = new ArrayList<>();
    /**
     * Index of the checked row, or -1 for none.
     */
    private int defaultSelection = -1;

    private LayoutInflater layoutInflater;

    public BeautifulSeqFilterAdapter(Context mContext, List<BeautifulSeqFilterBean> listData) {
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
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_seq_gridbut, null);

            mViewHolder.but_type = (CheckBox) convertView.findViewById(R.id.but_type);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final BeautifulSeqFilterBean beautifulFilterBean = listData.get(i);

        if (beautifulFilterBean != null) {
            // The same segment string serves as the label shown and as the value stored in
            // Constant.seq_level.
            mViewHolder.but_type.setText(beautifulFilterBean.getSegment());
            // The listener is reattached on each bind so that a recycled CheckBox acts on its
            // current bean, not the one it showed before.
            mViewHolder.but_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // defaultSelection becomes i first; if the bean was already selected, the next
                    // branch resets it to -1. The redraw requested by notifyDataSetChanged runs
                    // later and sees the final value.
                    setSelectPosition(i);

                    if (beautifulFilterBean.isSelected()) {
                        defaultSelection = -1;
                        Constant.seq_level = "";
                        beautifulFilterBean.setSelected(false);//还原设置
                    } else {
                        // Example: with segments at rows 0 to 2 and row 2 tapped while unselected,
                        // every flag is cleared, row 2 is flagged, and Constant.seq_level takes
                        // row 2's segment. Tapping row 2 again sets Constant.seq_level to "" and
                        // unchecks it.
                        for (BeautifulSeqFilterBean bean : listData) {
                            if (bean != null) {
                                bean.setSelected(false);
                            }
                        }
                        Constant.seq_level = beautifulFilterBean.getSegment();
                        beautifulFilterBean.setSelected(true);
                    }

                }
            });

            // This replaces the CheckBox's own toggle from the tap with the state held in
            // defaultSelection.
            if (i == defaultSelection) {
                mViewHolder.but_type.setChecked(true);
            } else {
                mViewHolder.but_type.setChecked(false);
            }
        }

        return convertView;
    }

    public class ViewHolder {

        public CheckBox but_type;
    }

    public void setSelectPosition(int position) {
        // Positions from 0 through listData.size() are accepted. A negative position does nothing.
        if (position >= 0 && position <= listData.size()) {
            defaultSelection = position;
            notifyDataSetChanged();
        }
    }
}
