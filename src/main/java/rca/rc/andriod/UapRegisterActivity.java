/*
 * Lets a user either log in to a cloud space or apply for one. The "to_apply_or_login" extra picks
 * the mode: 2 builds a login form, and any other value builds a three-page ViewFlipper with a
 * phone number page, a password page and a verification code page. Each network call pairs a
 * reusable HttpRequest with a build object that holds this activity's handler. handleMessage tells
 * the replies apart by comparing msg.what with each build's hashCode. In apply mode the register
 * reply opens the code page, the active reply starts the same bind post that login uses, and a
 * 10001 bind reply stores the binding and pops the panel. telNo, password, regainCode and flag
 * carry state between the click listeners and handleMessage.
 */
package rca.rc.andriod;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.CloudBindBuild;
import rca.rc.android.requestbuild.UapActiveBuild;
import rca.rc.android.requestbuild.UapRegisterBuild;
import rca.rc.android.storage.StoragePreference;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

/**
 * 云空间登录或申请页面
 * @desc UapRegisterActivity用户登录或者注册云空间
 */
public class UapRegisterActivity extends RootActivity implements Callback,
		PlayInterface {
	/** 一个message 消息传递机制 系统提供的 */
	private Handler handler = null;
	/**
	 * 用户输入框 (底层)
	 */
	private EditText cloudName = null;
	/**
	 * 申请按钮
	 */
	private Button submit = null;
	/**
	 * 访问的请求
	 */
	private HttpRequest request = null;
	/**
	 * 云空间绑定访问过程
	 */
	private CloudBindBuild build = null;
	/** 头条返回按钮 */
	private ImageButton goback = null;
	/**
	 * 播控的全局变量
	 */
	private ImageView plays = null;
	/**
	 * MyDialog(播放界面的屏幕)全局变量
	 */
	private MyDialog dialog = null;
	/**
	 * Assigned only at the end of onCreate, so every listener checks it for null before hiding the
	 * keyboard.
	 */
	private InputMethodManager imm = null;
	/**
	 * 获取密码的过程
	 */
	private UapRegisterBuild uapRegisterBuild = null;
	/**
	 * 获取密码的请求
	 */
	private HttpRequest uapRegisterRequest = null;
	/**
	 * 验证码的过程
	 */
	private UapActiveBuild uapActiveBuild = null;
	/**
	 * 验证码的请求
	 */
	private HttpRequest uapActiveRequest = null;
	/**
	 * 申请步骤的页面切换
	 */
	private ViewFlipper viewFlipper = null;
	/**
	 * 解析 /XML文件中的控件  便于进行进一步的控制
	 */
	private LayoutInflater inflater = null;
	/**
	 * 手机号
	 */
	private String telNo = "";
	/**
	 * 下一步
	 */
	private Button next = null;
	
	/**
	 * 密码
	 */
	private EditText passwd = null;
	/**
	 * Second password entry; its trimmed text must equal the trimmed text of passwd before the
	 * register request is sent.
	 */
	private EditText passwd2 = null;
	/**
	 * Verification code field on the third flipper page; its trimmed text is sent as "activeCode".
	 */
	private EditText activeCode = null;
	/**
	 * Trimmed password saved when the password page passes its checks; the resend button and the
	 * bind post after activation both reuse it.
	 */
	private String password = "";
    /**
     * 顶部的横条
     */
	private ImageView topLine = null;
	/**
	 * Stays 0 when the intent has no extras. 2 selects login mode, and any other value selects
	 * apply mode. onDestroy and the 123323 message also use it to pick which field to work with.
	 */
	private int flag = 0;
	private EditText loginUserName = null;// 用户名
	private EditText loginPwd = null;// 密码
	private Button loginbt = null;// 登录按钮
	private ImageButton clearPwd = null;// 清除密码
	private ImageButton forgetPwd = null;// 忘记密码
	private LinearLayout loginLy = null;
	private RelativeLayout unameLy = null;
	private RelativeLayout pwdLy = null;
	private RelativeLayout pwd1Ly = null;
	private RelativeLayout pwd2Ly = null;
	private ImageButton delpwd1 = null;
	private ImageButton delpwd2 = null;
	private ImageButton delActiveCode = null;
	/**
	 * At most one timer is alive, because the register reply cancels and clears the old one before
	 * it creates a new one.
	 */
	private CountDownTimer countDownTimer = null;
	/**
	 * Kept unclickable and greyed until a countdown's onFinish enables it.
	 */
	private Button activeCodeRedo = null;
	private TextView topName = null;
	/**
	 * 重新获取验证码
	 */
	private boolean regainCode = false;

    /**
     * 生命周期函数
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uap_register);
		handler = new Handler(this);
		ImageButton uap_register_back = (ImageButton) findViewById(R.id.uap_register_back);
		topLine = (ImageView) findViewById(R.id.uap_top_line);
		// Alpha runs 0 to 255, so 80 makes the top line's background about one third opaque.
		topLine.getBackground().setAlpha(80);
		inflater = LayoutInflater.from(this);
		loginLy = (LinearLayout) findViewById(R.id.myspace_login_lay);
		next = (Button) findViewById(R.id.uap_register_next);
		viewFlipper = (ViewFlipper) findViewById(R.id.uap_reg_viewflipper);
		topName = (TextView) findViewById(R.id.uap_top_name);
		FrameLayout backFr = (FrameLayout) findViewById(R.id.uap_register_back_fr);

		// With no extras, flag keeps its initial 0, so the page opens in apply mode.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			flag = bundle.getInt("to_apply_or_login");
		}
		// 登录
		if (2 == flag) 
		{
			topName.setText("登陆空间");
			// Login mode has no steps, so the shared next button is hidden and the flipper is
			// removed from layout.
			next.setVisibility(View.INVISIBLE);
			loginLy.setVisibility(View.VISIBLE);
			viewFlipper.setVisibility(View.GONE);
			unameLy = (RelativeLayout) findViewById(R.id.myspace_login_unamely);
			pwdLy = (RelativeLayout) findViewById(R.id.myspace_login_pwdly);
			// The back frame and the back button do the same thing: they hide the soft keyboard
			// through both InputMethodManager calls, then pop this panel.
			backFr.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{
					if (imm != null) 
					{
						imm.hideSoftInputFromInputMethod(
								loginUserName.getWindowToken(), 0); // 强制隐藏键盘
						imm.hideSoftInputFromWindow(
								loginUserName.getWindowToken(), 0);
					}
					PanelManage.getInstance().PopView(null);
				}
			});

			uap_register_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (imm != null) {
						imm.hideSoftInputFromInputMethod(
								loginUserName.getWindowToken(), 0); // 强制隐藏键盘
						imm.hideSoftInputFromWindow(
								loginUserName.getWindowToken(), 0);
					}
					PanelManage.getInstance().PopView(null);
				}
			});

			loginbt = (Button) findViewById(R.id.myspace_login);
			this.loginUserName = (EditText) findViewById(R.id.uap_login_tel);
			loginUserName
					.setOnFocusChangeListener(new OnFocusChangeListener() {

						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								unameLy
										.setBackgroundResource(R.drawable.myspace_login_ye);
								pwdLy
										.setBackgroundResource(R.drawable.myspace_login_n);
							}
						}
					});

			loginPwd = (EditText) findViewById(R.id.uap_login_pwd);
			loginPwd.setOnFocusChangeListener(new OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						unameLy
								.setBackgroundResource(R.drawable.myspace_login_n);
						pwdLy
								.setBackgroundResource(R.drawable.myspace_login_ye);
					}
				}
			});

			// Toggles the icon at the right of the password field: non-blank text shows the clear
			// button and hides forgot password, and blank text does the reverse. It runs only on
			// later edits, by which time clearPwd and forgetPwd are both assigned below.
			loginPwd.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					if (loginPwd.getText() != null
							&& !loginPwd.getText().toString().trim().equals("")) {
						clearPwd.setVisibility(View.VISIBLE);
						forgetPwd.setVisibility(View.INVISIBLE);
					} else {
						clearPwd.setVisibility(View.INVISIBLE);
						forgetPwd.setVisibility(View.VISIBLE);
					}
				}
			});
			forgetPwd = (ImageButton) findViewById(R.id.uap_forget_pwd);
			forgetPwd.setOnClickListener(new OnClickListener() {

				public void onClick(View paramView) {
					// Opens panel id 30 through PanelManage.
					PanelManage.getInstance().PushView(30, null);
				}
			});
			clearPwd = (ImageButton) findViewById(R.id.uap_del_pwd);
			clearPwd.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					loginPwd.setText("");
				}
			});
			loginbt.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{

						MobclickAgent
								.onEvent(MyApplication.context, "kj_dl_qr");
						Lotuseed.onEvent("kj_dl_qr");
						// Username and password are checked for blank after trimming, in that
						// order. Only when both are present is a request sent, so a blank form
						// gives one toast and no network call.
						if (!(loginUserName.getText() != null && !loginUserName
								.getText().toString().trim().equals(""))) {
							ShowMessage.TostMsg("用户名不能为空");
						} else if (!(loginPwd.getText() != null && !loginPwd
								.getText().toString().trim().equals(""))) {
							ShowMessage.TostMsg("密码不能为空");
						} else 
						{
							// The request and build are created once and reused. handleMessage
							// matches the reply by build.hashCode(), so keeping the same instance
							// keeps that match stable across repeated logins.
							if (request == null) 
							{
								request = new HttpRequest();
							}
							if (build == null) 
							{
								build = new CloudBindBuild();
								build.handler = handler;
							}
							request.curBuild = build;
							StringBuffer sb = new StringBuffer();
							// When the common parameter string is non-blank, its first character
							// is dropped and user_no is joined with "&". When it is blank, the
							// body starts directly with user_no.
							if (Tools.getCommonParam().trim().equals("")) 
							{
								sb
										.append("user_no="
												+ Uri.encode(loginUserName.getText()
														.toString().trim()));
							} 
							else 
							{
								sb.append(Tools.getCommonParam().substring(1));
								sb
										.append("&user_no="
												+ Uri.encode(loginUserName.getText()
														.toString().trim()));
							}
							// The finished body looks like
							// "…user_no=U&passwd=P&user_type=2&user_credentials=C". The username
							// and password are trimmed and URI-encoded.
							sb
									.append("&passwd="
											+ Uri.encode(loginPwd.getText().toString()
													.trim()))
									.append("&user_type=2").append(
											"&user_credentials="
													+ Constants.user_credentials);
							request.setPostData(sb.toString());
							request.RequestData(null);
							// The progress dialog stays up until the bind branch of handleMessage
							// dismisses it.
							MyProgressDialog
									.display(UapRegisterActivity.this);
						}
								
					}
			});
		} 
		else 
		{// 申请
			topName.setText("免费申请");
			viewFlipper.setVisibility(View.VISIBLE);
			loginLy.setVisibility(View.GONE);
			// The three pages are added to the flipper later in this order, so child index 0 is
			// the phone page, 1 the password page and 2 the code page. The next button and the
			// back handlers depend on these indices.
			View telReg = inflater.inflate(R.layout.uap_reg_tel, null);
			View passwdReg = inflater.inflate(R.layout.uap_reg_passwd, null);
			View telIdentify = inflater.inflate(R.layout.uap_tel_identify, null);
			// next only becomes clickable through the text watchers once the current page has its
			// required input.
			next.setClickable(false);
			delActiveCode = (ImageButton) telIdentify.findViewById(R.id.uap_tel_identifycode_del);// 清除验证码
			activeCodeRedo = (Button) telIdentify.findViewById(R.id.uap_tel_identify_redo);// 重新获取验证码
			activeCodeRedo.setClickable(false);
			activeCodeRedo.setTextColor(Color.parseColor("#a1adb1"));
			activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_n);
			activeCodeRedo.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{
					// Marks the reply as a resend, so the register success branch restarts the
					// countdown without flipping to another page.
					regainCode = true;
					if (uapRegisterRequest == null) 
					{
						uapRegisterRequest = new HttpRequest();
					}
					if (uapRegisterBuild == null) 
					{
						uapRegisterBuild = new UapRegisterBuild();
						uapRegisterBuild.handler = handler;
					}
					uapRegisterRequest.curBuild = uapRegisterBuild;
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("userNo", telNo);
					// Sends the password saved when the password page passed, not what the
					// password fields hold now.
					param.put("password",password);
					uapRegisterRequest.RequestData(param);
					MyProgressDialog.display(UapRegisterActivity.this);
				}
			});
			passwd = (EditText) passwdReg.findViewById(R.id.uap_reg_passwd_pwd);
			passwd2 = (EditText) passwdReg.findViewById(R.id.uap_reg_passwd_pwd2);
			pwd1Ly = (RelativeLayout) passwdReg.findViewById(R.id.uap_reg_passwd_ly);
			pwd2Ly = (RelativeLayout) passwdReg.findViewById(R.id.uap_reg_passwd2_ly);
			delpwd1 = (ImageButton) passwdReg.findViewById(R.id.uap_reg_passwd_pwd_del);
			delpwd2 = (ImageButton) passwdReg.findViewById(R.id.uap_reg_passwd_pwd2_del);
			//设置del图标的显示隐藏
			delpwd1.setVisibility(View.VISIBLE);
			delpwd2.setVisibility(View.INVISIBLE);
			delpwd1.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					passwd.setText("");
				}
			});
			delpwd2.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					passwd2.setText("");
				}
			});
			passwd.setOnFocusChangeListener(new OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) 
					{
						pwd1Ly.setBackgroundResource(R.drawable.myspace_login_ye);
						pwd2Ly.setBackgroundResource(R.drawable.myspace_login_n);
						delpwd1.setVisibility(View.VISIBLE);
						delpwd2.setVisibility(View.INVISIBLE);
					}
				}
			});

			passwd2.setOnFocusChangeListener(new OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						pwd1Ly
								.setBackgroundResource(R.drawable.myspace_login_n);
						pwd2Ly
								.setBackgroundResource(R.drawable.myspace_login_ye);
						delpwd1.setVisibility(View.INVISIBLE);
						delpwd2.setVisibility(View.VISIBLE);
					}
				}
			});

			passwd.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					// Acts only while next is labelled "下一步", which is its label on the password
					// page. It enables next at full opacity only when both fields are non-empty
					// and otherwise fades it to alpha 150. The trimmed checks happen later at
					// click time.
					if (next.getText().equals("下一步")) {
						if (passwd.getText() != null
								&& !passwd.getText().toString().equals("")
								&& passwd2.getText() != null
								&& !passwd2.getText().toString().equals("")) {
							next.getBackground().setAlpha(255);
							next.setClickable(true);
						} else {
							next.getBackground().setAlpha(150);
							next.setClickable(false);
						}
					}
				}
			});

			passwd2.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					// Same rule as the first password watcher, so typing in either field
					// re-evaluates both.
					if (next.getText().equals("下一步")) {
						if (passwd.getText() != null
								&& !passwd.getText().toString().equals("")
								&& passwd2.getText() != null
								&& !passwd2.getText().toString().equals("")) {
							next.getBackground().setAlpha(255);
							next.setClickable(true);
						} else {
							next.getBackground().setAlpha(150);
							next.setClickable(false);
						}
					}
				}
			});
			activeCode = (EditText) telIdentify.findViewById(R.id.uap_tel_identifycode);
			activeCode.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					// Acts only while next reads "完成", the label set when the code page is shown.
					// An empty code keeps next faded and unclickable.
					if (next.getText().equals("完成")) {
						if (activeCode.getText() != null
								&& !activeCode.getText().toString().equals("")) {
							next.getBackground().setAlpha(255);
							next.setClickable(true);
						} else {
							next.getBackground().setAlpha(150);
							next.setClickable(false);
						}
					}
				}
			});

			// The phone submit button starts disabled with white text at alpha 150. Its watcher
			// below enables it once the field has any text.
			final Button telSubmit = (Button) telReg.findViewById(R.id.uap_reg_tel_submit);
			telSubmit.setClickable(false);
			telSubmit.setTextColor(Color.argb(150, 255, 255, 255));
			cloudName = (EditText) telReg.findViewById(R.id.uap_reg_tel_uname);
			ImageButton delTel = (ImageButton) telReg.findViewById(R.id.uap_reg_tel_uname_del);
			delTel.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					cloudName.setText("");
				}
			});
			delActiveCode.setOnClickListener(new OnClickListener() 
			{

				public void onClick(View v) {
					activeCode.setText("");
				}
			});
			cloudName.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					if (cloudName.getText() != null
							&& !cloudName.getText().toString().equals("")) {
						telSubmit
								.setBackgroundResource(R.drawable.register_cloud_bt);
						telSubmit.setTextColor(Color.WHITE);
						telSubmit.setClickable(true);
					} else {
						telSubmit
								.setBackgroundResource(R.drawable.register_next_n);
						telSubmit.setTextColor(Color.argb(150, 255, 255, 255));
						telSubmit.setClickable(false);
					}
				}
			});

			telSubmit.setOnClickListener(new OnClickListener() 
			{

				public void onClick(View v) 
				{

					MobclickAgent.onEvent(MyApplication.context, "kj_sq_yzm");
						Lotuseed.onEvent("kj_sq_yzm");
						// The phone number must be non-blank and pass Tools.isMobileNO. On success
						// the trimmed number is kept in telNo, the flipper slides left to the
						// password page, and next appears faded and disabled until both passwords
						// are typed.
						if (!(cloudName.getText() != null && !cloudName
								.getText().toString().trim().equals(""))) 
						{
							ShowMessage.TostMsg("手机号不能为空");
						} 
						else if (!Tools.isMobileNO(cloudName.getText()
								.toString().trim())) 
						{
							ShowMessage.TostMsg("您输入的手机号不正确");
						} 
						else 
						{
							telNo = cloudName.getText().toString().trim();// 手机号
							Animation lInAnim = AnimationUtils.loadAnimation(
									UapRegisterActivity.this,
									R.anim.push_left_in);
							Animation lOutAnim = AnimationUtils.loadAnimation(
									UapRegisterActivity.this,
									R.anim.push_left_out);
							viewFlipper.setInAnimation(lInAnim);
							viewFlipper.setOutAnimation(lOutAnim);
							viewFlipper.showNext();
							next.setVisibility(View.VISIBLE);
							next.getBackground().setAlpha(150);
							next.setClickable(false);
						}
					
				}
			});
			
			viewFlipper.addView(telReg);
			viewFlipper.addView(passwdReg);
			viewFlipper.addView(telIdentify);
			// Turns off automatic flipping; pages change only through showNext and showPrevious in
			// this class.
			viewFlipper.setAutoStart(false);

			next.setVisibility(View.INVISIBLE);
			next.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{
					// next branches on the displayed page. Page 0 is advanced by the phone submit
					// button instead.
					if (viewFlipper.getDisplayedChild() == 1) 
					{
						MobclickAgent.onEvent(MyApplication.context,"kj_sq_next");
						Lotuseed.onEvent("kj_sq_next");
						if (!(passwd.getText() != null
								&& !passwd.getText().toString().trim().equals(
										"") && passwd2.getText() != null && !passwd2
								.getText().toString().trim().equals(""))) {
							ShowMessage.TostMsg("密码不能为空");
						} else if (!passwd.getText().toString().trim().equals(
								passwd2.getText().toString().trim())) {
							ShowMessage.TostMsg("两次输入的密码不同,请重试");
						} 
						else 
						{	
							// Cleared so the success reply slides to the code page instead of only
							// restarting the timer.
							regainCode = false;							
							password = passwd.getText().toString().trim();
							if (uapRegisterRequest == null) {
								uapRegisterRequest = new HttpRequest();
							}
							if (uapRegisterBuild == null) {
								uapRegisterBuild = new UapRegisterBuild();
								uapRegisterBuild.handler = handler;
							}
							uapRegisterRequest.curBuild = uapRegisterBuild;
							HashMap<String, Object> param = new HashMap<String, Object>();
							param.put("userNo", telNo);
							param.put("password", passwd.getText().toString().trim());
							uapRegisterRequest.RequestData(param);
							
							MyProgressDialog.display(UapRegisterActivity.this);
						}
					} 
					else if (viewFlipper.getDisplayedChild() == 2) 
					{// 确认
						// No emptiness check is made here; on this page next is only clickable
						// while the code watcher has seen non-empty text.
						MobclickAgent.onEvent(MyApplication.context,"kj_sq_qr");
						Lotuseed.onEvent("kj_sq_qr");
						if (uapActiveRequest == null) 
						{
							uapActiveRequest = new HttpRequest();
						}
						if (uapActiveBuild == null) 
						{
							uapActiveBuild = new UapActiveBuild();
							uapActiveBuild.handler = handler;
						}
						uapActiveRequest.curBuild = uapActiveBuild;
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("userNo", telNo);
						param.put("activeCode", activeCode.getText().toString().trim());
						uapActiveRequest.RequestData(param);
						MyProgressDialog.display(UapRegisterActivity.this);
					}
				};
			});

			// On the phone page, back hides the keyboard and leaves the panel. On a later page,
			// next is relabelled "下一步", its clickable state and opacity are set from whether
			// activeCode has text, the flipper slides right, and next is hidden once page 0 is
			// reached again.
			backFr.setOnClickListener(new OnClickListener() {

				public void onClick(View v) 
				{
					if (viewFlipper.getDisplayedChild() <= 0) 
					{
						if (imm != null) {
							imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(),0); // 强制隐藏键盘
							imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
						}
						PanelManage.getInstance().PopView(null);
					} else 
					{
						next.setText("下一步");
						if (activeCode.getText() != null
								&& !activeCode.getText().toString().equals("")) 
						{
							next.setClickable(true);
							next.getBackground().setAlpha(255);
						}
						else 
						{
							next.setClickable(false);
							next.getBackground().setAlpha(150);
						}
						Animation rInAnim = AnimationUtils.loadAnimation(UapRegisterActivity.this,R.anim.push_right_in);
						Animation rOutAnim = AnimationUtils.loadAnimation(UapRegisterActivity.this,R.anim.push_right_out);
						viewFlipper.setInAnimation(rInAnim);
						viewFlipper.setOutAnimation(rOutAnim);
						viewFlipper.showPrevious();
						if (viewFlipper.getDisplayedChild() <= 0) 
						{
							next.setVisibility(View.INVISIBLE);
						}
					}
				}
			});

			// Same behaviour as the back frame listener above, so both back controls step through
			// the pages in the same way.
			uap_register_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) 
				{
					if (viewFlipper.getDisplayedChild() <= 0) 
					{
						if (imm != null) 
						{
							imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0); // 强制隐藏键盘
							imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
						}
						PanelManage.getInstance().PopView(null);
					} 
					else 
					{
						next.setText("下一步");
						if (activeCode.getText() != null && !activeCode.getText().toString().equals("")) 
						{
							next.setClickable(true);
							next.getBackground().setAlpha(255);
						} 
						else 
						{
							next.setClickable(false);
							next.getBackground().setAlpha(150);
						}
						Animation rInAnim = AnimationUtils.loadAnimation(UapRegisterActivity.this,R.anim.push_right_in);
						Animation rOutAnim = AnimationUtils.loadAnimation(UapRegisterActivity.this,R.anim.push_right_out);
						viewFlipper.setInAnimation(rInAnim);
						viewFlipper.setOutAnimation(rOutAnim);
						viewFlipper.showPrevious();
						if (viewFlipper.getDisplayedChild() <= 0) {
							next.setVisibility(View.INVISIBLE);
						}
					}
				};
			});

		}

		plays = (ImageView) findViewById(R.id.uap_register_plays);
		plays.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every tap, placed at the top of the window and given
				// the current Constants.playVod and this handler.
				dialog = new MyDialog(UapRegisterActivity.this, R.style.dialog,
						Constants.playVod.name, UapRegisterActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		// The play control is shown at creation only when something is playing. onResume then
		// keeps it in step with Constants.isPlaying.
		if (Constants.isPlaying) {
			playShow();
		}
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The 123323 message is handled 600 ms later, after onCreate has returned and imm is set.
		// It forces the keyboard onto the first input of the current mode.
		handler.sendEmptyMessageDelayed(123323, 600);
	}

	/**
	 * Shows the play control; onResume calls this or playHide according to Constants.isPlaying.
	 */
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}

	public void playHide() {
		plays.setVisibility(View.INVISIBLE);

	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Hides the keyboard from the field that exists in the current mode: the login username when
	 * flag is 2, otherwise the phone field.
	 */
	@Override
	protected void onDestroy() 
	{
		if (imm != null) 
		{
			if (flag == 2) 
			{
				imm.hideSoftInputFromInputMethod(loginUserName.getWindowToken(),0); // 强制隐藏键盘
				imm.hideSoftInputFromWindow(loginUserName.getWindowToken(), 0);
			} 
			else 
			{
				imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0); // 强制隐藏键盘
				imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
			}
		}
		MyLog.Loge("ondestroy", getClass().getName());
		super.onDestroy();
	}

	@Override
	protected void onResume() 
	{
		// Runs before super.onResume so the play control matches the current playback state each
		// time the panel returns.
		if (Constants.isPlaying) {
			playShow();
		} else {
			playHide();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public int getPanelID() {
		return 21;
	}

	/**
	 * Dispatches on msg.what against the bind build, the fixed 123323 code, the register build and
	 * the active build, in that order. Each build is null-checked because it exists only after its
	 * first request. Every branch returns false.
	 */
	public boolean handleMessage(Message msg) 
	{
		if (build != null && msg.what == build.hashCode()) 
		{
			MyProgressDialog.Dismiss();
			// A 10001 bind reply logs analytics events, saves "1" under the bind key in
			// preferences and in Constants.isbindcloud, and stores msg.obj as the open id only
			// when it is a non-empty string.
			if (msg.arg1 == 10001) 
			{
				MobclickAgent.onEvent(MyApplication.context, "kj_dl_ok");
				Lotuseed.onEvent("kj_dl_ok");
				MobclickAgent.onEvent(MyApplication.context, "jdh_sz_yp_bd_ok");
				Lotuseed.onEvent("jdh_sz_yp_bd_ok");
				StoragePreference.ShareInstance().put("wasu_cloud_bind", "1");
				Constants.isbindcloud = "1";
				String openId = (String) msg.obj;
				if (null != openId && !openId.equals("")) 
				{
					Constants.uapOpenId = (String) msg.obj;
					StoragePreference.ShareInstance().put("uap_open_id",Constants.uapOpenId);
				}
				if (imm != null) 
				{
					// cloudName is non-null only in apply mode, so this picks the keyboard target
					// for the current mode and falls back to the login password field.
					if (cloudName != null) 
					{
						imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0); // 强制隐藏键盘
						imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
					} 
					else if (loginPwd != null) 
					{
						imm.hideSoftInputFromInputMethod(loginPwd.getWindowToken(), 0); // 强制隐藏键盘
						imm.hideSoftInputFromWindow(loginPwd.getWindowToken(), 0);
					}

				}
				// The "space opened" toast appears only when flag is exactly 1; login mode and
				// other apply values pop without it.
				if (flag == 1) 
				{
					ShowMessage.TostMsg("空间已开通");
				}
				PanelManage.getInstance().PopView(null);
			} 
			else if (msg.arg1 == 10002 || msg.arg1 == 10003) 
			{
				// 10002 and 10003 show a fixed retry message and keep the user on the page.
				ShowMessage.TostMsg("验证出错,请重试");
			}
		} 
		else if (msg.what == 123323) 
		{
			// flag 2 targets the login username field. Otherwise cloudName is used when it has
			// been assigned.
			if (flag == 2) 
			{
				imm.showSoftInput(loginUserName, InputMethodManager.SHOW_FORCED); // 强制弹出键盘
			} 
			else 
			{
				if (cloudName != null) 
				{
					imm.showSoftInput(cloudName, InputMethodManager.SHOW_FORCED); // 强制弹出键盘
				}
			}
		} 
		else if (uapRegisterBuild != null&& msg.what == uapRegisterBuild.hashCode()) 
		{
			MyProgressDialog.Dismiss();
			// A 10001 register reply slides to the code page and sets next to "完成", disabled,
			// unless this was a resend. In both cases it restarts the resend countdown.
			if (msg.arg1 == 10001) 
			{
				if (!regainCode) 
				{	
					Animation lInAnim = AnimationUtils.loadAnimation(UapRegisterActivity.this, R.anim.push_left_in);
					Animation lOutAnim = AnimationUtils.loadAnimation(UapRegisterActivity.this, R.anim.push_left_out);
					viewFlipper.setInAnimation(lInAnim);
					viewFlipper.setOutAnimation(lOutAnim);
					viewFlipper.showNext();
					next.setText("完成");
					next.setClickable(false);
					next.getBackground().setAlpha(150);
				}
				
				if (countDownTimer != null) 
				{
					countDownTimer.cancel();
					countDownTimer = null;
				}
				activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_n);
				activeCodeRedo.setClickable(false);
				activeCodeRedo.setTextColor(Color.parseColor("#a1adb1"));
				// Runs for 60000 ms and ticks every 1000 ms. The label shows whole seconds by
				// integer division, so 59400 ms left shows "重新获取(59)".
				countDownTimer = new CountDownTimer(60000, 1000) {
					public void onTick(long millisUntilFinished) 
					{
						activeCodeRedo.setText("重新获取(" + millisUntilFinished/ 1000 + ")");
					}

					// When the countdown ends, the resend button becomes clickable with the plain
					// label, dark text and the enabled background.
					public void onFinish() 
					{
						activeCodeRedo.setClickable(true);
						activeCodeRedo.setText("重新获取");
						activeCodeRedo.setTextColor(Color.parseColor("#272c2e"));
						activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_y);
					}
				};
				countDownTimer.start();
			} 
			else if (msg.arg1 == 10002 || msg.arg1 == 10003) 
			{
				// For 10002 and 10003 the text to show comes from msg.obj.
				ShowMessage.TostMsg((String)msg.obj);
			}
		}
		else if (uapActiveBuild != null && msg.what == uapActiveBuild.hashCode()) 
		{
			// Analytics and dialog dismissal run for any active reply, before arg1 is checked.
			MobclickAgent.onEvent(MyApplication.context,"kj_sq_ok");
			Lotuseed.onEvent("kj_sq_ok");
			MyProgressDialog.Dismiss();
			// A 10001 activation reply sends the same bind post as login, using telNo and the
			// saved password. Its reply comes back through the first branch, which stores the
			// binding and pops the panel.
			if (msg.arg1 == 10001) 
			{
				if (request == null) 
				{
					request = new HttpRequest();
				}
				if (build == null) 
				{
					build = new CloudBindBuild();
					build.handler = handler;
				}
				request.curBuild = build;
				StringBuffer sb = new StringBuffer();
				if (Tools.getCommonParam().trim().equals(""))
				{
					sb.append("user_no=" + telNo);
				} 
				else 
				{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&user_no=" + telNo);
				}
				sb.append("&passwd=" + Uri.encode(password))
						.append("&user_type=2").append("&user_credentials=" + Constants.user_credentials);
				request.setPostData(sb.toString());
				request.RequestData(null);
				MyProgressDialog.display(UapRegisterActivity.this);
			} 
			else if (msg.arg1 == 10002 || msg.arg1 == 10003) 
			{
				ShowMessage.TostMsg((String) msg.obj);
			}
		}
		// Every message path ends here, so the handler never reports a message as consumed.
		return false;
	}
	
}
