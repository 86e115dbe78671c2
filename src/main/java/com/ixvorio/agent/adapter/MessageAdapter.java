/*
 * Fills list rows that describe review results, one MessageReviewBean per row, in the
 * adapter_message layout. getView reuses a row's ViewHolder through the view tag, hides both
 * result panels and clears the background. It then hands the row to ShowSuccess when the state is
 * 0 and to Showfail for any other state. The list is kept by reference, so changes to it appear
 * after notifyDataSetChanged.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.bean.MessageReviewBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    public Context mContext;
    public List<MessageReviewBean> listData;

    public MessageAdapter(Context mContext, List<MessageReviewBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // The row count reads the shared list directly, so the list given to the constructor must
        // not be null.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Views are looked up once per inflated row and cached in the holder; setTag attaches
            // the holder so recycled rows skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_message, null);
            viewHolder.messagetittle_tv = (TextView) convertView.findViewById(R.id.messagetittle_tv);
            //不通过
            viewHolder.failphone_tv = (TextView) convertView.findViewById(R.id.failphone_tv);
            viewHolder.fail_tv = (TextView) convertView.findViewById(R.id.fail_tv);
            //通过
            viewHolder.successphone_tv = (TextView) convertView.findViewById(R.id.successphone_tv);
            viewHolder.operator_tv = (TextView) convertView.findViewById(R.id.operator_tv);
            viewHolder.accounttime_tv = (TextView) convertView.findViewById(R.id.accounttime_tv);

            viewHolder.messagebg_ll = (LinearLayout) convertView.findViewById(R.id.messagebg_ll);
            viewHolder.messagefail_ll = (LinearLayout) convertView.findViewById(R.id.messagefail_ll);
            viewHolder.messagesuccess_ll = (LinearLayout) convertView.findViewById(R.id.messagesuccess_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageReviewBean messageReviewBean = listData.get(position);
        // A recycled row may still show the other outcome, so both panels and the background are
        // reset here; each branch below then turns on exactly one panel.
        viewHolder.messagefail_ll.setVisibility(View.GONE);
        viewHolder.messagesuccess_ll.setVisibility(View.GONE);
        viewHolder.messagebg_ll.setBackground(null);
        // Example: state 0 shows the success panel with phone, audituser and audit_time; state 1,
        // 2 or any other value shows the fail panel with phone and audit_desc.
        if (messageReviewBean.getState() == 0) {
            ShowSuccess(messageReviewBean, viewHolder);
        } else {
            Showfail(messageReviewBean, viewHolder);
        }
        return convertView;
    }

    /**
     * 不通过
     *
     * @param messageReviewBean
     * @param viewHolder
     */
    private void Showfail(MessageReviewBean messageReviewBean, ViewHolder viewHolder) {
        // Relies on getView having already hidden the success panel; it sets the fail background,
        // the messagefail title string and the reason from audit_desc.
        viewHolder.messagefail_ll.setVisibility(View.VISIBLE);
        viewHolder.messagebg_ll.setBackground(mContext.getResources().getDrawable(R.drawable.message_fail_bg));
        viewHolder.messagetittle_tv.setText(mContext.getResources().getText(R.string.messagefail));
        viewHolder.failphone_tv.setText(messageReviewBean.getPhone());
        viewHolder.fail_tv.setText(messageReviewBean.getAudit_desc());
    }

    /**
     * 通过
     *
     * @param messageReviewBean
     * @param viewHolder
     */
    private void ShowSuccess(MessageReviewBean messageReviewBean, ViewHolder viewHolder) {
        // Handles state 0 the way Showfail handles other states, but the success panel shows the
        // reviewing user and the audit time instead of a reason.
        viewHolder.messagesuccess_ll.setVisibility(View.VISIBLE);
        viewHolder.messagebg_ll.setBackground(mContext.getResources().getDrawable(R.drawable.message_success_bg));
        viewHolder.messagetittle_tv.setText(mContext.getResources().getText(R.string.messagesuccess));
        viewHolder.successphone_tv.setText(messageReviewBean.getPhone());
        viewHolder.operator_tv.setText(messageReviewBean.getAudituser());
        viewHolder.accounttime_tv.setText(messageReviewBean.getAudit_time());
    }

    /**
     * Holds the views of one inflated row; there is one instance per row view, stored as that
     * view's tag.
     */
    public class ViewHolder {
        public TextView messagesign_tv;
        public TextView messagetittle_tv;
        public TextView failphone_tv;
        public TextView fail_tv;
        public TextView successphone_tv;
        public TextView operator_tv;
        public TextView accounttime_tv;
        public LinearLayout messagebg_ll;
        public LinearLayout messagefail_ll;
        public LinearLayout messagesuccess_ll;
    }
}
