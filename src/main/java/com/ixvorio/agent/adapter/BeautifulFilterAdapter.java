/*
 * Shows filter options as CheckBoxes in a grid and allows at most one to be selected. A tap
 * records the row's position in defaultSelection and writes the bean's key to the shared static
 * Constant.level. Tapping the row that is already selected clears the selection and sets
 * Constant.level to "". Each row's checked state is redrawn from defaultSelection rather than from
 * the bean's own selected flag.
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

//靓号靓号筛选的适配器
public class BeautifulFilterAdapter extends BaseAdapter {

    public Context mContext;
    public List<BeautifulFilterBean> listData = new ArrayList<>();
    /**
     * Position of the checked row, or -1 when nothing is checked; getView compares each row
     * against it.
     */
    private int defaultSelection = -1;

    private LayoutInflater layoutInflater;

    public BeautifulFilterAdapter(Context mContext, List<BeautifulFilterBean> listData) {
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
            convertView = layoutInflater.inflate(R.layout.adapter_gridbut, null);

            mViewHolder.but_type = (CheckBox) convertView.findViewById(R.id.but_type);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final BeautifulFilterBean beautifulFilterBean = listData.get(i);

        if (beautifulFilterBean != null) {
            mViewHolder.but_type.setText(beautifulFilterBean.getName());
            // The listener is set again on every bind, because a recycled CheckBox would otherwise
            // still hold a listener for the row it showed before.
            mViewHolder.but_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This sets defaultSelection to i before the flag is tested. If the row was
                    // already selected, the next branch puts it back to -1. The redraw requested
                    // by notifyDataSetChanged normally runs after this handler returns, so it sees
                    // the final value.
                    setSelectPosition(i);

                    if (beautifulFilterBean.isSelected()) {
                        defaultSelection = -1;
                        Constant.level = "";
                        beautifulFilterBean.setSelected(false);//还原设置
                    } else {
                        // Example with three options: tapping row 1 clears every flag, marks row
                        // 1, and sets Constant.level to row 1's key. On the redraw only row 1 is
                        // checked. Tapping row 1 again leaves nothing checked and sets
                        // Constant.level to "".
                        for (BeautifulFilterBean bean : listData) {
                            if (bean != null) {
                                bean.setSelected(false);
                            }
                        }
                        Constant.level = beautifulFilterBean.getKey();
                        beautifulFilterBean.setSelected(true);
                    }

                }
            });

            // This overrides the toggle that the CheckBox applies to itself when tapped, so the
            // checked state always follows defaultSelection.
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
        // Accepts positions from 0 up to listData.size(). A negative position is ignored and
        // leaves defaultSelection and the list unchanged.
        if (position >= 0 && position <= listData.size()) {
            defaultSelection = position;
            notifyDataSetChanged();
        }
    }
}
