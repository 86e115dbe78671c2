/*
 * Feeds product options into the rows of an AdapterView, one row per CardConfigProductBean in the
 * caller's list. Each getView call inflates a new row and writes the product name. It then styles
 * the row by the bean's checked flag and fills up to six detail lines from the bean's datas
 * entries. The adapter keeps the caller's list itself rather than a copy, so later changes to it,
 * such as toggling checked, show up the next time rows are bound; getCount reads the list's size
 * on every call.
 */
package com.ixvorio.agent.home.cuccwrite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.CardConfigProductBean;

import java.util.ArrayList;

public class ChoiceNumOnLineAdapter extends BaseAdapter{
    /**
     * Held by reference and used directly by getCount and getView, so it must not be null.
     */
    private ArrayList<CardConfigProductBean> mList;
    private Context mContext;

    public ChoiceNumOnLineAdapter(Context context, ArrayList<CardConfigProductBean> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are bound by index from mList in getView instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder and a freshly inflated row are made on every call and convertView is
        // never reused, so each row starts from the layout's default text and visibility rather
        // than from an earlier product's values.
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choice_num_online, null);
        holder.tv_product_name = view.findViewById(R.id.tv_product_name);
        holder.layout_product_detail = view.findViewById(R.id.layout_product_detail);
        holder.tv_first = view.findViewById(R.id.tv_first);
        holder.tv_second = view.findViewById(R.id.tv_second);
        holder.tv_third = view.findViewById(R.id.tv_third);
        holder.tv_four = view.findViewById(R.id.tv_four);
        holder.tv_five = view.findViewById(R.id.tv_five);
        holder.tv_six = view.findViewById(R.id.tv_six);
        holder.tv_product_name.setText(mList.get(position).getProductName());
        // A checked product gets white text, the bg_solid_ff7155_corner_4 background and a visible
        // detail block; otherwise it gets color_434343 text, the bg_solid_ececec_corner_4
        // background, and the block is GONE, so its lines take no space.
        if (mList.get(position).isChecked()){
            holder.tv_product_name.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_product_name.setBackground(mContext.getResources().getDrawable(R.drawable.bg_solid_ff7155_corner_4));
            holder.layout_product_detail.setVisibility(View.VISIBLE);
        }else {
            holder.tv_product_name.setTextColor(mContext.getResources().getColor(R.color.color_434343));
            holder.tv_product_name.setBackground(mContext.getResources().getDrawable(R.drawable.bg_solid_ececec_corner_4));
            holder.layout_product_detail.setVisibility(View.GONE);
        }

        // The index picks the TextView slot: entry 0 goes to tv_first and so on up to entry 5 in
        // tv_six, each showing name and value joined with no separator. Entries from index 6 on
        // fall to default and are not shown. For example, with three entries, tv_first to tv_third
        // are made visible and filled, while tv_four to tv_six keep the visibility the layout
        // gives them.
        for (int i = 0; i < mList.get(position).getDatas().size(); i++) {
            switch (i){
                case 0:
                    holder.tv_first.setVisibility(View.VISIBLE);
                    holder.tv_first.setText(mList.get(position).getDatas().get(i).getName() + mList.get(position).getDatas().get(i).getValue());
                    break;
                case 1:
                    holder.tv_second.setVisibility(View.VISIBLE);
                    holder.tv_second.setText(mList.get(position).getDatas().get(i).getName() + mList.get(position).getDatas().get(i).getValue());
                    break;
                case 2:
                    holder.tv_third.setVisibility(View.VISIBLE);
                    holder.tv_third.setText(mList.get(position).getDatas().get(i).getName() + mList.get(position).getDatas().get(i).getValue());
                    break;
                case 3:
                    holder.tv_four.setVisibility(View.VISIBLE);
                    holder.tv_four.setText(mList.get(position).getDatas().get(i).getName() + mList.get(position).getDatas().get(i).getValue());
                    break;
                case 4:
                    holder.tv_five.setVisibility(View.VISIBLE);
                    holder.tv_five.setText(mList.get(position).getDatas().get(i).getName() + mList.get(position).getDatas().get(i).getValue());
                    break;
                case 5:
                    holder.tv_six.setVisibility(View.VISIBLE);
                    holder.tv_six.setText(mList.get(position).getDatas().get(i).getName() + mList.get(position).getDatas().get(i).getValue());
                    break;
                default:
                    break;
            }
        }

        return view;
    }

    /**
     * Holds the views found by id for one row and is only used within the getView call that
     * created it.
     */
    class ViewHolder {
        TextView tv_product_name;
        LinearLayout layout_product_detail;
        TextView tv_first;
        TextView tv_second;
        TextView tv_third;
        TextView tv_four;
        TextView tv_five;
        TextView tv_six;

    }
}
