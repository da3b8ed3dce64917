/*
 * Shows the user's saved radio stations as a tappable list, with a mini player bar for the station
 * that is currently playing. In onCreate, the ids stored in DBManager for the "choiceType" extra
 * are read, and FetchUserChoice posts them to the user-choice endpoint. Each entry of the returned
 * "radioData" JSON array becomes a string map in radioList, which backs the list adapter. Tapping
 * an entry saves it through SharedPreferenceManager and opens MainActivity, and confirming a
 * delete removes it from the database and the adapter. The mini player mirrors MainActivity's
 * static playing state and is refreshed by receivers registered in onResume and released in
 * onPause, while the pause receiver lives from onCreate to onDestroy.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.apps.liveonlineradio.ApiUrl;
import com.apps.liveonlineradio.AppNotification;
import com.apps.liveonlineradio.DBManager;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.ForegroundService;
import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.BookmarkedRadioListAdapter;
import com.apps.liveonlineradio.layout.manager.MainLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * deleteRecord, playRecord and stopRecordPlaying are the ListItemClickListener methods; of these,
 * only deleteRecord does any work in this class.
 */
public class BookmarkedRadioActivity extends Activity implements ListItemClickListener {

    DBManager db;
    ListView list;
    TextView userChoiceDefault;
    /**
     * Written on the FetchUserChoice background thread; it holds the last parsed "radioData" array
     * and is reset to null before each parse.
     */
    JSONArray jsonArray;
    /**
     * Filled once in onCreate, before LoadUserChoice starts, so every reload sends the same ids
     * even after a delete.
     */
    ArrayList<String> allChoice;
    ImageButton btnBack;
    TextView txtViewName;
    ImageButton btnSearch;
    ImageButton btnRadioMenu;
    ImageButton btnCatList;
    ImageButton btnFav;
    ImageButton btnRadioStart;
    ImageButton btnRadioStop;

    LinearLayout radioPlayerContainer;
    ImageView currentRadioPlayerImage;

    ImageButton btnRecent;
    private ImageButton btnReload;
    TextView txtRadioPlayerName;
    static String Category_Name = "";
    /**
     * Replaced by a new dialog on every ShowProgress call; onPostExecute, onPause and onDestroy
     * each dismiss it only when it is non-null and showing.
     */
    private ProgressDialog pd;
    /**
     * Overwritten on every loop iteration, so after a fetch it holds the categoryId of the last
     * station parsed.
     */
    String cat = "";
    BookmarkedRadioListAdapter adapter;
    /**
     * Shared by the adapter and FetchUserChoice: the task constructor clears it, and parsed rows
     * are appended only on the UI thread through runOnUiThread.
     */
    ArrayList<HashMap<String, String>> radioList = new ArrayList<HashMap<String, String>>();
    /**
     * Taken from the "choiceType" extra and compared in lower case, so "B" and "b" behave the
     * same; "b" selects favourites and "c" selects recently played.
     */
    String activityType = "";

    static final String URL = ApiUrl.UserChoiceUrl;

