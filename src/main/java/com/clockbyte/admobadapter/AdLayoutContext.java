/*
 * Binds a Google Mobile Ads NativeAd into a NativeAdView built from a layout whose resource ID is
 * stored through the parent's setAdLayoutId; getDefault uses adlistview_item. bind copies each
 * asset into the view found by its ID and registers that view with the NativeAdView. It attaches
 * the ad itself last.
 */
package com.clockbyte.admobadapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

public class AdLayoutContext extends NativeAdLayoutContext {


    public AdLayoutContext(int id)
    {
        super();

        setAdLayoutId(id);
    }

    public static AdLayoutContext getDefault()
    {
        return new AdLayoutContext(R.layout.adlistview_item);
    }

    /**
     * A null view or ad makes this a no-op. Each findViewById result is cast on assignment, so a
     * layout whose view under one of these IDs has another type throws the declared
     * ClassCastException.
     */
    @Override
    public void bind(NativeAdView view, NativeAd unifiedNativeAd) throws ClassCastException
    {

        if(view != null && unifiedNativeAd != null)
        {
            //Headline
            TextView nahTxtVwHeadline = view.findViewById(R.id.tvHeader);
            nahTxtVwHeadline.setText(unifiedNativeAd.getHeadline());
            // Registering each asset view tells the NativeAdView which view shows which asset,
            // which the SDK uses for click handling.
            view.setHeadlineView(nahTxtVwHeadline);

            //Body
            TextView nahTxtVwAboutBody = view.findViewById(R.id.tvDescription);
            nahTxtVwAboutBody.setText(unifiedNativeAd.getBody());
            view.setBodyView(nahTxtVwAboutBody);

            //Icon
            ImageView ivIcon = view.findViewById(R.id.ivLogo);
            // The icon is optional; when it is absent the ImageView is cleared.
            if (unifiedNativeAd.getIcon() != null)
                ivIcon.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            else
                ivIcon.setImageDrawable(null);
            view.setIconView(ivIcon);

            //Call action
            Button btnCallAction = view.findViewById(R.id.btnAction);
            btnCallAction.setText(unifiedNativeAd.getCallToAction());
            view.setCallToActionView(btnCallAction);

            //Store
            TextView nahTxtVwStore = view.findViewById(R.id.tvStore);
            nahTxtVwStore.setText(unifiedNativeAd.getStore());
            view.setStoreView(nahTxtVwStore);

            //Price
            TextView nahTxtVwPriceTag = view.findViewById(R.id.tvPrice);
            nahTxtVwPriceTag.setText(unifiedNativeAd.getPrice());
            view.setPriceView(nahTxtVwPriceTag);

            //Image
            ImageView nahImVwImage = view.findViewById(R.id.ivImage);
            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            // Only the first image is shown; with none, GONE hides the view and frees its space in
            // the layout.
            if(images.size() > 0)
            {
                Drawable drawableImage = images.get(0).getDrawable();
                nahImVwImage.setImageDrawable(drawableImage);
                nahImVwImage.setVisibility(View.VISIBLE);
            }
            else {
                nahImVwImage.setVisibility(View.GONE);
            }
            view.setImageView(nahImVwImage);


            // Called after every asset view is registered, so the ad is attached to a fully set-up
            // view.
            view.setNativeAd(unifiedNativeAd);
        }

    }
}
