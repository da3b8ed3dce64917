/*
 * Shows a list of countries fetched as JSON from ApiUrl.CountryUrl and opens RadioListView for the
 * tapped entry, passing its "id" and "stationName". onCreate wires the views and starts the
 * FetchCategory AsyncTask, whose onPostExecute fills radioList and installs a LazyAdapter, wrapped
 * in an AdmobAdapterWrapper when ads are active; onResume attaches the row and reload handlers
 * that depend on that data. A mini-player bar mirrors the static playing state in MainActivity and
 * ForegroundService, refreshed by broadcast receivers that are registered in onResume and removed
 * in onPause, apart from pauseRadioReceiver, which lives from onCreate to onDestroy. The back key
 * and the hardware menu key both open an exit dialog that can stop the foreground playback
 * service.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.apps.liveonlineradio.AdsManager;
import com.apps.liveonlineradio.ApiUrl;
import com.apps.liveonlineradio.AppContentAddLayoutContext;
import com.apps.liveonlineradio.AppNotification;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.ForegroundService;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.LazyAdapter;
import com.apps.liveonlineradio.layout.manager.MainLayoutManager;
import com.clockbyte.admobadapter.AdmobAdapterWrapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomizedListView extends Activity {
    /**
     * Name of the playing station in the mini-player bar; it is selected so a marquee-ellipsized
     * TextView can scroll.
     */
    TextView txtRadioPlayerName;

    /**
     * Play and pause buttons of the mini-player; the code keeps exactly one of them visible at a
     * time.
     */
    ImageButton btnRadioStart;
    ImageButton btnRadioStop;
    /**
     * Spinner shown while FetchCategory runs; it is dismissed in onPostExecute, or in onDestroy if
     * the activity goes away first.
     */
    private ProgressDialog pd;
    /**
     * Mini-player bar; it is shown only while MainActivity.isRadioPlaying is true, and tapping it
     * reopens the player screen.
     */
    LinearLayout radioPlayerContainer;
    ImageView currentRadioPlayerImage;

    //List View
    ListView list;

    //For fetching Data
    ArrayList<HashMap<String, String>> radioList = new ArrayList<HashMap<String, String>>();

    /**
     * Filled on the AsyncTask worker thread from the "radioData" array and reset to null before
     * each parse.
     */
    JSONArray jsonArray;
    /**
     * Preference access, created in onCreate before LoadRadioCategory because onPostExecute and
     * the row click handler both read IsAppsAdsActive from it.
     */
    SharedPreferenceManager manager;
    /**
     * Replaced with a new instance after every successful fetch; the FetchCategory constructor
     * only notifies it when it already exists.
     */
    LazyAdapter adapter;
    /**
     * Endpoint every FetchCategory run downloads from.
     */
    static final String URL = ApiUrl.CountryUrl;
    /**
     * Hidden normally; shown by onPostExecute after a failed fetch, and hidden again when tapped
     * to retry.
     */
    private ImageButton btnReload;

    ImageButton btnCatList;
    ImageButton btnFav;
    ImageButton btnRecent;
    ImageButton btnRadioMenu;
    ImageButton btnSearch;


    /**
     * Screen title, fixed to "Countries" in onCreate.
     */
    TextView txtViewName;

    /**
     * Registered in onCreate and removed in onDestroy, so a pause broadcast still flips the
     * buttons to the play state while the activity is in the background.
     */
    private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnRadioStart.setVisibility(View.VISIBLE);
            btnRadioStop.setVisibility(View.GONE);
        }
    };


    /**
     * Listens for the "mediaPlayerRcver" action; only a "some_msg" extra equal to "error" resets
     * the buttons to play and shows the error view, and any other value is ignored.
     */
    private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String error = intent.getStringExtra("some_msg");
            if (error.equals("error")) {
                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);
                ErrorViewer.ShowError(CustomizedListView.this);
            }
        }
    };

    private BroadcastReceiver closeAppBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Stays null while ads are inactive; onDestroy and the row click handler check for null before
     * using it.
     */
    AdmobAdapterWrapper adapterWrapper;

    /**
     * Attaches a click handler to the menu button that builds a new popup on each click from
     * Utils.MenuItems and dispatches by the chosen item's label.
     */
    private void CreateMenu() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(CustomizedListView.this, v);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.popup, popupMenu.getMenu());
                // The entries inflated from the popup resource are removed, so only the dynamic
                // items below appear and menu positions match list indexes.
                popupMenu.getMenu().clear();
                //Dynamic menu creation
                final ArrayList<String> menuItems = Utils.MenuItems();
                for (int counter = 0; counter < menuItems.size(); counter++) {
                    // Each item id is its index in menuItems, which lets the click handler map the
                    // id back to the label; for example, id 2 is menuItems.get(2).
                    popupMenu.getMenu().add(Menu.NONE, counter, Menu.NONE, menuItems.get(counter));
                    // getItem(counter) returns the item just added, because the menu was cleared
                    // first and items are appended in order.
                    MenuItem item = popupMenu.getMenu().getItem(counter);
                    SpannableString s = new SpannableString(menuItems.get(counter));
                    // The span colours the whole title white, from index 0 to its length.
                    s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
                    item.setTitle(s);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Dispatch is by label text, so a label outside these five does nothing,
                        // yet the click is still reported as handled by returning true.
                        final String menuText = menuItems.get(id);
                        if (menuText.equals("Exit")) {
                            Utils.AppExit(CustomizedListView.this);
                        } else if (menuText.equals("Rate us")) {
                            Utils.RateUs(CustomizedListView.this);
                        } else if (menuText.equals("Like us")) {
                            Utils.LikeUs(CustomizedListView.this);
                        } else if (menuText.equals("Contact us")) {
                            Utils.ContactUs(CustomizedListView.this);
                        } else if (menuText.equals("Submit")) {
                            Utils.Submit(CustomizedListView.this);
                        }
                        return true;
                    }
                });
                popupMenu.show();

            }
        };
        btnRadioMenu.setOnClickListener(onClickListener);
        btnRadioMenu.setClickable(true);


    }

    /**
     * Shows or hides the mini-player from the static playing flag and picks which of play or pause
     * to show from ForegroundService.isServiceRunning.
     */
    private void IncludeExcludeRadioStatus() {
        if (MainActivity.isRadioPlaying) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("CurrentlyPlayingRadio", Context.MODE_PRIVATE);
            // Reads the station name saved under "Radio" and falls back to the selected radio in
            // SharedPreferenceManager when that value is empty.
            String currentPlayingRadio = sharedPreferences.getString("Radio", "");
            if (currentPlayingRadio.equals("")) {
                SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());
                currentPlayingRadio = sharedPreferenceManager.GetSelectedRadio();
            }
            SetCurrentRadioImage();


            radioPlayerContainer.setVisibility(View.VISIBLE);
            txtRadioPlayerName.setSelected(true);
            txtRadioPlayerName.setText(currentPlayingRadio);
            // When the service runs, pause is visible and play is hidden; when it does not, the
            // reverse, so exactly one of the two shows.
            btnRadioStop.setVisibility(ForegroundService.isServiceRunning ? View.VISIBLE : View.GONE);
            btnRadioStart.setVisibility(ForegroundService.isServiceRunning ? View.GONE : View.VISIBLE);
        } else {
            // The player's views keep their old contents while the bar is hidden; they are
            // refreshed the next time it shows.
            radioPlayerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Registered for "LiveOnlineRadioStatus" in onResume; it re-evaluates the whole mini-player
     * bar.
     */
    private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IncludeExcludeRadioStatus();
        }
    };

    /**
     * Registered for "LiveOnlineRadioPauseStatus" in onResume; it only switches the buttons to the
     * paused state.
     */
    private BroadcastReceiver radioPauseStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnRadioStop.setVisibility(View.GONE);
            btnRadioStart.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Shows the spinner, then starts a fresh FetchCategory; each call creates a new dialog and
     * task, and it is used both at startup and on reload.
     */
    private void LoadRadioCategory() {

        pd = new ProgressDialog(CustomizedListView.this, ProgressDialog.THEME_HOLO_DARK);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("");
        pd.setMessage("Loading radio...");
        // Touching outside closes only the dialog; the fetch keeps running and still updates the
        // list when it finishes.
        pd.setCanceledOnTouchOutside(true);
        pd.show();
        new FetchCategory(CustomizedListView.this).execute();

    }

    /**
     * Uses the bitmap cached in MainActivity, or clears the image drawable so the default
     * background shows when there is none.
     */
    private void SetCurrentRadioImage() {
        if (MainActivity.radioImage == null) {
            currentRadioPlayerImage.setImageDrawable(null);
            currentRadioPlayerImage.setBackgroundResource(R.drawable.default_image);
        } else {
            currentRadioPlayerImage.setImageBitmap(MainActivity.radioImage);
        }
    }

    /**
     * Sets up the views and listeners, then starts the first country fetch; the row click and
     * reload handlers are attached later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);

        ImageButton btnCatList = (ImageButton) findViewById(R.id.imgBtnCatList);

        btnCatList.setImageResource(R.drawable.icon_category_list);
        btnCatList.setColorFilter(Color.argb(255, 123, 196, 117));

        btnFav = (ImageButton) findViewById(R.id.imgBtnBookmarkList);
        btnRecent = (ImageButton) findViewById(R.id.imgBtnLastPlayingList);
        btnReload = (ImageButton) findViewById(R.id.imgBtnReload);

        txtRadioPlayerName = (TextView) findViewById(R.id.txtPlayingRadioName);
        btnRadioStart = (ImageButton) findViewById(R.id.imgBtnRadioStart);
        btnRadioStop = (ImageButton) findViewById(R.id.imgBtnRadioStop);
        currentRadioPlayerImage = (ImageView) findViewById(R.id.radioStationImage);
        radioPlayerContainer = (LinearLayout) findViewById(R.id.radioStation);
        //Category Title
        txtViewName = (TextView) findViewById(R.id.txtViewName);
        // The title is set in code and not taken from the layout.
        txtViewName.setText("Countries");
        //Listview
        list = (ListView) findViewById(R.id.list);

        btnFav.setVisibility(View.VISIBLE);
        btnRecent.setVisibility(View.VISIBLE);

        btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);
        // Assigned before LoadRadioCategory below, since the task's onPostExecute reads manager.
        manager = new SharedPreferenceManager(getApplicationContext());

        MainLayoutManager layoutManager = new MainLayoutManager(CustomizedListView.this);
        layoutManager.SetupIcon();

        FirebaseWrapper.LogActivitySession(this);
        Utils.AddActivity("CustomizedListView", this);

        // Starts the asynchronous fetch; the list stays empty until onPostExecute runs.
        LoadRadioCategory();

        // Switches the buttons at once and then asks AppNotification to resume playback through
        // its notification handling.
        btnRadioStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRadioStart.setVisibility(View.GONE);
                btnRadioStop.setVisibility(View.VISIBLE);
                AppNotification appNotification = AppNotification.getInstance();
                appNotification.UpdateNotificationForPlayClick(CustomizedListView.this);
            }
        });
        // Mirror of the play handler: shows play, hides pause, and forwards the pause to
        // AppNotification.
        btnRadioStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);
                AppNotification appNotification = AppNotification.getInstance();
                appNotification.UpdateNotificationForPauseClick(CustomizedListView.this);
            }
        });

        radioPlayerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reopens the player using the intent stored in preferences by
                // GetPIntentDataFromPreference.
                SharedPreferenceManager m = new SharedPreferenceManager(getApplicationContext());
                Intent i = m.GetPIntentDataFromPreference();
                startActivity(i);

            }
        });

        FirebaseWrapper.LogToFirebaseActivityView(this, "Country_Page");
        CreateMenu();
        AdsManager.InitMobileAds(this);

        // Registered here and not in onResume, matching the unregister in onDestroy; the other
        // three receivers follow the onResume/onPause pair instead.
        registerReceiver(pauseRadioReceiver, new IntentFilter("pauseLiveOnlineRadio"));

    }

    /**
     * Public with a View parameter, the signature a layout onClick attribute calls; it opens the
     * bookmark screen with choiceType "b".
     */
    public void GetBookmarkList(View view) {
        Intent myIntent = new Intent(getApplicationContext(), BookmarkedRadioActivity.class);
        myIntent.putExtra("choiceType", "b");
        startActivity(myIntent);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    /**
     * Opens the recorded list with the same slide-up transition as the other navigation buttons.
     */
    public void GetRecordedList(View view) {
        Intent myIntent = new Intent(getApplicationContext(), RecordedListActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    /**
     * Delegates the local radio lookup to LocalRadioFetcher, which runs as its own task.
     */
    public void GetUserDefaultRadio(View view) {
        //Local radio list
        LocalRadioFetcher radioFetcher = new LocalRadioFetcher(CustomizedListView.this, true);
        radioFetcher.execute();
    }

    /**
     * Opens UserChoiceActivity with choiceType "c", the recently played variant.
     */
    public void GetCurrentPlayingList(View view) {
        Intent myIntent = new Intent(getApplicationContext(), UserChoiceActivity.class);
        myIntent.putExtra("choiceType", "c");
        startActivity(myIntent);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void GetCategoryList(View v) {

    }

    /**
     * Opens search with the slide-in-up animation, unlike the slide-out-up used by the other
     * buttons.
     */
    public void SearchRadio(View view) {
        Intent myIntent = new Intent(getApplicationContext(), SearchRadioList.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.anim_slide_in_up, 0);

    }


    //Json parsing starts

    public class FetchCategory extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

        /**
         * Set by doInBackground on failure and read in onPostExecute to choose the error path.
         */
        private Exception exception;
        private Activity activity;

        /**
         * Empties radioList on the UI thread so the current adapter stops showing the previous
         * results while the new fetch runs.
         */
        public FetchCategory(Activity activity) {
            this.activity = activity;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    radioList.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });

        }

        /**
         * Downloads and parses the country list off the UI thread, returning one map per entry
         * with keys "stationName", "id" and "des".
         */
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... urls) {


            XMLParser parser = new XMLParser();

            ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
            try {

                // getJsonFromUrl returns the body as a string, which is expected to be a JSON
                // object holding a "radioData" array.
                String json = parser.getJsonFromUrl(URL);
                jsonArray = null;
                JSONObject jsonObject = new JSONObject(json);
                jsonArray = jsonObject.getJSONArray("radioData");

                int lengthJsonArr = jsonArray.length();
                Log.e("Array Length", "Length" + lengthJsonArr);
                for (int i = 0; i < lengthJsonArr; i++) {
                    JSONObject jsonChildObject = jsonArray.getJSONObject(i);

                    // getString throws when a key is missing, so one incomplete entry sends the
                    // whole run to the catch block; for example, if entry 5 lacks "des",
                    // onPostExecute takes the error path and shows nothing from this run.
                    String stationName = jsonChildObject.getString("stationName");
                    String categoryId = jsonChildObject.getString("id");
                    String des = jsonChildObject.getString("des");

                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("stationName", stationName);
                    hm.put("id", categoryId);
                    hm.put("des", des);

                    // Adding value HashMap key => value
                    tempList.add(hm);

                }

                // Returned to onPostExecute on the UI thread.
                return tempList;
            } catch (Exception e) {
                // The rows parsed before the failure are still returned, but onPostExecute returns
                // early whenever exception is set, so they are never displayed.
                this.exception = e;
                return tempList;
            }
        }

        /**
         * Runs on the UI thread: closes the spinner, then either shows the retry state or installs
         * the new data.
         */
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> tempList) {
            super.onPostExecute(tempList);

            // The check covers a spinner already closed by an outside touch.
            if (pd != null && pd.isShowing())
                pd.dismiss();

            // On failure the list is hidden and the reload button shown; tapping reload in
            // onResume's handler reverses this and fetches again.
            if (this.exception != null) {
                btnReload.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ", Toast.LENGTH_LONG).show();
                return;
            }


            // Copies into the existing radioList on the UI thread, so the row click handler, which
            // indexes radioList, sees the same data the adapter shows.
            radioList.clear();
            for (HashMap<String, String> map : tempList) {
                radioList.add(new HashMap<>(map));
            }
            // The adapter holds radioList itself, so its rows and radioList indexes stay aligned
            // until the next fetch clears the list.
            adapter = new LazyAdapter(CustomizedListView.this, radioList);


            // With ads on, the wrapper mixes ad rows into the content: at most 10 ads, the first
            // at list index 2 and 10 content rows between ads.
            if (manager.IsAppsAdsActive()) {
                adapterWrapper = AdsManager.GetAdmobAdapterInstance(getApplicationContext());
                adapterWrapper.setAdapter(adapter);
                adapterWrapper.setLimitOfAds(10);// 10 ads in list max
                adapterWrapper.setAdsLayoutContext(new AppContentAddLayoutContext(R.layout.ad_content));
                adapterWrapper.setNoOfDataBetweenAds(10);
                adapterWrapper.setFirstAdIndex(2);
                list.setAdapter(adapterWrapper);
                // Notifies the inner adapter; the wrapper is built around it to display the same
                // rows.
                adapter.notifyDataSetChanged();
            } else {
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }

    }


    /**
     * Shows a three-button exit dialog: "No" closes it, "Rate us" opens the store page and then
     * exits, and "Yes" exits.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog dialogBuilder = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setContentText("Do you  want to close\nLive Online Radio?")
                .setCancelText("Rate us")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setNeutralButton("No", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The market URI opens the store app; when no app can handle it,
                        // ActivityNotFoundException triggers the web URL fallback.
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY with NEW_DOCUMENT and MULTIPLE_TASK open the store in a
                        // separate task that is not kept in history, so it stays independent of
                        // this app's tasks.
                        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                                    ("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                        // Removes the notification with id 1, then sends the stopforeground action
                        // to ForegroundService; startForegroundService is used so the intent can
                        // be delivered even when the app is in the background.
                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(1);
                        Intent myIntent = new Intent(getApplicationContext(), ForegroundService.class);
                        myIntent.setAction("com.apps.liveonlineradio.action.stopforeground");
                        ContextCompat.startForegroundService(getApplicationContext(), myIntent);

                        sDialog.cancel();
                        // Finishes the activities tracked by Utils before AppExit closes the app.
                        Utils.ClearAllActivity();
                        Utils.AppExit(CustomizedListView.this);
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Same shutdown as the rate path, without opening the store.
                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(1);
                        Intent myIntent = new Intent(getApplicationContext(), ForegroundService.class);
                        myIntent.setAction("com.apps.liveonlineradio.action.stopforeground");
                        ContextCompat.startForegroundService(getApplicationContext(), myIntent);
                        sDialog.cancel();

                        Utils.ClearAllActivity();
                        Utils.AppExit(CustomizedListView.this);
                    }
                });
        // On show, the title view is left-aligned and allowed to wrap; the "\n" in the content
        // text needs multiline display.
        dialogBuilder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView textView = (TextView) ((SweetAlertDialog) dialog).findViewById(cn.pedant.SweetAlert.R.id.title_text);
                textView.setGravity(Gravity.LEFT);
                textView.setSingleLine(false);
            }
        });
        dialogBuilder.show();


        // Looked up after show(), because a dialog builds its views when first shown; the null
        // check covers a layout without a neutral button.
        Button neutralButton = (Button) dialogBuilder.findViewById(cn.pedant.SweetAlert.R.id.neutral_button);
        if (neutralButton != null) {
            GradientDrawable border = new GradientDrawable();
            // The rounded, filled drawable replaces the button background, so the text is set to
            // white to stay readable.
            border.setCornerRadius(8);
            int color = Color.parseColor("#ffff8800");
            border.setColor(color);
            neutralButton.setTextColor(Color.WHITE);
            neutralButton.setPadding(1, 4, 1, 4);
            neutralButton.setBackground(border);
        }
    }

    /**
     * Releases ad resources, closes a still-visible spinner so it does not outlive the activity
     * window, and removes the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapterWrapper != null)
            adapterWrapper.destroyAds();
        if (pd != null && pd.isShowing())
            pd.dismiss();
        unregisterReceiver(pauseRadioReceiver);

    }


    /**
     * The hardware menu key opens the same exit dialog as back and returns true so the key is
     * consumed; all other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            SweetAlertDialog dialogBuilder = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setContentText("Do you  want to close\nLive Online Radio?")
                    .setCancelText("Rate us")
                    .setConfirmText("Yes")
                    .setNeutralButton("No", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    })
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Rate path for the menu key: it opens the store, stops the service
                            // and clears tracked activities, but unlike the back-key dialog it
                            // does not call Utils.AppExit.
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                                        ("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(1);
                            Intent myIntent = new Intent(getApplicationContext(), ForegroundService.class);
                            myIntent.setAction("com.apps.liveonlineradio.action.stopforeground");
                            ContextCompat.startForegroundService(getApplicationContext(), myIntent);
                            sDialog.cancel();
                            Utils.ClearAllActivity();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Same shutdown sequence as the back-key "Yes" button.
                            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(1);
                            Intent myIntent = new Intent(getApplicationContext(), ForegroundService.class);
                            myIntent.setAction("com.apps.liveonlineradio.action.stopforeground");
                            ContextCompat.startForegroundService(getApplicationContext(), myIntent);
                            sDialog.cancel();
                            Utils.ClearAllActivity();
                            Utils.AppExit(CustomizedListView.this);

                        }
                    });
            dialogBuilder.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView textView = (TextView) ((SweetAlertDialog) dialog).findViewById(cn.pedant.SweetAlert.R.id.title_text);
                    textView.setGravity(Gravity.LEFT);
                    textView.setSingleLine(false);
                }
            });
            // Shown before the neutral button lookup below, so that the button view exists.
            dialogBuilder.show();

            Button neutralButton = (Button) dialogBuilder.findViewById(cn.pedant.SweetAlert.R.id.neutral_button);
            if (neutralButton != null) {
                GradientDrawable border = new GradientDrawable();
                border.setCornerRadius(8);
                int color = Color.parseColor("#ffff8800");
                border.setColor(color);
                neutralButton.setPadding(1, 4, 1, 4);
                neutralButton.setTextColor(Color.WHITE);
                neutralButton.setBackground(border);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters the three receivers added in onResume; every registration must be paired with
     * exactly one unregister, or unregisterReceiver throws.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(radioStatusReceiver);
        unregisterReceiver(radioPauseStatusReceiver);
        unregisterReceiver(mediaPlayerRcver);
        super.onPause();

    }

    /**
     * Reattaches the row and reload handlers, registers the playing-state receivers and resyncs
     * the mini-player, since broadcasts sent while paused were not received.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Map the clicked row back to the content position when ads are mixed into the list
                int newPosition = position;
                // The calculator turns a list position back into a radioList index using the
                // fetched ad count and the content count; if an ad row has been placed at list
                // position 2, a tap at position 3 refers to radioList index 2.
                if (manager.IsAppsAdsActive() && adapterWrapper != null) {
                    newPosition = adapterWrapper.getAdapterCalculator().getOriginalContentPosition(
                            position, adapterWrapper.getFetchingAdsCount(), adapterWrapper.getAdapter().getCount());
                }
                // The mapped index selects the country; its "id" and "stationName" become the
                // extras for RadioListView.
                HashMap<String, String> radioHashMap = radioList.get(newPosition);
                String categoryId = radioHashMap.get("id");
                String categoryName = radioHashMap.get("stationName");

                Intent i = new Intent(getApplicationContext(), RadioListView.class);
                i.putExtra("SearchValue", categoryId);
                i.putExtra("categoryName", categoryName);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_out_left, 0);
                // Counts this click in the preference-backed counter once the next screen has been
                // started.
                SharedPreferenceManager.AppsClickIncrease(getApplicationContext());

            }
        });

        // Hides the retry button, shows the list again, then reloads through the same spinner and
        // fetch path used at startup.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReload.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                LoadRadioCategory();
            }
        });

        // The three action strings must match the ones sent by the broadcasters; these
        // registrations are undone in onPause.
        registerReceiver(radioStatusReceiver, new IntentFilter("LiveOnlineRadioStatus"));
        registerReceiver(radioPauseStatusReceiver, new IntentFilter("LiveOnlineRadioPauseStatus"));
        registerReceiver(mediaPlayerRcver, new IntentFilter("mediaPlayerRcver"));
        // Called after registering, so the bar reflects the current state even if it changed while
        // this activity was not visible.
        IncludeExcludeRadioStatus();

    }

}
