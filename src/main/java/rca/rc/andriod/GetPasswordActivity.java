/*
 * Signs a user in to a cloud space, or walks them through registering by phone number, depending
 * on the integer extra "to_apply_or_login" read in onCreate. In sign-in mode one form posts the
 * user number and password through a CloudBindBuild request. In registration mode a ViewFlipper
 * holds three pages: phone number, password entered twice, and a texted activation code. On those
 * pages the shared next button sends a UapRegisterBuild request and then a UapActiveBuild request.
 * Every reply arrives in handleMessage on this activity's Handler, which tells requests apart by
 * each build object's hashCode, advances the flipper, and after a successful activation sends the
 * same bind request the sign-in form uses. A successful bind stores the binding flag and open id,
 * then pops this panel.
 */
package rca.rc.andriod;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
 * Handler.Callback routes request replies and the delayed keyboard message to handleMessage;
 * PlayInterface lets the play indicator be shown or hidden.
 */
public class GetPasswordActivity extends RootActivity implements Handler.Callback,PlayInterface{
	/**
	 * Created first in onCreate; every build object is given this handler, so all replies come
	 * back on it.
	 */
	private Handler handler = null;
	private EditText cloudName = null;
	private Button submit = null;
	/**
	 * Created lazily and reused by the sign-in button and by the bind that follows activation, so
	 * one build and one hashCode match every bind reply.
	 */
	private HttpRequest request = null;
	private CloudBindBuild build = null;
	private ImageButton goback = null;	
	private ImageView plays = null;
	private MyDialog dialog = null;
	private InputMethodManager imm = null;
	private UapRegisterBuild uapRegisterBuild = null;	//手机号注册结构体
	private HttpRequest uapRegisterRequest = null;		//手机号注册请求包
	private UapActiveBuild uapActiveBuild = null;      //手机号激活结构提
	private HttpRequest uapActiveRequest = null;       //手机号激活请求包
	
	private ViewFlipper viewFlipper = null;
	private LayoutInflater inflater = null;
	
	/**
	 * Set only after the submit button validates the number, then sent as userNo to the register
	 * and activate requests and as user_no in the bind.
	 */
	private String telNo = "";             //保存用户输入的手机号码
	private Button next = null;            //下一步按钮
	private EditText passwd = null;        //密码
	private EditText passwd2 = null;        //第二次密码
	private EditText activeCode = null;       //激活码
	/**
	 * Copied from the first password field when the register request goes out, so the bind after
	 * activation can reuse it once the password page is gone.
	 */
	private String password = "";          //用户设置的密码
	private ImageView topLine = null;      //分隔符
	private int flag = 0;                  // 2表示登录空间，其他表示免费申请
	private EditText loginUserName = null;        //用户名
	private EditText loginPwd = null;             //密码
	private Button loginbt = null;                //登录界面登录按钮
	private ImageButton clearPwd = null;          //清除密码按钮
	private LinearLayout loginLy = null;          //该layout为登录界面整体的布局 与手机号绑定的viewflipper互斥显示
	private RelativeLayout unameLy = null;        //在登录界面用户名的行布局
	private RelativeLayout pwdLy = null;          //登录界面密码的行布局
	
