/*
 * Shows a paged, searchable list of account-opening orders and keeps each row's status in step
 * with the detail screen. GetData does every load: on a background thread it posts the page
 * number, an optional query and a page size of 40, parses the reply into AccountStateBean objects
 * and then, on the UI thread, replaces or extends listdata according to PullToRefreshType. The
 * search box, pull-to-refresh and load-more each set PullToRefreshType and page before they call
 * GetData, and mRequestSeq lets only the newest request change the list. Row changes made
 * elsewhere arrive as an activity result or as a broadcast, and both edit the row remembered in
 * mViewSelected.
 */
package com.ixvorio.agent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.adapter.AccountStateAdapter;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.AccountStateBean;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.AccountPaiXu;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 开户订单状态
public class AccountStateActivity extends BaseActivity implements AccountStateAdapter.ItemInterface {

    private EditText search_edt;
    private ListView accountstate_lv;
    /**
     * Backing list shared with the adapter; it is never reassigned, only cleared and refilled in
     * place, so the adapter's reference to it stays valid.
     */
    private List<AccountStateBean> listdata = new ArrayList<>();
    private AccountStateAdapter adapter;

    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Load mode read by GetData: 0 replaces the list after a refresh and clears the search box, 1
     * appends the next page, 2 replaces the list with search results. Each request captures it
     * when it starts, so a later change does not affect replies already in flight.
     */
    private int PullToRefreshType;
    /**
     * Last page that was shown; load-more asks for page + 1 and advances this only once that page
     * comes back non-empty.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountstate);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // From API 33 a receiver registered at runtime must say whether other apps may reach it,
        // and here it is registered as not exported; the registration is undone in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("REVIEW_BROADCAST"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("REVIEW_BROADCAST"));
        }
        findviewbyid();
        initdata();
    }

    private void initdata() {
        // The first load uses mode 0, the starting page of 1 and no query.
        PullToRefreshType = 0;
        showWaiteWithText(getResources().getString(R.string.showwait));
        GetData(page, "");
    }

    private void findviewbyid() {
        search_edt = (EditText) findViewById(R.id.search_edt);
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box after a refresh also fires this listener; the flag set just
                // before that setText swallows that one change so it does not start a second
                // request.
                if (mTextIsClean) {
                    mTextIsClean = false;
                } else {
                    // Each edit starts a new search from page 1; a box emptied by the user sends
                    // an empty query, which GetData leaves out of the body.
                    PullToRefreshType = 2;
                    page = 1;
                    GetData(page, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        accountstate_lv = (ListView) findViewById(R.id.accountstate_lv);
        accountstate_lv.setOnItemClickListener(new listItemClickListener());
        adapter = new AccountStateAdapter(this, listdata);
        adapter.setInterface(this);
        accountstate_lv.setAdapter(adapter);

        search_edt = (EditText) findViewById(R.id.search_edt);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                PullToRefreshType = 0;
                page = 1;
                GetData(page, "");
            }

            @Override
            public void loadMore() {
                // Load-more keeps the current query so the next page continues the same search;
                // page itself is advanced only when the reply arrives.
                PullToRefreshType = 1;
                String mSearchStr = search_edt.getText().toString().trim();
                GetData(page + 1, mSearchStr);
            }
        });
    }

    private boolean mTextIsClean = false;
    /**
     * Counter for requests of modes 0 and 2; a reply is applied only if its number still equals
     * this value when it reaches the UI thread.
     */
    private int mRequestSeq = 0;

