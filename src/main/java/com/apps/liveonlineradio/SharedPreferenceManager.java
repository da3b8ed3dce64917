/*
 * Reads and writes three private preference files. "AppsSettings" holds the server settings saved
 * by LocalRadioFetcher. "AppsAdsCounter" holds a click counter that AppsClickIncrease and
 * radioStationAdsShowByCount(false) increase and isBigAdsShow tests and resets.
 * "SelectedRadioInfo" holds the last chosen station, which GetPIntentDataFromPreference turns back
 * into a MainActivity intent.
 */
package com.apps.liveonlineradio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.apps.liveonlineradio.activities.MainActivity;

import java.util.HashMap;

public class SharedPreferenceManager{
    private Context context;

    public SharedPreferenceManager(Context context) {
        this.context = context;
    }

    private SharedPreferences AppsSettingsSharedPreferences()
    {
        return this.context.getSharedPreferences("AppsSettings", Context.MODE_PRIVATE);
    }
    public int AppsAdsNumOfClick()
    {
        // Throws NumberFormatException if a non-numeric value or null was stored by
        // SaveRadioAppsSettings.
        return Integer.parseInt(AppsSettingsSharedPreferences().getString("NumberOfClick", "1"));
    }

    public int AppsDBVersion()
    {
        // A device that never saved settings reads DBVersion as 0.
        return Integer.parseInt(AppsSettingsSharedPreferences().getString("DBVersion", "0"));
    }

    public boolean IsAppsAdsActive()
    {
        return false;
    }

    public boolean isBigAdsShow()
    {
        // An unset counter reads as 1, while a reset writes 0, so the first count after a reset is
        // lower than on a fresh install.
        int adcount = context.getSharedPreferences("AppsAdsCounter",Context.MODE_PRIVATE).getInt("count",1);


        // Both limits must be met. With NumberOfClick 3, a count of 4 gives false because it is
        // under 5, and a count of 5 gives true. With NumberOfClick 8, a count of 6 gives false.
        if(adcount >= AppsAdsNumOfClick() && adcount>=5)
        {
            // A true result resets the counter to 0, so the next big ad needs the thresholds to be
            // reached again.
            radioStationAdsShowByCount(true);
            
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Same effect as radioStationAdsShowByCount(false), but static, so it needs no instance.
     */
    public static void AppsClickIncrease(Context context)
    {
        int count = context.getSharedPreferences("AppsAdsCounter",Context.MODE_PRIVATE).getInt("count",1);

        SharedPreferences.Editor editor = context.getSharedPreferences("AppsAdsCounter",Context.MODE_PRIVATE).edit();
        editor.putInt("count",count + 1);
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }

    /**
     * true stores 0; false stores the current count plus one.
     */
    public void  radioStationAdsShowByCount(boolean needReSet)
    {
        SharedPreferences.Editor editor;

        if(needReSet)
        {

            editor = this.context.getSharedPreferences("AppsAdsCounter",Context.MODE_PRIVATE).edit();

            editor.putInt("count",0);
            editor.commit();
        }
        else
        {
            int count = context.getSharedPreferences("AppsAdsCounter",Context.MODE_PRIVATE).getInt("count",1);

            editor = this.context.getSharedPreferences("AppsAdsCounter",Context.MODE_PRIVATE).edit();
            editor.putInt("count",count + 1);
            editor.commit();
        }
    }

    public  void SaveRadioAppsSettings(HashMap<String,String> hashMap)
    {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("AppsSettings",Context.MODE_PRIVATE).edit();

        editor.putString("AdsShow",hashMap.get("AdsShow"));
        editor.putString("NumberOfClick",hashMap.get("NumberOfClick"));
        editor.putString("DBVersion",hashMap.get("DBVersion"));
        // The map from LocalRadioFetcher has no "UserCountry", so this puts null, and putString
        // with null removes that key.
        editor.putString("UserCountry",hashMap.get("UserCountry"));
        editor.commit();
    }


    public void SaveSelectedRadioDataInSharedPreference (String rname, String rid, String catId, String categoryName, String stationLink, boolean isweb, String posting){

        SharedPreferences.Editor editor = this.context.getSharedPreferences("SelectedRadioInfo",Context.MODE_PRIVATE).edit();

        editor.putString("stationLink",rname);
        editor.putString("rid", rid);
        editor.putString("catId", catId);
        editor.putString("Category_Name", categoryName);
        editor.putString("radioName", stationLink);
        editor.putBoolean("isWebRadio", isweb);
        editor.putString("postName",posting);
        editor.commit();
    }
    public String GetSelectedRadio()
    {
        // Returns "" when no station has been saved.
        return this.context.getSharedPreferences("SelectedRadioInfo",Context.MODE_PRIVATE).getString("radioName","");
    }
    public Intent GetPIntentDataFromPreference(){

        SharedPreferences sp = this.context.getSharedPreferences("SelectedRadioInfo",Context.MODE_PRIVATE);
        // Each extra uses the same key as its preference, with "" or false as the default when
        // nothing was saved.
        Intent itn = new Intent(context, MainActivity.class);

        itn.putExtra("stationLink",sp.getString("stationLink",""));
        itn.putExtra("rid",sp.getString("rid",""));
        itn.putExtra("catId",sp.getString("catId",""));
        itn.putExtra("Category_Name",sp.getString("Category_Name",""));
        itn.putExtra("radioName",sp.getString("radioName",""));
        itn.putExtra("isWebRadio",sp.getBoolean("isWebRadio",false));
        itn.putExtra("postName",sp.getString("postName",""));
        return itn;
    }

}