    /**
     * Registered in onCreate and unregistered in onDestroy, so unlike the other receivers it still
     * flips the buttons back to "play" while the activity is paused.
     */
    private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnRadioStart.setVisibility(View.VISIBLE);
            btnRadioStop.setVisibility(View.GONE);
        }
    };
    /**
     * Only the "error" message changes the UI: it resets the buttons to "play" and shows the
     * shared error view; other messages are ignored.
     */
    private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("some_msg");
            // This assumes the broadcast always carries "some_msg". If the extra is missing,
            // message is null and equals throws.
            if (message.equals("error")) {
                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);
                ErrorViewer.ShowError(BookmarkedRadioActivity.this);
            }
        }
    };

    /* Radio Status Receiver */
    private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputes the whole bar from static state instead of reading anything from the
            // broadcast intent.
            IncludeExcludeRadioStatus();
        }
    };

    /**
     * Same effect as pauseRadioReceiver, but it is live only between onResume and onPause because
     * it listens for a different action.
     */
    private BroadcastReceiver radioPauseStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnRadioStop.setVisibility(View.GONE);
            btnRadioStart.setVisibility(View.VISIBLE);
        }
    };

    /**
     * A new popup is built on every click. The inflated menu resource is cleared right away, so
     * the items come only from Utils.MenuItems. Each item id is its index, which lets the click
     * handler map back to the label; e.g. with ["Rate us","Exit"], tapping Exit gives id 1, so
     * menuItems.get(1) is "Exit" and AppExit runs.
     */
    private void CreateMenu() {

        View.OnClickListener handler = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(BookmarkedRadioActivity.this, v);
                android.view.MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup, popup.getMenu());

                popup.getMenu().clear();
                final ArrayList<String> menuItems = Utils.MenuItems();
                for (int i = 0; i < menuItems.size(); i++) {
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, menuItems.get(i));
                    MenuItem mi = popup.getMenu().getItem(i);
                    SpannableString spanString = new SpannableString(menuItems.get(i));
                    spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0); //fix the color to white
                    mi.setTitle(spanString);
                }


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        String menuName = menuItems.get(id);
                        // Labels are matched exactly and case-sensitively; any other label falls
                        // through, yet the click is still reported as handled.
                        if (menuName.equals("Exit"))
                            Utils.AppExit(BookmarkedRadioActivity.this);
                        else if (menuName.equals("Rate us"))
                            Utils.RateUs(BookmarkedRadioActivity.this);
                        else if (menuName.equals("Like us"))
                            Utils.LikeUs(BookmarkedRadioActivity.this);
                        else if (menuName.equals("Contact us"))
                            Utils.ContactUs(BookmarkedRadioActivity.this);
                        else if (menuName.equals("Submit"))
                            Utils.Submit(BookmarkedRadioActivity.this);
                        return true;
                    }
                });

                popup.show();
            }
        };
        btnRadioMenu.setOnClickListener(handler);
        btnRadioMenu.setClickable(true);

    }

    /**
     * When MainActivity.isRadioPlaying is false, the bar is hidden and nothing else is touched.
     * Otherwise the name comes from the "CurrentlyPlayingRadio" preferences, falling back to the
     * selected radio when that value is empty, and the play and stop buttons follow
     * ForegroundService.isServiceRunning.
     */
    private void IncludeExcludeRadioStatus() {

        if (MainActivity.isRadioPlaying) {

            String radioName = getApplicationContext().
                    getSharedPreferences("CurrentlyPlayingRadio", Context.MODE_PRIVATE).getString("Radio","");

            if(radioName.equals(""))
            {
                SharedPreferenceManager prManager=new SharedPreferenceManager(getApplicationContext());
                radioName = prManager.GetSelectedRadio();
            }

            radioPlayerContainer.setVisibility(View.VISIBLE);
            txtRadioPlayerName.setText(radioName);

            // Exactly one of the two buttons is shown: stop while the service runs, play
            // otherwise.
            btnRadioStop.setVisibility(ForegroundService.isServiceRunning ? View.VISIBLE : View.GONE);
            btnRadioStart.setVisibility(ForegroundService.isServiceRunning ? View.GONE : View.VISIBLE);

            SetCurrentRadioImage();
        } else {
            radioPlayerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner is shown before the task is created, and the task constructor clears radioList
     * on the UI thread before any background parsing starts.
     */
    private void LoadUserChoice() {
        ShowProgress();
        new FetchUserChoice(this).execute();
    }

    /**
     * The argument is not read; all three navigation buttons are made visible for every choice
     * type.
     */
    private void SetButtonVisibility(String act) {
        btnCatList.setVisibility(View.VISIBLE);
        btnRecent.setVisibility(View.VISIBLE);
        btnFav.setVisibility(View.VISIBLE);
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing CustomizedListView in the
     * task, and this screen also finishes itself.
     */
    public void GetCategoryList(View v) {
        Intent intObj = new Intent(getApplicationContext(), CustomizedListView.class);
        intObj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intObj);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
        finish();
    }

    public void GetBookmarkList(View v) {

    }

    /**
     * Does nothing when this screen already shows type "c" (any case); otherwise it opens the
     * recent list on top of this screen without finishing it.
     */
    public void GetCurrentPlayingList(View v) {
        if (activityType.toLowerCase().equals("c"))
            return;

        Intent intObj = new Intent(getApplicationContext(), UserChoiceActivity.class);
        intObj.putExtra("choiceType", "c");
        startActivity(intObj);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);

    }

    public void GetRecordedList(View v) {
        Intent intObj = new Intent(getApplicationContext(), RecordedListActivity.class);
        startActivity(intObj);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void GetUserDefaultRadio(View v) {
        new LocalRadioFetcher(this).execute();
    }

    public void SearchRadio(View v) {
        Intent intObj = new Intent(getApplicationContext(), SearchRadioList.class);
        startActivity(intObj);
        overridePendingTransition(R.anim.anim_slide_in_up, 0);
    }

    /**
     * Reads the static MainActivity.radioImage. When it is null, the drawable is cleared so no
     * earlier bitmap stays behind the default background.
     */
    private void SetCurrentRadioImage() {
        Bitmap currentRadioImage = MainActivity.radioImage;
        if (currentRadioImage == null) {
            currentRadioPlayerImage.setImageDrawable(null);
            currentRadioPlayerImage.setBackgroundResource(R.drawable.default_image);
        } else {
            currentRadioPlayerImage.setImageBitmap(currentRadioImage);
        }
    }

    /**
     * Touching outside cancels only the dialog; the running FetchUserChoice keeps going and still
     * tries to dismiss it.
     */
    private void ShowProgress() {
        pd = new ProgressDialog(BookmarkedRadioActivity.this, AlertDialog.THEME_HOLO_DARK);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("");
        pd.setMessage("Loading radio...");
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }

    /**
     * Views must be looked up before anything uses them: SetButtonVisibility, CreateMenu and the
     * listeners below all depend on the fields assigned here.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        txtViewName = (TextView) findViewById(R.id.txtViewName);
        btnSearch = (ImageButton) findViewById(R.id.imgBtnSearch);
        btnCatList = (ImageButton) findViewById(R.id.imgBtnCatList);
        btnFav = (ImageButton) findViewById(R.id.imgBtnBookmarkList);
        btnRecent = (ImageButton) findViewById(R.id.imgBtnLastPlayingList);
        btnReload = (ImageButton) findViewById(R.id.imgBtnReload);
        list = (ListView) findViewById(R.id.list);

        txtRadioPlayerName = (TextView) findViewById(R.id.txtPlayingRadioName);
        btnRadioStart = (ImageButton) findViewById(R.id.imgBtnRadioStart);
        btnRadioStop = (ImageButton) findViewById(R.id.imgBtnRadioStop);

        radioPlayerContainer = (LinearLayout) findViewById(R.id.radioStation);
        currentRadioPlayerImage = (ImageView) findViewById(R.id.radioStationImage);
        userChoiceDefault = (TextView) findViewById(R.id.userChoiceDefault);

        Bundle bundle = getIntent().getExtras();
        // The "choiceType" extra decides which stored ids are read, the placeholder text, which
        // icon is tinted and the key under which the activity is registered.
        activityType = bundle.getString("choiceType");

        btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);

        SetButtonVisibility(activityType);

        txtViewName.setText("Favourite Radio");

        db = new DBManager(getApplicationContext());
        // Its ids are sent to the server by FetchUserChoice.
        allChoice = db.getAllUserChoiceActivity(activityType);

        // An empty id list swaps the list for a placeholder text, but LoadUserChoice below still
        // runs with the empty list.
        if (allChoice.size() == 0) {
            list.setVisibility(View.GONE);
            userChoiceDefault.setVisibility(View.VISIBLE);

            if (activityType.toLowerCase().equals("b"))
                userChoiceDefault.setText("Favourite radio");
            else if (activityType.toLowerCase().equals("c"))
                userChoiceDefault.setText("Recently played radio");
        }

        MainLayoutManager mLayMgr = new MainLayoutManager(this);
        mLayMgr.SetupIcon();

        // The active tab is tinted with the same green, ARGB (255,123,196,117). Together with the
        // registration further down, type "b" ends up registered under both "UserChoiceActivity_b"
        // and "BookmarkedRadioActivity".
        if (activityType.toLowerCase().equals("b")) {
            btnFav.setImageResource(R.drawable.ic_action_favorite);
            btnFav.setColorFilter(Color.argb(255, 123, 196, 117));
            Utils.AddActivity("UserChoiceActivity_b", BookmarkedRadioActivity.this);
        } else if (activityType.toLowerCase().equals("c")) {
            btnRecent.setImageResource(R.drawable.icon_recent_list);
            btnRecent.setColorFilter(Color.argb(255, 123, 196, 117));
            Utils.AddActivity("UserChoiceActivity_c", BookmarkedRadioActivity.this);
        }

        LoadUserChoice();

        FirebaseWrapper.LogActivitySession(BookmarkedRadioActivity.this);
        FirebaseWrapper.LogToFirebaseActivityView(BookmarkedRadioActivity.this, "fav_page");

        CreateMenu();

        Utils.AddActivity("BookmarkedRadioActivity", BookmarkedRadioActivity.this);

        // Dismisses the progress dialog before finishing, so no dialog outlives this window.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                pd.dismiss();
                finish();
            }
        });

        // Restores the list that a failed fetch hid and hides the reload button, then fetches
        // again; the new task clears radioList before refilling it.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Reloading", Toast.LENGTH_LONG).show();

                btnReload.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                LoadUserChoice();
            }
        });

        // The buttons change right away, before any status broadcast confirms the new state;
        // playing itself is left to AppNotification.
        btnRadioStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnRadioStart.setVisibility(View.GONE);
                btnRadioStop.setVisibility(View.VISIBLE);

                AppNotification.getInstance().UpdateNotificationForPlayClick(BookmarkedRadioActivity.this);
            }
        });

        // This mirrors the play handler: the UI switches to "play" immediately, and the pause
        // request goes through AppNotification.
        btnRadioStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);

                AppNotification.getInstance().UpdateNotificationForPauseClick(BookmarkedRadioActivity.this);
            }
        });

        // Reopens the player using the intent that SharedPreferenceManager rebuilds from saved
        // preferences.
        radioPlayerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferenceManager prManager = new SharedPreferenceManager(getApplicationContext());

                Intent intent = prManager.GetPIntentDataFromPreference();
                startActivity(intent);
            }
        });

        registerReceiver(pauseRadioReceiver, new IntentFilter("pauseLiveOnlineRadio"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (pd != null && pd.isShowing())
            pd.dismiss();

        unregisterReceiver(pauseRadioReceiver);
    }

    /**
     * These three unregister calls pair with the registrations in onResume. pauseRadioReceiver is
     * left registered until onDestroy.
     */
    protected void onPause() {
        super.onPause();
        unregisterReceiver(radioStatusReceiver);
        unregisterReceiver(radioPauseStatusReceiver);
        unregisterReceiver(mediaPlayerRcver);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    protected void onResume() {
        super.onResume();

        // Set again on every resume, replacing the previous listener. The keys read here must
        // match those written in FetchUserChoice. isWebRadio was stored as the string "true" or
        // "false", so parseBoolean turns it back into a boolean.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                HashMap<String, String> radio = radioList.get(position);
                String link = radio.get("link");
                String rid = radio.get("rid");
                String categoryName = radio.get("Category_Name");
                String catId = radio.get("catId");
                String radioName = radio.get("stationName");

                String postName = radio.get("postName");

                boolean isWebRadio=Boolean.parseBoolean(radio.get("isWebRadio"));

                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                in.putExtra("stationLink", link);
                in.putExtra("rid", rid);
                in.putExtra("catId", catId);
                in.putExtra("Category_Name", categoryName);
                in.putExtra("radioName", radioName);
                in.putExtra("isWebRadio", isWebRadio);
                in.putExtra("postName", postName);

                SharedPreferenceManager prManager=new SharedPreferenceManager(getApplicationContext());
                // The selection is saved before MainActivity starts, so the mini player fallback
                // and GetPIntentDataFromPreference see this station.
                prManager.SaveSelectedRadioDataInSharedPreference(link, rid, catId, categoryName, radioName, isWebRadio,postName);

                startActivity(in);
                SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
                overridePendingTransition(R.anim.anim_slide_out_left, 0);
                // This screen finishes after launching the player, so going back from the player
                // does not return here.
                finish();
            }

        });

        // Broadcasts sent while paused were missed, so the status is recomputed right after
        // registering.
        registerReceiver(radioStatusReceiver, new IntentFilter(
                "LiveOnlineRadioStatus"));
        registerReceiver(radioPauseStatusReceiver, new IntentFilter("LiveOnlineRadioPauseStatus"));
        registerReceiver(mediaPlayerRcver, new IntentFilter(
                "mediaPlayerRcver"));
        IncludeExcludeRadioStatus();
    }

    /**
     * The shared radioList, the activity's fields and the adapter are used directly instead of
     * passing data through the AsyncTask result.
     */
    public class FetchUserChoice extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        Exception exception;

        public FetchUserChoice(BookmarkedRadioActivity context) {
            // Runs on the thread that creates the task, so the list is already empty before
            // doInBackground starts.
            radioList.clear();
        }

        protected ArrayList<HashMap<String, String>> doInBackground(Void... urls) {

            XMLParser parser = new XMLParser();
            try {
                // The stored choice ids are posted to the user-choice URL, and the reply is
                // expected to be a JSON object with a "radioData" array.
                String json = parser.getUserChoiceInJsonFromUrl(URL, allChoice);
                jsonArray = null;
                JSONObject jsonobj = new JSONObject(json);

                jsonArray = jsonobj.getJSONArray("radioData");
                int count = jsonArray.length();
                Log.e("Array Length", "Length" + count);
                for (int i = 0; i < count; i++) {

                    JSONObject jobj = jsonArray.getJSONObject(i);

                    String stationName = jobj.getString("name");
                    String link = jobj.getString("url");
                    String img = jobj.getString("img");
                    String radioId = jobj.getString("radioId");
                    String categoryName = jobj.getString("categoryName");
                    // Only the exact string "1" means a web radio; "0", "true" or any other value
                    // gives false.
                    boolean isWebRadio = jobj.getString("isWebRadio").equals("1");
                    String postName = jobj.getString("postName");

                    // If any getString call in this block finds its key missing, it throws and
                    // parsing stops at that entry.
                    cat = jobj.getString("categoryId");

                    HashMap<String, String> map = new HashMap<String, String>();
                    // adding each child node to HashMap key => value
                    map.put("stationName", stationName);
                    map.put("link", link);
                    map.put("img", img);
                    map.put("rid", radioId);
                    map.put("Category_Name", categoryName);
                    map.put("catId", cat);
                    map.put("isWebRadio", isWebRadio?"true":"false");
                    map.put("postName", postName);

                    // Each map is added on the UI thread, so the list is never changed off the
                    // thread that the adapter reads from. On a first load the adapter is still
                    // null and the rows wait for onPostExecute; on a reload the existing adapter
                    // is notified for each row.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            radioList.add(map);
                            if (adapter != null)

                            {
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });

                    Log.e("JSON String is!!!!!" + stationName, "lll:" + radioList.size());
                    Log.d("\nRadio Id IS : ---", radioId);

                }

            } catch (Exception e) {
                Log.e("error in jason", e.toString());
                exception = e;
            }
            // Returns the shared list itself; onPostExecute builds the adapter from radioList
            // rather than from this value.
            return radioList;
        }

        protected void onPostExecute(ArrayList<HashMap<String, String>> feed) {
            super.onPostExecute(feed);

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // On failure the list is hidden and the reload button shown; the adapter is not
            // rebuilt, so rows parsed before the error are not shown.
            if (exception != null) {
                btnReload.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ", Toast.LENGTH_LONG).show();
                return;
            }

            // A new adapter is created on every successful fetch and wraps the same radioList
            // instance that later reloads clear and refill.
            adapter = new BookmarkedRadioListAdapter(BookmarkedRadioActivity.this, radioList);
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteRecord(final String id, boolean forAll) {
        SweetAlertDialog dialog = new SweetAlertDialog(BookmarkedRadioActivity.this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("Are you sure?").
                setContentText("Do you  want to remove?").
                setCancelText("No").setConfirmText("Yes, Remove it").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                try {
                    // Integer.parseInt fails on a non-numeric id, which skips both the database
                    // delete and the adapter removal.
                    HashMap<String, String> radioData = adapter.getItem(Integer.parseInt(id));

                    String rid = radioData.get("rid");
                    String stationName = radioData.get("stationName");
                    db.DeleteBookmarkedRadioFromDB(rid,stationName);
                    adapter.remove(id);

                }
                catch (Exception e)
                {
                }

                // The dialog changes to its success state whichever way the try block ended.
                // Clearing the confirm listener means a second tap on OK does not run the delete
                // again.
                sDialog.setTitleText("Deleted!")
                        .showCancelButton(false)
                        .setContentText("Your bookmarked station has been removed!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(null)
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        })

                .show();
    }

    @Override
    public void playRecord(final int position) {

    }

    @Override
    public void stopRecordPlaying() {

    }

}
