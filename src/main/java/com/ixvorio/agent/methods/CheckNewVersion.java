/*
 * Asks a version endpoint whether a newer build of this app exists. When the server's versionCode
 * is higher than the installed one, it walks the user through downloading the APK, or reusing one
 * already saved, and then launching the system installer. Check posts an authenticated request on
 * a background thread. A successful reply opens a dialog whose confirm action either hands an
 * existing file to installApkComp or calls DownLoadApp, and both paths later show
 * showinstalldialog for another install attempt. The type value picks the host screen throughout:
 * 1 means mContext is a MainActivity and any other value means an AboutMeActivity, and every cast
 * depends on that pairing. installApk and install launch the installer only after
 * isSignedAsInstalled accepts the file; otherwise they delete it.
 */
package com.ixvorio.agent.methods;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.ixvorio.agent.R;
import com.ixvorio.agent.activity.AboutMeActivity;
import com.ixvorio.agent.activity.MainActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.utils.ActivityManagerUtil;
import com.ixvorio.agent.utils.FileUtil;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import net.lemonsoft.lemonbubble.LemonBubble;
import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CheckNewVersion {
    /**
     * Filled from the PackageManager in onSuccess. If the lookup fails it keeps its earlier value,
     * so on a fresh instance mVersionCode stays 0 and any server versionCode above 0 counts as
     * newer.
     */
    private PackageInfo packageInfo = null;
    private int mVersionCode;
    /**
     * Set true when each download starts and set false by onError. onFinished reads it after a 300
     * ms pause to decide whether to show the retry dialog.
     */
    private boolean downloadsuccess;

    public Context mApplicationContext;
    private String mVersionName;
    public Context mContext;
    /**
     * The server's versionName with every dot removed, used as the APK file name. For example,
     * "2.1.0" becomes "210" and the file becomes "210.apk" under Constant.FILEAPPPATH.
     */
    private String app_name;
    /**
     * Host selector copied from Check's argument: 1 means mContext is a MainActivity, and other
     * values mean an AboutMeActivity. The download and dialog callbacks read it again later to
     * pick the same host.
     */
    public int type;
    /**
     * Replaced on each delayed-dialog schedule; each Timer runs a single task 300 ms after it is
     * scheduled.
     */
    private Timer timer;

    /**
     * The context is cast without checks, so it must be the MainActivity or AboutMeActivity that
     * matches the type later passed to Check.
     */
    public CheckNewVersion(Context context) {
        this.mContext = context;
    }

    /**
     * Only install(String) uses this context, to start the installer activity, so it must be set
     * before that method runs.
     */
    public void setApplicationContext(Context ApplicationContext) {
        this.mApplicationContext = ApplicationContext;
    }

    /**
     * Returns right after starting a thread; all results arrive through the request callbacks and
     * dialogs. It also stores type, which the later download and install callbacks read, so Check
     * must run on an instance before DownLoadApp.
     */
    public void Check(final int type) {
        this.type = type;
        // Records this call as method "Check" with its int argument and registers it with the host
        // via setMethod. The same object's getIfAction flag is consulted in onFinished.
        final ReActionMethod method = new ReActionMethod();
        method.setActionMethod(this, "Check", new Class[]{int.class}, new Object[]{type});
        if (type == 1) {
            ((MainActivity) mContext).setMethod(method);
        } else {
            ((AboutMeActivity) mContext).setMethod(method);
        }

        new Thread() {
            @Override
            public void run() {

                RequestParams params = new RequestParams("http://update.example/api/user/version");
                params.setCharset("UTF-8");

                // The request body is an empty JSON object. Its text is also passed to
                // RequestAddHeader.addHeader together with the host's token, so body and headers
                // are built from the same string.
                JSONObject jsonAdd = new JSONObject();
                LogUtils.d("json------", jsonAdd.toString());

                params.setBodyContent(jsonAdd.toString());

                String token;
                if (type == 1) {
                    token = ((MainActivity) mContext).GetToken(mContext);
                    RequestAddHeader.addHeader(token, jsonAdd.toString(), params);
                } else {
                    // For non-1 hosts a waiting dialog is shown here. onFinished dismisses it only
                    // when type is 2 and getIfAction is false.
                    token = ((AboutMeActivity) mContext).GetToken(mContext);
                    RequestAddHeader.addHeader(token, jsonAdd.toString(), params);
                    ((AboutMeActivity) mContext).showWaiteWithText("请求中...");
                }


                // Every outcome of the post ends in onFinished, which runs after onSuccess,
                // onError or onCancelled.
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result------", result);
                        // ResultUtils parses the raw reply, and the host's CheckCode decides
                        // whether to continue; when CheckCode returns false this callback does
                        // nothing more.
                        RequestResultBean requestResultBean = ResultUtils.GetResultBean(result);
                        boolean check;
                        if (type == 1) {
                            check = ((MainActivity) mContext).CheckCode(requestResultBean);
                        } else {
                            check = ((AboutMeActivity) mContext).CheckCode(requestResultBean);
                        }

                        if (check) {
                            try {
                                PackageManager packageManager = mContext.getPackageManager();
                                String packageName = mContext.getPackageName();

                                try {
                                    // A lookup failure is only printed, and packageInfo keeps its
                                    // previous value.
                                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                if (packageInfo != null) {
                                    mVersionCode = packageInfo.versionCode;
                                    mVersionName = packageInfo.versionName;
                                }

                                // The server signals that there is no version data with the
                                // literal text "null" in datas. Type 2 hosts get a failure toast;
                                // other hosts return silently.
                                if (requestResultBean.getDatas().equals("null") && type == 2) {

                                    ((AboutMeActivity) mContext).showToast("检查新版本失败");
                                    return;
                                }
                                if (requestResultBean.getDatas().equals("null")) {
                                    return;
                                }

                                // All six keys must be present, including the three whose values
                                // are discarded. A missing key throws JSONException, which is
                                // caught below and ends the check without any message.
                                JSONObject jsonData = new JSONObject(requestResultBean.getDatas());
                                int versionCode = jsonData.getInt("versionCode");
                                final String versionName = jsonData.getString("versionName");
                                jsonData.getString("versionTime");
                                final String versionDownurl = jsonData.getString("versionDownurl");
                                jsonData.getString("versionContent");
                                jsonData.getString("remark");

                                // Only the integer versionCode is compared, never versionName. For
                                // example, installed 12 against server 13 opens the update dialog,
                                // while 13 against 13 shows the up-to-date toast for type 2.
                                if (mVersionCode < versionCode) {

                                    // The dialog offers only exit or update, so declining the
                                    // update closes the app through AppExit.
                                    LemonHello.getWarningHello(mContext.getResources().getString(R.string.downloadtip), "")
                                            .addAction(new LemonHelloAction("退出", new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                                    view.hide();
                                                    ActivityManagerUtil.getAppManager().AppExit(mContext);
                                                }
                                            }))
                                            .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                                    view.hide();
                                                    // The same versionName always yields the same path,
                                                    // so a file saved by an earlier download is found by
                                                    // AppExist and reused instead of being downloaded
                                                    // again.
                                                    app_name = versionName.replace(".", "");
                                                    final String savepath = Constant.FILEAPPPATH + app_name + ".apk";

                                                    // For an existing file, installApkComp runs at once
                                                    // and a Timer also posts showinstalldialog 300 ms
                                                    // later. The user therefore still gets an install
                                                    // button after the first attempt, for example if
                                                    // that attempt was redirected to the permission
                                                    // screen.
                                                    if (AppExist(savepath)) {
                                                        LogUtils.d("AppExist", "AppExist");
                                                        timer = new Timer();
                                                        timer.schedule(new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                // Timer tasks run on the Timer's own thread, so the
                                                                // dialog is posted through the host's runOnUiThread.
                                                                if (type == 1) {
                                                                    ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            showinstalldialog(savepath);
                                                                        }
                                                                    });
                                                                } else {
                                                                    ((AboutMeActivity) mContext).runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            showinstalldialog(savepath);
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }, 300);
                                                        installApkComp(mContext, savepath);
                                                    } else {
                                                        DownLoadApp(versionDownurl, savepath);
                                                    }
                                                }
                                            }))
                                            .show(mContext);

                                } else {
                                    if (type == 2) {
                                        ((AboutMeActivity) mContext).showToast("当前已是最新版本");
                                    }
                                }

                            } catch (JSONException e) {
                                // Malformed or incomplete version data is only printed, and
                                // onFinished still runs.
                                e.printStackTrace();
                            }

                        }

                    }


                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                        // Network or server errors are only logged; no message reaches the user,
                        // and onFinished follows.
                        LogUtils.d("ex------", ex.toString());

                    }


                    @Override
                    public void onCancelled(CancelledException cex) {

                    }


                    @Override
                    public void onFinished() {
                        LogUtils.d("onFinished", "onFinished");
                        // Returns before any dismissal when the recorded method's getIfAction is
                        // true. Otherwise type 2 hosts close the waiting dialog opened before the
                        // request.
                        if (method.getIfAction()) {
                            return;
                        }
                        if (type == 2) {
                            ((AboutMeActivity) mContext).dismissWaitDialog();
                        }
                    }
                });

            }
        }.start();
    }

    /**
     * Downloads the APK at downloadpath into savepath while a progress bubble is shown. It
     * installs the file on success and offers a retry on failure. The callbacks read the type and
     * mContext set by Check.
     */
    public void DownLoadApp(final String downloadpath, final String savepath) {
        LemonBubble.showRoundProgress(mContext, mContext.getResources().getString(R.string.showwait), false);
        // Reset on every call, including retries, so a new attempt starts as a success until
        // onError clears it.
        downloadsuccess = true;
        RequestParams params = new RequestParams(downloadpath);
        params.setSaveFilePath(savepath);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                // total and current are only logged.
                LogUtils.d("total  current", total + "  " + current);
            }

            @Override
            public void onSuccess(File file) {
                // Installation is attempted right away. The same 300 ms Timer pattern as in Check
                // then posts showinstalldialog, so the user has an install button after this first
                // attempt.
                installApkComp(mContext, savepath);
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showinstalldialog(savepath);
                                }
                            });
                        } else {
                            ((AboutMeActivity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showinstalldialog(savepath);
                                }
                            });
                        }
                    }
                }, 300);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtils.d("ex------", ex.toString());
                // Read by onFinished, which runs after this callback.
                downloadsuccess = false;

            }

            @Override
            public void onFinished() {
                LogUtils.d("onFinished------", "onFinished()");
                // A separate thread lets onFinished sleep 300 ms without blocking the callback's
                // thread; the failure dialog is then posted back with runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            ((MainActivity) mContext).dismissWaitDialog();
                            try {
                                sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Shown only when onError ran. It offers exit, or a retry that calls
                            // FileUtil.deleteDirectory on savepath and restarts this method with
                            // the same URL and path.
                            if (!downloadsuccess) {
                                ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LemonHello.getWarningHello("下载失败，请检查网络或SD卡", "")
                                                .addAction(new LemonHelloAction("退出", new LemonHelloActionDelegate() {
                                                    @Override
                                                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                                        view.hide();
                                                        ActivityManagerUtil.getAppManager().AppExit(mContext);
                                                    }
                                                }))
                                                .addAction(new LemonHelloAction("重新下载", Color.RED, new LemonHelloActionDelegate() {
                                                    @Override
                                                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                                        view.hide();
                                                        FileUtil.deleteDirectory(savepath);
                                                        DownLoadApp(downloadpath, savepath);
                                                    }
                                                }))
                                                .show(mContext);
                                    }
                                });
                            }
                        } else {
                            ((AboutMeActivity) mContext).dismissWaitDialog();
                            try {
                                sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Same failure handling as the MainActivity branch, routed through the
                            // AboutMeActivity host.
                            if (!downloadsuccess) {
                                ((AboutMeActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LemonHello.getWarningHello("下载失败，请检查网络或SD卡", "")
                                                .addAction(new LemonHelloAction("退出", new LemonHelloActionDelegate() {
                                                    @Override
                                                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                                        view.hide();
                                                        ActivityManagerUtil.getAppManager().AppExit(mContext);
                                                    }
                                                }))
                                                .addAction(new LemonHelloAction("重新下载", Color.RED, new LemonHelloActionDelegate() {
                                                    @Override
                                                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                                                        view.hide();
                                                        FileUtil.deleteDirectory(savepath);
                                                        DownLoadApp(downloadpath, savepath);
                                                    }
                                                }))
                                                .show(mContext);
                                    }
                                });
                            }
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Installs the file at str through mApplicationContext. A file whose package name or
     * signatures differ from this app's is deleted and nothing is launched.
     */
    public void install(String str) {
        if (!isSignedAsInstalled(mContext, str)) {
            new File(str).delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // On API 24 and later the file is shared through a FileProvider content Uri with a fixed
        // authority. Older versions pass a file Uri directly.
        if (Build.VERSION.SDK_INT >= 24) {
            // setFlags replaces the flags, so FLAG_ACTIVITY_NEW_TASK is set here along with the read grant.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uriForFile = FileProvider.getUriForFile(mContext, "com.ixvorio.agent.fileprovider", new File(str));
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            Uri fromFile = Uri.fromFile(new File(str));
            intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The start comes from the application context rather than an activity, which is why both
        // branches set FLAG_ACTIVITY_NEW_TASK.
        mApplicationContext.startActivity(intent);
    }

    /**
     * The install button calls installApkComp without hiding the dialog, so it can be tapped
     * again, for instance after the user grants the unknown-sources permission.
     */
    public void showinstalldialog(final String path) {
        LemonHello.getWarningHello("下载成功，请点击安装。", "")
                .addAction(new LemonHelloAction("退出", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                        view.hide();
                        ActivityManagerUtil.getAppManager().AppExit(mContext);
                    }
                }))
                .addAction(new LemonHelloAction("立即安装", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                        installApkComp(mContext, path);
                    }
                }))
                .show(mContext);
    }

    /**
     * Tests existence only, not size or content. A saved file that is not a valid APK of this app
     * is later rejected and deleted by installApk's signature check.
     */
    public boolean AppExist(String path) {
        boolean exist;
        File file = new File(path);
        exist = file.exists();
        return exist;
    }

    /**
     * Common install entry for Check and DownLoadApp; a null, empty or missing path does nothing.
     * From API 26 the app must hold the install-unknown-apps permission. Without it, this opens
     * that settings page for this package and returns without installing, leaving
     * showinstalldialog's button for the next try.
     */
    public void installApkComp(Context context, String savePathAndName) {
        if (savePathAndName != null && !"".equals(savePathAndName)) {
            File file = new File(savePathAndName);
            if (!file.exists()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= 26) {
                boolean installAllowed = context.getPackageManager().canRequestPackageInstalls();
                if (installAllowed) {
                    installApk(context, savePathAndName);
                } else {
                    //跳转至“安装未知应用”权限界面，引导用户开启权限
                    Uri selfPackageUri = Uri.parse("package:" + mContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                installApk(context, savePathAndName);
            }
        }
    }

    /**
     * Accepts an archive only when it parses, carries at least one signature, has this app's
     * package name, and has exactly the same set of signatures as the installed package. Using
     * sets makes the comparison ignore order: one shared certificate gives true, and any extra or
     * missing certificate gives false.
     */
    private boolean isSignedAsInstalled(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (self.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(self.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches the system installer for savePathAndName through the given context, after the same
     * signature check as install(String).
     */
    public void installApk(Context context, String savePathAndName) {
        if (!isSignedAsInstalled(context, savePathAndName)) {
            new File(savePathAndName).delete();
            return;
        }
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(savePathAndName);

        if (Build.VERSION.SDK_INT >= 24) {

            Log.w("w--------", "版本大于 N ，开始使用 fileProvider 进行安装");
            mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority here is the running package name plus ".fileprovider", rather than
            // install(String)'s fixed string.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

            mIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            mIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(mIntent);
    }
}
