/*
 * Drives the radio player screen: it takes a station from the launching intent (plain extras or an
 * ACTION_VIEW link whose "a" query parameter names a post), shows its details and asks
 * ForegroundService to start, pause or stop playback through intent actions. Whether a station is
 * new is decided by comparing the current url with the "url" value saved in the "myPrefs"
 * preferences, and the static isRadioPlaying flag carries the playing state across receivers,
 * notification buttons and instances. Four horizontal lists (popular, random, recently played,
 * bookmarked) are filled by asynchronous server requests, and clicking one of their buttons goes
 * through PlayRecommendedRadio. A background thread can copy the raw stream bytes to an .mp3 file,
 * and interstitial and native ads load only after consent allows ads. Seven receivers are
 * registered in onResume and unregistered in onPause, while the play and pause receivers live from
 * onCreate to onDestroy.
 */
package com.apps.liveonlineradio.activities;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.apps.liveonlineradio.ApiUrl;
import com.apps.liveonlineradio.DBManager;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.ForegroundService;
import com.apps.liveonlineradio.HandleNotificationActivity;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.ShareLinkFetcher;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.components.CustomButtonComponent;
import com.apps.liveonlineradio.components.ICustomBtnClickListener;
import com.apps.liveonlineradio.layout.manager.RadioPlayerUILayoutManager;
import com.apps.liveonlineradio.models.RadioDetails;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.hmomeni.progresscircula.ProgressCircula;
import com.spoledge.aacdecoder.IcyURLStreamHandler;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Single player screen; most state lives in instance fields that the intent handlers, the
 * receivers and the AsyncTask inner classes read and overwrite, so the order in which they run
 * decides what is shown and played.
 */
public class MainActivity extends Activity implements OnClickListener {
    /**
     * Targets for the station lists built by CreateCustomScrollView: container1 popular,
     * container2 random, container3 recently played ("c"), container4 bookmarked ("b"). They stay
     * null until onCreate looks them up.
     */
    LinearLayout container1;
    LinearLayout container2;
    LinearLayout container3;
    LinearLayout container4;
    LinearLayout.LayoutParams layoutParams;
    final Context context = this;
    /**
     * Current station fields. RadioManager, PlayRecommendedRadio and ConnectRadio overwrite them,
     * and CreateNotification copies them into the service intent, so they must be set before
     * playback starts.
     */
    String url = "";
    String name = "";
    String img = "";
    String stationId = "";
    String Category_Name = "";
    String Category_Id = "";
    /**
     * True for stations that are not streamed here; the stop button then opens the web version
     * instead of toggling playback.
     */
    boolean isWebRadio = false;
    String postName = "";
    ImageButton btnBack;
    ImageButton imgBtnFlag;
    private ImageButton btnLastPlayingList;
    ImageButton btnCatList;
    ImageButton btnBookmarkList;
    ImageButton btnSearch;
    ImageButton btnRadioMenu;
    private ImageButton btnRecording;
    ImageButton btnFbShare;
    private TextView radioStationName;
    private TextView radioStationCountryName;
    private TextView radioStationTrack;
    private TextView bufferingTxtView;
    private CircleImageView imgView;
    private ProgressCircula progressCircula;
    CircleImageView btnBookmark;
    /*Image button for player radio*/
    CircleImageView btnRadioRecord;
    /*Image button for player radio*/
    CircleImageView btnStop;
    ProgressBar progressBar;
    Intent intent;
    AudioManager mngr;
    /*Checking service status*/
    public static boolean isRadioPlaying = false;
    /**
     * True from onCreate or onResume until onPause, so code outside the activity can tell whether
     * the screen is in the foreground.
     */
    public static boolean activityAlive = false;
    /**
     * Last station artwork, set by ImageLoader and PlayRecommendedRadio and shared statically.
     */
    public static Bitmap radioImage;
    /**
     * Extra keys that RadioManager checks before treating an intent as a station to play; each key
     * makes it return after handling that one button.
     */
    public static final String NotificationPlayButtonHandler = "notificationPlayButtonHandler";
    public static final String NotificationPauseButtonHandler = "notificationPauseButtonHandler";
    public static final String NotificationCloseButtonHandler = "notificationCloseButtonHandler";
    /**
     * Filled by ConnectRadio on its background thread and reset to null before each parse.
     */
    JSONArray jsonArray;
    /**
     * Registered for "mediaPlayer" broadcasts. A "some_msg" of "stop" is ignored; any other value
     * re-enables the stop button, and "error" also logs the station name and shows the error view
     * without stopping playback.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg_str = intent.getStringExtra("some_msg");
            if (msg_str.equals("stop")) return;
            btnStop.setClickable(true);
            if (msg_str.equals("error")) {
                FirebaseWrapper.LogToFirebase(getApplicationContext(), "Unable to play radio error:", name);

                ErrorViewer.ShowError(MainActivity.this);
            }
        }
    };
    /**
     * Registered for "mediaPlayerRcver". The "player_start_stop" extra is checked first: "stop"
     * does nothing, "play" starts playback only if nothing is playing. Without that extra,
     * "some_msg" is handled as in mReceiver, except that "error" calls stopAudio first so the UI
     * and the service are reset before the error shows.
     */
    private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg_str = null;

            if (intent.getStringExtra("player_start_stop") != null && intent.getStringExtra("player_start_stop").equals("stop"))
                return;
            else if (intent.getStringExtra("player_start_stop") != null && intent.getStringExtra("player_start_stop").equals("play")) {

                if (!isRadioPlaying)
                    playAudio();
                return;
            } else msg_str = intent.getStringExtra("some_msg");

