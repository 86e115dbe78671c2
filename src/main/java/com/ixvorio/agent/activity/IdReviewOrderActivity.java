/*
 * Shows the outcome screen after an account-opening request, and whether the intent carries an
 * order id decides which of two layouts appears. onCreate reads the extras into type and
 * APPOINTMENT before findviewbyid, which reads both to set view visibility. With no order id and
 * no failed booking, creatLinkText turns part of the message into a tappable span. Tapping it runs
 * openApp, which starts another installed app or, when that app cannot be found, falls back to
 * tipNoApp's download dialog. The three buttons close the screen, broadcast a request to show the
 * home tab, or open AccountStateActivity.
 */
package com.ixvorio.agent.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;

import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

/**
 * 开户结果
 */
public class IdReviewOrderActivity extends BaseActivity implements View.OnClickListener {

    private Button oldaccount_btn;
    private TextView linkText;
    private ImageView imageview;
    private TextView textmessage;

    private Button backhome_btn, stataquery_btn;

    /**
     * Read from the intent only when the order id is empty; true means booking failed for today,
     * so the return button is shown and the new-account block is hidden.
     */
    private boolean APPOINTMENT;

    /**
     * 0无订单号
     * 1有订单号
     */
    private int type = 0;
    /**
     * Block that holds the activation link text; it is hidden in both the order-id case and the
     * failed-booking case.
     */
    private LinearLayout newaccount_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idrevieworder);

        // An empty order id gives type 0 and reads APPOINTMENT; any other value, for example "A1",
        // gives type 1 and APPOINTMENT keeps its default of false.
        String ORDERID = getIntent().getStringExtra("EXTRA_ORDERID");
        if (ORDERID.equals("")) {
            type = 0;
            APPOINTMENT = getIntent().getBooleanExtra("APPOINTMENT", false);
        } else {
            type = 1;
        }

        // Must run after type and APPOINTMENT are set, because the visibility choices below read
        // them.
        findviewbyid();
    }

    private void findviewbyid() {

        newaccount_ll = (LinearLayout) findViewById(R.id.newaccount_ll);
        oldaccount_btn = (Button) findViewById(R.id.oldaccount_btn);
        oldaccount_btn.setOnClickListener(this);
        imageview = (ImageView) findViewById(R.id.imageview);
        textmessage = (TextView) findViewById(R.id.textmessage);
        linkText = (TextView) findViewById(R.id.linkText);
        backhome_btn = (Button) findViewById(R.id.backhome_btn);
        backhome_btn.setOnClickListener(this);
        stataquery_btn = (Button) findViewById(R.id.stataquery_btn);
        stataquery_btn.setOnClickListener(this);

        if (type == 0) {
            // For type 0 the return button is hidden by default and shown again only in the
            // failed-booking branch.
            oldaccount_btn.setVisibility(View.GONE);
            if (APPOINTMENT) {
                oldaccount_btn.setVisibility(View.VISIBLE);
                newaccount_ll.setVisibility(View.GONE);
                textmessage.setText("开户预约失败！");
                linkText.setText("今日预约次数已达上限，请明日再预约!");
            } else {
                creatLinkText(linkText);
            }
        } else {
            // With an order id only the new-account block is hidden, so linkText keeps whatever
            // the layout gives it.
            newaccount_ll.setVisibility(View.GONE);
        }


    }

    private void creatLinkText(TextView linkText) {
        SpannableString spanableInfo = new SpannableString("前往" + "蓝海通信掌厅" +
                "办理自助激活，请在30天内完成激活，超过30天未激活的卡自动作废");
        // indexOf finds the highlighted name inside the composed message, and the span covers
        // exactly its characters: the prefix has two characters, so start is 2 and the span ends
        // at 2 plus the name's length.
        int start = spanableInfo.toString().indexOf("蓝海通信掌厅");
        spanableInfo.setSpan(new ClickSpanOpen(this), start, start + "蓝海通信掌厅".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkText.setText(spanableInfo);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, so
        // onClick would never fire.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Clickable span for the app name: it draws the name as an underlined link and starts the
     * external app when tapped.
     */
    public class ClickSpanOpen extends ClickableSpan {
        private Context context;

        public ClickSpanOpen(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            String appPkgName = "com.asia.ixvorio.telecom.activity";
            String activityName = "com.asia.huax.telecom.activity.ShowCardMessageActivity";
            // Launches through the outer activity; the stored context is used only to look up the
            // link colour.
            openApp(IdReviewOrderActivity.this, appPkgName, activityName);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Overrides the default span colour with the link colour and keeps the underline, so
            // the name stands out from the rest of the message.
            ds.setColor(context.getResources().getColor(R.color.linkblue));
            ds.setUnderlineText(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oldaccount_btn://预约返回
                finish();
                break;
            case R.id.backhome_btn:
                finish();
                // The broadcast is sent after finish(); its "home" extra tells receivers of this
                // action to switch to the home fragment.
                Intent intentswitchfragment = new Intent("SWITCHFRAGMEN_BROADCAST");
                intentswitchfragment.putExtra("WITCHFRAGMENT", "home");//跳转到首页
                sendBroadcast(intentswitchfragment);
                break;
            case R.id.stataquery_btn:
                Intent intent = new Intent(this, AccountStateActivity.class);
                startActivity(intent);
                // Finishing after the start means Back from the state screen skips this result
                // screen.
                finish();
                break;
        }
    }

    //启动一个app
    private void openApp(Context context, String appPkgName, String activityName) {
        // 通过查询，检测该包名的应用是否已经安装
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException means the package is not installed; packageInfo then stays
            // null and the download dialog is shown.
            packageInfo = context.getPackageManager().getPackageInfo(appPkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            tipNoApp();
            return;
        } else {
            // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Limits the launcher query to the installed package, so the list holds only that
            // app's launcher activities.
            resolveIntent.setPackage(packageInfo.packageName);

            // 通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> resolveinfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);

            // Takes the first matching launcher activity, or null when the package has none.
            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                // packagename = 参数packname
                String packageName = resolveinfo.activityInfo.packageName;
                // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                String className = resolveinfo.activityInfo.name;
                // LAUNCHER Intent
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // 设置ComponentName参数1:packagename参数2:MainActivity路径
                ComponentName cn;
                try {
                    // First tries the fixed activity name; if building or starting that intent
                    // throws, the catch starts the launcher activity found by the query instead.
                    cn = new ComponentName(packageName, activityName);
                    intent.setComponent(cn);
                    startActivity(intent);
                } catch (Exception e) {
                    cn = new ComponentName(packageName, className);
                    intent.setComponent(cn);
                    startActivity(intent);
                }
            } else {
                // The package exists but has no launcher activity, so the same download dialog is
                // offered.
                tipNoApp();
            }
        }

    }

    /**
     * 没有app弹出对话框
     */
    private void tipNoApp() {
        // Warning dialog with two actions: cancel only hides it, and confirm hides it and opens
        // the app's download page through an ACTION_VIEW intent.
        LemonHello.getWarningHello("未检测到该应用，是否立即下载？", "")
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction action) {
                        helloView.hide();
                    }
                }))
                .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction action) {
                        helloView.hide();
                        String downurl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.asia.ixvorio.telecom.activity";//下载链接
                        Uri uri = Uri.parse(downurl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }))
                .show(this);
    }
}
