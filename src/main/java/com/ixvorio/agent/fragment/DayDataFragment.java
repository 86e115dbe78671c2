/*
 * Fetches one count from the openCard endpoint and shows it in a TextView. When the view is
 * created, the fragment binds the TextView and, unless a result has already arrived, calls
 * GetData. GetData registers a ReActionMethod naming this fragment and "GetData" with the
 * HistoryDataActivity host, then posts the request from a new thread. On a response that passes
 * the activity's CheckCode, the first array element's "count" is stored and written to the
 * TextView on the UI thread. The stored count survives view re-creation, so a rebuilt view shows
 * it without waiting for a new request.
 */
package com.ixvorio.agent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.HistoryDataActivity;
import com.ixvorio.agent.base.BaseFragment;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DayDataFragment extends BaseFragment {

    /**
     * Set true only after a count has been shown, so later view re-creations skip the request.
     */
    private boolean mDataIsGet=false;
    /**
     * -1 means no count has been received yet, and findviewbyid leaves the text untouched while it
     * holds that value.
     */
    private int count=-1;
    private TextView activatecard_tv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached here and its root layout
        // params are not resolved against the container.
        return inflater.inflate(R.layout.fragment_daydata, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come first, because GetData's success path writes to activatecard_tv.
        findviewbyid();
        if(!mDataIsGet)
            GetData();
    }

    private void findviewbyid() {
        // The lookup searches the host activity's view tree rather than the view just inflated, so
        // it finds the TextView only once the fragment's view is part of that tree.
        activatecard_tv=(TextView) getActivity().findViewById(R.id.activatecard_tv);
        // Restores a count fetched before the view was rebuilt, e.g. count 7 shows "7".
        if(count!=-1){
            activatecard_tv.setText(""+count);
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    public void GetData(){

        final ReActionMethod method=new ReActionMethod();
        // The host receives a ReActionMethod that names this fragment and the method name
        // "GetData".
        method.setActionMethod(this,"GetData",null,null);
        ((HistoryDataActivity)getActivity()).setMethod(method);
        // Building the request and starting the post are moved off the calling thread.
        new Thread(){
            @Override
            public void run() {

                RequestParams params =new RequestParams("http://ams.example/api/user/openCard");
                params.setCharset("UTF-8");
                final JSONObject json=new JSONObject();
                try {
                    // The request body is {"openCardType":2}.
                    json.put("openCardType",2);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LogUtils.d("json.toString()",json.toString());
                params.setBodyContent(json.toString());
                // The same JSON string used as the body is passed to addHeader along with the
                // host's token.
                RequestAddHeader.addHeader(((HistoryDataActivity)getActivity()).GetToken(getActivity()),json.toString(),params);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.d("result------",s);
                        RequestResultBean requestBean =ResultUtils.GetResultBean(s);
                        // The fragment may have been detached while the request ran, in which case
                        // the result is dropped.
                        if(getActivity() == null) return;
                        if(((HistoryDataActivity)getActivity()).CheckCode(requestBean)) {
                            JSONObject object=null;
                            try {
                                JSONArray jsonArray=new JSONArray(requestBean.getDatas());
                                // Only element 0 is read. An empty array makes getJSONObject throw
                                // JSONException, which is caught below and leaves the text as it
                                // was.
                                object = jsonArray.getJSONObject(0);
                                count=object.getInt("count");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is set on the UI thread together with the text,
                                        // so it becomes true only once the count has been
                                        // displayed.
                                        mDataIsGet=true;
                                        activatecard_tv.setText(""+count);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // Failures are only logged. The flag stays false, so the next view
                        // creation requests again.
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
