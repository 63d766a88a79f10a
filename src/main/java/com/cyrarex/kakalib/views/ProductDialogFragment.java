/*
 * Shows a product's prices, comparison hint, image and title as a fragment view, like the Taobao
 * variant but using ProductInfo's numeric fields directly. newInstance stores the product in the
 * arguments Bundle, and onCreateView reads it back. onCreateView then inflates one of two layouts,
 * depending on whether an offline price exists. The image binder and click listener must be set on
 * the instance. Clicks anywhere on the root view are forwarded to that listener.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.util.TaoLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.util.TbCdn;

import rca.rc.andriod.R;

public class ProductDialogFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "ProductDialogFragment";

    private View.OnClickListener onClickListener;
    private ImageBinder mImageBinder;

    private ProductInfo mProductInfo;


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setImageBinder(ImageBinder strategy) {
        mImageBinder = strategy;
    }


    /**
     * Returns null for a null product; the returned fragment reads the product back under the same
     * "product" key.
     */
    public static ProductDialogFragment newInstance(ProductInfo info) {
        if (info == null) {
            return null;
        }
        ProductDialogFragment f = new ProductDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", info);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProductInfo = (ProductInfo) getArguments().getSerializable("product");

        View v = null;

        // A zero offline price selects the online-only layout, and any other value selects the
        // comparison layout.
        if (mProductInfo.offLinePrice == 0) {
            v = inflater.inflate(R.layout.activity_capture, container, false);
            TextView tvContent = (TextView) v.findViewById(R.color.homepage_time_color);
            tvContent.setText(mProductInfo.onLineTitle);

            TextView onlinePrice = (TextView) v.findViewById(R.color.fashionBtcolor_select);

            // With no online price either, the content text view is hidden and a different view is
            // shown in its place.
            if (mProductInfo.onLinePrice == 0) {
                v.findViewById(R.color.homepage_time_color).setVisibility(View.GONE);
                v.findViewById(R.color.fashionBorder_color).setVisibility(View.VISIBLE);
            } else {
                onlinePrice.setVisibility(View.VISIBLE);
                onlinePrice.setText("￥" + String.valueOf(mProductInfo.onLinePrice));
            }
        } else {
            v = inflater.inflate(R.layout.actionbar_item, container, false);
            TextView offlinePrice = (TextView) v.findViewById(R.color.fashionBgColor);
            offlinePrice.setText("￥" + String.valueOf(mProductInfo.offLinePrice));

            TextView onlinePriceHint = (TextView) v.findViewById(R.color.fashionBtcolor_line);
            // No positivity check guards this branch, so an online price of 0 against an offline
            // price of 40 reports a saving of "40".
            if (mProductInfo.onLinePrice < mProductInfo.offLinePrice) {
                float fSave = mProductInfo.offLinePrice - mProductInfo.onLinePrice;
                String save;
                if (fSave > 10.0f)
                    save = String.format("%.0f", fSave);
                else {
                    save = String.format("%.2f", fSave);
                }
                onlinePriceHint.setText(String
                        .format(getResources().getString(io.vov.vitamio.R.dimen.speaker_image_size), save));
            } else if (mProductInfo.onLinePrice >= mProductInfo.offLinePrice * 2) {
                onlinePriceHint.setText(io.vov.vitamio.R.dimen.speaker_image_padding);
            } else {
                onlinePriceHint.setVisibility(View.GONE);
            }

            TextView onlinePrice = (TextView) v.findViewById(R.color.fashionBtcolor_select);

            // With online at 0, the hint above has already shown the full offline price as the
            // saving, and here the online block is hidden.
            if (mProductInfo.onLinePrice == 0) {
                v.findViewById(R.color.fashionBtcolor).setVisibility(View.GONE);
            } else {
                onlinePrice.setText("￥" + String.valueOf(mProductInfo.onLinePrice));
            }
        }

        final ImageView imgView = (ImageView) v.findViewById(R.color.BgColor);
        String pic = mProductInfo.pic;
        if (pic == null) {
            imgView.setImageResource(R.drawable.actionbar_back_indicator);
        } else {
            // Requires mImageBinder to be set, since a non-null picture is bound without a null
            // check.
            pic = TbCdn.appendingCdnType(pic, 7);
            TaoLog.Logi(TAG, "pic=" + pic);
            mImageBinder.setImageDrawable(pic, imgView);
        }
        TextView producetTitle = (TextView) v.findViewById(R.color.select_able_color);
        // A null title is shown as the text "null" through String.valueOf.
        producetTitle.setText(String.valueOf(mProductInfo.title));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            // Makes the whole view clickable so onClick can hand the click to the registered
            // listener.
            view.setOnClickListener(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }




}
