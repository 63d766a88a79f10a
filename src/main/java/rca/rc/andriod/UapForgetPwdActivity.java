/*
 * Runs a three-page password reset inside one ViewFlipper: page 0 takes a mobile number, page 1
 * takes the check code sent for it, and page 2 takes the new password twice. The phone submit
 * button and the resend button send a UapForgetPwdBuild request through HttpRequest. On page 2,
 * the next button sends a UapChangePwdBuild request that carries the number, the stored code and
 * the password. Both replies come back through handleMessage on the shared Handler, which advances
 * the flipper, starts the resend countdown or closes the panel. The next button's label also
 * serves as page state for the text watchers, so every page change must reset it.
 */
package rca.rc.andriod;

import android.content.Context;
import android.graphics.Color;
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.HashMap;

import rca.rc.android.component.MyDialog;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.component.PlayInterface;
import rca.rc.android.http.HttpRequest;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.requestbuild.UapChangePwdBuild;
import rca.rc.android.requestbuild.UapForgetPwdBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.MyLog;
import rca.rc.android.util.ShowMessage;
import rca.rc.android.util.Tools;

/**
 * Serves as the Handler.Callback for its own network replies and as the PlayInterface passed to
 * MyDialog, whose playShow and playHide toggle the playback icon.
 */
public class UapForgetPwdActivity extends RootActivity implements Handler.Callback, PlayInterface{
	/**
	 * Created in onCreate with this activity as callback and handed to each build, so replies
	 * reach handleMessage on the main thread.
	 */
	private Handler handler = null;
	private EditText cloudName = null;//账号
	private Button submit = null;
	private ImageButton goback = null;
	private ImageView plays = null;
	private MyDialog dialog = null;
	private InputMethodManager imm = null;
	private LayoutInflater inflater = null;
	/**
	 * Holds the trimmed number accepted by telSubmit. The resend button and the change request
	 * both reuse it, so it must be set before either runs.
	 */
	private String telNo = "";
	/**
	 * Holds the trimmed check code captured when leaving page 1; it is sent as check_code together
	 * with the new password.
	 */
	private String checkCode = "";
	private Button next = null;
	private EditText passwd = null;//密码1
	private EditText passwd2 = null;//密码2
	private EditText activeCode = null;
	private String password = "";
	private ImageView topLine = null;
	
	private EditText loginUserName = null;
	private EditText loginPwd = null;
	private Button loginbt = null;
	private ImageButton clearPwd = null;
	private ImageButton forgetPwd = null;
	private RelativeLayout unameLy = null;
	private RelativeLayout pwdLy = null;
	private RelativeLayout pwd1Ly = null;
	private RelativeLayout pwd2Ly = null;
	private ImageButton delpwd1 = null;
	private ImageButton delpwd2 = null;
	private ImageButton delActiveCode = null;
	
	private CountDownTimer countDownTimer = null;
	private Button activeCodeRedo = null;
	private TextView topName = null;
	