	private RelativeLayout pwd1Ly = null;         //密码输入布局
	private RelativeLayout pwd2Ly = null;         //第二次密码输入布局
	private ImageButton delpwd1 = null;           //清楚第一次密码
	private ImageButton delpwd2 = null;           //清除第二次输入密码
	private ImageButton delActiveCode = null;         //清楚激活码对应的按钮
	/**
	 * Only one countdown runs at a time, because both places that start one cancel the previous
	 * timer first.
	 */
	private CountDownTimer countDownTimer = null;     //计时器
	private Button activeCodeRedo = null;          //激活码重新获取按钮，激活计时按钮
	private TextView topName = null;             //顶部标题栏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_passwd);
		handler = new Handler(this);
		ImageButton uap_register_back = (ImageButton)findViewById(R.id.uap_register_back);
		topLine = (ImageView)findViewById(R.id.uap_top_line);
		topLine.getBackground().setAlpha(80);
		inflater = LayoutInflater.from(this);
		loginLy = (LinearLayout)findViewById(R.id.myspace_login_lay);
		next = (Button)findViewById(R.id.uap_register_next);
		viewFlipper = (ViewFlipper)findViewById(R.id.uap_reg_viewflipper);
		topName = (TextView)findViewById(R.id.uap_top_name);
		// With no extras, flag stays 0, which selects registration mode.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			flag = bundle.getInt("to_apply_or_login");
		}
		if(flag == 2){
			topName.setText("登陆空间");
			next.setVisibility(View.INVISIBLE);
			loginLy.setVisibility(View.VISIBLE);
			viewFlipper.setVisibility(View.GONE);
			unameLy = (RelativeLayout)findViewById(R.id.myspace_login_unamely);
			pwdLy = (RelativeLayout)findViewById(R.id.myspace_login_pwdly);
			uap_register_back.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (imm != null)  
				    {  
				        imm.hideSoftInputFromInputMethod(loginUserName.getWindowToken(), 0);  
				        imm.hideSoftInputFromWindow(loginUserName.getWindowToken(), 0);
				    }
					PanelManage.getInstance().PopView(null);
				}
				
			});
			loginbt = (Button)findViewById(R.id.myspace_login);
			loginUserName = (EditText)findViewById(R.id.uap_login_tel);
			// This listener and the next swap the highlight drawables, so only the focused row
			// shows the selected background.
			loginUserName.setOnFocusChangeListener(new OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						unameLy.setBackgroundResource(R.drawable.myspace_login_ye);
						pwdLy.setBackgroundResource(R.drawable.myspace_login_n);
					}
				}
				
			});
			loginPwd = (EditText)findViewById(R.id.uap_login_pwd);
			loginPwd.setOnFocusChangeListener(new OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						unameLy.setBackgroundResource(R.drawable.myspace_login_n);
						pwdLy.setBackgroundResource(R.drawable.myspace_login_ye);
					}
				}
				
			});
			
			clearPwd = (ImageButton) findViewById(R.id.uap_del_pwd);
			clearPwd.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					loginPwd.setText("");
				}
				
			});
			loginbt.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Both checks trim the text, so input made only of spaces counts as empty.
					if(loginUserName.getText() == null || loginUserName.getText().toString().trim().equals("") ){
						ShowMessage.TostMsg("用户名不能为空");
						return ;
					}
					if(loginPwd.getText()==null || loginPwd.getText().toString().trim().equals("")){
						ShowMessage.TostMsg("密码不能为空");
						return ;
					}
					if(request == null){
						request = new HttpRequest();
					}
					if(build == null){
						build = new CloudBindBuild();
						build.handler = handler;
					}
					request.curBuild = build;
					StringBuffer sb = new StringBuffer();
					// If the shared parameter string is empty, user_no starts the body; otherwise
					// the string's first character is dropped and the login fields follow after
					// '&'.
					if(Tools.getCommonParam().trim().equals("")){
						sb.append("user_no="+Uri.encode(loginUserName.getText().toString().trim()));
					}else{
						sb.append(Tools.getCommonParam().substring(1));
						sb.append("&user_no="+Uri.encode(loginUserName.getText().toString().trim()));
					}
					// The username and password are URL-encoded with Uri.encode; user_type is
					// fixed at 2 and the credential is read from Constants.
					sb.append("&passwd="+Uri.encode(loginPwd.getText().toString().trim())).append("&user_type=2").append("&user_credentials="+Constants.user_credentials);
					request.setPostData(sb.toString());
					// Passes null because the body was already set by setPostData; handleMessage
					// matches the reply by build.hashCode() and dismisses the progress dialog
					// shown next.
					request.RequestData(null);
					MyProgressDialog.display(GetPasswordActivity.this);
				}
				
			});
			
		}else{
			topName.setText("免费申请");
			viewFlipper.setVisibility(View.VISIBLE);
			loginLy.setVisibility(View.GONE);
			View telReg = inflater.inflate(R.layout.uap_reg_tel, null);
			View passwdReg = inflater.inflate(R.layout.uap_reg_passwd, null);
			View telIdentify = inflater.inflate(R.layout.uap_tel_identify, null);
			//下一步按钮的点击状态
			next.setClickable(false);
			
			delActiveCode = (ImageButton)telIdentify.findViewById(R.id.uap_tel_identifycode_del);
			activeCodeRedo = (Button)telIdentify.findViewById(R.id.uap_tel_identify_redo);
			// The re-get button starts disabled and grey; it is first enabled when a countdown
			// finishes, and the first countdown starts in handleMessage after registration
			// succeeds.
			activeCodeRedo.setClickable(false);
			activeCodeRedo.setTextColor(Color.parseColor("#a1adb1"));
			activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_n);
			activeCodeRedo.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					//不能再次点击
					activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_n);
					activeCodeRedo.setClickable(false);
					activeCodeRedo.setTextColor(Color.parseColor("#a1adb1"));
					//重新开始60秒倒计时
					if(countDownTimer!=null){
						countDownTimer.cancel();
						countDownTimer = null;
					}
					// Runs 60000 ms with 1000 ms ticks; integer division shows whole seconds, so
					// 42500 ms left displays (42).
					countDownTimer = new CountDownTimer(60000,1000){

						@Override
						public void onTick(long millisUntilFinished) {
							activeCodeRedo.setText("重新获取("+millisUntilFinished/1000+")");
						}

						@Override
						public void onFinish() {
							activeCodeRedo.setClickable(true);
							activeCodeRedo.setText("重新获取");
							activeCodeRedo.setTextColor(Color.parseColor("#272c2e"));
							activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_y);
						}
						
					};
					countDownTimer.start();
				}
				
			});
			//第二步的用户名密码输入界面
			passwd = (EditText)passwdReg.findViewById(R.id.uap_reg_passwd_pwd);
			passwd2 = (EditText)passwdReg.findViewById(R.id.uap_reg_passwd_pwd2);
			pwd1Ly = (RelativeLayout)passwdReg.findViewById(R.id.uap_reg_passwd_ly);
			pwd2Ly = (RelativeLayout)passwdReg.findViewById(R.id.uap_reg_passwd2_ly);
			delpwd1 = (ImageButton)passwdReg.findViewById(R.id.uap_reg_passwd_pwd_del);
			delpwd2 = (ImageButton)passwdReg.findViewById(R.id.uap_reg_passwd_pwd2_del);
			// The first password field starts with its clear button showing; the focus listeners
			// below keep only the focused field's clear button visible.
			delpwd1.setVisibility(View.VISIBLE);
			delpwd2.setVisibility(View.INVISIBLE);
			delpwd1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					passwd.setText("");
				}
				
			});
			delpwd2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					passwd2.setText("");
				}
				
			});
			
			passwd.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						pwd1Ly.setBackgroundResource(R.drawable.myspace_login_ye);
						pwd2Ly.setBackgroundResource(R.drawable.myspace_login_n);
						delpwd1.setVisibility(View.VISIBLE);
						delpwd2.setVisibility(View.INVISIBLE);
					}
				}
				
			});
			
			passwd2.setOnFocusChangeListener(new OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){						
						pwd1Ly.setBackgroundResource(R.drawable.myspace_login_n);
						pwd2Ly.setBackgroundResource(R.drawable.myspace_login_ye);
						delpwd1.setVisibility(View.INVISIBLE);
						delpwd2.setVisibility(View.VISIBLE);						
					}
				}
				
			});
			
			passwd.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Acts only while next reads 下一步, which is the password page, so typing here
					// cannot re-enable the button on the code page. Both fields must be non-empty,
					// untrimmed, for next to become clickable; alpha 150 is the disabled look and
					// 255 the enabled one.
					if(next.getText().equals("下一步")){
						if(passwd.getText() == null 
								|| passwd.getText().toString().equals("") || passwd2.getText() == null 
								|| passwd2.getText().toString().equals("")){
							next.getBackground().setAlpha(150);
							next.setClickable(false);
						}else{
							next.getBackground().setAlpha(255);
							next.setClickable(true);
						}
					}
				}
				
			});
			
			passwd2.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Same rule as the first field's watcher, so whichever field changes last
					// decides the button state.
					if(next.getText().equals("下一步")){
						if(passwd.getText() == null 
								|| passwd.getText().toString().equals("") || passwd2.getText() == null 
								|| passwd2.getText().toString().equals("")){
							next.getBackground().setAlpha(150);
							next.setClickable(false);
						}else{
							next.getBackground().setAlpha(255);
							next.setClickable(true);
						}
					}
				}
				
			});
			
			//第三步的输入验证码界面
			activeCode = (EditText)telIdentify.findViewById(R.id.uap_tel_identifycode);
			activeCode.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Takes effect only once next reads 完成, which handleMessage sets when the
					// activation page appears.
					if(next.getText().equals("完成")){
						if(activeCode.getText() == null 
								|| activeCode.getText().toString().equals("")){
							next.getBackground().setAlpha(150);
							next.setClickable(false);
						}else{
							next.getBackground().setAlpha(255);
							next.setClickable(true);
						}
					}
				}
				
			});
			
			submit = (Button)telReg.findViewById(R.id.uap_reg_tel_submit);
			submit.setClickable(false);                  //设置按钮不能再次点击
			// Alpha 150 gives the disabled look; the phone-number watcher below switches the text
			// to white.
			submit.setTextColor(Color.argb(150, 255, 255, 255));
			cloudName = (EditText)telReg.findViewById(R.id.uap_reg_tel_uname);
			ImageButton delTel = (ImageButton)telReg.findViewById(R.id.uap_reg_tel_uname_del);                //除去手机号
			delTel.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					cloudName.setText("");
				}
				
			});
			
			delActiveCode.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					activeCode.setText("");
				}
				
			});
			
			cloudName.addTextChangedListener(new TextWatcher(){
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					// Any non-empty text, even spaces, enables submit; the trimmed check and the
					// number format are enforced on click.
					if(cloudName.getText() == null || cloudName.getText().toString().equals("")){
						submit.setBackgroundResource(R.drawable.register_next_n);
						submit.setTextColor(Color.argb(150, 255, 255, 255));
						submit.setClickable(false);
					}else{
						submit.setBackgroundResource(R.drawable.register_cloud_bt);
						submit.setTextColor(Color.WHITE);
						submit.setClickable(true);
					}
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
			});
			
			submit.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(cloudName.getText() == null
							|| cloudName.getText().toString().trim().equals("")){
						ShowMessage.TostMsg("手机号不能为空");
						return ;
					}
					//先验证手机号的合法性
					boolean isphone = Tools.isMobileNO(cloudName.getText().toString().trim());
					if(!isphone){
						ShowMessage.TostMsg("您输入的手机号不正确");
						return ;
					}
					// Stored trimmed, so later requests never carry surrounding spaces.
					telNo = cloudName.getText().toString().trim();
					Animation lInAnim = AnimationUtils.loadAnimation(
							GetPasswordActivity.this, R.anim.push_left_in);
					Animation lOutAnim = AnimationUtils.loadAnimation(
							GetPasswordActivity.this, R.anim.push_left_out);
					viewFlipper.setInAnimation(lInAnim);
					viewFlipper.setOutAnimation(lOutAnim);
					// Moves from page 0 to the password page; next is shown but stays disabled
					// until the password watchers see text in both fields.
					viewFlipper.showNext();
					next.setVisibility(View.VISIBLE);
					next.getBackground().setAlpha(150);
					next.setClickable(false);
				}
				
			});
			
			// This order fixes the indices tested by the next and back buttons: 0 is phone, 1 is
			// password, 2 is activation code.
			viewFlipper.addView(telReg);
			viewFlipper.addView(passwdReg);
			viewFlipper.addView(telIdentify);
			// With auto start off, the flipper moves only on the explicit showNext and
			// showPrevious calls.
			viewFlipper.setAutoStart(false);
			next.setVisibility(View.INVISIBLE);
			next.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// On the password page both trimmed values must be non-empty and equal; for
					// example "abc" and "abc " pass because both trim to "abc".
					if(viewFlipper.getDisplayedChild() == 1){
						if(passwd.getText() != null && ! passwd.getText().toString().trim().equals("")
								&& passwd2.getText() != null && ! passwd2.getText().toString().trim().equals("")){
							if(!passwd.getText().toString().trim().equals(passwd2.getText().toString().trim())){
								ShowMessage.TostMsg("两次输入的密码不同,请重试");
								return ;
							}
						}else{
							ShowMessage.TostMsg("密码不能为空");
							return;
						}
						password = passwd.getText().toString().trim();
						if(uapRegisterRequest == null){
							uapRegisterRequest = new HttpRequest();
						}
						if(uapRegisterBuild == null){
							uapRegisterBuild = new UapRegisterBuild();
							uapRegisterBuild.handler = handler;
						}
						uapRegisterRequest.curBuild = uapRegisterBuild;
						HashMap<String, Object> param = new HashMap<String,Object>();
						param.put("userNo", telNo);
						param.put("password", passwd.getText().toString().trim());
						// handleMessage routes the reply by uapRegisterBuild.hashCode(); on
						// success it moves to page 2 and starts the countdown.
						uapRegisterRequest.RequestData(param);
						MyProgressDialog.display(GetPasswordActivity.this);
					}else if(viewFlipper.getDisplayedChild() == 2){
						if(uapActiveRequest == null){
							uapActiveRequest = new HttpRequest();
						}
						if(uapActiveBuild == null){
							uapActiveBuild = new UapActiveBuild();
							uapActiveBuild.handler = handler;
						}
						uapActiveRequest.curBuild = uapActiveBuild;
						HashMap<String,Object> param = new HashMap<String,Object>();
						param.put("userNo", telNo);
						param.put("activeCode", activeCode.getText().toString().trim());
						uapActiveRequest.RequestData(param);
						MyProgressDialog.display(GetPasswordActivity.this);
					}
				}
				
			});
			
			uap_register_back.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// On page 0, back leaves the panel; on later pages it steps back one page and
					// relabels next as 下一步 so the password watchers act again.
					if(viewFlipper.getDisplayedChild() <= 0){
						if (imm != null)  
					    {  
					        imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0);  
					        imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
					    } 
						PanelManage.getInstance().PopView(null);
					}else{
						next.setText("下一步");
						if(activeCode.getText() == null 
								|| activeCode.getText().toString().equals("")){
							next.setClickable(false);
							next.getBackground().setAlpha(150);
						}else{
							next.setClickable(true);
							next.getBackground().setAlpha(255);
						}
						Animation rInAnim = AnimationUtils.loadAnimation(
								GetPasswordActivity.this, R.anim.push_right_in);
						Animation rOutAnim = AnimationUtils.loadAnimation(
								GetPasswordActivity.this, R.anim.push_right_out);
						viewFlipper.setInAnimation(rInAnim);
						viewFlipper.setOutAnimation(rOutAnim);
						viewFlipper.showPrevious();
						// Once back on page 0, next is hidden, since that page uses its own submit
						// button.
						if(viewFlipper.getDisplayedChild() <= 0){
							next.setVisibility(View.INVISIBLE);
						}
					}
				}
				
			});
		}
		// These two back controls exist in both modes and leave the panel directly, skipping the
		// page-by-page back handling above.
		FrameLayout backFr = (FrameLayout) findViewById(R.id.getpwd_back_fr);
		backFr.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
			
		});
		ImageButton back = (ImageButton) findViewById(R.id.getpwd_back);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
			
		});
		plays = (ImageView) findViewById(R.id.uap_register_plays);
		plays.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Builds a new dialog on every tap, set up with the current Constants.playVod and
				// this handler.
				dialog = new MyDialog(GetPasswordActivity.this, R.style.dialog, Constants.playVod.name, GetPasswordActivity.this);
				dialog.getWindow().setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
				
			}
			
		});
		if(Constants.isPlaying){
			playShow();
		}
		// Assigned before the delayed message below is sent, so the keyboard branch in
		// handleMessage can use imm without a null check.
		imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		// After 600 ms, handleMessage forces the soft keyboard onto the first field of the active
		// mode.
		handler.sendEmptyMessageDelayed(123323, 600);
	}

	@Override
	public void playShow() {
		plays.setVisibility(View.VISIBLE);
	}

	@Override
	public void playHide() {
		plays.setVisibility(View.INVISIBLE);		
	}

	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Picks the field by mode, because each mode looks up only its own field and the other one
		// stays null.
		if (imm != null)  
		{
			if(flag == 2){
				imm.hideSoftInputFromInputMethod(loginUserName.getWindowToken(), 0);  
		        imm.hideSoftInputFromWindow(loginUserName.getWindowToken(), 0);
			}else{
				imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0);  
		        imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
			}
		}
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Re-syncs the play indicator with the global playing state each time the screen comes
		// back.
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
		return 28;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Bind reply, from either the sign-in button or the step after activation. arg1 10001
		// means success; 10002 and 10003 show a retry toast and leave the screen open.
		if(build != null && msg.what == build.hashCode()){
			MyProgressDialog.Dismiss();
			if(msg.arg1 == 10001){
				//请求成功的
				MobclickAgent.onEvent(MyApplication.context, "jdh_sz_yp_bd_ok");
				Lotuseed.onEvent("jdh_sz_yp_bd_ok");
				// The binding is recorded both in preferences and in the in-memory Constants flag.
				StoragePreference.ShareInstance().put("wasu_cloud_bind", "1");
				Constants.isbindcloud = "1";
				String open_id = (String)msg.obj;
				// The stored open id is replaced only by a non-null, non-empty value; otherwise
				// the previous one stays.
				if(open_id != null){
					if(!open_id.equals("")){
						Constants.uapOpenId = (String)msg.obj;
						StoragePreference.ShareInstance().put("uap_open_id", Constants.uapOpenId);
					}
				}
				if (imm != null)  
				{  
				    // cloudName is non-null only in registration mode, so this hides the keyboard
				    // from the registration field, otherwise from the sign-in password field.
				    if (cloudName != null)  
				    {  
				        imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0);  
				        imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
				    } else if (loginPwd != null)
				    {  
				        imm.hideSoftInputFromInputMethod(loginPwd.getWindowToken(), 0);  
				        imm.hideSoftInputFromWindow(loginPwd.getWindowToken(), 0);
				    }  
				}
				// Toasts only when flag is 1; sign-in mode (2) and a missing extra (0) close
				// silently.
				if (flag == 1){
					ShowMessage.TostMsg("空间已开通");
				}
				PanelManage.getInstance().PopView(null);
				
			}else if(msg.arg1 == 10002 || msg.arg1 ==10003){
				ShowMessage.TostMsg("验证出错,请重试");
			}
		}else if(msg.what == 123323){
			if(flag == 2){
				imm.showSoftInput(loginUserName, InputMethodManager.SHOW_FORCED);
			}else{
				if(cloudName != null){
					imm.showSoftInput(cloudName, InputMethodManager.SHOW_FORCED);
				}
			}
		}else if(uapRegisterBuild != null && msg.what == uapRegisterBuild.hashCode()){
			MyProgressDialog.Dismiss();
			if(msg.arg1 == 10001){
				Animation lInAnim = AnimationUtils.loadAnimation(
						GetPasswordActivity.this, R.anim.push_left_in);
				Animation lOutAnim = AnimationUtils.loadAnimation(
						GetPasswordActivity.this, R.anim.push_left_out);
				viewFlipper.setInAnimation(lInAnim);
				viewFlipper.setOutAnimation(lOutAnim);
				// Moves from the password page to the code page and relabels next as 完成, so from
				// here only the code watcher controls it.
				viewFlipper.showNext();
				next.setText("完成");
				next.setClickable(false);
				next.getBackground().setAlpha(150);
				// Cancels any timer left from an earlier attempt before starting a fresh 60-second
				// countdown with the button greyed out.
				if(countDownTimer!=null){
					countDownTimer.cancel();
					countDownTimer = null;
				}
				activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_n);
				activeCodeRedo.setClickable(false);
				activeCodeRedo.setTextColor(Color.parseColor("#a1adb1"));
				countDownTimer = new CountDownTimer(60000,1000){

					@Override
					public void onTick(long millisUntilFinished) {
						activeCodeRedo.setText("重新获取("+millisUntilFinished/1000+")");
					}

					@Override
					public void onFinish() {
						activeCodeRedo.setClickable(true);
						activeCodeRedo.setText("重新获取");
						activeCodeRedo.setTextColor(Color.parseColor("#272c2e"));
						activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_y);
					}
					
				};
				countDownTimer.start();
			}else if(msg.arg1 == 10002 || msg.arg1 ==10003){
				// On failure, the message object from the reply is shown as it is.
				ShowMessage.TostMsg((String)msg.obj);
			}
		}else if(uapActiveBuild != null && msg.what == uapActiveBuild.hashCode()){
			MyProgressDialog.Dismiss();
			if(msg.arg1 == 10001){
				// Activation succeeded: builds the same bind request as sign-in, using telNo and
				// the password kept from the password page.
				if(request == null){
					request = new HttpRequest();
				}
				if(build == null){
					build = new CloudBindBuild();
					build.handler = handler;
				}
				request.curBuild = build;
				StringBuffer sb = new StringBuffer();
				if(Tools.getCommonParam().trim().equals("")){
					sb.append("user_no="+telNo);
				}else{
					sb.append(Tools.getCommonParam().substring(1));
					sb.append("&user_no="+telNo);
				}
				// The password is URL-encoded; user_type 2 and the credential match the sign-in
				// body.
				sb.append("&passwd="+Uri.encode(password)).append("&user_type=2").append("&user_credentials="+Constants.user_credentials);
				request.setPostData(sb.toString());
				request.RequestData(null);
				MyProgressDialog.display(this);
			}else if(msg.arg1 == 10002 || msg.arg1 ==10003){
				ShowMessage.TostMsg((String)msg.obj);
			}
		}
		// Returning false in every branch lets the Handler also run its own handleMessage, which a
		// plain Handler leaves empty.
		return false;
	}

}
