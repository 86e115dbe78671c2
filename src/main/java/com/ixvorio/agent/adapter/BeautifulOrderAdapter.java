/*
 * Turns order beans into rows of the adapter_beautiful_order layout. Each bean's status code
 * chooses the status label and which optional sections appear: deadline, logistics company and
 * tracking number, a divider, and a button bar. Every optional section is hidden first, and the
 * status branch then shows only the ones it needs. The button opens LHAccountActivity with the
 * order's number and id, then finishes the hosting screen. That screen must therefore be a
 * BeautifulOrderActivity.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.BeautifulOrderActivity;
import com.ixvorio.agent.activity.LHAccountActivity;
import com.ixvorio.agent.bean.BeautifulOrderBean;

import java.util.ArrayList;
import java.util.List;

//靓号订单列表的适配器
public class BeautifulOrderAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * The constructor replaces this with the caller's list, so later changes to that list appear
     * here after notifyDataSetChanged.
     */
    public List<BeautifulOrderBean> listData = new ArrayList<>();

    public BeautifulOrderAdapter(Context mContext, List<BeautifulOrderBean> listData) {
        super();
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so callers cannot get the bean back through the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup parent) {
        ViewHolder mViewHolder = null;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // A LayoutInflater is fetched each time a new row is inflated. Recycled rows skip this
            // step.
            LayoutInflater inflate = LayoutInflater.from(mContext);
            convertView = inflate.inflate(R.layout.adapter_beautiful_order, null);

            mViewHolder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            mViewHolder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            mViewHolder.tv_beautiful_number = (TextView) convertView.findViewById(R.id.tv_beautiful_number);
            mViewHolder.tv_order_amount = (TextView) convertView.findViewById(R.id.tv_order_amount);
            mViewHolder.tv_creation_time = (TextView) convertView.findViewById(R.id.tv_creation_time);
            mViewHolder.tv_deadline = (TextView) convertView.findViewById(R.id.tv_deadline);
            mViewHolder.tv_logistics_company = (TextView) convertView.findViewById(R.id.tv_logistics_company);
            mViewHolder.tv_logistic_order = (TextView) convertView.findViewById(R.id.tv_logistic_order);
            mViewHolder.ll_deadline = (LinearLayout) convertView.findViewById(R.id.ll_deadline);
            mViewHolder.ll_logistics_company = (LinearLayout) convertView.findViewById(R.id.ll_logistics_company);
            mViewHolder.ll_logistic_order = (LinearLayout) convertView.findViewById(R.id.ll_logistic_order);
            mViewHolder.view_bor = convertView.findViewById(R.id.view_bor);

            mViewHolder.but_open_account = (Button) convertView.findViewById(R.id.but_open_account);
            mViewHolder.ll_button = (LinearLayout) convertView.findViewById(R.id.ll_button);
            mViewHolder.view_button = convertView.findViewById(R.id.view_button);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The bean must not be null, and neither may its status: status.equals would throw on a
        // null status.
        final BeautifulOrderBean beaOrBean = listData.get(i);

        String status = beaOrBean.getStatus();

        mViewHolder.tv_order_number.setText(beaOrBean.getOrderId());
        mViewHolder.tv_beautiful_number.setText(beaOrBean.getSvcNumber());
        mViewHolder.tv_order_amount.setText(beaOrBean.getSpecialFee());
        mViewHolder.tv_creation_time.setText(beaOrBean.getCreateTime());

        // A recycled row still has the visibility settings left by the previous order's status.
        // Resetting everything to GONE keeps sections from leaking from one order into another.
        mViewHolder.ll_deadline.setVisibility(View.GONE);
        mViewHolder.ll_logistics_company.setVisibility(View.GONE);
        mViewHolder.ll_logistic_order.setVisibility(View.GONE);
        mViewHolder.view_bor.setVisibility(View.GONE);

        mViewHolder.ll_button.setVisibility(View.GONE);
        mViewHolder.view_button.setVisibility(View.GONE);

        // Status "11" is the only branch that shows the button bar, and the only known status that
        // leaves the divider hidden. Any status not listed below sets no label, so the row keeps
        // the status text it showed before.
        if (status.equals("1")) {

            mViewHolder.tv_order_status.setText("待激活");
            mViewHolder.view_bor.setVisibility(View.VISIBLE);

        } else if (status.equals("11")) {
            mViewHolder.tv_order_status.setText("预占");
            mViewHolder.tv_deadline.setText(beaOrBean.getPreemptionEndTime());
            mViewHolder.ll_deadline.setVisibility(View.VISIBLE);//预占截止时间

            mViewHolder.ll_button.setVisibility(View.VISIBLE);
            mViewHolder.view_button.setVisibility(View.VISIBLE);

        } else if (status.equals("5")) {
            mViewHolder.tv_order_status.setText("激活成功");
            mViewHolder.tv_logistics_company.setText(beaOrBean.getLogisticsCompany());
            mViewHolder.tv_logistic_order.setText(beaOrBean.getExpressNo());
            mViewHolder.ll_logistics_company.setVisibility(View.VISIBLE);//物流公司
            mViewHolder.ll_logistic_order.setVisibility(View.VISIBLE);//物流单号
            mViewHolder.view_bor.setVisibility(View.VISIBLE);

        } else if (status.equals("9")) {
            mViewHolder.tv_order_status.setText("订单取消");
            // The cancelled state reuses the deadline row and fills it with the preemption end
            // time.
            mViewHolder.tv_deadline.setText(beaOrBean.getPreemptionEndTime());
            mViewHolder.ll_deadline.setVisibility(View.VISIBLE);//订单取消时间
            mViewHolder.view_bor.setVisibility(View.VISIBLE);

        } else if (status.equals("4")) {
            mViewHolder.tv_order_status.setText("激活失败");
            mViewHolder.view_bor.setVisibility(View.VISIBLE);

        } else if (status.equals("6")) {
            mViewHolder.tv_order_status.setText("待人工激活");
            mViewHolder.view_bor.setVisibility(View.VISIBLE);

        } else if (status.equals("3")) {
            mViewHolder.tv_order_status.setText("激活中");
            mViewHolder.view_bor.setVisibility(View.VISIBLE);
        }

        // A listener bound to the current bean is attached on every bind, although the button can
        // only be seen for status "11".
        mViewHolder.but_open_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone number and order id go to LHAccountActivity as the "phonenumber" and
                // "orderid" extras. After startActivity, mContext is cast to
                // BeautifulOrderActivity and finished. Any other Context type throws
                // ClassCastException at that cast.
                Intent intent = new Intent(mContext, LHAccountActivity.class);
                intent.putExtra("phonenumber", beaOrBean.getSvcNumber());
                intent.putExtra("orderid", beaOrBean.getOrderId());
                mContext.startActivity(intent);

                ((BeautifulOrderActivity) mContext).finish();

            }
        });

        return convertView;
    }

    public class ViewHolder {

        public TextView tv_order_number;
        public TextView tv_order_status;
        public TextView tv_beautiful_number;
        public TextView tv_order_amount;
        public TextView tv_creation_time;
        public TextView tv_deadline;
        public TextView tv_logistics_company;
        public TextView tv_logistic_order;
        public LinearLayout ll_deadline;
        public LinearLayout ll_logistics_company;
        public LinearLayout ll_logistic_order;
        public View view_bor;

        public Button but_open_account;
        public LinearLayout ll_button;
        public View view_button;
    }

}