	private ViewFlipper viewFlipper = null;;
	/**
	 * Each request and build pair is created lazily on first use and then reused, so each build's
	 * handler is assigned only once.
	 */
	private HttpRequest forgetPwdRequest = null;
	private UapForgetPwdBuild forgetPwdBuild = null;
	private HttpRequest changePwdRequest = null;
	private UapChangePwdBuild changePwdBuild = null;
	/**
	 * True while the current forget request is a resend from page 1, so a successful reply
	 * restarts the countdown without calling showNext again; telSubmit sets it back to false.
	 */
	private boolean regainCheckCode = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.uap_forget_pwd);
    	handler  = new Handler(this);
    	ImageButton uap_register_back = (ImageButton)findViewById(R.id.uap_forgetpwd_back);
    	topLine = (ImageView)findViewById(R.id.uap_forgetpwd_top_line);
    	// Alpha 80 out of 255 makes the top divider mostly transparent.
    	topLine.getBackground().setAlpha(80);
    	
    	inflater = LayoutInflater.from(this);
    	next = (Button)findViewById(R.id.uap_forgetpwd_next);
    	topName = (TextView)findViewById(R.id.uap_forgetpwd_top_name);
    	viewFlipper = (ViewFlipper) findViewById(R.id.uap_forgetpwd_viewflipper);
    	FrameLayout backFr = (FrameLayout) findViewById(R.id.uap_forgetpwd_back_fr);
    	// The three pages are inflated without a parent and added to the flipper below in this
    	// order, so their indexes 0, 1 and 2 are what the click handlers test.
    	View telReg = inflater.inflate(R.layout.uap_reg_tel, null);
    	View passwdReg = inflater.inflate(R.layout.uap_reg_passwd, null);
    	View telIdentify = inflater.inflate(R.layout.uap_tel_identify, null);
    	
    	// Next stays disabled, and is hidden further down, until a successful forget reply shows
    	// page 1.
    	next.setClickable(false);
    	
    	delActiveCode = (ImageButton)telIdentify.findViewById(R.id.uap_tel_identifycode_del);
    	
    	activeCodeRedo = (Button) telIdentify.findViewById(R.id.uap_tel_identify_redo);
    	// The resend button starts disabled and grey; only the countdown's onFinish enables it.
    	activeCodeRedo.setClickable(false);
    	activeCodeRedo.setTextColor(Color.parseColor("#a1adb1"));
		activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_n);
		
		
		activeCodeRedo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks this as a resend before sending. It sends the same userNo parameter as
				// telSubmit, reusing telNo rather than reading the field again, then shows the
				// progress dialog that handleMessage dismisses.
				regainCheckCode = true;
				if ( forgetPwdRequest == null ) {
		        	forgetPwdRequest = new HttpRequest();
		        }
		        
		        if ( forgetPwdBuild == null ) {
		        	forgetPwdBuild = new UapForgetPwdBuild();
		        	forgetPwdBuild.handler = handler;
		        }
		        
		        forgetPwdRequest.curBuild = forgetPwdBuild;
	        	HashMap<String, Object> param = new HashMap<String, Object>();
	        	param.put("userNo", telNo);
	        	forgetPwdRequest.RequestData(param);
		        MyProgressDialog.display(UapForgetPwdActivity.this);
			}
		});
		
    	passwd = (EditText)passwdReg.findViewById(R.id.uap_reg_passwd_pwd);
    	passwd2 = (EditText)passwdReg.findViewById(R.id.uap_reg_passwd_pwd2);
    	pwd1Ly = (RelativeLayout)passwdReg.findViewById(R.id.uap_reg_passwd_ly);
    	pwd2Ly = (RelativeLayout)passwdReg.findViewById(R.id.uap_reg_passwd2_ly);
    	delpwd1 = (ImageButton)passwdReg.findViewById(R.id.uap_reg_passwd_pwd_del);
    	delpwd2 = (ImageButton)passwdReg.findViewById(R.id.uap_reg_passwd_pwd2_del);
    	
    	// Page 2 opens with the first field's clear button visible. The focus listeners then show
    	// only the focused field's clear button and highlighted background.
    	delpwd1.setVisibility(RelativeLayout.VISIBLE);
    	delpwd2.setVisibility(RelativeLayout.INVISIBLE);
    	delpwd1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwd.setText("");
			}
		});
    	
    	delpwd2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwd2.setText("");
			}
		});
    	
    	passwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus ) {
					pwd1Ly.setBackgroundResource(R.drawable.myspace_login_ye);
					pwd2Ly.setBackgroundResource(R.drawable.myspace_login_n);
					delpwd1.setVisibility(RelativeLayout.VISIBLE);
    		    	delpwd2.setVisibility(RelativeLayout.INVISIBLE);
				}
				
			}
		});
    	
    	passwd2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus ) {
					pwd1Ly.setBackgroundResource(R.drawable.myspace_login_n);
					pwd2Ly.setBackgroundResource(R.drawable.myspace_login_ye);
					
					delpwd1.setVisibility(RelativeLayout.INVISIBLE);
    		    	delpwd2.setVisibility(RelativeLayout.VISIBLE);
				}
				
			}
		});
    	
    	passwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Acts only while the label reads 完成, that is, on page 2. It enables next at full
				// alpha only when both fields hold text, and otherwise dims it to 150 and disables
				// it. The check uses untrimmed text, so spaces alone enable the button, and the
				// click handler then rejects them.
				if ( next.getText().equals("完成") ) {
					if ( passwd.getText() != null && !passwd.getText().toString().equals("") && passwd2.getText() != null && !passwd2.getText().toString().equals("")) {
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
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the first field's watcher, so editing either field re-evaluates both.
				if ( next.getText().equals("完成") ) {
					if ( passwd.getText() != null && !passwd.getText().toString().equals("") && passwd2.getText() != null && !passwd2.getText().toString().equals("")) {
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
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Acts only while the label reads 下一步, so typing here has no effect on next while
				// page 2 shows 完成.
				if ( next.getText().equals("下一步") ) {
					if ( activeCode.getText() != null && !activeCode.getText().toString().equals("")) {
						next.getBackground().setAlpha(255);
		                next.setClickable(true);
		            } else {
		                next.getBackground().setAlpha(150);
		                next.setClickable(false);
		            }
				}
			}
		});
		
    	final Button telSubmit = (Button)telReg.findViewById(R.id.uap_reg_tel_submit);
    	// Disabled, with white text at alpha 150, until the number field holds text.
    	telSubmit.setClickable(false);
    	telSubmit.setTextColor(Color.argb(150, 255, 255, 255));
    	cloudName = (EditText)telReg.findViewById(R.id.uap_reg_tel_uname);
    	
    	ImageButton delTel = (ImageButton)telReg.findViewById(R.id.uap_reg_tel_uname_del);
    	delTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cloudName.setText("");
			}
		});
    	
    	delActiveCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activeCode.setText("");
			}
		});
    	
    	cloudName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Enables submit on any non-empty text, untrimmed; the click handler applies the
				// trimmed and format checks.
				if ( cloudName.getText() != null && !cloudName.getText().toString().equals("") ) {
					telSubmit.setBackgroundResource(R.drawable.register_cloud_bt);
					telSubmit.setTextColor(Color.WHITE);
					telSubmit.setClickable(true);
				} else {
					telSubmit.setBackgroundResource(R.drawable.register_next_n);
					telSubmit.setTextColor(Color.argb(150, 255, 255, 255));
					telSubmit.setClickable(false);
				}
			}
		});
    	
    	telSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rejects blank or whitespace-only input, and then any number that
				// Tools.isMobileNO refuses, with a toast for each. Only a passing number is stored
				// in telNo and sent.
				if ( cloudName.getText() != null && !cloudName.getText().toString().trim().equals("") ) {
					if ( !Tools.isMobileNO(cloudName.getText().toString().trim()) ) {
						ShowMessage.TostMsg("您输入的手机号不正确");
					} else {
						// A fresh submit is not a resend, so a successful reply will move on to
						// page 1.
						regainCheckCode = false;
						telNo = cloudName.getText().toString().trim();
						
						if ( forgetPwdRequest == null ) {
				        	forgetPwdRequest = new HttpRequest();
				        }
						
						if ( forgetPwdBuild == null ) {
							forgetPwdBuild = new UapForgetPwdBuild();
							forgetPwdBuild.handler = handler;
				        }
						
						forgetPwdRequest.curBuild = forgetPwdBuild;
						HashMap<String, Object> param = new HashMap<String, Object>();
						param.put("userNo", telNo);
						forgetPwdRequest.RequestData(param);
				        
				        MyProgressDialog.display(UapForgetPwdActivity.this);
					}
				} else {
					ShowMessage.TostMsg("手机号不能为空");
				}
				
			}
		});
    	
    	
    	viewFlipper.addView(telReg);
    	viewFlipper.addView(telIdentify);
    	viewFlipper.addView(passwdReg);
    	// The flipper moves only through the showNext and showPrevious calls below.
    	viewFlipper.setAutoStart(false);
    	
    	next.setVisibility(View.INVISIBLE);
    	next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On page 2, both trimmed passwords must be non-empty and equal before the change
				// request goes out; a mismatch or a blank gives a toast and sends nothing. For
				// example, "abc " and "abc" trim to the same value and pass.
				if ( viewFlipper.getDisplayedChild() == 2 ) {
					if ( passwd.getText() != null && !passwd.getText().toString().trim().equals("") && passwd2.getText() != null && !passwd2.getText().toString().trim().equals("")) {
						if ( !passwd.getText().toString().trim().equals(passwd2.getText().toString().trim()) ) {
							ShowMessage.TostMsg("两次输入的密码不同,请重试");
						} else {
							if ( changePwdRequest == null ) {
					        	changePwdRequest = new HttpRequest();
					        }
							
							if ( changePwdBuild == null ) {
								changePwdBuild = new UapChangePwdBuild();
								changePwdBuild.handler = handler;
					        }
							
							changePwdRequest.curBuild = changePwdBuild;
				        	HashMap<String, Object> param = new HashMap<String, Object>();
				        	// Sends telNo from page 0 and checkCode from page 1 alongside the
				        	// trimmed first password.
				        	param.put("userNo", telNo);
				        	param.put("check_code", checkCode);
				        	param.put("password", passwd.getText().toString().trim());
				        	changePwdRequest.RequestData(param);
					        
					        MyProgressDialog.display(UapForgetPwdActivity.this);
				        }
	                } else {
	                	ShowMessage.TostMsg("密码不能为空");
	                }
				} else if ( viewFlipper.getDisplayedChild() == 1 ) {
					if ( activeCode.getText() != null && !activeCode.getText().toString().trim().equals("") ) {
						checkCode = activeCode.getText().toString().trim();
						Animation lInAnim = AnimationUtils.loadAnimation(UapForgetPwdActivity.this, R.anim.push_left_in);
						Animation lOutAnim = AnimationUtils.loadAnimation(UapForgetPwdActivity.this, R.anim.push_left_out);
						viewFlipper.setInAnimation(lInAnim);
						viewFlipper.setOutAnimation(lOutAnim);
						viewFlipper.showNext();
						
						next.setText("完成");
						next.setVisibility(View.VISIBLE);
						next.getBackground().setAlpha(150);
						next.setClickable(false);
					} else {
						ShowMessage.TostMsg("验证码不能为空");
					}
				}
			}
		});
    	backFr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On page 0, hides the keyboard if the service is set and pops this panel. On a
				// later page, it restores the 下一步 label and its enabled state from the code field,
				// slides right, and hides next again once page 0 is reached. Restoring the label
				// matters because the page-1 watcher tests it.
				if ( viewFlipper.getDisplayedChild() <= 0 ) {
					if ( imm != null ) {
            	    		imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0); 
            	    		imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
            	    	}
					PanelManage.getInstance().PopView(null);
				} else {
					next.setText("下一步");
					
					if ( activeCode.getText() != null && !activeCode.getText().toString().equals("")) {
	                	next.setClickable(true);
	                	next.getBackground().setAlpha(255);
	                } else {
	                	next.setClickable(false);
	                	next.getBackground().setAlpha(150);
	                }
					
					Animation rInAnim = AnimationUtils.loadAnimation(UapForgetPwdActivity.this, R.anim.push_right_in);
					Animation rOutAnim = AnimationUtils.loadAnimation(UapForgetPwdActivity.this, R.anim.push_right_out);
					viewFlipper.setInAnimation(rInAnim);
					viewFlipper.setOutAnimation(rOutAnim);
					viewFlipper.showPrevious();
					if ( viewFlipper.getDisplayedChild() <= 0 ) {
						next.setVisibility(View.INVISIBLE);
					} 
				}
			}
    	});
    	
    	// Behaves exactly like the back frame handler above, so a change to one should be made to
    	// both.
    	uap_register_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ( viewFlipper.getDisplayedChild() <= 0 ) {
					if ( imm != null ) {
        	    		imm.hideSoftInputFromInputMethod(cloudName.getWindowToken(), 0); 
        	    		imm.hideSoftInputFromWindow(cloudName.getWindowToken(), 0);
        	    	}
					PanelManage.getInstance().PopView(null);
				} else {
					next.setText("下一步");
					
					if ( activeCode.getText() != null && !activeCode.getText().toString().equals("")) {
	                	next.setClickable(true);
	                	next.getBackground().setAlpha(255);
	                } else {
	                	next.setClickable(false);
	                	next.getBackground().setAlpha(150);
	                }
					
					Animation rInAnim = AnimationUtils.loadAnimation(UapForgetPwdActivity.this, R.anim.push_right_in);
					Animation rOutAnim = AnimationUtils.loadAnimation(UapForgetPwdActivity.this, R.anim.push_right_out);
					viewFlipper.setInAnimation(rInAnim);
					viewFlipper.setOutAnimation(rOutAnim);
					viewFlipper.showPrevious();
					if ( viewFlipper.getDisplayedChild() <= 0 ) {
						next.setVisibility(View.INVISIBLE);
					} 
				}
			}
		});
    	
    	plays= (ImageView)findViewById(R.id.uap_forgetpwd_plays);
		plays.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the playback dialog at the top of the screen for Constants.playVod,
				// passing this activity as its PlayInterface along with the shared handler.
				dialog = new MyDialog(UapForgetPwdActivity.this,R.style.dialog, Constants.playVod.name, UapForgetPwdActivity.this);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.TOP);
				dialog.init(Constants.playVod, handler);
				dialog.show();
			}
		});
		
		// Shows the icon at creation only if playback is running; onResume refreshes it either
		// way.
		if ( Constants.isPlaying ) {
			playShow();
		}
		
        // Fetched last, which is why the back handlers guard against null.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This message reaches handleMessage after 600 ms, which dismisses the progress dialog
        // before any what check.
        handler.sendEmptyMessageDelayed(123323, 600);
    }
	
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
	
	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Rechecks Constants.isPlaying on every resume, so the icon matches the current flag after
		// returning from another screen.
		if ( Constants.isPlaying ) {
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
		return 30;
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every incoming message, including the delayed one from onCreate, closes the progress
		// dialog first. Replies are told apart by comparing msg.what with each build's hashCode. A
		// null build means that request was never sent, so its branch is skipped.
		MyProgressDialog.Dismiss();
		
		if ( forgetPwdBuild != null && msg.what == forgetPwdBuild.hashCode() ) {
			// An arg1 of 10001 takes the success path. Any other value shows msg.obj as the toast
			// text, so the build must put a String there.
			if ( msg.arg1 == 10001 ) {
				// On a first request, slides left to page 1 and shows next, disabled at alpha 150
				// until a code is typed; on a resend, the view stays on page 1.
				if ( !regainCheckCode ) {
					Animation lInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
					Animation lOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
					viewFlipper.setInAnimation(lInAnim);
					viewFlipper.setOutAnimation(lOutAnim);
					viewFlipper.showNext();
					
					
					next.setVisibility(View.VISIBLE);
					next.getBackground().setAlpha(150);
					next.setClickable(false);
				}
				
				// 倒计时
				
				if (countDownTimer != null) {
					// Cancels any running countdown before a new one starts, so two timers never
					// write to the resend label at once.
					countDownTimer.cancel();
					countDownTimer = null;
				}
				activeCodeRedo.setBackgroundResource(R.drawable.tel_regain_n);
				activeCodeRedo.setClickable(false);
				activeCodeRedo.setTextColor(Color.parseColor("#a1adb1"));
				
				// Counts 60 s in 1 s ticks, and the label shows whole seconds left by integer
				// division; for example, 45300 ms left gives 重新获取(45). onFinish re-enables the
				// button with its dark text and active background.
				countDownTimer = new CountDownTimer(60000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						activeCodeRedo.setText("重新获取("
								+ (millisUntilFinished / 1000) + ")");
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
				
				
            } else {
            	ShowMessage.TostMsg( (String) msg.obj );
            }
		} else if ( changePwdBuild != null && msg.what == changePwdBuild.hashCode() ) {
			// On success, shows a toast and pops this panel; on failure, the user stays on page 2
			// with the fields intact.
			if ( msg.arg1 == 10001 ) {
				ShowMessage.TostMsg("修改密码成功");
				PanelManage.getInstance().PopView(null);
            } else {
            	ShowMessage.TostMsg( (String) msg.obj );
            }
		}
		
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}
	
}
