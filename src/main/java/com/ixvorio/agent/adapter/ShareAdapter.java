/*
 * Shows a list of BeanMall phone numbers, each row with the number in 3-4-4 groups, its city, a
 * deposit and one of two favourite icons. Tapping the row opens ShareBeautifulDetailsActivity with
 * the bean as an extra. Tapping either icon starts a thread that posts the number as JSON, with
 * headers added by RequestAddHeader, through xUtils to a favour or a cancel-favour endpoint. When
 * the code parsed by ResultUtils is 200, the callback flips the bean's isFavorite flag between "1"
 * and "0" and swaps which icon is visible. Each bind picks the visible icon from that flag alone,
 * so a row shows the right icon again after scrolling.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.ShareBeautifulDetailsActivity;
import com.ixvorio.agent.bean.BeanMall;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor's argument, so it only matters if a subclass
     * skips this constructor.
     */
    public List<BeanMall> listData = new ArrayList<BeanMall>();
    public Context mContext;
    /**
     * Built once here so that getView does not fetch an inflater for every new row.
     */
    private LayoutInflater layoutInflater;


    public ShareAdapter(Context mContext, List<BeanMall> listData) {
        this.mContext = mContext;
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_share, null);
            viewHolder.ll_beautiful = (LinearLayout) convertView.findViewById(R.id.ll_beautiful_share);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.tv_deposit = (TextView) convertView.findViewById(R.id.tv_deposit);
            viewHolder.iv_phone_store=(ImageView)convertView.findViewById(R.id.iv_phone_store);
            viewHolder.iv_phone_no_store=(ImageView)convertView.findViewById(R.id.iv_phone_no_store);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BeanMall beautifulBean = listData.get(position);
        if (beautifulBean != null) {
            // The anonymous listeners and callbacks below can only capture final locals, so the
            // holder is copied into this final variable.
            final ViewHolder finalViewHolder = viewHolder;
            // Splits the number into groups of 3, 4 and 4, e.g. "12345678901" becomes "123 4567
            // 8901". A number shorter than 11 characters makes substring throw, and characters
            // after the eleventh are not shown.
            viewHolder.tv_phone.setText(beautifulBean.getSvcNumber().substring(0, 3)+" "+beautifulBean.getSvcNumber().substring(3, 7)+" "+beautifulBean.getSvcNumber().substring(7, 11));
            viewHolder.tv_city.setText(beautifulBean.getCityName());
            // Drops the last two characters of the deposit, e.g. "500.00" would show as "500."; a
            // value of two characters or fewer shows as "0".
            viewHolder.tv_deposit.setText(beautifulBean.getPreAmount().length()>2 ? beautifulBean.getPreAmount().substring(0,beautifulBean.getPreAmount().length()-2) : "0");
            // Only the exact string "1" counts as a favourite; any other value shows the unfilled
            // icon.
            if(beautifulBean.getIsFavorite().equals("1")){
                viewHolder.iv_phone_no_store.setVisibility(View.GONE);
                viewHolder.iv_phone_store.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_phone_store.setVisibility(View.GONE);
                viewHolder.iv_phone_no_store.setVisibility(View.VISIBLE);
            }
            // Listeners are set again on every bind, replacing the ones a recycled view had for
            // its earlier item, so each tap acts on the bean now shown.
            viewHolder.ll_beautiful.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShareBeautifulDetailsActivity.class);
                    // putExtra can only take the bean because BeanMall is Serializable or
                    // Parcelable; the details screen receives it under the key "beautifulBean".
                    intent.putExtra("beautifulBean", beautifulBean);
                    mContext.startActivity(intent);
                }
            });
            viewHolder.iv_phone_no_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // The request is built on a new thread; xUtils' post then runs asynchronously
                  // and reports its result to the callback below.
                  new Thread() {
                      @Override
                      public void run() {
                          RequestParams params = new RequestParams("https://ams.agent.example/api/numCardRes/favorSharedNum");
                          params.setCharset("UTF-8");
                          JSONObject json = new JSONObject();
                          try {
                              json.put("svcNumber", beautifulBean.getSvcNumber());
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                          LogUtils.d("json.toString()",json.toString());
                          //传json的方法
                          params.setBodyContent(json.toString());
                          // The header step gets the same JSON text that was set as the body, so
                          // both come from one toString() of this object.
                          RequestAddHeader.addHeader(Constant.SHARED_ADPTER_TOKEN,json.toString(),params);
                          x.http().post(params, new Callback.CommonCallback<String>() {
                              @Override
                              public void onSuccess(String s) {
                                  LogUtils.d("result-shou-cang------",s);
                                  // Only a code of 200 counts as success; any other code leaves
                                  // the flag and icons unchanged and shows no message.
                                  if(ResultUtils.GetResultBean(s).getCode() ==200){
                                      Toast.makeText(mContext,"收藏成功",Toast.LENGTH_SHORT).show();
                                      // The flag is updated as well as the icons, so a later
                                      // rebind of this position keeps showing it as a favourite.
                                      beautifulBean.setIsFavorite("1");
                                      finalViewHolder.iv_phone_no_store.setVisibility(View.GONE);
                                      finalViewHolder.iv_phone_store.setVisibility(View.VISIBLE);
                                  }
                              }
                              @Override
                              public void onError(Throwable ex, boolean isOnCallback) {
                                  LogUtils.d("ex------",ex.toString());
                                  // Network or parsing errors land here, and the row keeps its
                                  // previous icon.
                                  Toast.makeText(mContext,"未知异常，收藏失败",Toast.LENGTH_SHORT).show();
                              }

                              @Override
                              public void onCancelled(CancelledException cex) {

                              }

                              @Override
                              public void onFinished() {

                              }
                          });
                      }
                  }.start();
                }
            });
            viewHolder.iv_phone_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                new Thread(){
                    @Override
                    public void run() {
                        // Mirrors the favour handler above, but posts to the cancel endpoint and
                        // on success sets the flag back to "0".
                        RequestParams params = new RequestParams("https://ams.agent.example/api/numCardRes/cancelFavorSharedNum");
                        params.setCharset("UTF-8");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("svcNumber",beautifulBean.getSvcNumber());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtils.d("json.toString()",json.toString());
                        params.setBodyContent(json.toString());
                        RequestAddHeader.addHeader(Constant.SHARED_ADPTER_TOKEN,json.toString(),params);
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                LogUtils.d("result------",s);
                                if(ResultUtils.GetResultBean(s).getCode() == 200){
                                    // Clearing the flag makes the next bind of this position show
                                    // the unfilled icon again.
                                    beautifulBean.setIsFavorite("0");
                                    finalViewHolder.iv_phone_store.setVisibility(View.GONE);
                                    finalViewHolder.iv_phone_no_store.setVisibility(View.VISIBLE);
                                    Toast.makeText(mContext,"取消收藏",Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                LogUtils.d("ex------",ex.toString());
                                Toast.makeText(mContext,"未知异常，取消收藏失败",Toast.LENGTH_SHORT).show();

                            }
                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                }.start();
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's views so that a recycled row skips findViewById; the listeners above reach
     * it through finalViewHolder.
     */
    public class ViewHolder {
        public LinearLayout ll_beautiful;
        public TextView tv_phone;
        public TextView tv_city;
        public TextView tv_deposit;
        public ImageView iv_phone_store;
        public ImageView iv_phone_no_store;
    }

}
