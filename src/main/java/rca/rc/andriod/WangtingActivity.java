/*
 * Opens a fixed start page in a WebView with JavaScript enabled, keeps link navigation inside the
 * view, and shows a progress dialog until a page finishes loading. Pause and resume are forwarded
 * to the WebView and to both analytics libraries. onDestroy detaches the WebView from its
 * container before destroying it. The back key asks PanelManage to exit rather than stepping back
 * through the page history.
 */
package rca.rc.andriod;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.util.MyLog;

public class WangtingActivity extends Activity {
	private WebView webView;
	private String link_url = "http://wap.baidu.com";
	//封装webview无法销毁的问题
	private LinearLayout page=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window hardware-acceleration flag is set before the content view is inflated.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.webview);
		MobclickAgent.onError(this);
		page=(LinearLayout)findViewById(R.id.webview_page);
		webView = (WebView) findViewById(R.id.mywebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 拦截页面内跳转，不交给系统浏览器
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				MyProgressDialog.Dismiss();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl(link_url);
		// Shown after loading starts; onPageFinished dismisses it.
		MyProgressDialog.display(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Lotuseed.onPause(this);
		if(webView!=null){
			webView.onPause();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Lotuseed.onResume(this);
		if(webView!=null){
			webView.onResume();
		}
	}
	@Override
	protected void onDestroy() {
		MyLog.Loge("ondestroy", this.getClass().getName());
		super.onDestroy();
		if (webView != null) {
			// The WebView is removed from its parent layout before destroy() is called.
			page.removeView(webView);
			webView.destroy();
		}
	}

	/* 重写onkeydown方法 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed here, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PanelManage.getInstance().RequestExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
