/*
 * Shows the result of a product scan. onCreate reads a TBBarcodeResult passed under KEY_OF_PRODUCT
 * and closes the activity at once if it is absent. Otherwise it creates an image binder, puts a
 * product fragment into a container, wires the top navigation's back button and shows an optional
 * promotional message. onResume sets one button to open an installed companion app or, when the
 * package check fails, to open a download URL in the browser. The image binder is created in
 * onCreate, handed to the fragment and released in onDestroy.
 */
package com.cyrarex.kakalib;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.cyrarex.kakalib.views.KakaTopNavView;
import com.cyrarex.kakalib.views.Product4TaobaoDialogFragment;

import rca.rc.andriod.R;

public class KakaLibProductResultActivity extends FragmentActivity {

    protected static final String TAG = "KakaLibProductResultActivity";
    /**
     * Shared with the product fragment through getmImageBinder; it stays null when onCreate closed
     * the activity for lack of a result.
     */
    private ImagePoolBinder mImageBinder;
    public static final String KEY_OF_PRODUCT = "KEY_OF_PRODUCT";//pass an product intent
    
    /**
     * Used both to hand the binder to the fragment and to release it in onDestroy.
     */
    public ImagePoolBinder getmImageBinder() {
        return mImageBinder;
    }

    private KakaTopNavView mNav;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, like every view id and string in this class, is looked up by resource name
        // through KakaLibResourceUtil.
        setContentView(KakaLibResourceUtil.getLayoutIdByName(
                KakaLibProductResultActivity.this, 
                "kakalib_product_result_activity", 
                R.layout.app_download_notification));
        
        
        Intent it=getIntent();
        // The extra must be a Serializable TBBarcodeResult; a missing extra gives null, and the
        // activity then closes without building any UI.
        TBBarcodeResult result=(TBBarcodeResult) it.getSerializableExtra(KEY_OF_PRODUCT);
        if (null==result){
            // Calling finish() inside onCreate makes Android skip onStart and onResume and go to
            // onDestroy; the else branch keeps mImageBinder and mNav null.
            finish();
        }else{
            // The binder is built with this class name and the application context from
            // KaKaLibApplication.
            mImageBinder=new ImagePoolBinder(
                    this.getClass().getName(), 
                    (Application)KaKaLibApplication.
                    getKakaLibApplicationContext(), 1, 0);
            // This must run after mImageBinder is assigned, because showProductMessageFragment
            // passes the binder into the fragment.
            showProductMessageFragment(result);
            mNav=(KakaTopNavView) findViewById(KakaLibResourceUtil.getIdByName(
                    this, "nav_product_result", R.color.or));
            
            // The left navigation button acts like the system back key.
            mNav.setLeftOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The divider and the server message text start hidden; checkHuoyanPRMsg shows them
            // again only when a stored message is non-empty.
            findViewById(KakaLibResourceUtil.getIdByName(this, 
                    "viewHuoyanLine2", R.color.post_edit))
                    .setVisibility(View.GONE);
            findViewById(KakaLibResourceUtil.getIdByName(this, 
                    "textViewMsgFromKakaServer", R.color.tiptext))
                    .setVisibility(View.GONE);
            
            checkHuoyanPRMsg();
            
        }
    }
    
    @Override
    protected void onResume() {
        
        // The label and action are recomputed on every resume, so an app installed or removed
        // while this screen was paused is noticed when the user comes back.
        Button btn=(Button) findViewById(KakaLibResourceUtil
                .getIdByName(KakaLibProductResultActivity.this, 
                        "buttonDownloadHuoyan", R.color.post_to_weibo_qq));
        
        // The flag is final so the click listener below keeps the value read at this resume; the
        // same package name string is read again when the button is clicked.
        final boolean isHuoyanInstalled=KaKaLibUtils.isAppInstalled(getString(KakaLibResourceUtil.getStringIdByName(KakaLibProductResultActivity.this,
                "kakalib_kaka_package_name",io.vov.vitamio.R.dimen.bottom_tab_padding_up)));
                
        // Open the app if installed, otherwise offer the download
        if(isHuoyanInstalled){
            btn.setText(KakaLibResourceUtil.getStringIdByName(KakaLibProductResultActivity.this, 
                    "kakalib_huoyan_ad_open", R.string.kakalib_huoyan_ad_open));
        }else{
            btn.setText(KakaLibResourceUtil.getStringIdByName(KakaLibProductResultActivity.this, 
                    "kakalib_huoyan_ad_download", R.string.kakalib_huoyan_ad_download));
        }
        
        // Each resume sets a new listener, which replaces the one from the previous resume.
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                if(isHuoyanInstalled){
                    KaKaLibUtils.openApp(KakaLibProductResultActivity.this, getString(
                            KakaLibResourceUtil.getStringIdByName(KakaLibProductResultActivity.this, 
                                    "kakalib_kaka_package_name",io.vov.vitamio.R.dimen.bottom_tab_padding_up)));
                }else{
                    KaKaLibUtils.openAnUrlByBrowser(KakaLibProductResultActivity.this, getString(
                            KakaLibResourceUtil.getStringIdByName(KakaLibProductResultActivity.this, 
                                    "kakalib_url_huoyan_apk_download",io.vov.vitamio.R.dimen.bottom_tab_padding_drawable)));
                }
                
            }
        });
        super.onResume();
    }
    
    
    /**
     * The message comes from KaKaLibUtils.readHuoyanPRMsg; a null or empty result leaves both
     * views hidden as onCreate left them.
     */
    private void checkHuoyanPRMsg(){
        
        String msgString=KaKaLibUtils.readHuoyanPRMsg(this);
        TaoLog.Logd(TAG, "\u7cfb\u7edf\u5f53\u524d\u5ba3\u4f20\u6587\u6848"+msgString);
        
        if(!TextUtils.isEmpty(msgString)){
            // Any exception thrown part-way, such as from the TextView cast, is caught here, and
            // the views keep whatever visibility they had reached.
            try {
                
                    findViewById(KakaLibResourceUtil.getIdByName(this, 
                            "viewHuoyanLine2", R.color.post_edit))
                            .setVisibility(View.VISIBLE);
                    findViewById(KakaLibResourceUtil.getIdByName(this, 
                            "textViewMsgFromKakaServer", R.color.tiptext))
                            .setVisibility(View.VISIBLE);
                    
                    TextView textViewMsg= (TextView) findViewById(KakaLibResourceUtil.getIdByName(this, 
                            "textViewMsgFromKakaServer", R.color.tiptext));
                    textViewMsg.setText(msgString);
                
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        TaoLog.Logi(TAG, "------onDestroy");
        super.onDestroy();
        
        // The binder is released after super.onDestroy and skipped when onCreate never made one.
        if(null!=getmImageBinder())
            getmImageBinder().destroy();//destroy when this activity is destoried
    }

    
    
    /**
     * Only a non-null product builds a fragment.
     */
    private void showProductMessageFragment(TBBarcodeResult productInfo){
        //protect Null pointer
        if(null==productInfo){
            return;
        }
        
        // The fragment is added with tag KEY_OF_PRODUCT into containerOfProductMsg; one restored
        // after recreation is reused and given the binder and listener again instead of a new one.
        Product4TaobaoDialogFragment restoredFragment = (Product4TaobaoDialogFragment)
                getSupportFragmentManager().findFragmentByTag(KEY_OF_PRODUCT);
        FragmentTransaction transation= getSupportFragmentManager().beginTransaction();
        Product4TaobaoDialogFragment productDialogFragment = null!=restoredFragment ? restoredFragment :
                Product4TaobaoDialogFragment.newInstance(productInfo);
        productDialogFragment.setImageBinder(getmImageBinder());
        // The listener is set on a new fragment and on a restored one alike. It opens a Taobao
        // client search for the product title; if no activity handles it, the
        // ActivityNotFoundException is only printed.
        productDialogFragment.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                try {
                    KakaLibCallTaoBaoClientUtil.goTaobaoClientSearchListActivity(
                            KakaLibProductResultActivity.this, 
                            productInfo.getTitle());
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        if(null==restoredFragment){
            transation.add(KakaLibResourceUtil.getIdByName(this, 
                    "containerOfProductMsg", R.color.pay_two_way),
                    productDialogFragment, KEY_OF_PRODUCT);
        }
        // The commit runs during onCreate, so the fragment is attached as the activity starts.
        transation.commit();
        
        finishDelay();
    }
    
    
    private void finishDelay(){
        
    }
    
    
}
