/*
 * Shows the radio stations the user has chosen before, either favourites ("b") or recently played
 * ("c"), according to the "choiceType" intent extra. onCreate reads the stored choices for that
 * type from DBManager. LoadUserChoice then shows a progress dialog and runs FetchUserChoice, which
 * sends those choices to ApiUrl.UserChoiceUrl through XMLParser and turns the "radioData" array
 * into maps in radioList. onPostExecute binds radioList to the ListView through radioLazyAdapter.
 * Tapping a row saves the station in SharedPreferenceManager and opens MainActivity with the same
 * fields. A mini player bar follows MainActivity.isRadioPlaying and
 * ForegroundService.isServiceRunning, and broadcast receivers keep its play and pause buttons in
 * step.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.apps.liveonlineradio.ApiUrl;
import com.apps.liveonlineradio.AppNotification;
import com.apps.liveonlineradio.DBManager;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.ForegroundService;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.radioLazyAdapter;
import com.apps.liveonlineradio.layout.manager.MainLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserChoiceActivity extends Activity {

    ImageView currentRadioPlayerImage;
    /**
     * Backs the list adapter and is read by position in the item click handler. FetchUserChoice
     * clears it when constructed and appends rows on the UI thread, so each load starts from an
     * empty list.
     */
    ArrayList<HashMap<String, String>> radioList = new ArrayList<HashMap<String, String>>();

    static String Category_Name = "";
    /**
     * Holds the categoryId of the most recently parsed row; it is written from the background
     * thread in doInBackground.
     */
    String cat = "";
    /**
     * Comes from the "choiceType" extra and is compared case-insensitively against "b"
     * (favourites) and "c" (recently played).
     */
    String activityType = "";
    static final String URL = ApiUrl.UserChoiceUrl;

    radioLazyAdapter adapter;
    ImageButton btnBack, btnSearch, btnCatList, btnRadioMenu,
            btnFav, btnRecent, btnRadioStart, btnRadioStop;

    ListView list;
    TextView txtViewName;
    JSONArray jsonArray = null;
    LinearLayout radioPlayerContainer;
    private ProgressDialog pd;
    private ImageButton btnReload;
    /**
     * Loaded once in onCreate, so a reload sends the same choices again rather than rereading the
     * database.
     */
    ArrayList<String> allChoice;
    TextView txtRadioPlayerName, userChoiceDefault;

    /**
     * Builds the popup menu shown when btnRadioMenu is tapped; its items come from
     * Utils.MenuItems, not from the inflated resource.
     */
    private void CreateMenu() {
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(final View v) {

                PopupMenu menu = new PopupMenu(UserChoiceActivity.this, v);
                MenuInflater inflater = menu.getMenuInflater();
                inflater.inflate(R.menu.popup, menu.getMenu());
                // Clearing the inflated items leaves only the entries added below, so getItem(i)
                // returns the item added at index i.
                menu.getMenu().clear();
                final ArrayList<String> menuItems = Utils.MenuItems();
                for (int i = 0; i < menuItems.size(); i++) {
                    // The item id is the index into menuItems, and the click handler maps ids back
                    // through that index.
                    menu.getMenu().add(Menu.NONE, i, Menu.NONE, menuItems.get(i));
                    MenuItem item = menu.getMenu().getItem(i);
                    SpannableString ss = new SpannableString(menuItems.get(i));
                    // The white span colours the whole title text, from 0 to its length.
                    ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), 0);
                    item.setTitle(ss);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Dispatches on the title text. A title other than the five listed does
                        // nothing, but the click is still consumed by returning true.
                        String title = menuItems.get(id);
                        if (title.equals("Exit")) {
                            Utils.AppExit(UserChoiceActivity.this);
                        } else if (title.equals("Rate us")) {
                            Utils.RateUs(UserChoiceActivity.this);
                        } else if (title.equals("Like us")) {
                            Utils.LikeUs(UserChoiceActivity.this);
                        } else if (title.equals("Contact us")) {
                            Utils.ContactUs(UserChoiceActivity.this);
                        } else if (title.equals("Submit")) {
                            Utils.Submit(UserChoiceActivity.this);
                        }

                        return true;
                    }
                });
                menu.show();
            }

        };
        btnRadioMenu.setOnClickListener(click);
        btnRadioMenu.setClickable(true);

    }

    /**
     * Shows the mini player bar only while MainActivity.isRadioPlaying is set. The name comes from
     * the "CurrentlyPlayingRadio" preferences, falling back to the saved selected radio when that
     * key is empty. Exactly one of the stop and start buttons is visible, depending on whether
     * ForegroundService is running.
     */
    private void IncludeExcludeRadioStatus() {
        if (MainActivity.isRadioPlaying) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("CurrentlyPlayingRadio", Context.MODE_PRIVATE);

            String radioName = sharedPreferences.getString("Radio", "");
            if (radioName.equals("")) {
                SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(UserChoiceActivity.this
                        .getApplicationContext());
                radioName = sharedPreferenceManager.GetSelectedRadio();
            }
            radioPlayerContainer.setVisibility(View.VISIBLE);
            txtRadioPlayerName.setText(radioName);
            btnRadioStop.setVisibility(ForegroundService.isServiceRunning ? View.VISIBLE : View.GONE);
            btnRadioStart.setVisibility(!ForegroundService.isServiceRunning ? View.VISIBLE : View.GONE);
            SetCurrentRadioImage();
        } else {
            radioPlayerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is created before the task runs because onPostExecute dismisses pd; each call
     * replaces pd with a new dialog.
     */
    private void LoadUserChoice() {
        ShowProgress();
        FetchUserChoice mTask = new FetchUserChoice(UserChoiceActivity.this);
        mTask.execute();
    }

    /**
     * Makes the category, recent and favourite buttons visible, whatever the type passed in.
     */
    private void SetButtonVisibility(String activityType) {

        btnCatList.setVisibility(View.VISIBLE);
        btnRecent.setVisibility(View.VISIBLE);
        btnFav.setVisibility(View.VISIBLE);

    }

    /**
     * MainActivity.radioImage is shared static state set elsewhere; it is read each time the bar
     * is refreshed.
     */
    private void SetCurrentRadioImage() {
        Bitmap radioImage = MainActivity.radioImage;
        // With no bitmap a bitmap set earlier by setImageBitmap is cleared and the default is set
        // as background.
        if (radioImage == null) {
            currentRadioPlayerImage.setImageDrawable(null);
            currentRadioPlayerImage.setBackgroundResource(R.drawable.default_image);
        } else {
            currentRadioPlayerImage.setImageBitmap(radioImage);
        }
    }

    private void ShowProgress() {
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("");
        pd.setMessage("Loading radio...");
        // Touching outside the dialog cancels it, but FetchUserChoice keeps running and still
        // updates the list.
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }

    /**
     * Does nothing when this screen already shows favourites; otherwise it opens
     * BookmarkedRadioActivity with choiceType "b".
     */
    public void GetBookmarkList(View v) {
        if (activityType.toLowerCase().equals("b")) {
            return;
        }
        Intent inte = new Intent(getApplicationContext(),
                BookmarkedRadioActivity.class);
        inte.putExtra("choiceType", "b");
        startActivity(inte);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing CustomizedListView in the task,
     * and this screen also finishes itself.
     */
    public void GetCategoryList(View v) {
        Intent inte = new Intent(getApplicationContext(),
                CustomizedListView.class);
        inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(inte);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
        finish();

    }

    /**
     * Opens a new instance of this activity for recently played stations unless this one already
     * shows them. From the favourites view the new instance is stacked on top, and this one is not
     * finished.
     */
    public void GetCurrentPlayingList(View v) {

        if (activityType.toLowerCase().equals("c")) {
            return;
        }
        Intent inte = new Intent(getApplicationContext(),
                UserChoiceActivity.class);
        inte.putExtra("choiceType", "c");

        startActivity(inte);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);

    }

    public void GetRecordedList(View v) {
        Intent inte = new Intent(getApplicationContext(), RecordedListActivity.class);
        startActivity(inte);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void GetUserDefaultRadio(View v) {
        LocalRadioFetcher mTask = new LocalRadioFetcher(UserChoiceActivity.this);
        mTask.execute();
    }

    public void SearchRadio(View v) {
        Intent inte = new Intent(getApplicationContext(), SearchRadioList.class);
        startActivity(inte);
        overridePendingTransition(R.anim.anim_slide_in_up, 0);

    }

    /**
     * Launchers must pass the choiceType extra, because every branch below calls methods on
     * activityType. Views are looked up before SetButtonVisibility and CreateMenu run, since both
     * use the button fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        txtViewName = (TextView) findViewById(R.id.txtViewName);
        txtViewName.setText("Recently Played Radio");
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

        Bundle extras = getIntent().getExtras();
        activityType = extras.getString("choiceType");
        btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);
        SetButtonVisibility(activityType);
        DBManager db = new DBManager(getApplicationContext());
        allChoice = db.getAllUserChoiceActivity(activityType);
        // With no stored choices, the list is hidden and a placeholder is shown whose text matches
        // the type. LoadUserChoice still runs afterwards.
        if (allChoice.size() == 0) {
            list.setVisibility(View.GONE);
            userChoiceDefault.setVisibility(View.VISIBLE);
            if (activityType.toLowerCase().equals("b")) {
                userChoiceDefault.setText("Favourite radio");
            } else if (activityType.toLowerCase().equals("c")) {
                userChoiceDefault.setText("Recently played radio");
            }
        }

        MainLayoutManager mainLayoutManager = new MainLayoutManager(this);
        mainLayoutManager.SetupIcon();

        if (activityType.toLowerCase().equals("b")) {
            btnFav.setImageResource(R.drawable.ic_action_favorite);
            // Colours the button for the current view an opaque green (argb 255, 123, 196, 117) to
            // mark which tab is active.
            btnFav.setColorFilter(Color.argb(255, 123, 196, 117));
            // The activity is registered under a type-specific key here, and again under
            // "UserChoiceActivity" further down.
            Utils.AddActivity("UserChoiceActivity_b", this);
        } else if (activityType.toLowerCase().equals("c")) {
            btnRecent.setImageResource(R.drawable.icon_recent_list);
            btnRecent.setColorFilter(Color.argb(255, 123, 196, 117));
            Utils.AddActivity("UserChoiceActivity_c", this);
        }
        LoadUserChoice();
        FirebaseWrapper.LogActivitySession(this);
        String activityName = "fav_recent_page";
        FirebaseWrapper.LogToFirebaseActivityView(this, activityName);
        CreateMenu();
        // This receiver is registered in onCreate and unregistered in onDestroy, so it also hears
        // pause broadcasts while the activity is paused. The other receivers live only from
        // onResume to onPause.
        registerReceiver(pauseRadioReceiver,
                new IntentFilter("pauseLiveOnlineRadio"));
        Utils.AddActivity("UserChoiceActivity", this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                overridePendingTransition(
                        android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                // pd is set by the LoadUserChoice call above, so it exists when the back button is
                // tapped.
                pd.dismiss();
                finish();

            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "Reloading",
                        Toast.LENGTH_LONG).show();

                // Undoes the error layout from onPostExecute, which hides the list and shows this
                // button, before fetching the same choices again.
                btnReload.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                LoadUserChoice();
            }
        });

        btnRadioStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are switched at once; AppNotification then carries out the play
                // request.
                btnRadioStart.setVisibility(View.GONE);
                btnRadioStop.setVisibility(View.VISIBLE);
                AppNotification.getInstance().UpdateNotificationForPlayClick(UserChoiceActivity.this);
            }
        });

        btnRadioStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);
                AppNotification.getInstance().UpdateNotificationForPauseClick(UserChoiceActivity.this);
            }
        });
        radioPlayerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the player screen from the intent data stored in preferences when a
                // station was selected.
                SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(UserChoiceActivity.this.getApplicationContext());
                Intent inte = sharedPreferenceManager.GetPIntentDataFromPreference();
                startActivity(inte);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pd != null && pd.isShowing())
            pd.dismiss();
        // Pairs with the registration in onCreate.
        unregisterReceiver(pauseRadioReceiver);

    }

    /**
     * The "pauseLiveOnlineRadio" action only resets the buttons to the start state; the bar's
     * visibility is left as it is.
     */
    private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnRadioStart.setVisibility(View.VISIBLE);
            btnRadioStop.setVisibility(View.GONE);
        }
    };


    private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an "error" value acts: the buttons return to the start state and ErrorViewer
            // shows the failure.
            String some_msg = intent.getStringExtra("some_msg");
            if (some_msg.equals("error")) {
                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);
                ErrorViewer.ShowError(UserChoiceActivity.this);
            }
        }
    };

    @Override
    protected void onPause() {
        // Unregisters the three receivers registered in onResume. Each call must match a
        // registration, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        super.onPause();
        UserChoiceActivity.this
                .unregisterReceiver(radioStatusReceiver);
        UserChoiceActivity.this
                .unregisterReceiver(radioPauseStatusReceiver);
        unregisterReceiver(mediaPlayerRcver);
        // Dismissing here keeps the dialog from staying attached to a window that is going into
        // the background.
        if (pd != null && pd.isShowing())
            pd.dismiss();

    }

    @Override
    protected void onResume() {
        // The click listener and the three receivers are set up again on every resume.
        // IncludeExcludeRadioStatus then refreshes the bar, since broadcasts sent while paused
        // were not received.
        super.onResume();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The list position indexes radioList directly, because the adapter is built over
                // that same list.
                HashMap<String, String> map = radioList.get(position);
                // getting values from selected ListItem
                String radioUrl = map.get("link");
                String rid = map.get("rid");
                String catnam = map.get("Category_Name");
                String catId = map.get("catId");
                String radioName = map.get("stationName");
                // FetchUserChoice stores the flag as the string "true" or "false", so parseBoolean
                // gets the value back; a missing key gives false.
                boolean isWebRadio = Boolean.parseBoolean(map.get("isWebRadio"));
                String postName = map.get("postName");
                Intent inte = new Intent(getApplicationContext(),
                        MainActivity.class);

                inte.putExtra("stationLink", radioUrl);
                inte.putExtra("rid", rid);
                inte.putExtra("catId", catId);
                inte.putExtra("Category_Name", catnam);
                inte.putExtra("radioName", radioName);
                inte.putExtra("isWebRadio", isWebRadio);
                inte.putExtra("postName", postName);

                SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(UserChoiceActivity.this
                        .getApplicationContext());
                // The station is saved before the player starts, so the bar's name fallback and
                // the bar's click handler see this station.
                sharedPreferenceManager.SaveSelectedRadioDataInSharedPreference(radioUrl,
                        rid, catId, catnam, radioName, isWebRadio, postName);

                startActivity(inte);
                SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
                overridePendingTransition(R.anim.anim_slide_out_left, 0);
                // This screen finishes after handing off, so returning from the player does not
                // come back to this list.
                finish();

            }
        });
        registerReceiver(radioStatusReceiver, new IntentFilter(
                "LiveOnlineRadioStatus"));

        registerReceiver(radioPauseStatusReceiver, new IntentFilter(
                "LiveOnlineRadioPauseStatus"));
        registerReceiver(mediaPlayerRcver,
                new IntentFilter("mediaPlayerRcver"));
        IncludeExcludeRadioStatus();
    }


    /**
     * Loads station details for allChoice off the UI thread. The constructor argument is not
     * stored; the constructor only clears radioList on the thread that creates the task.
     */
    public class FetchUserChoice extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {


        Exception exception;

        public FetchUserChoice(UserChoiceActivity userChoiceActivity) {

            radioList.clear();


        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... args) {


            final XMLParser parser = new XMLParser();
            String json = "";

            try {
                // The response must be a JSON object with a "radioData" array. Each entry must
                // have every field read below, or getString throws and the remaining entries are
                // skipped.
                json = parser.getUserChoiceInJsonFromUrl(URL, allChoice);

                jsonArray = null;

                // Getting JSON Array
                JSONObject jsonObject = new JSONObject(json);
                jsonArray = jsonObject.getJSONArray("radioData");

                int arrayLength = jsonArray.length();
                Log.e("Array Length", "Length" + arrayLength);
                for (int i = 0; i < arrayLength; i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);

                    final String name = obj.getString("name");
                    String url = obj.getString("url");
                    String img = obj.getString("img");

                    String radioId = obj.getString("radioId");

                    String categoryName = obj.getString("categoryName");
                    String postName = obj.getString("postName");
                    // Only the string "1" marks a web radio; for example "0" or "yes" both give
                    // false.
                    boolean isWebRadio = obj.getString("isWebRadio").equals("1");

                    cat = obj.getString("categoryId");
                    // making key/value pair
                    final HashMap<String, String> map = new HashMap<String, String>();
                    map.put("stationName", name);
                    map.put("link", url);
                    map.put("img", img);
                    map.put("rid", radioId);
                    map.put("Category_Name", categoryName);
                    map.put("catId", cat);
                    map.put("isWebRadio", isWebRadio ? "true" : "false");
                    map.put("postName", postName);

                    // Rows are added on the UI thread because radioList backs the adapter. The
                    // loop does not wait for them, so the size logged below may lag behind the
                    // rows parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            radioList.add(map);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();

                        }
                    });

                    Log.e("JSON String is!!!!!" + name, "lll:"
                            + radioList.size());
                    Log.d("\nRadio Id IS : ---", radioId);

                }

                // Returns the shared list itself; onPostExecute binds radioList directly rather
                // than using this result.
                return radioList;

            } catch (Exception e) {
                // Any failure, whether in the request or in parsing, is kept for onPostExecute.
                // Rows already posted stay in radioList.
                this.exception = e;
                Log.e("error in jason", e.toString());


            }


            return radioList;

        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing())
                pd.dismiss();
            // On failure the list is hidden and the reload button is shown, even if some rows were
            // already added.
            if (this.exception != null) {
                btnReload.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        " Sorry, there was a network error! ", Toast.LENGTH_LONG).show();

            } else {


                // The rows were queued to the main thread through runOnUiThread before this
                // callback was posted, so they are already in radioList. A new adapter is made on
                // every successful load.
                adapter = new radioLazyAdapter(
                        UserChoiceActivity.this, radioList);


                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }


        }

    }

    /**
     * Re-runs the whole bar check whenever a "LiveOnlineRadioStatus" broadcast arrives.
     */
    private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IncludeExcludeRadioStatus();
        }
    };
    /**
     * Has the same button effect as pauseRadioReceiver, but listens for
     * "LiveOnlineRadioPauseStatus" and only between onResume and onPause.
     */
    private BroadcastReceiver radioPauseStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnRadioStop.setVisibility(View.GONE);
            btnRadioStart.setVisibility(View.VISIBLE);
        }
    };
}
