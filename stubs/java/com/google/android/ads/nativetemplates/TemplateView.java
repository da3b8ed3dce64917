// Stand-in for Google's native ad templates (not served here): a plain view that shows a native ad's texts.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends LinearLayout {
    private final TextView headline, body, advertiser, callToAction;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headline = addText(18);
        body = addText(14);
        advertiser = addText(12);
        callToAction = addText(16);
    }

    private TextView addText(int sizeSp) {
        TextView text = new TextView(getContext());
        text.setTextSize(sizeSp);
        text.setTextColor(Color.BLACK);
        addView(text);
        return text;
    }

    public void setStyles(NativeTemplateStyle style) {
        if (style.mainBackgroundColor != null) {
            setBackground(style.mainBackgroundColor);
        }
    }

    /**
     * Only four texts are set; the library's view also binds icon, media, rating and store.
     */
    public void setNativeAd(NativeAd ad) {
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        advertiser.setText(ad.getAdvertiser());
        callToAction.setText(ad.getCallToAction());
    }
}