            if (msg_str.equals("stop")) return;
            btnStop.setClickable(true);
            if (msg_str.equals("error")) {
                stopAudio();

                FirebaseWrapper.LogToFirebase(getApplicationContext(), "Unable to play radio error:", name);
                ErrorViewer.ShowError(MainActivity.this);
            }
        }
    };
    /**
     * Created anew in each RegisterBroadcastReceiver call and shows the "status" extra in the
     * buffering label.
     */
    private BroadcastReceiver mPlayerRcvr;
    /*Private radio broadcast receiver for receiving signal from ForeGroundService*/
    private BroadcastReceiver audioTrackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /*BroadcastReceiver for playing Radio*/
    private BroadcastReceiver playRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isRadioPlaying) {
                progressCircula.setVisibility(View.VISIBLE);
                isRadioPlaying = true;
                btnStop.setClickable(false);
                setMediaPlayerBtnToPause();
                Intent i = new Intent(context, ForegroundService.class);
                i.setAction("com.apps.liveonlineradio.action.playforeground");
                ContextCompat.startForegroundService(context.getApplicationContext(), i);

                LoadBigAds();
            }
        }
    };
    /*BroadcastReceiver for pausing Radio*/
    private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String isAudioFocusChange = intent.getStringExtra("isAudioFocusChange");

            if (intent != null && isAudioFocusChange != null && isAudioFocusChange.equals("yes")) {
                isRadioPlaying = false;
                btnStop.setClickable(true);
                setMediaPlayerBtnToPlay();
                progressCircula.setVisibility(View.INVISIBLE);
                Intent i = new Intent(context, ForegroundService.class);
                i.setAction("com.apps.liveonlineradio.action.pauseforeground");
                ContextCompat.startForegroundService(context.getApplicationContext(), i);
                SaveInfoSharedPreference("Radio", "");
                Log.e("Audio Manager Call....", "stop calling....");
            }
            if (isRadioPlaying) {
                isRadioPlaying = false;
                btnStop.setClickable(true);
                setMediaPlayerBtnToPlay();
                progressCircula.setVisibility(View.INVISIBLE);
                Intent i = new Intent(context, ForegroundService.class);
                i.setAction("com.apps.liveonlineradio.action.pauseforeground");
                ContextCompat.startForegroundService(context.getApplicationContext(), i);
                SaveInfoSharedPreference("Radio", "");
            }

        }
    };
    /**
     * Resets the UI to the stopped state and cancels notification id 1, the same id
     * CloseNotification cancels. Unlike CloseNotification it sends no stop action to the service.
     */
    private BroadcastReceiver stopRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isRadioPlaying = false;
            btnStop.setClickable(true);
            progressCircula.setVisibility(View.INVISIBLE);
            setMediaPlayerBtnToPlay();
            SaveInfoSharedPreference("Radio", "");

            NotificationManager notificationManager =
                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
            isNotificationCreated = false;
        }
    };
    /**
     * Shows the current song from stream metadata; for example a "SongTitle" of "Blue" gives
     * "Track: Blue", and an empty title clears the line.
     */
    private BroadcastReceiver streamMetadataRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /*Fetching current playing song*/
            if (intent.getStringExtra("SongTitle").length() > 0) {
                radioStationTrack.setText("Track: " + intent.getStringExtra("SongTitle"));
            } else {
                radioStationTrack.setText("");
            }
        }
    };
    /**
     * Set by CreateNotification, cleared wherever notification 1 is cancelled.
     */
    private boolean isNotificationCreated = false;
    /**
     * Set by handleSelectedIntent; onBackPressed uses it to route a deep-linked launch to the
     * category list instead of plain back.
     */
    private boolean isDeepLinkUsed = false;
    private BroadcastReceiver bufferingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bufferingTxtView.setText(intent.getStringExtra("BufferingStatus"));

        }
    };
    /**
     * Written on the UI thread and read in the RecorderThread copy loop; volatile makes the UI
     * thread's write visible to that loop.
     */
    private volatile boolean isTerminateRecord = false;
    /**
     * UI-thread flag telling the dialog handlers whether a RecorderThread is running and must be
     * stopped.
     */
    private boolean isRecording;
    private MediaRecorder mRecorder = null;
    private static String mFileName = null;
    private RecorderThread recorderThread;
    Chronometer chronometer;
    /**
     * Output stream for the current recording, assigned and closed by
     * RecorderThread.startRecording.
     */
    private BufferedOutputStream writer;
    View recordView;
    /**
     * The recording dialog, stored when "Start Record" is pressed so StartRecordingThread and
     * RecorderThread can change its confirm text later.
     */
    SweetAlertDialog openedDialog;
    private SharedPreferenceManager settingsManager;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    /*API url for fetching radio details by radio id*/
    static final String RADIO_DETAILS_URL = ApiUrl.RadioDetailsByRadioIdUrl;
    private SharedPreferences mPrefs;
    String FILENAME = "AndroidSSO_data";

    ArrayList<HashMap<String, String>> popularList2 = new ArrayList<HashMap<String, String>>();
    NativeAd appNativeAd;

    /**
     * Message of the last recorder exception, appended to the text shown by the recorder thread's
     * uncaught exception handler.
     */
    private String errorTrace = "";

    /**
     * Gate for LoadBigAds; GDPRMessage sets it false when consent does not allow ad requests.
     */
    private boolean IsAdsEnable = true;
    private int numberOfClick = 0;

    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    ConsentInformation consentInformation;
    private InterstitialAd interstitial;

    /**
     * Full stop: cancels notification 1 and sends the stopforeground action with startService
     * rather than startForegroundService.
     */
    private void CloseNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        isNotificationCreated = false;
        Intent i = new Intent(MainActivity.this, ForegroundService.class);
        i.setAction("com.apps.liveonlineradio.action.stopforeground");
        startService(i);
    }

    /**
     * Installs the click handler on the menu button; the popup is rebuilt on every click.
     */
    private void CreateMenuItems() {
        // Attach an OnClickListener to the menu button, so that when it's clicked, a popup menu appears
        OnClickListener menuButtonHandler = new OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(MainActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup, popup.getMenu());

                // The inflated popup resource is cleared, so only the labels from Utils.MenuItems
                // appear.
                popup.getMenu()
                        .clear();
                ArrayList<String> menu = Utils.MenuItems();
                for (int i = 0; i < menu.size(); i++) {
                    // Each item's id is its index in the list, which the click handler uses to
                    // look the label back up.
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, menu.get(i));
                    MenuItem menuItem = popup.getMenu().getItem(i);
                    SpannableString title = new SpannableString(menu.get(i));
                    // White text spans over the whole title colour every item the same.
                    title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), 0);
                    menuItem.setTitle(title);
                }


                popup.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                // For example, the third label has id 2, so menu.get(2) gives its
                                // label; a label matching none of the five branches just closes
                                // the menu.
                                int position = item.getItemId();
                                String label = menu.get(position);
                                if (label.equals("Exit"))
                                    Utils.AppExit(MainActivity.this);
                                else if (label.equals("Rate us"))
                                    Utils.RateUs(MainActivity.this);
                                else if (label.equals("Like us"))
                                    Utils.LikeUs(MainActivity.this);
                                else if (label.equals("Contact us"))
                                    Utils.ContactUs(MainActivity.this);
                                else if (label.equals("Submit"))
                                    Utils.Submit(MainActivity.this);
                                return true;
                            }
                        }
                );


                // Make the menu visible
                popup.show();
            }
        };

        // Attach the OnClickListener to the menu button
        btnRadioMenu.setOnClickListener(menuButtonHandler);
        btnRadioMenu.setClickable(true);
    }

    /**
     * Hands the current station to the service: every field goes in as an extra with the
     * startforeground action, so the service can play and build its notification from them. It
     * also reloads the artwork, with a fallback image on error.
     */
    private void CreateNotification() {
        Intent i = new Intent(this, ForegroundService.class);
        i.putExtra("stationLink", url);
        i.putExtra("rid", stationId);
        i.putExtra("catId", Category_Id);
        i.putExtra("Category_Name", Category_Name);
        i.putExtra("radioName", name);
        i.putExtra("radioImage", img);
        i.putExtra("isWebRadio", isWebRadio);
        i.putExtra("postName", postName);
        Picasso.get().load(img).error(R.drawable.radio_error).into(imgView);
        i.setAction("com.apps.liveonlineradio.action.startforeground");
        ContextCompat.startForegroundService(this, i);

        isNotificationCreated = true;

        FirebaseWrapper.LogToFirebase(getApplicationContext(), "Radio", name);
        Log.e("issue", "inside CreateNotification-MainActivity");

    }

    /**
     * Lists popular stations of the given category in linearLayout. Buttons are added when the
     * response arrives, so the caller clears the container beforehand; an empty id skips the
     * request.
     */
    private void CreatePopularRadioScrollView(LayoutParams p, LinearLayout linearLayout, String catId) {
        // Without a station there is no category, and no popular stations to list.
        if (TextUtils.isEmpty(catId))
            return;
        // Integer.parseInt normalises the id, for example "07" is sent as "7"; a non-numeric id
        // throws NumberFormatException here.
        AndroidNetworking.post(ApiUrl.PopularRadioUrl)
                .addBodyParameter("id", "" + Integer.parseInt(catId))
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("radioData");
                            final int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = jsonArray
                                        .getJSONObject(i);
                                // Every popular station belongs to the current category, so its
                                // name is written into the JSON and set on the details object as
                                // well.
                                json.put("categoryName", Category_Name);
                                RadioDetails radioDetails = new RadioDetails(json);
                                radioDetails.setCategoryName(Category_Name);
                                CustomButtonComponent button = new CustomButtonComponent(MainActivity.this, radioDetails);
                                button.setOnCustomButtonClickEventListener(new ICustomBtnClickListener() {
                                    @Override
                                    public void onButtonClicked(CustomButtonComponent button) {
                                        try {
                                            PlayRecommendedRadio(button.getRadioDetails());
                                        } catch (Exception e) {
                                            ErrorViewer.ShowError(MainActivity.this);
                                        }
                                    }
                                });
                                // The same LayoutParams object is shared by every button in all
                                // four lists.
                                button.setLayoutParams(p);
                                // Each button gets a fresh view id so no two buttons share one.
                                int id = ViewCompat.generateViewId();
                                button.setId(id);
                                linearLayout.addView(button);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        error.getErrorDetail();
                    }
                });

    }

    /**
     * Same flow as the popular list against the random-station endpoint; category names come from
     * the server data as given.
     */
    private void CreateRandomRadioScrollView(LayoutParams p, LinearLayout linearLayout, String CategoryId) {
        // Without a station there is no category, and no random stations to list.
        if (TextUtils.isEmpty(CategoryId))
            return;
        AndroidNetworking.post(ApiUrl.RandomRadioUrl)
                .addBodyParameter("id", "" + Integer.parseInt(CategoryId))
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("radioData");
                            final int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = jsonArray
                                        .getJSONObject(i);
                                RadioDetails radioDetails = new RadioDetails(json);
                                CustomButtonComponent button = new CustomButtonComponent(MainActivity.this, radioDetails);
                                button.setOnCustomButtonClickEventListener(new ICustomBtnClickListener() {
                                    @Override
                                    public void onButtonClicked(CustomButtonComponent button) {
                                        try {
                                            PlayRecommendedRadio(button.getRadioDetails());
                                        } catch (Exception e) {
                                            ErrorViewer.ShowError(MainActivity.this);
                                        }
                                    }
                                });
                                button.setLayoutParams(p);

                                int id = ViewCompat.generateViewId();
                                button.setId(id);
                                linearLayout.addView(button);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        error.getErrorDetail();
                    }
                });
    }

    /**
     * Shows stations the user chose before: choiceType "c" for recently played, "b" for bookmarks.
     * The ids stored for that type are joined by Utils.ArrayListToString and sent as one idList
     * parameter.
     */
    private void CreateUserRecentPlayedScrollView(LayoutParams p, LinearLayout linearLayout, String choiceType) {
        DBManager manager = new DBManager(getApplicationContext());
        ArrayList<String> userChoiceActivity = manager.getAllUserChoiceActivity(choiceType);

        String idList = Utils.ArrayListToString(userChoiceActivity);

        AndroidNetworking.post(ApiUrl.UserChoiceUrl)
                .addBodyParameter("idList", idList)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("radioData");
                            final int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = jsonArray
                                        .getJSONObject(i);

                                RadioDetails radioDetails = new RadioDetails(json);
                                CustomButtonComponent button = new CustomButtonComponent(MainActivity.this, radioDetails);

                                button.setOnCustomButtonClickEventListener(new ICustomBtnClickListener() {
                                    @Override
                                    public void onButtonClicked(CustomButtonComponent button) {
                                        try {
                                            // Category_Id is read before PlayRecommendedRadio
                                            // overwrites it, so the comparison is old category
                                            // against clicked station's category.
                                            String radioDetailsCategoryId = button.getRadioDetails().getCategoryId();
                                            String currentCategoryId = Category_Id;
                                            PlayRecommendedRadio(button.getRadioDetails());

                                            // Only a change of category rebuilds all four lists,
                                            // so popular and random match the new station.
                                            if (radioDetailsCategoryId.compareTo(currentCategoryId) != 0) {
                                                CreateCustomScrollView();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });

                                button.setLayoutParams(p);
                                int id = ViewCompat.generateViewId();
                                button.setId(id);
                                linearLayout.addView(button);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        error.getErrorDetail();
                    }
                });

    }

    /**
     * Requests the user's consent information and shows the consent form if required.
     */
    private void GDPRMessage() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // requestConsentInfoUpdate answers asynchronously; the success callback may show a form
        // and then decides about ads again.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this, formError -> {
                                if (formError != null) {
                                    // Consent gathering failed.
                                    Log.w(
                                            "Consent error",
                                            String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                }
                                // Runs after the form closes or was not needed; without permission
                                // to request ads, IsAdsEnable turns false and LoadBigAds returns
                                // early.
                                if (consentInformation.canRequestAds()) {
                                    // Consent has been gathered.
                                    initializeMobileAdsSdk();
                                } else {
                                    IsAdsEnable = false;
                                }
                            }
                    );
                },
                formError -> {
                    // Handle the error.
                    Log.w(
                            "Consent error",
                            String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                });

        // Consent obtained in the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        } else {
            IsAdsEnable = false;
        }
    }

    /**
     * Loads an interstitial and shows it as soon as it loads. It returns early when ads are
     * disabled or settingsManager.isBigAdsShow() is false, so settingsManager must be set first,
     * as onCreate does before its call. Playback is paused while the ad covers the screen and
     * resumed when it is dismissed.
     */
    private void LoadBigAds() {
        if (!IsAdsEnable)
            return;

        if (settingsManager.isBigAdsShow()) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();

                    String adUnitID = getResources().getString(R.string.interstitialAd_id);
                    InterstitialAdLoadCallback bigAdOnLoadCallBack = new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Clearing the field makes displayInterstitial skip a failed ad.
                            interstitial = null;
                        }


                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            interstitial = interstitialAd;
                            FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    // unpause radio
                                    Intent intent = new Intent(MainActivity.this, ForegroundService.class);

                                    intent.setAction("com.apps.liveonlineradio.action.playforeground");
                                    intent.putExtra("stationUrl", url);
                                    ContextCompat.startForegroundService(MainActivity.this, intent);
                                    // end unpause

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    interstitial = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    // pause the radio while the ad is shown
                                    Intent intent = new Intent(MainActivity.this, ForegroundService.class);
                                    intent.setAction("com.apps.liveonlineradio.action.pauseforeground");
                                    startService(intent);
                                }
                            };
                            interstitial.setFullScreenContentCallback(fullScreenCallback);
                            // Shows the ad immediately on load rather than keeping it for later.
                            displayInterstitial();
                        }
                    };
                    InterstitialAd.load(MainActivity.this, adUnitID, adRequest, bigAdOnLoadCallBack);
                }
            });
        }
    }

    /**
     * Switches to a station picked from one of the lists. It copies the details into the current
     * fields and tints the bookmark icon, then compares the saved url: the same station only
     * updates the controls (or shows the web notice), while a new station is saved, displayed,
     * started through CreateNotification, stored as recently played ("c") and counted as a click.
     */
    private void PlayRecommendedRadio(RadioDetails radioDetails) {


        url = radioDetails.getUrl();
        stationId = radioDetails.getRadioId();
        name = radioDetails.getRadioName();
        Category_Id = radioDetails.getCategoryId();
        Category_Name = radioDetails.getCategoryName();
        img = radioDetails.getImageUrl();
        isWebRadio = radioDetails.getIsWebRadio();
        postName = radioDetails.getPostName();

        DBManager manager = new DBManager(getApplicationContext());

        // Bookmarks are looked up by station name, not by id.
        boolean isExistBookmarkData = manager.CheckExistenceDataInDB(name, "b");
        if (isExistBookmarkData) {
            btnBookmark.setImageResource(R.drawable.ic_action_favorite);
            // Red tint means bookmarked, grey means not; SetBookmarkedIcon uses the same two
            // colours.
            btnBookmark.setColorFilter(Color.argb(255, 191, 40, 29));

        } else {
            btnBookmark.setImageResource(R.drawable.ic_action_favorite);
            btnBookmark.setColorFilter(Color.argb(255, 117, 114, 114));
        }

        // "nothing" is returned when no url has been saved yet.
        String oldUrl = getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("url", "nothing");
        progressCircula.setVisibility(View.VISIBLE);

        if (oldUrl.equals(url.toString())) {

            if(isWebRadio)
            {
                WebRadioHandle(stationId, name);
            }
            else
            {
                btnStop.setClickable(true);
                btnRadioRecord.setVisibility(View.GONE);
                setMediaPlayerBtnToPause();
                progressCircula.setVisibility(View.VISIBLE);
            }
        } else {
            SharedPreferences.Editor mEditor = getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
            mEditor.putString("url", url);
            // commit writes synchronously, so later comparisons in this flow see the new url.
            mEditor.commit();

            radioStationName.setText(name);
            radioStationCountryName.setText(this.Category_Name);
            radioStationTrack.setText("");
            Picasso.get()
                    .load(img)
                    .into(imgView);

            radioImage = ((BitmapDrawable) imgView.getDrawable()).getBitmap();

            if (!isWebRadio) {
                /*One second pause before starting playback*/
                try {
                    // Runs on the thread that called this method, which for the list buttons is
                    // the UI thread, so the screen is held for one second.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                isRadioPlaying = true;
                btnStop.setClickable(true);
                setMediaPlayerBtnToPause();
                progressCircula.setVisibility(View.VISIBLE);
                btnRadioRecord.setVisibility(View.GONE);

                // Playback starts through the service; CreateNotification sends the
                // startforeground action with every station field.
                CreateNotification();
                /*Load big ad when user click button*/
                LoadBigAds();
                manager.SaveUserChoiceInDB(stationId, name, "c");
                SaveInfoSharedPreference("Radio", name);
            } else {
                // Web stations are recorded as recently played by WebRadioHandle instead of being
                // started.
                WebRadioHandle(stationId, name);
            }
            // Counted for every new station, web or streamed.
            SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
        }
    }

    /**
     * Applies an intent to the player. An intent without extras does nothing. Notification button
     * keys are handled first and return; otherwise the station extras replace the current fields
     * and ConnectRadio fetches the details and decides whether to start, resume the display, or
     * show the web notice.
     */
    private void RadioManager(Intent intent) {

        final Bundle extraBundle = intent.getExtras();

        if (extraBundle != null) {
            // An intent coming back from the notification leaves the player untouched.
            if (extraBundle.containsKey("notificationIntent")) {
                return;
            }

            if (extraBundle.containsKey(NotificationPlayButtonHandler)) {
                if (!isRadioPlaying)
                    playAudio();
                return;
            }
            if (extraBundle.containsKey(NotificationPauseButtonHandler)) {
                // Updates only the flag, the icon and the preference; it sends nothing to the
                // service.
                if (isRadioPlaying) {
                    isRadioPlaying = false;
                    btnStop.setClickable(true);
                    setMediaPlayerBtnToPlay();
                    SaveInfoSharedPreference("Radio", "");
                    progressCircula.setVisibility(View.INVISIBLE);
                }
                return;
            }
            // Close ends playback completely, including the service, through stopAudio.
            if (extraBundle.containsKey(NotificationCloseButtonHandler)) {
                stopAudio();

                return;
            }

            // Intent extras replace the current station, so a later CreateNotification uses these
            // values.
            url = intent.getStringExtra("stationLink");
            stationId = intent.getStringExtra("rid");
            Category_Name = intent.getStringExtra("Category_Name");
            Category_Id = intent.getStringExtra("catId");
            name = intent.getStringExtra("radioName");
            isWebRadio = intent.getBooleanExtra("isWebRadio", false);
            postName = intent.getStringExtra("postName");

            String oldUrl = getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("url", "nothing");

            // The same station as the saved url: the pause icon is set first and ConnectRadio then
            // aligns the controls with whether the service is running.
            if (oldUrl.equals(url.toString())) {
                btnStop.setClickable(true);
                setMediaPlayerBtnToPause();
                new ConnectRadio(this).execute();
                return;
            }

            DBManager manager = new DBManager(getApplicationContext());

            if (manager.CheckExistenceDataInDB(name, "b")) {
                btnBookmark.setImageResource(R.drawable.ic_action_favorite);
                btnBookmark.setColorFilter(Color.argb(255, 191, 40, 29));
            } else {
                btnBookmark.setImageResource(R.drawable.ic_action_favorite);
                btnBookmark.setColorFilter(Color.argb(255, 117, 114, 114));
            }

            new ConnectRadio(this).execute();
        }

    }

    // Register receivers to receive the broadcasts from the player service
    private void RegisterBroadcastReceiver() {

        IntentFilter audioTrackReceiverFilter = new IntentFilter("audioTrackId");
        IntentFilter mediaPlayerFilter = new IntentFilter("mediaPlayer");
        IntentFilter bufferingFilter = new IntentFilter("buffering");

        IntentFilter recordingIntentFilter = new IntentFilter("android.intent.action.MAINASD");
        mPlayerRcvr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                String state = i.getStringExtra("status");
                bufferingTxtView.setText(state);
            }
        };
        registerReceiver(mReceiver, mediaPlayerFilter);
        registerReceiver(mPlayerRcvr, recordingIntentFilter);
        registerReceiver(bufferingReceiver, bufferingFilter);
        registerReceiver(audioTrackReceiver, audioTrackReceiverFilter);

        // foreground service action triggerer
        registerReceiver(mediaPlayerRcver, new IntentFilter("mediaPlayerRcver"));
        registerReceiver(stopRadioReceiver, new IntentFilter("stopLiveOnlineRadio"));

        registerReceiver(streamMetadataRadioReceiver, new IntentFilter("SongTitle"));
    }

    /**
     * Stores one key in the "CurrentlyPlayingRadio" preferences; the code writes the station name
     * under "Radio" while playing and an empty string when stopped. It is also called from the
     * StartStopRadio background thread, and commit writes before returning.
     */
    private void SaveInfoSharedPreference(String key, String value) {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("CurrentlyPlayingRadio",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * The argument is the state before the toggle: true means the bookmark was just removed (grey
     * icon), false means it was just added (red icon plus a log event).
     */
    private void SetBookmarkedIcon(boolean wasBookmarked) {
        if (wasBookmarked) {
            btnBookmark.setImageResource(R.drawable.ic_action_favorite);
            btnBookmark.setColorFilter(Color.argb(255, 117, 114, 114));
            Toast.makeText(getApplicationContext(), name + " has been removed from bookmarked list.", Toast.LENGTH_LONG).show();
        } else {
            btnBookmark.setImageResource(R.drawable.ic_action_favorite);
            btnBookmark.setColorFilter(Color.argb(255, 191, 40, 29));
            Toast.makeText(getApplicationContext(), name + " has been bookmarked.", Toast.LENGTH_LONG).show();
            FirebaseWrapper.LogToFirebase(getApplicationContext(), "Bookmarked Radio", name);
        }
    }

    /**
     * Requests one native ad on the UI thread. A loaded ad fills the template view, which is made
     * visible, and is kept in appNativeAd so onDestroy can release it; a failure hides the
     * template.
     */
    private void ShowNativeAdvanceAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdOptions adOptions = new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build();

                AdLoader adLoader = new AdLoader.Builder(MainActivity.this, getResources().getString(R.string.native_advance_new_ad_id))
                        .withNativeAdOptions(adOptions)
                        .forNativeAd(ad -> {
                            NativeTemplateStyle nativeTemplateStyle = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.WHITE)).build();
                            TemplateView template = findViewById(R.id.native_advance_ads);
                            template.setVisibility(View.VISIBLE);
                            template.setStyles(nativeTemplateStyle);
                            template.setNativeAd(ad);
                            appNativeAd = ad;
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                findViewById(R.id.native_advance_ads)
                                        .setVisibility(View.GONE);
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void StartRecording() {
        try {
            if (!isValidUrlForRecording(url)) {
                throw new Exception();
            }

            mRecorder = new MediaRecorder();
            // A recording copies the live stream, so it is offered only while isRadioPlaying is
            // true.
            if (isRadioPlaying) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                recordView = inflater.inflate(R.layout.timer, null);

                FirebaseWrapper.LogToFirebaseActivityView(getApplicationContext(), "Recording_Page");
                FirebaseWrapper.LogToFirebase(getApplicationContext(), "Recorded radio:", name);

                chronometer = (Chronometer) recordView.findViewById(R.id.chronometer);
                chronometer.setTextColor(Color.GRAY);
                // The timer starts at zero but runs only once StartRecordingThread calls start.
                chronometer.setBase(SystemClock.elapsedRealtime());
                final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
                dialog.setConfirmText("Start Record");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {


                        String text = sweetAlertDialog.getConfirmText();
                        // "Start Record" means idle; StartRecordingThread changes the text to
                        // "Stop Record", so a second press falls into the stop branch.
                        if (text.equals("Start Record")) {
                            openedDialog = sweetAlertDialog;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // From Android M on, permissions are checked at runtime;
                                // checkPermissionsForRecordAudio reaches StartRecordingThread
                                // either directly or after the user answers.
                                checkPermissionsForRecordAudio();
                            } else {
                                StartRecordingThread();
                            }

                        } else {
                            sweetAlertDialog.setConfirmText("Start Record");
                            isRecording = false;
                            // The copy loop checks isTerminateRecord after each byte, and the
                            // interrupt is sent as well; the field is cleared so a new press
                            // creates a new thread.
                            isTerminateRecord = true;
                            recorderThread.interrupt();
                            recorderThread = null;
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.stop();
                            Toast.makeText(getApplicationContext(), "Your Record has been saved in LiveOnlineRadio Folder", Toast.LENGTH_LONG).show();
                            GifImageView v = (GifImageView) recordView.findViewById(R.id.gifRecord);
                            v.setImageResource(R.drawable.pause_record);

                        }

                    }
                });

                // The back key stops a running recording and closes the dialog; returning true
                // consumes every key, so other keys have no effect while the dialog is open.
                dialog.setOnKeyListener(
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                                if (keyCode == KeyEvent.KEYCODE_BACK && isRecording) {

                                    isRecording = false;
                                    isTerminateRecord = true;
                                    recorderThread.interrupt();
                                    recorderThread = null;
                                    Toast.makeText(getApplicationContext(), "Your Record has been saved in LiveOnlineRadio Folder", Toast.LENGTH_LONG).show();
                                    dialog.dismissWithAnimation();
                                } else if (keyCode == KeyEvent.KEYCODE_BACK && !isRecording) {

                                    dialog.dismissWithAnimation();

                                }
                                return true;
                            }
                        }
                );
                dialog.setCustomView(recordView);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                // The title feature is removed on the window before show.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                dialog.show();

                LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.loading);
                ll.setPadding(5, 0, 5, 5);
                ImageView customImage = dialog.findViewById(R.id.custom_image);
                customImage.setImageResource(R.drawable.ic_stat_name);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageParams.gravity = Gravity.RIGHT;
                customImage.setLayoutParams(imageParams);
                // Fixed 80 pixel size for the close icon beside the dialog content.
                customImage.getLayoutParams().height = 80;
                customImage.getLayoutParams().width = 80;

                customImage.setColorFilter(Color.argb(255, 211, 211, 211));
                customImage.setVisibility(View.VISIBLE);
                // The icon acts as a close button that also stops a running recording.
                customImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isRecording) {
                            isRecording = false;
                            isTerminateRecord = true;
                            recorderThread.interrupt();
                            recorderThread = null;
                            Toast.makeText(getApplicationContext(), "Your Record has been saved in LiveOnlineRadio Folder", Toast.LENGTH_LONG).show();
                            dialog.cancel();
                        } else {
                            dialog.cancel();
                        }

                    }
                });
            } else {
                ErrorViewer.ShowError(MainActivity.this, "Please Play radio");
            }

        } catch (Exception e) {
            FirebaseWrapper.LogToFirebase(getApplicationContext(), "Radio recording error:", name);
            ErrorViewer.ShowError(MainActivity.this, "Error occure in recording! Details : " + e.getMessage());
        }
    }

    /**
     * Starts the copy thread and switches the dialog to its recording state. openedDialog and
     * chronometer must already be set, which the confirm click in StartRecording does before any
     * path reaches here.
     */
    private void StartRecordingThread() {
        recorderThread = new RecorderThread();
        recorderThread.start();
        // The handler runs on the dying recorder thread; Looper.prepare and Looper.loop give that
        // thread a message loop for the error display, and loop does not return until that looper
        // quits.
        recorderThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, final Throwable e) {

                Looper.prepare();

                recorderThread.interrupt();
                recorderThread = null;
                ErrorViewer.ShowError(MainActivity.this, "uncaughtException...Error occure in recording! Details uncaughtException: " + errorTrace + " " + e.getMessage());

                Looper.loop();
            }
        });

        openedDialog.setConfirmText("Stop Record");
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        isRecording = true;
        // Cleared so the new thread's loop keeps running until stop is pressed.
        isTerminateRecord = false;

        GifImageView v = (GifImageView) recordView.findViewById(R.id.gifRecord);
        v.setImageResource(R.drawable.v);
    }

    /**
     * Web stations are not streamed here: the control shows the play icon, the spinner and record
     * button are hidden, a notice replaces the track line, and the station is stored as recently
     * played ("c"). The stop button's listener then opens the web version.
     */
    private void WebRadioHandle(String stationId, String name) {
        DBManager manager = new DBManager(getApplicationContext());

        setMediaPlayerBtnToPlay();
        progressCircula.setVisibility(View.GONE);
        radioStationTrack.setText("This radio is available in web version. Click play to listen on Browser.");
        btnRadioRecord.setVisibility(View.GONE);
        manager.SaveUserChoiceInDB(stationId, name, "c");
    }

    /**
     * Asks for RECORD_AUDIO and WRITE_EXTERNAL_STORAGE if either is missing. When both are already
     * granted it calls onRequestPermissionsResult itself with every result set to granted, for
     * example two entries both PERMISSION_GRANTED, so starting the thread goes through a single
     * path.
     */
    private void checkPermissionsForRecordAudio() {
        String RECORD_REQUIRED_SDK_PERMISSIONS[] = new String[]
                {
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};

        List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        for (final String permission : RECORD_REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // request all missing permissions
            final String[] permissions = missingPermissions
                    .toArray(new String[missingPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissions,
                    REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            final int[] grantResults = new int[RECORD_REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS,
                    RECORD_REQUIRED_SDK_PERMISSIONS,
                    grantResults);
        }
    }

    /**
     * Display the interstitial.
     */
    private void displayInterstitial() {

        // Does nothing when no ad has loaded or the last one failed.
        if (interstitial != null) {
            interstitial.show(MainActivity.this);
        }
    }


    /**
     * Routes a launch or a new intent. An ACTION_VIEW with data is a shared link: its "a" query
     * parameter is the post name, the server looks the station up, and each result is replayed
     * through RadioManager as if it came in as extras. Any other intent goes straight to
     * RadioManager, and the lists are rebuilt in both cases.
     */
    private void handleSelectedIntent(Intent intent) {
        String action = intent.getAction();

        Uri data = intent.getData();
        //  "a" is from url share

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String postName = data.getQueryParameter("a");
            // Set before the request returns, so back navigation already treats this launch as a
            // deep link.
            isDeepLinkUsed = true;
            AndroidNetworking.post(ApiUrl.AppDeepLinkUrl)
                    .addBodyParameter("post_name", postName)
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("radioData");
                                final int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject json = jsonArray
                                            .getJSONObject(i);

                                    RadioDetails radioDetails = new RadioDetails(json);
                                    // This intent is never started; it only carries the extras
                                    // RadioManager reads, under the same keys the normal launch
                                    // uses.
                                    Intent intent = new Intent(getApplicationContext(),
                                            MainActivity.class);

                                    // Save data in application preference for later use
                                    intent.putExtra("stationLink", radioDetails.getUrl());
                                    intent.putExtra("rid", radioDetails.getRadioId());
                                    intent.putExtra("catId", radioDetails.getCategoryId());
                                    intent.putExtra("Category_Name",
                                            radioDetails.getCategoryName());
                                    intent.putExtra("radioName", radioDetails.getRadioName());
                                    intent.putExtra("isWebRadio", radioDetails.getIsWebRadio());
                                    intent.putExtra("postName", radioDetails.getPostName());
                                    SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
                                    // The chosen station is also stored in SharedPreferenceManager
                                    // for later use.
                                    manager.SaveSelectedRadioDataInSharedPreference(
                                            radioDetails.getUrl(),
                                            radioDetails.getRadioId(),
                                            radioDetails.getCategoryId(),
                                            radioDetails.getCategoryName(),
                                            radioDetails.getRadioName(),
                                            radioDetails.getIsWebRadio(),
                                            radioDetails.getPostName()
                                    );

                                    // Run media player
                                    RadioManager(intent);
                                    CreateCustomScrollView();
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // handle error
                            error.getErrorDetail();
                        }
                    });


        } else {
            isDeepLinkUsed = false;
            RadioManager(intent);
            CreateCustomScrollView();
        }

    }

    /**
     * Binds the view fields; it must run right after setContentView and before anything touches
     * these views.
     */
    private void initUIElement() {

        this.btnStop = (CircleImageView) findViewById(R.id.imgBtnStop);
        // The stop button's content description holds the play state, "on" or "off", which
        // stopAudio(View) reads to decide between stopping and starting.
        btnStop.setContentDescription("on");
        this.btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        this.imgBtnFlag = (ImageButton) findViewById(R.id.imgBtnFlag);
        this.btnSearch = (ImageButton) findViewById(R.id.imgBtnSearch);
        this.radioStationName = (TextView) findViewById(R.id.txtRadioStationName);
        this.bufferingTxtView = (TextView) findViewById(R.id.txtRadioStationBuffering);
        this.radioStationCountryName = (TextView) findViewById(R.id.txtRadioStationCountryName);
        this.radioStationTrack = (TextView) findViewById(R.id.txtRadioStationTrackName);
        this.imgView = (CircleImageView) findViewById(R.id.radioImg);

        this.btnCatList = (ImageButton) findViewById(R.id.imgBtnCatList);

        this.btnLastPlayingList = (ImageButton) findViewById(R.id.imgBtnLastPlayingList);

        this.btnBookmarkList = (ImageButton) findViewById(R.id.imgBtnBookmarkList);
        this.btnBookmark = (CircleImageView) findViewById(R.id.imgBtnBookmark);
        this.btnRecording = (ImageButton) findViewById(R.id.imgBtnRecording);
        this.btnFbShare = (ImageButton) findViewById(R.id.imgBtnFbShare);

        this.btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);

        this.btnRadioRecord = (CircleImageView) findViewById(R.id.imgBtnRecord);
        this.progressCircula = (ProgressCircula) findViewById(R.id.progressCircula);

        progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        // The Wave drawable gives the list spinner its animation until CreateCustomScrollView
        // hides it.
        progressBar.setIndeterminateDrawable(wave);
    }

    /**
     * Initialize the Google Mobile Ads SDK.
     */
    private void initializeMobileAdsSdk() {
        MobileAds.initialize(
                this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

    }

    private boolean isValidUrlForRecording(String str) {
        return str.toLowerCase().contains("http://") || str.toLowerCase().contains("https://");
    }

    /**
     * The icon and content description change together, keeping stopAudio(View) in step with what
     * the user sees.
     */
    private void setMediaPlayerBtnToPause() {
        this.btnStop.setImageResource(R.drawable.ic_shortcut_aw_ic_pause);
        btnStop.setContentDescription("on");
    }

    private void setMediaPlayerBtnToPlay() {
        this.btnStop.setImageResource(R.drawable.ic_shortcut_aw_ic_play);
        btnStop.setContentDescription("off");
    }

    /**
     * Toggles the bookmark for the current station, looked up by name, and passes the previous
     * state on so the icon and message match the new one.
     */
    public void BookmarkRadio(View view) {
        DBManager manager = new DBManager(getApplicationContext());
        String currentRadioStationId = this.stationId;
        boolean wasBookmarked = manager.CheckExistenceDataInDB(name, "b");
        if (wasBookmarked) {
            manager.DeleteUserChoiceFromDB(name, "b");
        } else {
            manager.SaveUserChoiceInDB(currentRadioStationId, name, "b");
        }
        SetBookmarkedIcon(wasBookmarked);
    }

    /**
     * Rebuilds all four lists. Existing buttons are removed first because each request only
     * appends. The four requests are asynchronous, so the spinner is hidden before any of them
     * answers.
     */
    public void CreateCustomScrollView() {
        if (container1 != null && container1.getChildCount() > 0) {
            this.container1.removeAllViews();
        }
        if (container1 != null && container2.getChildCount() > 0) {
            this.container2.removeAllViews();
        }
        if (container1 != null && container3.getChildCount() > 0) {
            this.container3.removeAllViews();
        }
        if (container1 != null && container4.getChildCount() > 0) {
            this.container4.removeAllViews();
        }

        // layoutParams is also created in onCreate; this covers a call that comes before it
        // exists.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // Popular and random depend on the current category, so Category_Id must already hold the
        // new station's category.
        CreatePopularRadioScrollView(layoutParams, container1, this.Category_Id);

        CreateRandomRadioScrollView(layoutParams, container2, this.Category_Id);

        CreateUserRecentPlayedScrollView(layoutParams, container3, "c");

        CreateUserRecentPlayedScrollView(layoutParams, container4, "b");

        progressBar.setVisibility(View.GONE);
    }

    public void GetBookmarkList(View v) {


        Intent i = new Intent(getApplicationContext(), BookmarkedRadioActivity.class);
        i.putExtra("choiceType", "b");
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    /**
     * Clears the activities above the category list and finishes this one.
     */
    public void GetCategoryList(View v) {

        Intent i = new Intent(getApplicationContext(), CustomizedListView.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
        finish();
    }

    public void GetCurrentPlayingList(View v) {
        Intent i = new Intent(getApplicationContext(), UserChoiceActivity.class);
        i.putExtra("choiceType", "c");
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    /**
     * Behaves like the back key, including the deep-link route, with a slide animation.
     */
    public void GetRadioList(View v) {
        onBackPressed();
        overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
        );
    }


    public void GetRecordedList(View v) {
        Intent i = new Intent(getApplicationContext(), RecordedListActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    /**
     * LocalRadioFetcher runs asynchronously with this activity as its context.
     */
    public void GetUserDefaultRadio(View view) {
        new LocalRadioFetcher(MainActivity.this).execute();
    }

    public void GoWebVersion(View v) {
        Utils.GotoWebVersion(this, postName);
    }

    public void Recording(View v) {
        StartRecording();
    }

    public void SearchRadio(View v) {
        Intent i = new Intent(getApplicationContext(), SearchRadioList.class);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_up, 0);
    }

    /**
     * Clears the currently playing radio from the preferences.
     */
    public void StopServiceByNotification() {
        // Clears only the "Radio" preference; nothing else is stopped here.
        this.SaveInfoSharedPreference("Radio", "");
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public PendingIntent getPendingIntent() {
        // Request code 0 and no flags; opening it starts HandleNotificationActivity.
        return PendingIntent.getActivity(this, 0, new Intent(this, HandleNotificationActivity.class), 0);
    }

    @Override
    public void onBackPressed() {
        // After a deep link the screen may have nothing behind it, so the category list is opened
        // explicitly and this activity finishes.
        if (this.isDeepLinkUsed) {
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), CustomizedListView.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.anim_slide_out_up, 0);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the category-list button is handled through this listener.
        if (v == this.btnCatList) {
            Intent i = new Intent(getApplicationContext(), CustomizedListView.class);
            startActivity(i);
        }

    }

    /**
     * Startup order matters: views are bound before any use, consent is checked before ads,
     * settingsManager is created before LoadBigAds reads it, and the containers and layoutParams
     * exist before handleSelectedIntent rebuilds the lists. The play and pause receivers
     * registered here are removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.radioplayerui);

        initUIElement();

        mngr = (AudioManager) getSystemService(AUDIO_SERVICE);

        FirebaseWrapper.LogToFirebaseActivityView(this, "RadioPlayer_Page");
        Utils.AddActivity("MainActivity", this);

        // Reset before GDPRMessage so only its immediate check can turn ads off for this onCreate.
        IsAdsEnable = true;
        GDPRMessage();

        /* Go to radio list button event */
        this.imgBtnFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        RadioListView.class);
                intent.putExtra("SearchValue", Category_Id);
                intent.putExtra("categoryName", Category_Name);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_up, 0);
            }
        });

        this.btnFbShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Name and category are lower-cased and trimmed before the share link is fetched.
                String shareRadioName = name.toLowerCase().trim();
                String shareCategoryName = Category_Name.toLowerCase().trim();
                new ShareLinkFetcher(context, shareRadioName, shareCategoryName)
                        .execute();
            }
        });

        this.settingsManager = new SharedPreferenceManager(getApplicationContext());

        FirebaseWrapper.LogActivitySession(this);

        // The stored click count is read into numberOfClick.
        numberOfClick = settingsManager.AppsAdsNumOfClick();
        if (IsAdsEnable) {
            // Load native advance ads
            ShowNativeAdvanceAds();
            LoadBigAds();
        }
        this.progressCircula.setVisibility(View.INVISIBLE);
        this.container1 = (LinearLayout) findViewById(R.id.l1);
        this.container2 = (LinearLayout) findViewById(R.id.l2);
        this.container3 = (LinearLayout) findViewById(R.id.l3);
        this.container4 = (LinearLayout) findViewById(R.id.l4);

        layoutParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        /*Handle application icon*/
        new RadioPlayerUILayoutManager(this).SetupIcon();

        /*Handle the intent that started this activity*/
        handleSelectedIntent(getIntent());

        // Hands this instance to ForegroundService.
        ForegroundService.ActivitySetter(this);
        activityAlive = true;

        CreateMenuItems();

        // The play/stop control: web stations open the browser version, others toggle through
        // stopAudio(View) using the content description.
        this.btnStop.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (isWebRadio) {
                    GoWebVersion(v);
                } else {
                    btnRadioRecord.setVisibility(View.GONE);
                    stopAudio(v);
                }
            }
        });


        // register broadcast receiver
        registerReceiver(playRadioReceiver, new IntentFilter("playLiveOnlineRadio"));
        registerReceiver(pauseRadioReceiver, new IntentFilter("pauseLiveOnlineRadio"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (appNativeAd != null) {
            appNativeAd.destroy();
        }

        super.onDestroy();
        // Paired with the two registrations at the end of onCreate.
        this.unregisterReceiver(pauseRadioReceiver);
        this.unregisterReceiver(playRadioReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSelectedIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each unregister matches a registration from RegisterBroadcastReceiver in onResume.
        activityAlive = false;
        unregisterReceiver(mReceiver);
        unregisterReceiver(bufferingReceiver);
        unregisterReceiver(audioTrackReceiver);
        unregisterReceiver(mPlayerRcvr);
        unregisterReceiver(mediaPlayerRcver);
        unregisterReceiver(stopRadioReceiver);
        unregisterReceiver(streamMetadataRadioReceiver);

    }

    /**
     * Scans results from the last to the first; the first denied permission shows a toast and
     * returns without recording. Only when every entry is granted does the recording thread start,
     * whether the answer came from the user or from checkPermissionsForRecordAudio.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                for (int index = permissions.length - 1; index >= 0; --index) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // stop if one permission is not granted
                        Toast.makeText(this, "Required permission '" + permissions[index]
                                + "' not granted, exiting", Toast.LENGTH_LONG).show();
                        if (openedDialog != null) {
                            String text = openedDialog.getConfirmText();
                            if (text.equals("Start Record")) {
                            }
                        }
                        return;
                    }
                }
                // all permissions were granted
                StartRecordingThread();
                break;
        }
    }
    @Override
    protected void onResume() {
        activityAlive = true;
        // Registered again on every resume because onPause removes them.
        RegisterBroadcastReceiver();
        super.onResume();
        // Restores the pause icon and spinner when playback continued while the screen was away.
        if (isRadioPlaying) {
            progressCircula.setVisibility(View.VISIBLE);
            isRadioPlaying = true;
            btnStop.setClickable(true);
            setMediaPlayerBtnToPause();
        }

    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Marks playback as started and disables the stop button; StartStopRadio saves the station,
     * then its onPostExecute starts the service through CreateNotification and enables the button
     * again.
     */
    public void playAudio() {
        progressCircula.setVisibility(View.VISIBLE);
        isRadioPlaying = true;
        btnStop.setClickable(false);
        setMediaPlayerBtnToPause();

        new StartStopRadio().execute(true);
        LoadBigAds();
    }

    /**
     * Stops without a view, used by receivers, ConnectRadio and the notification close key;
     * CloseNotification tells the service to stop as well.
     */
    public void stopAudio() {
        isRadioPlaying = false;
        btnStop.setClickable(true);
        progressCircula.setVisibility(View.INVISIBLE);
        setMediaPlayerBtnToPlay();
        SaveInfoSharedPreference("Radio", "");
        CloseNotification();
    }

    /**
     * Toggles based on the button's content description. "on" stops and closes the notification.
     * "off" saves the current url, so later comparisons treat this station as the one playing, and
     * restarts it through StartStopRadio.
     */
    public void stopAudio(View v) {
        if (v.getContentDescription().toString().equals("on")) {
            isRadioPlaying = false;
            mPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            // Writing "change" makes the saved url differ from every station url, so the next
            // PlayRecommendedRadio or ConnectRadio treats the same station as new and starts it
            // again.
            mEditor.putString("url", "change");
            mEditor.commit();

            progressCircula.setVisibility(View.INVISIBLE);
            v.setContentDescription("off");
            btnStop.setImageResource(R.drawable.ic_shortcut_aw_ic_play);
            SaveInfoSharedPreference("Radio", "");
            CloseNotification();
        } else if (v.getContentDescription().toString().equals("off")) {

            // Starting again counts as a click in the stored counter.
            SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
            isRadioPlaying = true;
            mPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putString("url", this.url);
            mEditor.commit();
            v.setContentDescription("on");
            btnStop.setImageResource(R.drawable.ic_shortcut_aw_ic_pause);

            progressCircula.setVisibility(View.VISIBLE);
            new StartStopRadio().execute(true);

            LoadBigAds();
        }

    }

    /**
     * Downloads the artwork and scales it to 100 by 100 pixels; any exception is kept and reported
     * in onPostExecute instead of escaping the background thread.
     */
    private class ImageLoader extends AsyncTask<String, Void, Bitmap> {
        private Exception exception;

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap res = null;
            try {
                res = downloadImage(url);
                // For example, a response other than 200 leaves the stream null; closing it in
                // downloadImage throws NullPointerException, which is rethrown and stored here, so
                // the network toast shows.
                res = Bitmap.createScaledBitmap(res, 100, 100, true);
            } catch (Exception e) {
                this.exception = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (this.exception != null) {
                Toast toast = Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ", Toast.LENGTH_LONG);
                TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                v.setTextColor(Color.WHITE);
                toast.show();
            } else {
                imgView.setImageBitmap(bitmap);
                // The static copy is updated together with the view.
                MainActivity.radioImage = bitmap;
            }

        }

        private Bitmap downloadImage(String url) throws Exception {
            Bitmap bitmap = null;
            InputStream in = null;
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution; the scaling above shrinks it.
            bmOptions.inSampleSize = 1;
            try {
                in = getHttpConnection(url);
                bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
                in.close();
            } catch (Exception e1) {
                e1.printStackTrace();
                throw e1;
            }
            return bitmap;
        }

        private InputStream getHttpConnection(String urlString) throws Exception {
            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            try {
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();
                // Only a 200 response yields a stream; any other code returns null.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
            return stream;
        }
    }

    /**
     * Fetches the current station's details by stationId, then settles playback. On the background
     * thread it overwrites name, img, isWebRadio and postName, with the last "radioData" entry
     * winning. On the UI thread the saved url decides: the same url aligns the controls with the
     * service, while a different one stops the previous station, saves the new url and plays or
     * shows the web notice.
     */
    public class ConnectRadio extends AsyncTask<Void, Void, Void> {
        Exception exception;
        Activity activity;


        public ConnectRadio(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {

            XMLParser parser = new XMLParser();
            try {
                // Getting JSON from URL
                String jsonText = parser.getJsonFromUrl(RADIO_DETAILS_URL, stationId);

                // Reset first, so after a failed parse the field stays null instead of holding the
                // previous station's data.
                jsonArray = null;
                JSONObject json = new JSONObject(jsonText);

                jsonArray = json.getJSONArray("radioData");
                final int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    json = jsonArray.getJSONObject(i);

                    name = json.getString("name");
                    img = json.getString("img");
                    // Only the string "1" marks a web station; for example "0" gives false.
                    isWebRadio = json.getString("isWebRadio").equals("1");
                    postName = json.getString("postName");
                }
            } catch (Exception e) {
                this.exception = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.exception != null) {
                Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ", Toast.LENGTH_LONG).show();
                progressCircula.setVisibility(View.INVISIBLE);
            } else {
                radioStationName.setText(name);
                radioStationCountryName.setText(Category_Name);
                // The artwork is fetched by a second task, so it may appear after the labels.
                new ImageLoader().execute(img);

                String oldUrl = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("url", "nothing");

                if (oldUrl.equals(url.toString())) {


                    if (isWebRadio) {
                        WebRadioHandle(stationId, name);
                    } else {
                        // The service's static flag decides whether the same station is shown as
                        // playing or paused.
                        if (ForegroundService.isServiceRunning) {
                            btnStop.setClickable(true);
                            setMediaPlayerBtnToPause();
                            progressCircula.setVisibility(View.VISIBLE);
                            btnRadioRecord.setVisibility(View.GONE);
                        } else {
                            btnStop.setClickable(true);
                            setMediaPlayerBtnToPlay();
                            progressCircula.setVisibility(View.INVISIBLE);
                            btnRadioRecord.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The previous station is stopped and its notification closed before the new
                    // url is saved and playback starts.
                    stopAudio();
                    SharedPreferences.Editor mEditor = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
                    mEditor.putString("url", url);
                    mEditor.commit();

                    if (!isWebRadio) {
                        radioStationTrack.setText("");
                        btnRadioRecord.setVisibility(View.GONE);
                        playAudio();
                    } else {
                        WebRadioHandle(stationId, name);
                    }
                }
            }
        }
    }

    public static class NotificationPrevButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    /**
     * Copies the stream to a file off the UI thread. An IOException resets the dialog on the UI
     * thread; other runtime exceptions reach the uncaught handler set in StartRecordingThread.
     */
    private class RecorderThread extends Thread {

        @Override
        public
        void run() {
            super.run();
            try {
                // Registered before the stream opens so "icy" urls get their own handler.
                RegisterProtocol();

                startRecording();
            } catch (final IOException e) {
                e.printStackTrace();
                // The recording has ended: the dialog goes back to its start state and the error shows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isRecording = false;
                        openedDialog.setConfirmText("Start Record");
                        chronometer.stop();
                        ErrorViewer.ShowError(MainActivity.this, "Error occure in recording! Details : " + e.getMessage());
                    }
                });
            }
        }

        private void startRecording() throws IOException {
            InputStream inputStream = null;
            writer = null;
            // The file name is the station name, two underscores and the current time in the
            // pattern above, with ".mp3" added below.
            String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
            String filename = name + "__" + timeStamp;
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LiveOnlineRadio";
            File dir = new File(path);
            // mkdir creates only the last folder; the external storage root must already exist.
            if (!dir.exists())
                dir.mkdir();

            File file = new File(path + File.separator + filename + ".mp3");
            String dirPath = dir.getCanonicalPath() + File.separator;
            // Rejects names that resolve outside the folder; for example a station name of "../x"
            // gives a canonical path outside LiveOnlineRadio and throws IOException.
            if (!file.getCanonicalPath().startsWith(dirPath)) {
                throw new IOException("Invalid recording file name: " + filename);
            }

            try {
                URL url = new URL(MainActivity.this.url);


                inputStream = url.openStream();
                writer = new BufferedOutputStream(
                        new FileOutputStream(file));
                int nRead;
                // Copies the stream one byte at a time until the stream ends or isTerminateRecord
                // is set; a read that blocks on a stalled stream holds the loop until data arrives
                // or the thread is interrupted.
                do {
                    // One byte per read; the buffered writer groups the writes. A read blocked on
                    // a stalled stream holds the loop until data arrives or the stream ends.
                    nRead = inputStream.read();
                    if (nRead == -1) {
                        break;
                    }
                    writer.write(nRead);
                } while (!isTerminateRecord);

            } catch (Exception e) {
                // The message is kept for the uncaught handler's text before the exception is
                // rethrown.
                errorTrace = e.getMessage().toString();
                Log.e("error XXXX", e.getMessage());
                throw e;
            } finally {
                // Both streams are closed whether the copy ends normally, by flag or by error, and
                // the writer is flushed so the bytes already copied reach the file.
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (writer != null) {
                        writer.flush();
                        writer.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("error in finally", e.getMessage());
                    Toast.makeText(getApplicationContext(), "" + e.getMessage().toString(), Toast.LENGTH_LONG);
                }

            }
        }

        private void RegisterProtocol() {

            try {
                // The JVM accepts this factory only once; a later call throws an Error, which the
                // Throwable catch logs.
                URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                    public URLStreamHandler createURLStreamHandler(final String protocol) {
                        Log.d("", "Asking for stream handler for protocol: '" + protocol + "'");
                        if ("icy".equals(protocol))
                            return new IcyURLStreamHandler();
                        // Returning null for other protocols leaves the default handlers in place.
                        return null;
                    }
                });
            } catch (Throwable t) {
                Log.w("", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
            }
        }
    }

    /**
     * params[0] true records the station as recently played ("c") and marks it current; false only
     * clears the current-radio preference. onPostExecute starts the foreground notification for
     * new playback and re-enables the stop button.
     */
    private class StartStopRadio extends AsyncTask<Boolean, Void, Void> {
        /**
         * Created with the task, on the calling thread.
         */
        DBManager dbmanager = new DBManager(getApplicationContext());
        String radioStationid = "";
        String choiceType = "";
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step.
         */
        boolean isNewRadio = false;

        @Override
        protected Void doInBackground(Boolean... params) {

            if (params[0]) {
                this.isNewRadio = true;
                this.radioStationid = MainActivity.this.stationId;
                this.choiceType = "c";
                // The station is saved as recently played before the notification starts it.
                dbmanager.SaveUserChoiceInDB(this.radioStationid, MainActivity.this.name, this.choiceType);
                MainActivity.this.SaveInfoSharedPreference("Radio", MainActivity.this.name);
            } else {
                MainActivity.this.SaveInfoSharedPreference("Radio", "");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isNewRadio) {
                // Runs on the UI thread once the database write is done; the service starts here
                // and the stop button is enabled again.
                MainActivity.this.CreateNotification();
                btnStop.setClickable(true);
            }
        }
    }
}
