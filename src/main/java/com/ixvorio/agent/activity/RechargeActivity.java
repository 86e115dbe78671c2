/*
 * An Android recharge screen where the user either taps one of six preset amount tiles or types an
 * amount, sees the chosen value echoed in tv_account, and on pay confirms in a dialog before a
 * payment page opens in WebView2Activity. The tile clicks, the text watcher and the pay checks all
 * share the amount and notchoose fields, so whichever input changed last decides the amount that
 * is sent. init must run in onCreate before any click, because it binds every view that the
 * handlers use. restore clears all tile highlights before a new one is drawn.
 */
package com.ixvorio.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.common.CommDialogTwo;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout amount10_ll, amount30_ll, amount50_ll, amount100_ll, amount200_ll, amount300_ll;
    private TextView amount10_tv, amount30_tv, amount50_tv, amount100_tv, amount200_tv, amount300_tv, tv_account, tv_balance;
    private TextView amount10_symbol_tv, amount30_symbol_tv, amount50_symbol_tv, amount100_symbol_tv, amount200_symbol_tv, amount300_symbol_tv;
    private Button pay_but;
    private EditText et_cellphone, amount_et;
    private LinearLayout et_ll;
    //字体
    private Typeface typeface;
    /**
     * Starts true. Tapping any tile, or typing text other than "" or ".", clears it. The shown
     * code never sets it back to true, so it only blocks paying before the first choice.
     */
    private boolean notchoose = true;//是否选择金额
    /**
     * Holds the last tile value or the last parsed typed value. It is reset to 0 only in the
     * empty-input check of the pay branch. calculate shows "--.--" when it is 0.
     */
    private float amount = (float) 0.0;//选择的充值金额
    private int value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        init();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    //处理点击事件
    @Override
    public void onClick(View view) {
        // Each tile branch repeats the same order. restore runs first and the chosen tile is
        // highlighted after it, so the new highlight is not wiped. The typed field is emptied so a
        // stale typed amount is not shown. The watcher ignores the resulting "" text, so setting
        // amount afterwards is not overwritten.
        if (view == amount10_ll) {
            notchoose = false;
            restore();
            amount_et.setText("");
            amount_et.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            amount10_ll.setBackgroundResource(R.drawable.checkeds);
            amount10_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount10_symbol_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount = (float) 10.0;
            calculate();
        } else if (view == amount30_ll) {
            notchoose = false;
            restore();
            amount_et.setText("");
            amount_et.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            amount30_ll.setBackgroundResource(R.drawable.checkeds);
            amount30_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount30_symbol_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount = (float) 30.0;
            calculate();
        } else if (view == amount50_ll) {
            notchoose = false;
            restore();
            amount_et.setText("");
            amount_et.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            amount50_ll.setBackgroundResource(R.drawable.checkeds);
            amount50_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount50_symbol_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount = (float) 50.0;
            calculate();
        } else if (view == amount100_ll) {
            notchoose = false;
            restore();
            amount_et.setText("");
            amount_et.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            amount100_ll.setBackgroundResource(R.drawable.checkeds);
            amount100_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount100_symbol_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount = (float) 100.0;
            calculate();
        } else if (view == amount200_ll) {
            notchoose = false;
            restore();
            amount_et.setText("");
            amount_et.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            amount200_ll.setBackgroundResource(R.drawable.checkeds);
            amount200_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount200_symbol_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount = (float) 200.0;
            calculate();

        } else if (view == amount300_ll) {
            notchoose = false;
            restore();
            amount_et.setText("");
            amount_et.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            amount300_ll.setBackgroundResource(R.drawable.checkeds);
            amount300_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount300_symbol_tv.setTextColor(getResources().getColor(R.color.normal_or));
            amount = (float) 300.0;
            calculate();
        } else if (view == pay_but) {


            // The network check comes before any input check. Its dialog has a single button that
            // only hides the dialog. The return keeps the rest of the pay flow from running.
            if (!checkNetWorkStatus(RechargeActivity.this)) {
                LemonHello.getWarningHello("请检查网络连接", "")
                        .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .show(RechargeActivity.this);
                return;
            }

            // Despite its name, this holds the typed amount text. It is used only to tell an empty
            // field apart from a typed value in the checks below.
            String cell_phone = amount_et.getText().toString();
            final   String network =  et_cellphone.getText().toString();
            // The phone value comes from Constant.LOGIN_NAME, not from any field on this screen.
            final   String cellphone = Constant.LOGIN_NAME;

            // et_cellphone is prefilled with Constant.CHANNEL_NAME and cannot take focus. So this
            // check fails only when that constant is empty.
            if ("".equals(network)) {
                ViewUtils.showToast(RechargeActivity.this, "请输入网点名称");
                return;
            }
            if ("".equals(cellphone)) {
                ViewUtils.showToast(RechargeActivity.this, "请输入网点的手机号");
                return;
            }
            // The checks run in a fixed order: nothing chosen, then zero, then empty text with a
            // small amount, then below 10. For example, the user types "5" and then deletes it.
            // The watcher ignores the empty text, so amount stays 5 and the empty-text branch
            // fires and resets amount to 0. If the user types "5" and leaves it, the last branch
            // fires instead.
            if (notchoose) {
                Toast.makeText(RechargeActivity.this, "请选择充值金额", Toast.LENGTH_LONG).show();
                amount_et.setText("");
            } else if (amount == 0) {
                Toast.makeText(RechargeActivity.this, "充值金额不能为0", Toast.LENGTH_LONG).show();
                amount_et.setText("");
            } else if (cell_phone.equals("") && amount < (float) 10.0) {
                Toast.makeText(RechargeActivity.this, "充值金额不能为空", Toast.LENGTH_LONG).show();
                amount = (float) 0.0;
            } else if (amount < (float) 10.0) {
                Toast.makeText(RechargeActivity.this, "充值金额不能小于10元", Toast.LENGTH_LONG).show();
            } else {
                // The pattern allows at most two fraction digits and drops trailing zeros. So 10.0
                // formats as "10" and 12.5 as "12.5". This string is the one shown in the dialog
                // and sent in the request.
                DecimalFormat df = new DecimalFormat("###################.##");
                final String amnt = df.format(amount);

                // On confirm, the handler records a StatService event named "Recharge" with the
                // amount, dismisses the dialog and then starts the payment request. On cancel, it
                // only dismisses the dialog.
                CommDialogTwo.showDialog(RechargeActivity.this,Constant.CHANNEL_NAME,""+amnt,"取消","确认",new CommDialogTwo.DialogCallBack() {
                    @Override
                    public void open(Dialog dialog) {
                        Map<String,String> map =new HashMap<String,String>();
                        map.put("amount",""+amnt);
                        StatService.onEvent(RechargeActivity.this,"Recharge","充值",1,map);
                        dialog.dismiss();
                        checkPhoneNumberValidate(""+amnt);
                    }

                    @Override
                    public void cancle(Dialog dialog) {
                        dialog.dismiss();
                    }
                });



            }
        }
    }

    /*
    请求充值
     */

    private void checkPhoneNumberValidate(String pay) {
        // The method shows a wait dialog and registers a ReActionMethod tagged "RECHARGEACTIVITY"
        // through setMethod. It then opens the payment path in WebView2Activity. startActivity
        // returns at once, so the wait dialog is dismissed straight after the launch, not after
        // payment.
        showWaiteWithText("请求支付");

        ReActionMethod reActionMethod = new ReActionMethod();
        reActionMethod.setActionMethod(RechargeActivity.this, "RECHARGEACTIVITY", null, null);
        setMethod(reActionMethod);



           // The amount is appended as given and followed by the token from GetToken. For example,
           // pay "50" yields "account/accountRechargePayment?amount=50&token=" followed by that
           // token.
           String  createUrl = "?amount="+pay  + "&token=" + GetToken(this);
            String account =   "account/accountRechargePayment" + createUrl;


            Intent intent = new Intent();
            intent.putExtra("title", "充值");
            intent.putExtra("path", account);
            intent.setClass(this, WebView2Activity.class);
            startActivity(intent);



        dismissWaitDialog();
    }

    //初始化数据
    private void init() {

        // The font loaded here is applied to the six tile amounts and the network field.
        typeface = Typeface.createFromAsset(getAssets(), "Medium.otf");

        amount10_ll = (LinearLayout) findViewById(R.id.amount10_ll);
        amount30_ll = (LinearLayout) findViewById(R.id.amount30_ll);
        amount50_ll = (LinearLayout) findViewById(R.id.amount50_ll);
        amount100_ll = (LinearLayout) findViewById(R.id.amount100_ll);
        amount200_ll = (LinearLayout) findViewById(R.id.amount200_ll);
        amount300_ll = (LinearLayout) findViewById(R.id.amount300_ll);

        amount10_tv = (TextView) findViewById(R.id.amount10_tv);
        amount30_tv = (TextView) findViewById(R.id.amount30_tv);
        amount50_tv = (TextView) findViewById(R.id.amount50_tv);
        amount100_tv = (TextView) findViewById(R.id.amount100_tv);
        amount200_tv = (TextView) findViewById(R.id.amount200_tv);
        amount300_tv = (TextView) findViewById(R.id.amount300_tv);

        amount10_tv.setTypeface(typeface);
        amount30_tv.setTypeface(typeface);
        amount50_tv.setTypeface(typeface);
        amount100_tv.setTypeface(typeface);
        amount200_tv.setTypeface(typeface);
        amount300_tv.setTypeface(typeface);

        amount10_symbol_tv = (TextView) findViewById(R.id.amount10_symbol_tv);
        amount30_symbol_tv = (TextView) findViewById(R.id.amount30_symbol_tv);
        amount50_symbol_tv = (TextView) findViewById(R.id.amount50_symbol_tv);
        amount100_symbol_tv = (TextView) findViewById(R.id.amount100_symbol_tv);
        amount200_symbol_tv = (TextView) findViewById(R.id.amount200_symbol_tv);
        amount300_symbol_tv = (TextView) findViewById(R.id.amount300_symbol_tv);

        amount10_ll.setOnClickListener(this);
        amount30_ll.setOnClickListener(this);
        amount50_ll.setOnClickListener(this);
        amount100_ll.setOnClickListener(this);
        amount200_ll.setOnClickListener(this);
        amount300_ll.setOnClickListener(this);
        // This field shows the channel name and is made non-focusable, so the user cannot edit it.
        et_cellphone = (EditText) findViewById(R.id.et_cellphone);
        et_cellphone.setTypeface(typeface);
        et_cellphone.setText(Constant.CHANNEL_NAME);
        et_cellphone.setFocusable(false);

        et_ll = (LinearLayout) findViewById(R.id.et_ll);

        pay_but = (Button) findViewById(R.id.pay_but);
        pay_but.setOnClickListener(this);

        tv_account = (TextView) findViewById(R.id.tv_account);

        amount_et = (EditText) findViewById(R.id.amount_et);
        // The watcher keeps amount in step with the typed text. Its afterTextChanged may call
        // setText, which runs the whole watcher again on the corrected text.
        amount_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is re-read from the field. Empty text and a lone "." are skipped
                // because Float.parseFloat rejects both. Typing any value cancels the tile
                // highlight through restore.
                String amountStr = amount_et.getText().toString();
                if (!amountStr.equals("") && !amountStr.equals(".")) {
                    notchoose = false;
                    restore();
                    amount = Float.parseFloat(amountStr);

                    // Both paths print the formatted amount. They differ only for 0: calculate
                    // would show "--.--", while this path shows "0". For example, "150" shows
                    // "150", and "0" shows "0".
                    if (amount > 99) {
                        calculate();
                    } else {
                        DecimalFormat df = new DecimalFormat("###################.##");
                        String result = df.format(amount);
                        tv_account.setText(result);
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The input is cut to two decimals. For example, with "12.345" the dot is at index
                // 2, and 6 - 1 - 2 = 3 is greater than 2, so the text becomes the first 5
                // characters, "12.34". The cursor then moves to the end. The re-entered watcher
                // finds nothing more to cut.
                if (editable.toString().contains(".")) {
                    if (editable.length() - 1 - editable.toString().indexOf(".") > 2) {
                        amount_et.setText(editable.toString().subSequence(0, editable.toString().indexOf(".") + 3));
                        amount_et.setSelection(amount_et.getText().length());
                    }
                }
                //判断是否是"."开头，如果是，则必须改成“0.”
                if (editable.toString().trim().substring(0).equals(".")) {
                    amount_et.setText("0" + editable);
                    amount_et.setSelection(2);
                }

                //如果开头位“0”，长度大于1
                if (editable.toString().startsWith("0")
                        && editable.toString().trim().length() > 1) {
                    //当首字符为0时候，则可以继续输入，如果第二个不为"."，直接取第一个字符，后面的可以省略
                    if (!editable.toString().substring(1, 2).equals(".")) {
                        amount_et.setText(editable.subSequence(0, 1));
                        amount_et.setSelection(1);
                        return;
                    }
                }


            }
        });


    }


    /**
     * This method prints the current amount with up to two fraction digits. An amount of 0 shows
     * the placeholder "--.--".
     */
    private void calculate() {
        String resultStr;
        DecimalFormat df = new DecimalFormat("###################.##");

        if (amount == 0) {
            tv_account.setText("--.--");
        } else {
            resultStr = df.format(amount);
            tv_account.setText(resultStr);
        }
    }

    /**
     * The six tiles and both of each tile's text views are reset to the normal background and
     * color. The method is called before each tile highlight and on each typed value, so at most
     * one tile stays highlighted.
     */
    private void restore() {
        amount10_ll.setBackgroundResource(R.drawable.normal);
        amount30_ll.setBackgroundResource(R.drawable.normal);
        amount50_ll.setBackgroundResource(R.drawable.normal);
        amount100_ll.setBackgroundResource(R.drawable.normal);
        amount200_ll.setBackgroundResource(R.drawable.normal);
        amount300_ll.setBackgroundResource(R.drawable.normal);

        amount10_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount30_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount50_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount100_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount200_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount300_tv.setTextColor(getResources().getColor(R.color.normal_blank));

        amount10_symbol_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount30_symbol_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount50_symbol_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount100_symbol_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount200_symbol_tv.setTextColor(getResources().getColor(R.color.normal_blank));
        amount300_symbol_tv.setTextColor(getResources().getColor(R.color.normal_blank));
    }

}
