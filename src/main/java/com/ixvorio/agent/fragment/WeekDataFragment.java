/*
 * Shows a week of counts as a line chart with a total next to it, fetching the data once and
 * reusing it when the view is rebuilt. onCreate seeds the lists with a placeholder point.
 * onViewCreated binds the views and then either calls GetData or redraws from the cached lists.
 * The response callback fills xList, yList and count, sets mDataIsGet, and pushes the lists to the
 * chart and the total to the text view on the UI thread; later view rebuilds read that same state.
 */
package com.ixvorio.agent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.HistoryDataActivity;
import com.ixvorio.agent.base.BaseFragment;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.ChartLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 周 数据 界面
 */
public class WeekDataFragment extends BaseFragment {

    private LineChart mChart;
    private ChartLine mChartLine;
    private List<String> xList = new ArrayList<String>();
    private List<String> yList = new ArrayList<String>();
    /**
     * Set only after a response has been parsed; onViewCreated reads it to decide between fetching
     * again and redrawing the cached lists.
     */
    private boolean mDataIsGet = false;
    /**
     * Sum of the counts in the last parsed response; -1 means nothing has arrived yet, so
     * findviewbyid leaves the total text as the layout set it.
     */
    private int count = -1;
    private TextView weeksum_tv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // One empty label with value 0 gives the chart a single point before any response; the
        // response callback clears both lists before adding real points.
        xList.add("");
        yList.add("0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekdata, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findviewbyid();
        // The first view creation fetches; once a fetch has succeeded, later view creations redraw
        // from the lists kept on this instance without a request.
        if(!mDataIsGet)
        {
            GetData();
        }
        else
            requestData();
    }

    private void findviewbyid() {
        // Both views are looked up through the hosting activity, not through the view returned by
        // onCreateView.
        mChart = (LineChart) getActivity().findViewById(R.id.week_chartline);
        mChartLine = new ChartLine(getActivity(), mChart, 1);
        weeksum_tv = (TextView) getActivity().findViewById(R.id.weeksum_tv);
        if(count!=-1)
        {
            weeksum_tv.setText(count + "");
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void requestData(){
        mChartLine.setData(xList, yList);
    }

    public void GetData(){
        ReActionMethod method = new ReActionMethod();
        // Registers with the host activity a ReActionMethod naming this fragment and its GetData
        // method, before the request is sent.
        method.setActionMethod(this, "GetData", null, null);
        ((HistoryDataActivity)getActivity()).setMethod(method);

        // The request is built and posted from a new thread; the views are changed only inside the
        // runOnUiThread block in the callback.
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://api.agent.example/api/user/openCard");
                params.setCharset("UTF-8");
                JSONObject json = new JSONObject();
                try {
                    // The body is {"openCardType":3}; the same JSON text is passed to addHeader
                    // along with the token.
                    json.put("openCardType", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d("json.toString()", json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(((HistoryDataActivity)getActivity()).GetToken(getActivity()), json.toString(), params);

                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        RequestResultBean bean = ResultUtils.GetResultBean(result);
                        // A response that arrives after the fragment has left its activity is
                        // dropped before any state changes, so the cached lists stay as they were.
                        if(getActivity() == null) return;
                        if(!((HistoryDataActivity)getActivity()).CheckCode(bean)) return;

                        // The lists are cleared only after the code check passes; a JSON error
                        // further on leaves them empty or partly filled, and mDataIsGet keeps its
                        // previous value.
                        xList.clear();
                        yList.clear();
                        try {
                            JSONArray jsonArray= new JSONArray(bean.getDatas());
                            count = 0;
                            // Walks the array from last to first, so entries [A, B, C] become x
                            // labels C, B, A; count sums every entry, e.g. counts 2, 0 and 5 give
                            // a total of 7.
                            for(int i=jsonArray.length()-1;i>=0;i--) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int gain = jsonObject.getInt("count");
                                count += gain;
                                String date = jsonObject.getString("time");
                                xList.add(date);
                                yList.add(gain + "");
                            }
                            // Set before the UI update, so a later onViewCreated redraws instead
                            // of fetching again.
                            mDataIsGet = true;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    weeksum_tv.setText(count + "");
                                    mChartLine.setData(xList, yList);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Failures are only logged; the chart keeps whatever it showed before.
                        LogUtils.d("ex------", ex.toString());
                       }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished", "onFinished");
                    }
                });

            }
        }.start();
    }

}
