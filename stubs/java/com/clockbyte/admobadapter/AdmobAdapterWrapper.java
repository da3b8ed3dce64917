// Stand-in for clockbyte admobadapter (not served here): hands the wrapped list adapter through; no ad rows are inserted.
package com.clockbyte.admobadapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class AdmobAdapterWrapper extends BaseAdapter {
    private final AdmobAdapterCalculator calculator = new AdmobAdapterCalculator();
    private BaseAdapter adapter;
    private NativeAdLayoutContext adsLayoutContext;

    /**
     * Context and ad unit id are ignored; the library's wrapper uses them to load native ads.
     */
    public AdmobAdapterWrapper(Context context, String adUnitId) {
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setLimitOfAds(int limitOfAds) {
        calculator.limitOfAds = limitOfAds;
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        calculator.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    public void setFirstAdIndex(int firstAdIndex) {
        calculator.firstAdIndex = firstAdIndex;
    }

    public void setAdsLayoutContext(NativeAdLayoutContext adsLayoutContext) {
        this.adsLayoutContext = adsLayoutContext;
    }

    public AdmobAdapterCalculator getAdapterCalculator() {
        return calculator;
    }

    /** Ad rows stay off here, so no ads are ever fetched. */
    public int getFetchingAdsCount() {
        return 0;
    }

    public void destroyAds() {
        adsLayoutContext = null;
    }

    @Override
    public int getCount() {
        // Passes the wrapped count through, where the library adds one row for each fetched ad.
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
