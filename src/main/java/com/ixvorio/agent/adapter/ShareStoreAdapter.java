/*
 * Binds a list of BeanMall numbers into rows whose layout follows each number's status. It has two
 * modes, chosen by the global Constant.SHOW_EDITOR_CIRCLE. In edit mode a tap adds or removes the
 * row's number in the global Constant.CANCEL_STORE_NUMBERS string, a list of numbers each ending
 * in '#', and deleteSubString does the removal. In normal mode a tap warns that a status-2 number
 * is reserved, opens ShareBeautifulDetailsActivity for status 1, or offers to delete any other
 * number. Deletion posts the number on a background thread. On code 200 it drops the item and
 * restarts ShareMallStoreActivity, so the context must be that activity.
 */
package com.ixvorio.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.ixvorio.agent.activity.ShareMallStoreActivity;
import com.ixvorio.agent.bean.BeanMall;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.widget.dialog.DialogConfirm;
import com.ixvorio.agent.widget.dialog.ShareDialogConfirm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareStoreAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the caller's list, so the adapter shares it. The
     * removal after a successful delete therefore changes the caller's list too.
     */
    public List<BeanMall> listData = new ArrayList<>();
    public Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Written in getView with the position of the most recently bound row.
     */
    private Integer index;
    private ShareStoreAdapter adapter;

    public ShareStoreAdapter(Context mContext, List<BeanMall> listData) {
        this.mContext = mContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(mContext);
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
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType returns (0, 1, 2), because the ListView
        // keeps a separate recycle pool for each type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Status "1" maps to type 0, "2" to type 1, and anything else (null included) to 2.
        // getView picks layouts with the same tests, so status "2" gives type 1 and inflates
        // adapter_share_store_two.
        String status = listData.get(position).getNumberStatus();
        if ("1".equals(status)) {
            return 0;
        } else if ("2".equals(status)) {
            return 1;
        }
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final BeanMall beautifulBean = listData.get(position);
        index = position;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is picked when a fresh view is inflated; getItemViewType makes sure a
            // recycled convertView is only reused for rows with the same layout.
            if ("1".equals(beautifulBean.getNumberStatus())) {
                convertView = layoutInflater.inflate(R.layout.adapter_share_store_three, null);
            } else if ("2".equals(beautifulBean.getNumberStatus())) {
                convertView = layoutInflater.inflate(R.layout.adapter_share_store_two, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.adapter_share_store, null);
            }
            holder.ll_beautiful = (LinearLayout) convertView.findViewById(R.id.ll_beautiful_share);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tv_deposit = (TextView) convertView.findViewById(R.id.tv_deposit);
            holder.tv_select = (ImageView) convertView.findViewById(R.id.tv_select);
            holder.tv_no_select = (ImageView) convertView.findViewById(R.id.tv_no_select);
            convertView.setTag(holder);//这段代码将viewholder对象和convertView关联在一起了
        } else {
            holder = (ViewHolder) convertView.getTag();//这句就是从之前关联的找这个view，避免了再次findviewById
        }

        if (beautifulBean != null) {
            // Edit mode: every bind shows the row as selected if its number is in the shared
            // selection string, and a tap toggles it in or out of that string.
            if (TextUtils.equals(Constant.SHOW_EDITOR_CIRCLE, "SHOW_EDITOR_CIRCLE")) {
                // The leading '#' lets each stored number be matched as "#number#". With
                // CANCEL_STORE_NUMBERS = "12345678901#", the string "#12345678901#" contains
                // "#12345678901#", so the row shows as selected. A number that is only a prefix or
                // suffix of a stored one does not match.
                boolean selected = ("#" + Constant.CANCEL_STORE_NUMBERS).contains("#" + beautifulBean.getSvcNumber() + "#");
                holder.tv_no_select.setVisibility(selected ? View.GONE : View.VISIBLE);
                holder.tv_select.setVisibility(selected ? View.VISIBLE : View.GONE);
                String number = beautifulBean.getSvcNumber();
                // Splits the number into groups of 3, 4 and the rest, so "12345678901" becomes
                // "123 4567 8901". The substring calls throw if the number has fewer than 7
                // characters, and a null number throws as well.
                number = number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
                holder.tv_phone.setText(number + "");
                holder.tv_city.setText(beautifulBean.getCityName());
                // Drops the last two characters of the amount, so "100.00" shows as "100." and
                // "5000" shows as "50"; a value of 2 characters or fewer shows as "0".
                holder.tv_deposit.setText(beautifulBean.getPreAmount().length() > 2 ? beautifulBean.getPreAmount().substring(0, beautifulBean.getPreAmount().length() - 2) : "0");

                final ViewHolder finalHolder = holder;
                // A new listener is set on every bind, so the captured bean is always the row
                // currently shown in this view.
                holder.ll_beautiful.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The two icons' visibility is the toggle state. Because it was set from
                        // the selection string at bind time, the icons and the string stay in
                        // step.
                        if ((finalHolder.tv_no_select.getVisibility()) == View.VISIBLE) {
                            finalHolder.tv_no_select.setVisibility(View.GONE);
                            finalHolder.tv_select.setVisibility(View.VISIBLE);
                            // Both branches append the number followed by '#', so selecting "111"
                            // and then "222" gives "111#222#".
                            if (TextUtils.isEmpty(Constant.CANCEL_STORE_NUMBERS)) {
                                Constant.CANCEL_STORE_NUMBERS = Constant.CANCEL_STORE_NUMBERS + beautifulBean.getSvcNumber() + "#";
                            } else {
                                Constant.CANCEL_STORE_NUMBERS = Constant.CANCEL_STORE_NUMBERS + beautifulBean.getSvcNumber();
                                Constant.CANCEL_STORE_NUMBERS = Constant.CANCEL_STORE_NUMBERS + "#";
                            }
                        } else if ((finalHolder.tv_select.getVisibility()) == View.VISIBLE) {
                            finalHolder.tv_no_select.setVisibility(View.VISIBLE);
                            finalHolder.tv_select.setVisibility(View.GONE);
                            String str = beautifulBean.getSvcNumber() + "#";
                            // Removes every "number#" occurrence, so "111#222#" minus "111#" gives
                            // "222#". If the number is not found, deleteSubString returns "".
                            Constant.CANCEL_STORE_NUMBERS = deleteSubString(Constant.CANCEL_STORE_NUMBERS, str);
                        }
                    }
                });

            }
            // Normal mode hides both selection icons. If SHOW_EDITOR_CIRCLE is neither
            // "SHOW_EDITOR_CIRCLE" nor "", neither block runs, and the row gets no new text or
            // listener.
            if (TextUtils.equals(Constant.SHOW_EDITOR_CIRCLE, "")) {
                holder.tv_no_select.setVisibility(View.GONE);
                holder.tv_select.setVisibility(View.GONE);

                String number = beautifulBean.getSvcNumber();
                number = number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
                holder.tv_phone.setText(number + "");
                holder.tv_city.setText(beautifulBean.getCityName());
                holder.tv_deposit.setText(beautifulBean.getPreAmount().length() > 2 ? beautifulBean.getPreAmount().substring(0, beautifulBean.getPreAmount().length() - 2) : "0");
                holder.ll_beautiful.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null status throws here. For status "1" the bean goes to the details
                        // screen as an intent extra, which putExtra accepts only for Serializable
                        // or Parcelable values.
                        if (beautifulBean.getNumberStatus().equals("2")) { //已预定
                            ShareDialogConfirm confirm = new ShareDialogConfirm(mContext);
                            confirm.setTitle("温馨提示");
                            confirm.setContent("该号码已被预占，请稍后尝试！");
                            confirm.show();
                        } else if(beautifulBean.getNumberStatus().equals("1")){//可预定
                            Intent intent = new Intent(mContext, ShareBeautifulDetailsActivity.class);
                            intent.putExtra("beautifulBean", beautifulBean);
                            mContext.startActivity(intent);
                        }else {
                            //已售出
                            DialogConfirm confirm = new DialogConfirm(mContext);
                            confirm.setTitle("温馨提示");
                            confirm.setContent("本号码已售出！");
                            confirm.setPositiveButton("取消");
                            confirm.setNegativeButton("删除");
                            // The first callback belongs to the positive "取消" button and does
                            // nothing. The second, for "删除", runs the delete request.
                            confirm.show(new DialogConfirm.dialogSureClickCallback() {
                                @Override
                                public void sureClick() {//取消按钮

                                }
                            }, new DialogConfirm.dialogSureClickCallback() {//删除按钮
                                @Override
                                public void sureClick() {
                                    new Thread() {
                                        @Override
                                        public void run() {

                                            RequestParams params = new RequestParams("https://ams.service.example/api/numCardRes/cancelFavorSharedNum");
                                            params.setCharset("UTF-8");

                                            // The body is {"svcNumber": number}. The same body
                                            // text is passed to addHeader together with
                                            // Constant.SHARED_ADPTER_TOKEN.
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("svcNumber", beautifulBean.getSvcNumber());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            LogUtils.d("json.toString()", json.toString());
                                            params.setBodyContent(json.toString());

                                            RequestAddHeader.addHeader(Constant.SHARED_ADPTER_TOKEN, json.toString(), params);
                                            x.http().post(params, new Callback.CommonCallback<String>() {

                                                @Override
                                                public void onSuccess(String result) {

                                                    LogUtils.d("result------", result);
                                                    RequestResultBean bean = ResultUtils.GetResultBean(result);
                                                    // Only code 200 counts as deleted; any other code
                                                    // gives the user no message.
                                                    if (bean.getCode() == 200) {
                                                        Toast.makeText(mContext, "您已删除该号码", Toast.LENGTH_SHORT).show();
                                                        ((ShareMallStoreActivity)mContext).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                listData.remove(beautifulBean);
                                                                Intent intent = new Intent(mContext, ShareMallStoreActivity.class);
                                                                mContext.startActivity(intent);
                                                                ((ShareMallStoreActivity) mContext).finish();
                                                            }
                                                    });
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable ex, boolean isOnCallback) {
                                                    LogUtils.d("ex------", ex.toString());
                                                    // A failed request leaves the list and the screen
                                                    // unchanged; only a toast is shown.
                                                    Toast.makeText(mContext, "未知异常，删除失败", Toast.LENGTH_SHORT).show();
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
                    }
                });
            }
        }
        return convertView;
    }

    public String deleteSubString(String str, String delstr){

        // Removes the first match again and again until none is left, counting the removals. Text
        // joined by a removal that forms a new match is removed too. If nothing was removed, the
        // result is "" instead of str, so deleteSubString("111#", "222#") returns "".
        StringBuffer s2 = new StringBuffer(str);
        int count = 0;
        int index = 0;
        while((index=s2.indexOf(delstr))!=-1){
            count++;
            s2.delete(index, index+delstr.length());
        }
        str = count!=0?s2.toString():"";
        return str;
    }

    /**
     * Caches the row's child views. tv_select and tv_no_select are the selected and unselected
     * marks that edit mode swaps.
     */
    public class ViewHolder {
        public TextView tv_phone;
        public TextView tv_city;
        public TextView tv_deposit;
        public LinearLayout ll_beautiful;
        private ImageView tv_select;
        private ImageView tv_no_select;
    }
}
