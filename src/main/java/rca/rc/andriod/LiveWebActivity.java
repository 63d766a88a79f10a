/*
 * Shows the page given as the "url" extra in a WebView with JavaScript on, with a progress dialog
 * open from the first load until a page finishes. A link whose last path segment contains ".apk"
 * is handed to the system with ACTION_VIEW, and every other link loads in the same WebView. The
 * back key steps back through WebView history before falling through to normal panel handling.
 */
package rca.rc.andriod;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import rca.rc.android.component.MyProgressDialog;
import rca.rc.android.panel.PanelManage;
import rca.rc.android.panel.RootActivity;
import rca.rc.android.util.MyLog;

public class LiveWebActivity extends RootActivity {
    private WebView webView;
    private ImageButton backButton;
    private String link_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hardware-acceleration window flag exists from API 11, hence the check for versions
        // above 10.
        if(Build.VERSION.SDK_INT > 10){
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            );
        }
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livweb_activity);

        webView = (WebView) findViewById(R.id.web_liveweb_actvity);
        backButton = (ImageButton) findViewById(R.id.back_liveweb_actvity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            link_url = bundle.getString("url");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLog.Loge("-=-=-=-", url);
                // apk 链接交给系统处理
                if(url != null && url.lastIndexOf("/") > 0 && url.substring(url.lastIndexOf("/")).contains(".apk")){
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return false;
                }
                // Loads the link here and returns true, so the WebView itself does not load it
                // again.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page, redirects included, and closes the dialog opened in
                // onCreate.
                MyProgressDialog.Dismiss();
            }

        });
        // A missing or empty URL loads nothing and shows no dialog.
        if (link_url != null && !"".equals(link_url)) {
            webView.loadUrl(link_url);
            MyProgressDialog.display(this);
        }
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        // Consumes back only while there is history; otherwise returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public int getPanelID() {
        // Identifies this screen to PanelManage.
        return 34;
    }
}
