/*
 * Sends HTTP requests through AppsHttpClient and returns the raw response text, which callers such
 * as LocalRadioFetcher and ShareLinkFetcher parse as JSON. No XML is parsed in the shown code.
 * Plain URLs use GET, and the other methods POST a HashMap of form fields. The list variants join
 * their values with commas into a single field. Each catch rethrows the same exception, so
 * failures always reach the caller.
 */
package com.apps.liveonlineradio;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLParser {

    /**
     * Returns the response body of a GET request to the given url.
     */
    public String getAppsSettings(String url) throws Exception {
        String response = null;
        try {

            response = AppsHttpClient.doGETRequest (url);

        } catch (Exception e) {
            // Rethrowing unchanged behaves as if there were no try block.
            throw e;
        }
        return response;
    }

    public String getJsonFromUrl(String url) throws Exception {
        String response = null;
        try {
            response = AppsHttpClient.doGETRequest(url);
        } catch (Exception e) {
            // The single-argument variant logs the exception before rethrowing it.
            Log.e("eror", e.toString());
            throw e;
        }
        return response;
    }

    /**
     * Posts the category id to the given url and returns the response.
     */
    public String getJsonFromUrl(String url, String categoryId) throws Exception {
        String response = null;
        try {
            HashMap<String, String> qParams = new HashMap<String, String>();
            // The category id is sent under the form key "id".
            qParams.put("id", categoryId);
            response = AppsHttpClient.doPostRequest (qParams, url);
        } catch (Exception e) {
            throw e;
        }
        return response;
    }

    /**
     * Posts the category id and page index to the given url and returns the response.
     */
    public String getJsonFromUrl(String url, String categoryId, int offset) throws Exception {
        String response = null;
        try {
            HashMap qParams = new HashMap();
            qParams.put("id", categoryId);
            // The offset is sent as decimal text under "index", e.g. 20 becomes "20".
            qParams.put("index", offset + "");
            response = AppsHttpClient.doPostRequest (qParams, url);
        } catch (Exception e) {
            throw e;
        }
        return response;
    }

    /**
     * Posts the comma-joined list under the given key and returns the response.
     */
    public String getJsonResponseForList(String url, ArrayList<String> values, String keyName) throws Exception {

        String response = null;
        try {
            StringBuilder builder = new StringBuilder();

            for (String input : values) {
                builder.append(input);
                builder.append(",");
            }

            String output = builder.toString();

            // toString never returns null; the length check keeps an empty list from reaching
            // substring(0, -1) and sends "" instead. LocalRadioFetcher's [name, code] becomes
            // "name,code".
            if (output != null && output.length() > 0) {
                output = output.substring(0, (output.length() - 1));
            }

            HashMap<String, String> qParams = new HashMap<String, String>();
            // keyName chooses the form field, e.g. "country" or "share", so one method serves
            // several endpoints.
            qParams.put(keyName, output);
            response = AppsHttpClient.doPostRequest (qParams, url);

        } catch (Exception e) {
            throw e;
        }

        return response;
    }

    /**
     * Returns the search result for the given radio name.
     */
    public String getRadioSearchResultInJsonFromUrl(String url, String radioName) throws Exception {
        String response = "";
        try {

            HashMap<String, String> qParams = new HashMap<String, String>();
            // The search term goes under "radioName" as it is.
            qParams.put ("radioName", radioName);

            response = AppsHttpClient.doPostRequest(qParams, url);

            if (response.toString().length() <= 0) {
                response = "";
            }

        } catch (Exception e) {
            throw e;
        }
        return response;
    }

    /**
     * Posts the comma-joined id list and returns the response.
     */
    public String getUserChoiceInJsonFromUrl(String url, ArrayList<String> choiceList) throws Exception {

        String webResponse = null;
        try {

            StringBuilder builder = new StringBuilder();

            for (String input : choiceList) {
                builder.append(input);
                builder.append(",");
            }

            String output = builder.toString();

            if (output != null && output.length() > 0) {
                output = output.substring(0, (output.length() - 1));
            }

            HashMap<String, String> params = new HashMap<String, String>();
            // The joined ids go under "idList", e.g. ["4","9"] becomes "4,9".
            params.put("idList", output);
            Log.e("request ", output);
            webResponse = AppsHttpClient.doPostRequest (params, url);
            // The full response is logged at error level on every successful call.
            Log.e("jason error", webResponse.toString());

        } catch (Exception e) {
            throw e;
        }
        return webResponse;
    }
}
