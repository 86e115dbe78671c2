/*
 * Fills a grid of function entries, each showing an icon and a name from its bean. Each new row
 * gets its own BadgeView, attached to badge_ll and given fixed text, size, position, margin and
 * color. On each bind the badge is shown or hidden from the bean's badge value.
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
import com.ixvorio.agent.bean.HomeItemBean;
import com.ixvorio.agent.widget.BadgeView;

import java.util.List;

/**
 * 功能页面的适配器
 */

public class HomeItemAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * The caller's list, kept as given; getCount fails if it is null.
     */
    public List<HomeItemBean> listData;

    public HomeItemAdapter(Context mContext, List<HomeItemBean> listData) {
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
        // Returns null for every position, so the bean is not reachable through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup parent) {
        ViewHolder mViewHolder = null;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater inflate = LayoutInflater.from(mContext);
            convertView = inflate.inflate(R.layout.adapter_homeitem, null);

            mViewHolder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            mViewHolder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);

            mViewHolder.badge_ll = (LinearLayout) convertView.findViewById(R.id.badge_ll);
            // The badge is created and styled only when the row is first inflated. Recycled rows
            // reuse it through the holder, so its look is set once per row.
            mViewHolder.badgeView = new BadgeView(mContext, mViewHolder.badge_ll);
            // The badge text is fixed at "1" here and never taken from the bean.
            mViewHolder.badgeView.setText("1");//显示的数字
            mViewHolder.badgeView.setTextSize(9);//数字大小
            mViewHolder.badgeView.setBadgePosition(2);//右顶部位置

            mViewHolder.badgeView.setBadgeMargin(1);//右间距
            mViewHolder.badgeView.setBadgeTextColor(0XFFFF0000); //数字颜色

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        HomeItemBean bean = listData.get(i);

        // getItemImage must return a drawable resource id, because setImageResource takes one.
        mViewHolder.item_image.setImageResource(bean.getItemImage());
        mViewHolder.item_tv.setText(bean.getItemName());

        // Only a value of exactly 1 shows the badge; any other value hides it. The hide call
        // matters because a recycled row may still have its badge visible from an earlier item.
        if (bean.getBadge() == 1) {
            mViewHolder.badgeView.show();
        } else {
            mViewHolder.badgeView.hide();
        }

        return convertView;
    }

    public class ViewHolder {

        public ImageView item_image;
        public TextView item_tv;

        /**
         * This field is private, but the outer adapter can still use it, since Java lets an
         * enclosing class reach the private members of its inner class.
         */
        private BadgeView badgeView; //消息提示控件
        public LinearLayout badge_ll;
    }

}
