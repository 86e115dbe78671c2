/*
 * Fetches per-item counts from the openCard endpoint, then shows their total in a TextView and
 * plots them on a LineChart through ChartLine. When the view is created, findview binds the chart
 * and text view and builds a new ChartLine. If no data has arrived yet it calls GetData, otherwise
 * requestData replots the cached lists. GetData registers a ReActionMethod with the
 * HistoryDataActivity host and posts from a new thread. On a response that passes CheckCode, the
 * lists and total are rebuilt and then pushed to the UI thread. xList, yList and count are shared
 * between the callback and the UI.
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

public class MonthDataFragment extends BaseFragment {


    private LineChart mChart;
    private ChartLine mChartLine;
    private TextView monthsum_tv;
    /**
     * xList and yList run in parallel: entry k of xList is the label for the value at entry k of
     * yList.
     */
    private List<String> xList = new ArrayList<>();
    private List<String> yList = new ArrayList<>();
    private boolean mDataIsGet=false;
    /**
     * -1 means no total yet, and findview skips setting the text while it holds that value.
     */
    private int count=-1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These placeholder entries stay until a successful response clears both lists.
        xList.add("");
        yList.add("0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_monthdata, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findview();
        // findview always builds a fresh ChartLine, so on re-creation the cached lists must be
        // handed to it again through requestData.
        if(!mDataIsGet)
            GetData();
        else
            requestData();
    }

    private void findview() {
        mChart = (LineChart) getActivity().findViewById(R.id.month_chartline);
        // The ChartLine wraps the chart found in the activity's view tree. The argument 2 is
        // passed through unchanged.
        mChartLine = new ChartLine(getActivity(), mChart,2);
        monthsum_tv=(TextView) getActivity().findViewById(R.id.monthsum_tv);
        if(count!=-1){
            monthsum_tv.setText(""+count);
        }

    }

    private void requestData() {
        mChartLine.setData(xList,yList);
    }

    public void GetData(){

        final ReActionMethod method=new ReActionMethod();
        // The host receives a ReActionMethod naming this fragment and "GetData".
        method.setActionMethod(this,"GetData",null,null);
        ((HistoryDataActivity)getActivity()).setMethod(method);
        new Thread(){
            @Override
            public void run() {

                RequestParams params =new RequestParams("http://ams.example/api/user/openCard");
                params.setCharset("UTF-8");
                final JSONObject json=new JSONObject();
                try {
                    // The request body is {"openCardType":4}. The same string goes to addHeader
                    // with the host's token.
                    json.put("openCardType",4);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LogUtils.d("json.toString()",json.toString());
                params.setBodyContent(json.toString());
                RequestAddHeader.addHeader(((HistoryDataActivity)getActivity()).GetToken(getActivity()),json.toString(),params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.d("result------",s);
                        RequestResultBean requestBean =ResultUtils.GetResultBean(s);
                        final HistoryDataActivity activity=(HistoryDataActivity)getActivity();
                        if(activity==null) return;
                        if(activity.CheckCode(requestBean)) {
                            JSONArray jsonArray = null;
                            // Both lists are cleared before parsing, so a JSONException partway
                            // through leaves them partly filled.
                            xList.clear();
                            yList.clear();
                            try {
                                jsonArray = new JSONArray(requestBean.getDatas());
                                // The total is reset and then accumulated over every element.
                                count=0;
                                int count_item;
                                // The loop walks the array from last to first, so the lists hold
                                // the items in reverse order. With counts [5,2,4] it gives yList
                                // ["4","2","5"] and a total of 11.
                                for (int i =jsonArray.length()-1; i >=0 ; i--) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    count_item=jsonObject.getInt("count");
                                    // Only the two ends get a label and every middle point gets
                                    // "". A one-element array matches both tests and gets a single
                                    // label.
                                    if(i==0||i==jsonArray.length()-1){ //标记第一个元素，和最后一个元素
                                        String time=jsonObject.getString("time");
                                        // Dashes are removed, so "a-b" becomes "ab".
                                        time=time.replace("-","");
                                        xList.add(time);
                                    }else {
                                        xList.add("");
                                    }
                                    yList.add(""+count_item);
                                    count+=count_item;
                                }
                                // This flag is set on the callback thread before the UI update is
                                // posted.
                                mDataIsGet=true;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        monthsum_tv.setText(""+count);
                                        // Passes the rebuilt lists to the chart. On an empty array
                                        // both lists are empty and the total shows "0".
                                        mChartLine.setData(xList,yList);
                                    }
                                });

                            } catch (JSONException e) {
                                // Parse errors are only printed. mDataIsGet stays false, so the
                                // next view creation requests again.
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        LogUtils.d("ex------",throwable.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                    }

                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished","onFinished");

                    }
                });
            }
        }.start();
    }
}
