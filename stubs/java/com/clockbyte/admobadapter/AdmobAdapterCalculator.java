// Stand-in for clockbyte admobadapter (not served here): maps a list position back to its content position.
package com.clockbyte.admobadapter;

public class AdmobAdapterCalculator {
    int firstAdIndex, noOfDataBetweenAds, limitOfAds;

    /** Content position of a list row, given how many ads were fetched (each takes one row). */
    public int getOriginalContentPosition(int position, int fetchedAdsCount, int sourceItemsCount) {
        int ads = 0;
        int maxAds = Math.min(fetchedAdsCount, limitOfAds);
        for (int row = firstAdIndex; ads < maxAds && row < position; row += noOfDataBetweenAds + 1) {
            ads++;
        }
        return position - ads;
    }
}
