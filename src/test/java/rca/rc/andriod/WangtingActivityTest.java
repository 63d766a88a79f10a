package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Backend;
import rca.rc.android.component.MyProgressDialog;

/** The fifth tab shows the web page; links in it open in the same page. */
@RunWith(RobolectricTestRunner.class)
public class WangtingActivityTest {

    @Test
    public void fifthTabShowsWebPageAndFollowsLinks() throws Exception {
        Backend.ensureRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.radio_button4.performClick();
        WangtingActivity tab = (WangtingActivity) main.getLocalActivityManager().getCurrentActivity();
        WebView web = (WebView) tab.findViewById(R.id.mywebview);
        assertEquals("http://wap.baidu.com", shadowOf(web).getLastLoadedUrl());
        assertTrue(MyProgressDialog.isShow());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "http://wap.baidu.com");
        assertFalse(MyProgressDialog.isShow());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://wap.baidu.com/news"));
        assertEquals("http://wap.baidu.com/news", shadowOf(web).getLastLoadedUrl());
    }
}
