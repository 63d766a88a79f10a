package com.alteza.record;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import rca.rc.andriod.R;
import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;

/**
 * Panel 32: the page of a found treasure, given by the extra "link_url", in the web page layout
 * livweb_activity, with a back button that leaves the panel.
 */
public class WebActivity extends RootActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.livweb_activity);

		webView = (WebView) findViewById(R.id.web_liveweb_actvity);
		ImageButton backButton = (ImageButton) findViewById(R.id.back_liveweb_actvity);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});

		Bundle bundle = getIntent().getExtras();
		String link_url = bundle == null ? null : bundle.getString("link_url");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MyProgressDialog.Dismiss();
			}
		});
		if (link_url != null && !"".equals(link_url)) {
			webView.loadUrl(link_url);
			MyProgressDialog.display(this);
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public int getPanelID() {
		return 32;
	}
}
