/*
 * Holds the web service endpoints the app calls as public static strings, all on one host under
 * the same androidWebService path. The fields are not final, so any class can reassign them, and
 * each read returns whatever value was assigned last. Callers refer to an endpoint by field name
 * only.
 */
package com.apps.liveonlineradio;

public class ApiUrl
{
    public static String APPS_SETTINGS_URL="https://api.stream-host.example/androidWebService/setting_v_3_2.php";
    public static String AppDeepLinkUrl="https://api.stream-host.example/androidWebService/AppDeeplink.php";
    public static String CountryUrl="https://api.stream-host.example/androidWebService/a.php";
    public static String RadioWithTotalCountFirst14RadioUrl="https://api.stream-host.example/androidWebService/b.php";
    public static String RadioDetailsByRadioIdUrl="https://api.stream-host.example/androidWebService/c.php";
    public static String RadioChunkUrl="https://api.stream-host.example/androidWebService/GetRadioChunk.php";
    public static String  PopularRadioUrl="https://api.stream-host.example/androidWebService/popularRadio.php";
    public static String  RandomRadioUrl="https://api.stream-host.example/androidWebService/randomRadio.php";
    public static String ShareLinkUrl="https://api.stream-host.example/androidWebService/sharelink.php";
    public static String SearchRadioUrl="https://api.stream-host.example/androidWebService/e.php";
    public static String UserChoiceUrl="https://api.stream-host.example/androidWebService/UserChoice.php";
}
