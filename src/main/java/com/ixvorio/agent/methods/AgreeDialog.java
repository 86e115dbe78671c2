/*
 * Shows a modal consent dialog with agree and cancel buttons, whose body text carries two tappable
 * titles that each open a web page. onCreate builds the layout, fills the text and wires the
 * buttons, then makes the dialog non-cancelable, so neither the back key nor an outside tap closes
 * it. Both buttons only forward to one onDialogOnclickListener set through setYesOnclickListener,
 * and closing the dialog is left to that listener.
 */
package com.ixvorio.agent.methods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvorio.agent.R;

public class AgreeDialog extends Dialog {
    private onDialogOnclickListener yesOnclickListener;
    private Button agree_btn, cancel_btn;
    private TextView content_tv;
    /**
     * Kept so the span click handlers can start the browser intents.
     */
    private Context mContext;

    public AgreeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Can be set before or after show, because the buttons read the field only at click time;
     * while it is null, taps do nothing.
     */
    public void setYesOnclickListener(onDialogOnclickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree);
        setCanceledOnTouchOutside(false);
        // initView must run before initEvent, which attaches handlers to the buttons initView
        // finds; in the other order the button fields would still be null.
        initView();
        initData();
        initEvent();
        // Together with setCanceledOnTouchOutside(false), this blocks the back key and outside
        // taps, so only code, such as the listener calling dismiss, can close the dialog.
        setCancelable(false);
    }

    private void initView() {
        agree_btn = findViewById(R.id.agree_btn);
        cancel_btn = findViewById(R.id.cancel_btn);
        content_tv = findViewById(R.id.content_tv);
        content_tv.setText(getClickableSpan());
        //需要这一行，不然不可点击
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initEvent() {
        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not dismiss the dialog itself; it only reports the choice.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onNoOnclick();
                }
            }
        });
    }

    private SpannableString getClickableSpan() {
        String text = "请你务必审慎阅读，充分理解隐私政策和服务协议各项条款，包括但不限于：" +
                "为了向你提供更好的服务，我们需要收集你的设备信息、操作日志等个人信息。\n" +
                "你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击同意并开始接受我们的服务。";
        // indexOf gives the first occurrence of each bracketed title, and each span ends at start
        // plus the title's length with the brackets included, so the whole title is tappable.
        int serviceStartIndex = text.indexOf("《服务协议》");
        int privacyStartIndex = text.indexOf("《隐私政策》");
        SpannableString spanableInfo = new SpannableString(text);
        // Draws the service title in the chosen color without an underline and opens its page
        // through an ACTION_VIEW intent when tapped.
        ClickableSpan clickableSpanWeChat = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //改变字体颜色
                ds.setColor(Color.parseColor("#03A9F4"));
                //去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                String url = "https://agreement.example/service";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);

            }
        };
        //《服务协议》点击事件
        //把需要点击的span和点击事件联系起来
        spanableInfo.setSpan(clickableSpanWeChat, serviceStartIndex, serviceStartIndex + "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置颜色
        spanableInfo.setSpan(Color.parseColor("#03A9F4"), serviceStartIndex, serviceStartIndex + "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //"《隐私政策》"的点击事件
        ClickableSpan clickableSpanWeb = new ClickableSpan() {
            // Same styling as the service title so both links look alike; a tap opens the privacy
            // page the same way.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#03A9F4"));
                //去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Uri uri = Uri.parse("https://agreement.example/privacy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the span.
        spanableInfo.setSpan(clickableSpanWeb, privacyStartIndex, privacyStartIndex + "《隐私政策》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(Color.parseColor("#03A9F4"), privacyStartIndex, privacyStartIndex + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    private void initData() {

    }
    //定义一个接口，在点击时使用，这样可以直接在activity中实现方法
    public interface onDialogOnclickListener {
        /**
         * Called from the agree button; the listener decides whether to dismiss.
         */
        void onYesOnclick();

        /**
         * Called from the cancel button; the listener must handle closing here too, since back and
         * outside taps are blocked.
         */
        void onNoOnclick();
    }


}
