/*
 * Shows one scanned product's details as a fragment view. It has an offline price, an online
 * price, a hint comparing the two, an image and a title. The product comes in through
 * newInstance's arguments Bundle and is read back in onCreateView, which parses both prices and
 * then shows or hides each price block. The image binder and click listener are plain fields that
 * must be set on the instance. Any click on the root view goes to that listener.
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

import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;

import rca.rc.andriod.R;

public class Product4TaobaoDialogFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "ProductDialogFragment";

    /**
     * Receives every click on the root view; it is held only in this field, not in the arguments
     * Bundle.
     */
    private View.OnClickListener onClickListener;
    /**
     * Must be set before onCreateView runs whenever the product has a picture, because it is
     * called without a null check.
     */
    private ImageBinder mImageBinder;

    private TBBarcodeResult mProductInfo;


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setImageBinder(ImageBinder strategy) {
        mImageBinder = strategy;
    }


    /**
     * Returns null for a null product, so callers must check the result before showing it.
     */
    public static Product4TaobaoDialogFragment newInstance(TBBarcodeResult info) {
        if (info == null) {
            return null;
        }
        Product4TaobaoDialogFragment f = new Product4TaobaoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", info);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the key written by newInstance, so the fragment has to be built through newInstance
        // or getArguments() is null here.
        mProductInfo = (TBBarcodeResult) getArguments().getSerializable("product");

        View v = null;

        String offlineString;
        String onlineString;

        float offline = 0;
        float online = 0;

        // prices arrive as strings with a trailing unit character; unparsable values stay 0
        try {
            // A null or empty price string throws inside this try and leaves offline at 0, which
            // later hides the offline block.
            offlineString = mProductInfo.getOffline().substring(0, mProductInfo.getOffline().length() - 1);
            offline = Float.valueOf(offlineString);
        } catch (Exception e) {

        }

        try {
            onlineString = mProductInfo.getOnline().substring(0, mProductInfo.getOnline().length() - 1);
            online = Float.valueOf(onlineString);
        } catch (Exception e) {

        }

        v = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_product_4_taobao_info_dialog",
                R.layout.album_listview), container, false);
        View offlinePriceContainer = v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "offlinepricecontainer", R.color.service_rate_info));
        // The offline price block is shown only for a positive parsed price; 0 and negative values
        // hide it.
        if (offline > 0) {
            TextView offlinePrice = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                    "product_offline_price", R.color.fashionBgColor));
            offlinePrice.setText("￥" + offline);
            offlinePriceContainer.setVisibility(View.VISIBLE);
        } else {
            offlinePriceContainer.setVisibility(View.GONE);
        }
        TextView onlinePriceHint = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "product_online_price_hint", R.color.fashionBtcolor_line));

        // The comparison hint needs both prices to be positive; otherwise it is hidden.
        if (online > 0 && offline > 0) {
            onlinePriceHint.setVisibility(View.VISIBLE);
            if (online < offline) {
                float fSave = offline - online;
                String save;
                // Savings above 10 are shown without decimals, for example 30 - 17.7 gives "12",
                // while smaller ones keep two, for example 8 - 5.5 gives "2.50".
                if (fSave > 10.0f)
                    save = String.format("%.0f", fSave);
                else {
                    save = String.format("%.2f", fSave);
                }
                onlinePriceHint.setText(String.format(getResources().getString(
                        KakaLibResourceUtil.getStringIdByName(getActivity(), "save",
                                io.vov.vitamio.R.dimen.speaker_image_size)), save));
            } else if (online >= offline * 2) {
                onlinePriceHint.setText(KakaLibResourceUtil.getStringIdByName(getActivity(), "pieces",
                        io.vov.vitamio.R.dimen.speaker_image_padding));
            } else {
                onlinePriceHint.setVisibility(View.GONE);
            }
        } else {
            onlinePriceHint.setVisibility(View.GONE);
        }

        TextView onlinePrice = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "product_online_price", R.color.fashionBtcolor_select));

        // Only an exact 0 hides the online block, which covers the unparsable case.
        if (online == 0) {
            v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "onlinepricecontainer", R.color.fashionBtcolor))
                    .setVisibility(View.GONE);
        } else {
            onlinePrice.setText("￥" + online);
        }

        final ImageView imgView = (ImageView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "product_loadingImageView", R.color.BgColor));

        String pic = mProductInfo.getPic();
        if (pic == null) {
            imgView.setImageResource(KakaLibResourceUtil.getDrawableIdByName(getActivity(), "goods_icon",
                    R.drawable.actionbar_back_indicator));
        } else {
            // Rewrites only URLs containing the "_60x60.jpg" suffix; other URLs pass through
            // unchanged.
            pic = pic.replace("_60x60.jpg", "_170x170.jpg");
            TaoLog.Logi(TAG, "pic is =" + pic);
            mImageBinder.setImageDrawable(pic, imgView);
        }
        TextView producetTitle = (TextView) v.findViewById(KakaLibResourceUtil.getIdByName(getActivity(),
                "dialog_product_title", R.color.select_able_color));
        // String.valueOf turns a null keyword into the text "null" instead of throwing.
        producetTitle.setText(String.valueOf(mProductInfo.getKeyword()));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            // Makes the whole view clickable and routes clicks through onClick to the registered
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
