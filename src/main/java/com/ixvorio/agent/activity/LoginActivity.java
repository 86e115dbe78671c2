/*
 * Runs a login screen with two modes: user name plus password checked against a locally drawn
 * image captcha, or user name plus an SMS code. Both login buttons first need the province, city
 * and area fields in Constant to be filled; if any is missing, the click only starts location, and
 * getLocation later runs the password checks and logs in. Each login builds a JSON body on a new
 * thread and posts it with xUtils. On success it saves the token and profile to the
 * "HXSHAREPREFERENCE" preferences, deletes the stored SMS record and opens activation,
 * change-password or the main screen. getGetverificationcode requests an SMS code, keeps the code
 * and time in the single sms_db row and runs a countdown on its button.
 */
package com.ixvorio.agent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.application.HxApplication;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.bean.RequestResultBean;
import com.ixvorio.agent.bean.UserBean;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.db.MyDbManager;
import com.ixvorio.agent.db.sms_db;
import com.ixvorio.agent.interfaces.locationInterface;
import com.ixvorio.agent.methods.AgreeDialog;
import com.ixvorio.agent.methods.MyLocationListener;
import com.ixvorio.agent.methods.ReActionMethod;
import com.ixvorio.agent.methods.RequestAddHeader;
import com.ixvorio.agent.methods.RolePersion;
import com.ixvorio.agent.service.LocationService;
import com.ixvorio.agent.utils.CodeUtils;
import com.ixvorio.agent.utils.DES3.Des3;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.ResultUtils;
import com.ixvorio.agent.utils.SharedPreferencesUtils;
import com.ixvorio.agent.widget.dialog.ShareDialogConfirm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,locationInterface {
	private Button login_btn;
	private EditText jobnumber_edt;
	private EditText password_edt;
	/**
	 * Seconds left on the SMS button countdown. It is set to 60 when a code request succeeds and
	 * goes down once per timer tick on the UI thread.
	 */
	private int mNowTime;
	/**
	 * A new Timer is made for each successful SMS request. onDestroy cancels it so ticks stop once
	 * the activity is gone.
	 */
	private Timer timertext;
	private ImageView pwdvisable_iv;
	private UserBean mUserBean = new UserBean();
	/**
	 * Flipped by each tap on pwdvisable_iv; true means the password field shows plain text.
	 */
	private boolean isPwdVisable = false;
	private ImageView code_iv;
	private EditText verificationcode_edt;
	private EditText message_edt;
	/**
	 * Holds the code of the last generated captcha bitmap, which onClick compares with
	 * message_edt.
	 */
	private CodeUtils codeUtils; // 生成验证码图片的工具类
	private MyLocationListener myLocationListener;
	/**
	 * Taken from the application object by Location(). It stays null if onCreate returned early
	 * because the network was down.
	 */
	private LocationService locationService;
	private Button login_two;
	private View note_view;
	private View service_view;
	private TextView note_tv;
	private TextView service_tv;
	private LinearLayout note_m;
	private LinearLayout service_m;
	private TextView getverificationcode_tev;
	private TextView changecode_tv; // 点击切换验证码图片
	private RelativeLayout pwd_rl;
	private AgreeDialog myDialog;
	private String permissionInfo;
	/**
	 * Request code handed to requestPermissions for the location and storage request.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginthree);
		// initView runs before the network check, so the fields and listeners exist even when
		// onCreate returns early.
		initView();
		// When offline, onCreate shows a warning and returns. Permissions, location setup and the
		// agreement dialog are then all skipped, so a later login click must build locationService
		// itself.
		if (!checkNetWorkStatus(this)) {
			LemonHello.getWarningHello("请检查网络连接", "")
					.addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
						@Override
						public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
							helloView.hide();
						}
					}))
					.show(this);
			return;
		}
		getPersimmions();
		Location();//获取位置信息
		SharedPreferences preferences = SharedPreferencesUtils.getPreferences(this);
		// The agreement dialog appears on every launch until the flag is true; only the dialog's
		// accept button sets it.
		if (!preferences.getBoolean("HUAXIANGXIEYI", false)) {
			showDialog();
		}
	}

	private void showDialog() {
		myDialog = new AgreeDialog(this, R.style.dialog_full);
		myDialog.setYesOnclickListener(new AgreeDialog.onDialogOnclickListener() {
			@Override
			public void onYesOnclick() {
				myDialog.dismiss();
				// Writing the flag here is what keeps onCreate from showing the dialog next time;
				// commit writes it synchronously before the dialog flow ends.
				SharedPreferences preferences1 = getSharedPreferences("HXSHAREPREFERENCE", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences1.edit();
				edit.putBoolean("HUAXIANGXIEYI",true);
				edit.commit();
			}

			@Override
			public void onNoOnclick() {
				// Declining the agreement closes the screen and ends the whole process, so the app
				// cannot be used without accepting.
				finish();
				System.exit(0);
			}
		});
		myDialog.show();
	}

	@TargetApi(23)
	private void getPersimmions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<String>();
			/***
			 * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
			 */
			// 定位精确位置
			if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			/*
			 * 读写权限为非必要权限，只会申请一次
			 */
			// 读写权限
			if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}

			// The system dialog is only raised when at least one permission is missing; an empty
			// array is never sent.
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
	}

	@TargetApi(23)
	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		// Returns true for "nothing to add" (already granted, or the rationale case) and false
		// only after adding the permission to the batch.
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
			if (shouldShowRequestPermissionRationale(permission)) {
				return true;
			} else {
				permissionsList.add(permission);
				return false;
			}

		} else {
			return true;
		}
	}

	private void initView() {
		SharedPreferences preferences = SharedPreferencesUtils.getPreferences(this);
		// The saved login name and password come back as empty strings when absent, and empty
		// values leave the fields untouched.
		String logname = preferences.getString("SHARELOGINNAME", "");
		String password = preferences.getString("SHARELOGINPWD", "");

		jobnumber_edt = (EditText) findViewById(R.id.jobnumber_edt);
		password_edt = (EditText) findViewById(R.id.password_edt);
		note_view = findViewById(R.id.note_view);
		service_view = findViewById(R.id.service_view);
		note_tv = (TextView) findViewById(R.id.note_tv);
		service_tv = (TextView) findViewById(R.id.service_tv);
		note_m = (LinearLayout) findViewById(R.id.note_m);
		service_m = (LinearLayout) findViewById(R.id.service_m);
		pwd_rl = (RelativeLayout) findViewById(R.id.pwd_rl);
		changecode_tv = (TextView) findViewById(R.id.changecode_tv);
		changecode_tv.setOnClickListener(this);
		note_tv.setOnClickListener(this);
		service_tv.setOnClickListener(this);
		if (!logname.equals("")) {
			jobnumber_edt.setText(logname);
		}
		if (!password.equals("")) {
			password_edt.setText(password);
		}

		// Intent extras are applied after the saved values, so a name or password passed in by the
		// caller overrides what was stored.
		Intent intent = getIntent();
		if (intent != null) {
			String name = intent.getStringExtra("EXTRA_LOGINNAME");
			String pwd = intent.getStringExtra("EXTRA_LOGINPASSWORD");
			if (name != null) {
				jobnumber_edt.setText(name);
			}
			if (pwd != null) {
				password_edt.setText(pwd);
			}

		}
		pwdvisable_iv = (ImageView) findViewById(R.id.pwdvisable_iv);
		code_iv = (ImageView) findViewById(R.id.code_iv);
		codeUtils = CodeUtils.getInstance();
		// A captcha is drawn at once so codeUtils has a code before the first login click;
		// changecode_tv draws a fresh one.
		Bitmap bitmap = codeUtils.createBitmap();
		code_iv.setImageBitmap(bitmap);
		pwdvisable_iv.setOnClickListener(this);
		verificationcode_edt = (EditText) findViewById(R.id.verificationcode_edt);
		message_edt = (EditText) findViewById(R.id.message_edt);
		getverificationcode_tev = (TextView) findViewById(R.id.getverificationcode_tev);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		login_two = (Button) findViewById(R.id.login_two);
		login_two.setOnClickListener(this);
		getverificationcode_tev.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The user name is read once here and shared by every case below.
		String jobnumber = jobnumber_edt.getText().toString();
		switch (v.getId()) {
			case R.id.login_btn:// 第一种登录方式
				// ("").equals(x) is false for null, so each null check is still needed. If any
				// location part is missing, the click starts location and stops here; the login
				// then resumes in getLocation once a position arrives.
				if (("").equals(Constant.locateProvince) ||Constant.locateProvince == null ||
						("").equals(Constant.locateCity) ||Constant.locateCity == null||
						("").equals(Constant.locateArea) ||Constant.locateArea == null) {
					// locationService is null when onCreate returned early while offline, so it is
					// built here before start().
					if (locationService == null) {
						Location();
					}
					locationService.start();
					break;
				}

				String password = password_edt.getText().toString();
				String message = message_edt.getText().toString();
				if (jobnumber.equals("")) {
					showToast("请输入用户名");
					break;
				}
				if (password.equals("")) {
					showToast("请输入密码");
					break;
				}
				if (message.equals("")) {
					showToast("请输入验证码");
					break;
				}
				// The captcha comparison ignores case, so "aB3d" matches a drawn code of "AB3D".
				if (!codeUtils.getCode().equalsIgnoreCase(message)) {
					showToast("验证码错误！");
					break;
				}
				// checksms adds the stored SMS code check when Constant.CHECKSMS is on; Login runs
				// only if it returns true.
				if (checksms(jobnumber)) {
					Login(jobnumber, password);
				}
				break;
			case R.id.changecode_tv:// 改变验证码
				Bitmap bitmap = codeUtils.createBitmap();
				code_iv.setImageBitmap(bitmap);
				break;
			case R.id.note_tv:
				initFragment1();
				break;
			case R.id.service_tv:
				initFragment2();
				break;
			case R.id.login_two:// 第二种登录方式
				if (("").equals(Constant.locateProvince) ||Constant.locateProvince == null ||
						("").equals(Constant.locateCity) ||Constant.locateCity == null||
						("").equals(Constant.locateArea) ||Constant.locateArea == null) {
					if (locationService == null) {
						Location();
					}
					locationService.start();
					break;
				}

				// In this mode the code is read from verificationcode_edt and sent as is; checksms
				// is not called on this path.
				String verificationcode = verificationcode_edt.getText().toString();
				if (jobnumber.equals("")) {
					showToast("请输入用户名");
					break;
				}

				if (verificationcode.equals("")) {
					showToast("请输入验证码");
					break;
				}
				LoginTwo(jobnumber, verificationcode);

				break;
			case R.id.pwdvisable_iv:
				isPwdVisable = !isPwdVisable;
				if (isPwdVisable) {
					// Visible-password variation shows the text; the else branch restores the text
					// class with the password variation so it is masked again.
					password_edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 设置文本
					// 全部显示
					pwdvisable_iv.setImageResource(R.drawable.pwdvisible);
				} else {
					password_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置文本默认是隐藏的
					pwdvisable_iv.setImageResource(R.drawable.pwdunvisible);
				}
				break;
			case R.id.getverificationcode_tev:// 获取短信验证码
				// An SMS code is only requested once a user name is typed, because the request
				// body is that name.
				if (!jobnumber.equals("")) {
					getGetverificationcode();
				} else {
					showToast("请输入用户名");
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Switches to password mode: highlights the note tab, shows its panel, the password row and
	 * login_btn, and hides login_two.
	 */
	private void initFragment1() {
		note_tv.setTextColor(getResources().getColor(R.color.login));
		note_view.setVisibility(View.VISIBLE);
		service_tv.setTextColor(getResources().getColor(R.color.black));
		service_view.setVisibility(View.GONE);
		note_m.setVisibility(View.VISIBLE);
		service_m.setVisibility(View.GONE);
		login_btn.setVisibility(View.VISIBLE);
		login_two.setVisibility(View.GONE);
		pwd_rl.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches to SMS mode, the mirror of initFragment1: the password row and login_btn are hidden
	 * and login_two is shown.
	 */
	private void initFragment2() {
		service_tv.setTextColor(getResources().getColor(R.color.login));
		service_view.setVisibility(View.VISIBLE);
		note_tv.setTextColor(getResources().getColor(R.color.black));
		note_view.setVisibility(View.GONE);
		note_m.setVisibility(View.GONE);
		service_m.setVisibility(View.VISIBLE);
		login_btn.setVisibility(View.GONE);
		login_two.setVisibility(View.VISIBLE);
		pwd_rl.setVisibility(View.GONE);
	}

	/**
	 * 登陆方法
	 */

	public void Login(final String loginname, final String password) {
		// Request building runs on a new thread; x.http().post itself returns at once and the
		// outcome arrives in the callback.
		new Thread() {

			@Override
			public void run() {

				// 声明url对象
				RequestParams params = new RequestParams("https://agent.example/api/user/login"); // 设置url
				// 设置编码格式
				params.setCharset("UTF-8");
				// 构建jsonobject 对象，并写入请求参数
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("loginname", loginname);
					// The password is Des3-encoded before sending. If encoding throws, the generic
					// catch skips it and the location fields after it, so the body goes out
					// without them.
					jsonObject.put("password", Des3.encode(password));
					jsonObject.put("province",Constant.locateProvince);
					jsonObject.put("city", Constant.locateCity);
					jsonObject.put("area", Constant.locateArea);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtils.d("json------", loginname);
				// The wait dialog opens before the post; onFinished dismisses it after either
				// success or error.
				showWaiteWithText("正在登录...");
				// 为请求添加参数
				params.setBodyContent(jsonObject.toString());
				// The header is built from the stored token and the exact body string, so it must
				// use the same jsonObject.toString() that is set as the body.
				String tokenValue = GetToken(LoginActivity.this);
				// 为请求添加头文件
				RequestAddHeader.addHeader(tokenValue, jsonObject.toString(), params);

				x.http().post(params, new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						RequestResultBean resultBean = ResultUtils.GetResultBean(result);
						// Only a result accepted by CheckCode goes on; otherwise nothing is saved
						// and the screen stays.
						if (CheckCode(resultBean)) {
							try {
								// The stored SMS record is deleted on every accepted login, so
								// checksms afterwards finds no row and reports the code as invalid
								// until a new one is fetched.
								sms_db db = MyDbManager.getDbManager().selector(sms_db.class).findFirst();
								if (db != null) {
									MyDbManager.getDbManager().delete(db);
								}
								SharedPreferences preferences = getSharedPreferences("HXSHAREPREFERENCE",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = preferences.edit();
								JSONObject json = new JSONObject(resultBean.getDatas());

								edit.putString("SHARETOKEN", json.getString("token"));
								edit.putString("SHARELOGINNAME", loginname);
								// The password "123456" is never saved, and the same value later
								// raises the change-password dialog instead of opening the main
								// screen.
								if (!password.equals("123456"))
									edit.putString("SHARELOGINPWD", password);

								// When initFalg is "1", only the token, login name and last login
								// time are saved before the activation page opens; the profile and
								// role fields are skipped.
								if (json.getString("initFalg").equals("1")) {
									edit.putString("SHARELASTLOGINTIME", json.getString("lastLoginTime"));
									edit.commit();
									Intent intent = new Intent(LoginActivity.this, ActivationActivity.class); // 跳到激活页面
									LoginActivity.this.turnActivity(intent);
								} else {
									String phone = json.getString("phone");
									String userName = json.getString("name");
									String chnlName = json.getString("chnlName");
									String chnlCode = json.getString("chnlCode");
									String lastLoginTime = json.getString("lastLoginTime");

									// 解析权限角色
									JSONObject rolejson = json.getJSONObject("role");
									JSONArray jsonArray = rolejson.getJSONArray("roleCode");
									// Constant.ROLEPERSSION is read right after
									// RolePersion.getRolePersion handles the roleCode array, and
									// that value is what gets saved.
									RolePersion.getRolePersion(jsonArray);
									edit.putInt("SHAREROLEPERSSION", Constant.ROLEPERSSION);
									edit.putString("SHAREPHONE", phone);
									edit.putString("SHARENAME", userName);
									edit.putString("SHARECHNLNAME", chnlName);
									edit.putString("SHARECHNLCODE", chnlCode);
									edit.putString("SHARELASTLOGINTIME", lastLoginTime);
									// All profile values are written in one commit. A missing key
									// throws JSONException before this line, so none of them are
									// saved even though the SMS row is already deleted.
									edit.commit();
									if (password.equals("123456")) {
										ShareDialogConfirm dialogConfirm = new ShareDialogConfirm(LoginActivity.this);
										dialogConfirm.setTitle("温馨提示");
										dialogConfirm.setContent("您的密码是初始密码，请先修改密码!");
										dialogConfirm.setKnownButton("去修改");
										// With the initial password, the user only leaves this
										// screen through the dialog's button, which opens
										// ChangePasswordActivity.
										dialogConfirm.show(new ShareDialogConfirm.dialogSureClickCallback() {

											@Override
											public void sureClick() {
												Intent intent = new Intent(LoginActivity.this,
														ChangePasswordActivity.class); // 跳到修改密码页面
												LoginActivity.this.turnActivity(intent);
											}
										});
									} else {
										Intent intent = new Intent(LoginActivity.this, MainActivity.class); // 跳到主页
										LoginActivity.this.turnActivity(intent);
									}

								}
							} catch (JSONException je) {
								je.printStackTrace();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFinished() {
						LogUtils.d("onFinished", "onFinished");
						dismissWaitDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtils.d("ex------", ex.toString());
						// A transport failure only shows a toast; onFinished still runs and closes
						// the wait dialog.
						showToast("登录失败");
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

				});
			}

		}.start();
	}

	/**
	 * 登陆方法---第二种登录方式
	 */

	public void LoginTwo(final String loginname, final String message) {
		// Same flow as Login, with three differences: the body carries smsCode instead of an
		// encoded password, no password is saved, and there is no initial-password dialog.
		new Thread() {

			@Override
			public void run() {

				// 声明url对象
				RequestParams params = new RequestParams("https://agent.example/api/user/login"); // 设置url
				// 设置编码格式
				params.setCharset("UTF-8");
				// 构建jsonobject 对象，并写入请求参数
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("loginname", loginname);
					jsonObject.put("smsCode", message);
					jsonObject.put("province",Constant.locateProvince);
					jsonObject.put("city", Constant.locateCity);
					jsonObject.put("area", Constant.locateArea);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtils.d("json------", loginname);
				showWaiteWithText("正在登录...");
				// 为请求添加参数
				params.setBodyContent(jsonObject.toString());
				String tokenValue = GetToken(LoginActivity.this);
				// 为请求添加头文件
				RequestAddHeader.addHeader(tokenValue, jsonObject.toString(), params);

				x.http().post(params, new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						RequestResultBean resultBean = ResultUtils.GetResultBean(result);
						if (CheckCode(resultBean)) {
							try {
								// As in Login, an accepted login clears the locally stored SMS
								// record.
								sms_db db = MyDbManager.getDbManager().selector(sms_db.class).findFirst();
								if (db != null) {
									MyDbManager.getDbManager().delete(db);
								}
								SharedPreferences preferences = getSharedPreferences("HXSHAREPREFERENCE",
										Context.MODE_PRIVATE);

								SharedPreferences.Editor edit = preferences.edit();
								JSONObject json = new JSONObject(resultBean.getDatas());

								edit.putString("SHARETOKEN", json.getString("token"));
								edit.putString("SHARELOGINNAME", loginname);
								// initFalg "1" again leads to activation with only the token, name
								// and last login time saved.
								if (json.getString("initFalg").equals("1")) {
									edit.putString("SHARELASTLOGINTIME", json.getString("lastLoginTime"));
									edit.commit();
									Intent intent = new Intent(LoginActivity.this, ActivationActivity.class); // 跳到激活页面
									LoginActivity.this.turnActivity(intent);
								} else {
									String phone = json.getString("phone");
									String userName = json.getString("name");
									String chnlName = json.getString("chnlName");
									String chnlCode = json.getString("chnlCode");
									String lastLoginTime = json.getString("lastLoginTime");

									// 解析权限角色
									JSONObject rolejson = json.getJSONObject("role");
									JSONArray jsonArray = rolejson.getJSONArray("roleCode");
									RolePersion.getRolePersion(jsonArray);
									edit.putInt("SHAREROLEPERSSION", Constant.ROLEPERSSION);
									edit.putString("SHAREPHONE", phone);
									edit.putString("SHARENAME", userName);
									edit.putString("SHARECHNLNAME", chnlName);
									edit.putString("SHARECHNLCODE", chnlCode);
									edit.putString("SHARELASTLOGINTIME", lastLoginTime);
									edit.commit();
									Intent intent = new Intent(LoginActivity.this, MainActivity.class); // 跳到主页
									LoginActivity.this.turnActivity(intent);
								}
							} catch (JSONException je) {
								je.printStackTrace();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFinished() {
						LogUtils.d("onFinished", "onFinished");
						dismissWaitDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtils.d("ex------", ex.toString());
						showToast("登录失败");
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

				});
			}

		}.start();
	}

	// 获取短信验证码
	public void getGetverificationcode() {
		// This method is registered by name through setMethod before the request is sent.
		ReActionMethod reActionMethod = new ReActionMethod();
		reActionMethod.setActionMethod(LoginActivity.this, "getGetverificationcode", null, null);
		setMethod(reActionMethod);
		new Thread() {

			@Override
			public void run() {
				// 声明url对象
				RequestParams params = new RequestParams("https://agent.example/api/user/loginMessage"); // 设置url
				// 设置编码格式
				params.setCharset("UTF-8");
				// 构建jsonobject 对象，并写入请求参数
				JSONObject jsonObject = new JSONObject();
				try {
					// The user name is read from the field again on this thread rather than
					// reusing the value checked in onClick.
					jsonObject.put("loginname", jobnumber_edt.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The header is computed from the same body string that is set on the next lines,
				// matching the login requests.
				String tokenValue = GetToken(LoginActivity.this);
				// 为请求添加头文件
				RequestAddHeader.addHeader(tokenValue, jsonObject.toString(), params);
				// 为请求添加参数
				params.setBodyContent(jsonObject.toString());
				x.http().post(params, new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						RequestResultBean resultBean = ResultUtils.GetResultBean(result);
						if (CheckCode(resultBean)) {
							// 获取验证码后启动倒计时
							timertext = new Timer();
							mNowTime = 60;
							getverificationcode_tev.setClickable(false);
							// Delay 0 and period 1000 ms. The first tick shows "59s", the 59th
							// shows "1s", and the 60th sees mNowTime 1 and ends the countdown.
							timertext.schedule(new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										public void run() {
											// 倒计时结束，停止计时任务并恢复按钮
											if (mNowTime <= 1) {
												// This cancel() is the enclosing TimerTask's, since
												// the Runnable has none; it stops further ticks but
												// leaves the Timer for onDestroy to cancel.
												cancel();
												getverificationcode_tev
														.setText(getResources().getString(R.string.getverificationcode));
												getverificationcode_tev.setClickable(true);
											} else {
												mNowTime--;
												getverificationcode_tev.setText(mNowTime + "s");
											}
										}
									});

								}
							}, 0, 1000);

							try {
								// The code returned in datas is kept with the current time so
								// checksms can compare both later.
								JSONObject json = new JSONObject(resultBean.getDatas());
								String code = json.getString("code");
								sms_db db;
								try {
									db = MyDbManager.getDbManager().selector(sms_db.class).findFirst();
									// Only one sms_db row is kept: the first code saves a new row
									// and later codes overwrite that same row.
									if (db == null) {
										db = new sms_db();
										db.setSms_code(code);
										db.setSms_time(getnowtime());
										MyDbManager.getDbManager().saveBindingId(db);
									} else {
										db.setSms_code(code);
										db.setSms_time(getnowtime());
										MyDbManager.getDbManager().update(db);
									}

								} catch (DbException e) {
									e.printStackTrace();
								}

							} catch (JSONException e) {

								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFinished() {
						LogUtils.d("onFinished", "onFinished");
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A failed request only logs; the button stays clickable because the
						// countdown never started.
						LogUtils.d("ex------", ex.toString());
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

				});
			}

		}.start();
	}

	/**
	 * Returns true at once when Constant.CHECKSMS is off. Otherwise it needs a typed code equal to
	 * the stored one and within the age limit; the jobnumber argument is not read.
	 */
	private boolean checksms(String jobnumber) {
		String getyanzhengma = verificationcode_edt.getText().toString();
		if (Constant.CHECKSMS) {
			if (getyanzhengma.equals("")) {
				showToast("请输入验证码");
				return false;
			} else {
				String nowtime = getnowtime();
				sms_db db;
				try {
					db = MyDbManager.getDbManager().selector(sms_db.class).findFirst();
					if (db != null) {
						// Both times are 14-digit yyyyMMddHHmmss strings subtracted as numbers.
						// Within one hour, 12:00:00 to 12:02:00 gives 200 and passes, while
						// 12:02:01 gives 201 and is rejected as expired.
						double timediff = Double.valueOf(nowtime) - Double.valueOf(db.getSms_time());
						if (timediff <= 200) { // 两个 yyyyMMddHHmmss 时间按数值相减
							if (db.getSms_code().equals(getyanzhengma)) {
								return true;
							} else {
								showToast("验证码无效");
								return false;
							}
						} else {
							showToast("验证码已过期,请重新获取");
							return false;
						}
					} else {
						showToast("验证码无效");
						return false;
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} else {
			return true;
		}
		return false;
	}

	private String getnowtime() {
		// A local-time 14-digit string; the same format is used for storing and for comparing SMS
		// times, which the numeric subtraction in checksms relies on.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowTime = formatter.format(new Date(System.currentTimeMillis())); // 当前时间
		return nowTime;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timertext is only set after a successful SMS request, so it can still be null here.
		if (timertext != null) {
			timertext.cancel();
		}
	}
	/**
	 * 定位信息
	 */
	private void Location() {

		// Uses the shared service on the application object rather than a new one. start() is not
		// called here; the login buttons call it.
		locationService = ((HxApplication) getApplication()).locationService;
		myLocationListener = new MyLocationListener();
		// The listener is given this activity as its locationinterface, and getLocation is this
		// class's implementation of that interface.
		myLocationListener.locationinterface = this;
		locationService.registerListener(myLocationListener);
		// 注册监听
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());

	}

	@Override
	public void getLocation() {
		// Always takes the password path, whichever button started location. It checks the name,
		// the password and checksms, but not the image captcha.
		String jobnumber = jobnumber_edt.getText().toString();
		String password = password_edt.getText().toString();
		if (jobnumber.equals("")) {
			showToast("请输入用户名");
		} else if (password.equals("")) {
			showToast("请输入密码");
		} else {
			if (checksms(jobnumber)) {
				Login(jobnumber, password);
			}
		}
	}

	@Override
	protected void onStop() {
		// The listener is unregistered and location stopped whenever the screen leaves view;
		// locationService is null if Location() never ran.
		if (locationService != null) {
			locationService.unregisterListener(myLocationListener); // 注销掉监听
			locationService.stop(); // 停止定位服务
		}
		super.onStop();
	}
}
