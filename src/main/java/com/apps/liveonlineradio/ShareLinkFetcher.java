/*
 * Asks the share endpoint for a link to the given radio and category in the background, then opens
 * the system share chooser with that link on the main thread. The request posts
 * "radioName,categoryName" under "share" and reads "url" and "linkCategory" from the first entry
 * of "radioSettings".
 */
package com.apps.liveonlineradio;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLinkFetcher extends AsyncTask<Void, Void, String> {
    private Context ctx;
    private Exception exception;
    private String radioName,categoryName,shareLink,shareCategory;


    public ShareLinkFetcher(Context ctx,String radioName,String categoryName) {
        this.ctx = ctx;
        this.radioName = radioName;
        this.categoryName = categoryName;
    }


    @Override
    protected String doInBackground(Void... params) {
        XMLParser parser = new XMLParser();
        try {
            String shareLinkUrl = ApiUrl.ShareLinkUrl;
            ArrayList<String> list = new ArrayList<>();
            list.add(radioName);
            list.add(categoryName);

            String linkJson = parser.getJsonResponseForList(shareLinkUrl, list, "share");
            JSONObject jsonObject = new JSONObject(linkJson);
            JSONArray jsonArray = jsonObject.getJSONArray("radioSettings");
            int length = jsonArray.length();
            Log.e("Array Length","Length"+length);

            if (length > 0) {
                JSONObject jsonObjLink = jsonArray.getJSONObject(0);
                shareLink = jsonObjLink.getString("url");
                shareCategory = jsonObjLink.getString("linkCategory");

            }

        } catch (Exception e) {
            // The exception is recorded and the task still returns, so onPostExecute runs and the
            // chooser opens whatever the outcome.
            this.exception = e;
        }
        return shareLink;
    }

    @Override
    protected void onPostExecute(String shareLink) {

        // Uses the field rather than the parameter; both hold the same value because
        // doInBackground returns the field.
        String fullUrl = "https://streamhost.example/"+this.shareLink;

        Intent Shareintent = new Intent(Intent.ACTION_SEND);
        Shareintent.setType("text/plain");
        Shareintent.putExtra(Intent.EXTRA_TEXT,"Now i am listening "+fullUrl);
        // Wrapping in createChooser always shows the picker with the title "Share via" instead of
        // reusing a default app.
        ctx.startActivity(Intent.createChooser(Shareintent, "Share via"));

        super.onPostExecute(shareLink);
    }
}
