/*
 * Shows the message list with pull-to-refresh. The rows are built here from fixed values and
 * handed to MessageAdapter. Refresh and load-more only stop their indicators after two seconds and
 * never change the list.
 */
package com.ixvorio.agent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.MessageAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.MessageReviewBean;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息的Activity
 */
public class MessageActivity extends BaseActivity {

    private PullToRefreshLayout pullToRefreshLayout;
    private ListView message_lv;
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        init();
        findviewbyid();
    }

    private void findviewbyid() {

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The Handler is created on the main thread, so finishRefresh runs on the UI
                // thread 2000 ms later; no data is reloaded.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pullToRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }

            @Override
            public void loadMore() {
                // Same delay for load-more: the indicator stops and no rows are added.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });

        /*************************** 消息列表 ***************************/
        message_lv = (ListView) findViewById(R.id.message_lv);
        List<MessageReviewBean> datalist = new ArrayList<>();
        // Three passes add two beans each, giving six rows that alternate between state 0 and
        // state 1 with an audit description.
        for (int i = 0; i < 3; i++) {
            MessageReviewBean bean1 = new MessageReviewBean();
            bean1.setType("CH");
            bean1.setState(0);
            bean1.setAudit_desc("");
            bean1.setAudit_time("20170701");
            bean1.setPhone("12345678901");
            bean1.setAudituser("AAA");
            datalist.add(bean1);

            MessageReviewBean bean2 = new MessageReviewBean();
            bean2.setType("CH");
            bean2.setState(1);
            bean2.setAudit_desc("号码模糊");
            bean2.setAudit_time("");
            bean2.setPhone("12345678901");
            bean2.setAudituser("");
            datalist.add(bean2);
        }

        // The adapter receives the list built above, and nothing changes it later.
        mAdapter = new MessageAdapter(this, datalist);
        message_lv.setAdapter(mAdapter);

    }

    private void init() {


    }

}
