/*
 * Looks up the user's country from a geo-IP service, then asks the settings server for radio
 * settings for that country, all off the main thread in doInBackground. The first settings entry
 * is copied into the settings field and saved through SharedPreferenceManager. Then onPostExecute
 * picks the next screen: the general list on failure (unless stopRedirectOnFailed is set) or when
 * no category came back, otherwise LocalRadioActivity for the returned category. ctx is cast to
 * Activity there, so it must be an Activity.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.LocalRadioActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalRadioFetcher extends AsyncTask<Void, Void, HashMap<String, String>> {
    private Context ctx;
    private Exception exception;
    static final String APPS_SETTINGS_URL = ApiUrl.APPS_SETTINGS_URL;
    JSONArray jsonArray;
    /**
     * When true, a failed fetch leaves the current screen in place instead of redirecting to the
     * general list.
     */
    private boolean stopRedirectOnFailed;
    /**
     * Filled by doInBackground and returned as the task result; it stays empty when the server
     * sends no entries.
     */
    HashMap<String, String> settings = new HashMap<>();

    public LocalRadioFetcher(Context ctx) {
        this.ctx = ctx;
        this.stopRedirectOnFailed = false;
    }

    public LocalRadioFetcher(Context ctx, boolean stopRedirectOnFailed) {
        this.ctx = ctx;
        this.stopRedirectOnFailed = stopRedirectOnFailed;
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params) {
        XMLParser parser = new XMLParser();
        try {
            //geo_ip Api
            String myInfo = parser.getJsonFromUrl("https://apps2.streamhost.example/ipToCountryCode/geoIPApi.php");
            // The geo-IP reply must be a JSON object with string fields "name" and "code"; a
            // missing field throws JSONException, which the catch below turns into the failure
            // path.
            JSONObject myInfoObj = new JSONObject(myInfo);
            String country = myInfoObj.getString("name");
            String countryCode = myInfoObj.getString("code");

            ArrayList<String> countryList = new ArrayList<>();
            countryList.add(country);
            countryList.add(countryCode);


            // The country name and code are posted as one value, "name,code", under the form key
            // "country".
            String countryJson = parser.getJsonResponseForList(APPS_SETTINGS_URL, countryList, "country");
            JSONObject jsonObject = new JSONObject(countryJson);
            jsonArray = jsonObject.getJSONArray("radioSettings");
            int length = jsonArray.length();

            // An empty "radioSettings" array is not a failure: settings stays empty and
            // onPostExecute then finds no "CatId" and opens the general list.
            if (length > 0) {
                // Only the first entry is read, and each getString throws if its key is missing,
                // so a partial entry is a failure rather than a partial settings map.
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                settings.put("AdsShow", jsonObj.getString("AdsShow"));
                settings.put("NumberOfClick", jsonObj.getString("NumberOfClick"));
                settings.put("DBVersion", jsonObj.getString("DBVersion"));
                settings.put("CatId", jsonObj.getString("CatId"));
                settings.put("CatName", jsonObj.getString("CatName"));
                // SaveRadioAppsSettings stores AdsShow, NumberOfClick and DBVersion but not CatId
                // or CatName, so the category only reaches onPostExecute through this map.
                new SharedPreferenceManager(ctx).SaveRadioAppsSettings(settings);
            }

        } catch (Exception e) {
            this.exception = e;

            // Returning null here is why onPostExecute must check exception before reading the
            // map.
            return null;
        }
        return this.settings;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> hashMap) {
        // The exception field, not the result, decides failure; the result is null on this branch.
        if (exception != null) {
            if (!stopRedirectOnFailed) {
                Intent intent = new Intent();
                intent.setClass(ctx, CustomizedListView.class);
                // CLEAR_TOP makes an existing list screen come to the front with the activities
                // above it removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
                ((Activity) ctx).overridePendingTransition(R.anim.anim_slide_out_left, 0);
                ((Activity) ctx).finish();
            }
        } else {
            // An empty settings map has no "CatId" and is taken as -1, no local category.
            int catId = Integer.parseInt(hashMap.containsKey("CatId") ? hashMap.get("CatId") : "-1");
            String catName = hashMap.get("CatName");

            // Example: CatId "12" parses to 12 and goes to LocalRadioActivity with SearchValue
            // "12"; no CatId gives -1 and the list screen.
            if (catId == -1) {
                Intent intent = new Intent();
                intent.setClass(ctx, CustomizedListView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
                ((Activity) ctx).overridePendingTransition(R.anim.anim_slide_out_left, 0);
                ((Activity) ctx).finish();
            } else {
                // Unlike the list branch, this one does not finish the current activity, so Back
                // returns to it.
                Intent intent = new Intent(ctx, LocalRadioActivity.class);
                intent.putExtra("SearchValue", String.valueOf(catId));
                intent.putExtra("categoryName", catName);
                ctx.startActivity(intent);
                ((Activity) ctx).overridePendingTransition(R.anim.anim_slide_out_left, 0);
            }
        }
    }
}