    public void GetData(int pPage, String pqure) {
        final int type = PullToRefreshType;
        // Load-more reuses the current number and every other mode takes a new one. Example:
        // typing "a" gets 3 and "ab" gets 4, so a late reply for "a" finds 3 != 4 and is dropped;
        // a load-more sent while the value is 4 is kept unless another search or refresh starts
        // first.
        final int seq = type == 1 ? mRequestSeq : ++mRequestSeq;
        final ReActionMethod method = new ReActionMethod();
        // The name and parameter types mirror this method's own signature and carry the current
        // arguments, so they must change together with it.
        method.setActionMethod(this, "GetData", new Class[]{int.class, String.class}, new Object[]{pPage, pqure});
        Log.d("setMethod", "setMethod");
        setMethod(method);
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("http://api.example/api/user/openOrder");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    // An empty query leaves the key out of the body entirely, so no filter is
                    // sent.
                    if (!pqure.equals("")) {
                        json.put("query", pqure);
                    }
                    json.put("page", pPage);
                    json.put("limit", 40);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(GetToken(AccountStateActivity.this), json.toString(), params);

                x.http().post(params, new Callback.CommonCallback<String>() {

                    // Filled on the HTTP callback and read later by the UI runnable; each request
                    // builds its own callback and therefore its own list.
                    List<AccountStateBean> retList = new ArrayList<>();

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean resultBean = ResultUtils.GetResultBean(result);
                        if (CheckCode(resultBean)) {

                            // If one element is missing a field, the loop stops there; the beans
                            // parsed before it are kept and still applied to the list.
                            try {
                                //将获得的数据转换成JSONArray
                                JSONArray array = new JSONArray(resultBean.getDatas());
                                for (int i = 0; i < array.length(); i++) {
                                    AccountStateBean mBean = new AccountStateBean();
                                    JSONObject json = array.getJSONObject(i);

                                    mBean.setOrderId(json.getString("orderId"));
                                    mBean.setPhone(json.getString("svcNumber"));
                                    mBean.setTime(json.getString("auditTime"));
                                    mBean.setState(json.getString("auditStatus"));
                                    mBean.setReason(json.getString("auditDesc"));
                                    mBean.setName(json.getString("custname"));
                                    retList.add(mBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A newer refresh or search has started since this request, so
                                    // its result would overwrite fresher data.
                                    if (seq != mRequestSeq) {
                                        return;
                                    }
                                    if (type == 0) {
                                        // Mark the coming setText so the text listener ignores it
                                        // instead of firing a search.
                                        mTextIsClean = true;
                                        search_edt.setText("");
                                        listdata.clear();
                                        listdata.addAll(AccountPaiXu.getNewData(retList));
                                        adapter.notifyDataSetChanged();
                                    } else if (type == 1) {
                                        // An empty page means the end was reached; page stays put
                                        // and the list is left alone, while the spinner is still
                                        // closed in onFinished.
                                        if (retList.size() == 0) {
                                            showToast("没有更多了");
                                            return;
                                        } else {
                                            page = page + 1;
                                        }
                                        listdata.addAll(retList);

                                        // A copy is passed to getNewData because listdata is
                                        // cleared before the result is added back; passing
                                        // listdata itself would hand over an empty list.
                                        List<AccountStateBean> list = new ArrayList<>();
                                        list.addAll(listdata);
                                        listdata.clear();
                                        listdata.addAll(AccountPaiXu.getNewData(list));
                                        adapter.notifyDataSetChanged();

                                        // Move the first visible row down by one so the list shows
                                        // that new rows arrived.
                                        int position = accountstate_lv.getFirstVisiblePosition();
                                        accountstate_lv.setSelectionFromTop(position + 1, 0);
                                    } else {
                                        // Mode 2, a search result, replaces the list but does not
                                        // touch the search box.
                                        listdata.clear();
                                        listdata.addAll(AccountPaiXu.getNewData(retList));
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.d("ex------", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // When getIfAction reports true, neither the wait dialog nor the refresh
                        // spinner is closed here.
                        if (method.getIfAction()) {
                            return;
                        }
                        LogUtils.d("onFinished", "onFinished");
                        dismissWaitDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only modes 0 and 1 start a spinner in the pull layout; a search
                                // from the text box has none to close.
                                if (type == 0) {
                                    pullToRefreshLayout.finishRefresh();
                                } else if (type == 1) {
                                    pullToRefreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the row position given to startActivityForResult, and 200 is the
        // result the detail screen sets after a cancel. Example: tapping row 5 and then cancelling
        // sets listdata[5] to state "9" and edits that row's view directly instead of redrawing
        // the list.
        if (resultCode == 200) {
            listdata.get(requestCode).setState("9");
            TextView state_tv = (TextView) mViewSelected.findViewById(R.id.state_tv);
            state_tv.setTextColor(getResources().getColor(R.color.normal_blank));
            state_tv.setText("订单取消");
            FrameLayout resubmit_sl = (FrameLayout) mViewSelected.findViewById(R.id.resubmit_sl);
            LinearLayout reason_ll = (LinearLayout) mViewSelected.findViewById(R.id.reason_ll);
            reason_ll.setVisibility(View.INVISIBLE);
            resubmit_sl.setVisibility(View.GONE);
        }
    }

    class mBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The remembered row may be missing or, after a refresh shortened the list, out of
            // range.
            if (mViewSelected == null || mPositionSelected >= listdata.size())
                return;
            // Marks the remembered row as "0" and shows the pending-review text, hiding the reason
            // and resubmit views as the cancel path does.
            listdata.get(mPositionSelected).setState("0");
            TextView state_tv = (TextView) mViewSelected.findViewById(R.id.state_tv);
            state_tv.setTextColor(getResources().getColor(R.color.normal_blank));
            state_tv.setText("待审核");
            FrameLayout resubmit_sl = (FrameLayout) mViewSelected.findViewById(R.id.resubmit_sl);
            LinearLayout reason_ll = (LinearLayout) mViewSelected.findViewById(R.id.reason_ll);
            reason_ll.setVisibility(View.INVISIBLE);
            resubmit_sl.setVisibility(View.GONE);
        }
    }

    private mBroadcastReceiver receiver = new mBroadcastReceiver();

    private View mViewSelected;
    private int mPositionSelected;

    /**
     * Called through the ItemInterface the adapter was given in findviewbyid; it records which row
     * the broadcast receiver should edit.
     */
    @Override
    public void getPositionView(View viewSelected, int position) {
        this.mViewSelected = viewSelected;
        this.mPositionSelected = position;
    }

    private class listItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Remembered so that onActivityResult can change this row's view without reloading the
            // list.
            mViewSelected = view;
            mPositionSelected = position;
            AccountStateBean bean = listdata.get(position);
            Intent intent = new Intent(AccountStateActivity.this, AccountStateDetailsActivity.class);
            intent.putExtra("EXTRA_ORDERID", bean.getOrderId());
            intent.putExtra("EXTRA_ORDERSTATUS", bean.getState());
            // The position doubles as the request code and comes back in onActivityResult to find
            // the row.
            startActivityForResult(intent, position);
        }
    }
}
