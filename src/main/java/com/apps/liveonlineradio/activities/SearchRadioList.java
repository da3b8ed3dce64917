/*
 * Runs a radio station search screen: typing in the search field schedules a search one second
 * after the last change, and once the field holds at least three characters a SearchRadio task
 * sends the text to the search URL. The task parses the JSON rows into string maps, adds them to
 * radioList on the UI thread, and onPostExecute puts that list into a new radioLazyAdapter on the
 * result ListView. Tapping a row copies its map values into extras for MainActivity and saves them
 * through SharedPreferenceManager. The remaining View-taking methods start other activities or the
 * local radio fetcher, and a popup menu routes its titles to Utils actions.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.liveonlineradio.ApiUrl;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.radioLazyAdapter;
import com.apps.liveonlineradio.layout.manager.SearchScreenLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRadioList extends Activity {
	JSONArray jsonArray;
	ListView list;
	/**
	 * Replaced by a new list on each search with a usable response and set to null when the
	 * response is too short; rows are appended only on the UI thread.
	 */
	ArrayList<HashMap<String, String>> radioList;
	/**
	 * Null until the first search with a non-null result reaches onPostExecute; afterwards it
	 * holds the adapter made by the most recent such search.
	 */
	radioLazyAdapter adapter;
	TextView userChoice;
	/**
	 * Overwritten for every parsed row, so after a search it holds the categoryId of the last row.
	 */
	String cat = "";
	private ListView lv;
	private EditText et;
	private ProgressBar pb;
	private ArrayList<String> array_sort = new ArrayList<String>();
	 /**
	  * Set by Search to the field's current length just before the three-character check.
	  */
	 int textlength=0;
	/**
	 * Passed with the query text to XMLParser.getRadioSearchResultInJsonFromUrl.
	 */
	static final String URL=ApiUrl.SearchRadioUrl;
	
	ImageButton btnRadioMenu;
	
	
	/**
	 * Needs btnRadioMenu to be assigned first, which onCreate does before calling it. A new popup
	 * is built on every click, so menu titles are read from Utils.MenuItems each time.
	 */
	private void CreateMenu(){
		View.OnClickListener menuClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(SearchRadioList.this, v);
				popup.getMenuInflater().inflate(R.menu.popup,
						popup.getMenu());
				// Removes the items inflated from R.menu.popup so the popup shows only the titles
				// added below.
				popup.getMenu().clear();
				final ArrayList<String> menuItems = Utils.MenuItems();
				for (int j = 0; j < menuItems.size(); j++) {
					// The item id is the list index j, which lets the click listener recover the
					// title with menuItems.get(mID).
					popup.getMenu().add(Menu.NONE, j, 0,
							menuItems.get(j));
					// Position j matches the item just added because the menu was cleared and
					// items are added in order.
					MenuItem item = popup.getMenu().getItem(j);
					SpannableString s = new SpannableString(
							menuItems.get(j));
					s.setSpan(new ForegroundColorSpan(Color.WHITE),
							0, s.length(), 0);
					item.setTitle(s);

				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int mID = item.getItemId();
						// Dispatch depends on the exact title text; a title that matches none of
						// the branches does nothing, but the click is still reported as handled.
						String val = menuItems.get(mID);

						if (val.equals("Exit")) {
							Utils.AppExit(SearchRadioList.this);

						} else if (val.equals("Rate us")) {
							Utils.RateUs( SearchRadioList.this);
						} else if (val.equals("Like us")) {
							Utils.LikeUs(SearchRadioList.this);
						} else if (val.equals("Contact us")) {
							Utils.ContactUs( SearchRadioList.this);
						} else if (val.equals("Submit")) {
							Utils.Submit(SearchRadioList.this);
						}
						return true;
					}
				});

				popup.show();

			}
		};
		
		btnRadioMenu.setOnClickListener( menuClickListener);
		btnRadioMenu.setClickable(true);
		
	}

	
	public  void BackBtnClickHandeler(View v) {
	    this.onBackPressed();
	    // Called after onBackPressed so the closing transition slides in from the left and out to
	    // the right.
	    SearchRadioList.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	
	}

	
	public void GetBookmarkList(View v) {
		Intent intent = new Intent(getApplicationContext(),
				BookmarkedRadioActivity.class);
		// The "b" extra is read by BookmarkedRadioActivity to pick the list to show.
		intent.putExtra("choiceType", "b");
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_out_up, 0);

	}

	
	public void GetCategoryList(View v) {
		Intent intent = new Intent(getApplicationContext(),
				CustomizedListView.class);
		// when we click any link,then it go to home activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_out_up, 0);
		// Finishing here keeps the search screen off the back stack once the category list opens.
		this.finish();

	}

	
	public void GetCurrentPlayingList(View v) {
		
		Intent intent = new Intent(getApplicationContext(),
				UserChoiceActivity.class);
		// Passes "c" as the choice type to UserChoiceActivity.
		intent.putExtra("choiceType", "c");
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_out_up, 0);
		

	}

	
	public void GetRecordedList(View v) {
		Intent intent = new Intent(getApplicationContext(),
				RecordedListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_out_up, 0);
		

	}

	
	public void GetUserDeaultRadio(View view)
	{
		// Starts the fetcher task with this activity as its context; nothing is waited for here.
		new LocalRadioFetcher(SearchRadioList.this).execute();
		 
	}
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.searchscreen);
        btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);
        // Getting a reference to the result listview
        lv = (ListView) findViewById(R.id.ListView01);
        Log.e("status", "lv");
        // Show the default message while the list is empty
        lv.setEmptyView(findViewById(R.id.defaultMessage));

        // getting instance of the search edittext
        et = (EditText) findViewById(R.id.EditText01);
        // Focuses the search field and forces the soft keyboard open so the user can type
        // immediately.
        et.requestFocus();
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        Log.e("status", "et");
        FirebaseWrapper.LogToFirebaseActivityView(SearchRadioList.this, "Search_Page");
        pb = (ProgressBar) findViewById(R.id.progressBar);
        FirebaseWrapper.LogActivitySession(this);
        CreateMenu();
        SearchScreenLayoutManager manager = new SearchScreenLayoutManager(SearchRadioList.this);
		        manager.SetupIcon();
		        Utils.AddActivity("SearchRadioList", this);
        // Perform action on key press
        et.addTextChangedListener(new TextWatcher() {

            // after search 1000 mills it deliver the message to handler 
            private final int TRIGGER_SEARCH = 1;
            // Each change cancels the pending message and schedules a new one, so only a pause of
            // 1000 ms triggers a search. For example, keys at 0, 200 and 400 ms lead to a single
            // search at about 1400 ms.
            private final long SEARCH_TRIGGER_DELAY_IN_MS = 1000;
            // keep track of the searchText while key pressing
            private String searchTxt = "";

            Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case TRIGGER_SEARCH:
                            Search();
                            break;
                        default:
                            break;
                    }
                }

                // Runs on the main thread. The length check reads the field as it is now, but the
                // task is sent searchTxt, the text saved by the last afterTextChanged.
                private void Search() {
                    textlength=et.getText().length();
                  
                    // update and refresh to listView after searching.
                    if (textlength >= 3) {
                        // send the string to doBackground to send it to
                        // server for query
                        pb.setVisibility(View.VISIBLE);
                        // Carriage returns and line feeds are stripped before the text is sent as
                        // the query.
                        new SearchRadio().execute(searchTxt.replaceAll("\\r",
                                "").replaceAll("\\n", ""));
                    } else {
                        pb.setVisibility(View.GONE);
                        // Below three characters the list is only hidden; the adapter and its rows
                        // stay in place.
                        lv.setVisibility(View.GONE);
                    }
                }

            };

            // Starting or refreshing search on a typing
            @Override
            public void afterTextChanged(Editable s) {
                // get the new text
                searchTxt = s.toString();
                // sending a search msg to triggerSearch runnable if searchText
                // changes
                // remove old pending messages
                handler.removeMessages(TRIGGER_SEARCH);
                // then send a new one w/ a new searchText,
                // SEARCH_TRIGGER_DELAY_IN_MS after now
                handler.sendEmptyMessageDelayed(TRIGGER_SEARCH,
                        SEARCH_TRIGGER_DELAY_IN_MS);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        // Listening to listview item click
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String link;
                // The row is taken from the list the adapter shows, which a newer search may have
                // replaced in radioList. The keys read here must match those written in doInBackground.
                HashMap<String, String> o = (HashMap<String, String>) parent.getItemAtPosition(position);
                link = o.get("link");
                String rid, catId, catName, radioName;
                boolean isWebRadio;
                rid = o.get("rid");
                catName = o.get("Category_Name");
                catId = o.get("catId");
                radioName = o.get("stationName");
                // Reads back the "true"/"false" text written in doInBackground; a missing key
                // parses as false.
                isWebRadio = Boolean.parseBoolean(o.get("isWebRadio"));
                String postName = o.get("postName");

                Intent intent = new Intent(getApplicationContext(),
                        MainActivity.class);
                // sending data to new activity
                intent.putExtra("stationLink", link);
                intent.putExtra("rid", rid);
                intent.putExtra("catId", catId);
                intent.putExtra("Category_Name", catName);
                intent.putExtra("radioName", radioName);
                intent.putExtra("isWebRadio", isWebRadio);
                intent.putExtra("postName", postName);
                SharedPreferenceManager spm = new SharedPreferenceManager(SearchRadioList.this.getApplicationContext());
                // The selection is saved before MainActivity starts.
                spm.SaveSelectedRadioDataInSharedPreference(link, rid, catId, catName, radioName, isWebRadio, postName);
                InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before leaving so it does not stay open over the next screen.
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0, null);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_out_left, 0);


                // increase apps click
                SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard whenever the screen loses the foreground, for example when another
        // activity opens.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0, null);
    }

    /**
     * A new instance runs for each triggered search; results go to the shared radioList and
     * adapter fields.
     */
    public class SearchRadio extends
            AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        /**
         * Set in doInBackground and checked first in onPostExecute; any value there shows the
         * network error instead of results.
         */
        Exception exception;// Willing to catch exception if occurs

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... queries) {
            XMLParser parser = new XMLParser();
            try {

                Log.e("text", queries[0]);
                // For a query shorter than two characters no request is made, and the current
                // radioList is returned as it stands, which may be an earlier search's list or
                // null.
                if (queries[0].length() >= 2) {
                    String json = parser.getRadioSearchResultInJsonFromUrl(
                            URL, queries[0]);

                    // A response of 0 or 1 characters is treated as no result. In that case
                    // radioList is cleared to null, and onPostExecute then shows "Radio not found".
                    if (json.length() > 1) {
                        // Cleared so no array from an earlier search remains if parsing fails
                        // before the new array is read.
                        jsonArray = null;
                        radioList = new ArrayList<HashMap<String, String>>();
                        // The rows go to this search's list even if a later search replaces the field.
                        final ArrayList<HashMap<String, String>> results = radioList;
                        JSONObject jsonObject = new JSONObject(json);

                        // Getting the json array of radios
                        jsonArray = jsonObject.getJSONArray("radioData");

                        int len = jsonArray.length();
                        Log.e("Array Length", "Length" + len);
                        // looping through allradio
                        for (int i = 0; i < len; i++) {
                            // Getting JSON objects from json data
                            JSONObject c = jsonArray.getJSONObject(i);

                            // get and store values
                            String name = c.getString("radioName");
                            String link = c.getString("url");
                            String img = c.getString("img");
                            String rid = c.getString("radioId");
                            final String catName = c.getString("name");
                            // Writes the shared field rather than a local, so each row overwrites
                            // it.
                            cat = c.getString("categoryId");
                            String isWebRadio = c.getString("isWebRadio");
                            String postName = c.getString("postName");
                            // Only the exact text "1" counts as a web radio; any other value
                            // becomes "false".
                            boolean webRadio = isWebRadio.equals("1");

                            // create a new HashMap
                             final HashMap<String, String> map = new HashMap<String, String>();

                            // add each child node to HashMap key => value
                            map.put("stationName", name);
                            map.put("link", link);
                            map.put("img", img);
                            map.put("rid", rid);
                            map.put("Category_Name", catName);
                            map.put("catId", cat);
                            map.put("isWebRadio", webRadio ? "true" : "false");
                            map.put("postName", postName);
                            //adding in gui
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    results.add(map);
                                    // Before the first search completes there is no adapter, so
                                    // the row is only stored.
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        radioList = null;
                    }
                }
            } catch (Exception e) {
                // A missing key or bad JSON in any row ends parsing there; rows already posted
                // stay in the list, but onPostExecute shows the error toast.
                exception = e;
                Log.e("error in jason", e.toString());
            }
            // Returns the field, not the local results, so the returned list is whatever radioList
            // holds at this moment.
            return radioList;

        }

        @Override
        protected void onPostExecute(
                ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            // The error check comes first, so a list that was partly filled before a failure is
            // not installed.
            if (exception != null) {
                Toast.makeText(getApplicationContext(),
                        " Sorry, there was a network error! ",
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (result != null) {
                // Updating parsed JSON data into ListView

                adapter = new radioLazyAdapter(SearchRadioList.this,
                        result);

                // Setting the adapter containing the radio list to listview
                lv.setAdapter(adapter);
                // Refreshes the new adapter at once, since its list may already hold every row.
                adapter.notifyDataSetChanged();
                lv.setVisibility(View.VISIBLE);
            } else {
                // A null result means the response was too short, or no request was made and
                // radioList was still null; the list is hidden and a not-found toast is shown.
                lv.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Radio not  found!!",
                        Toast.LENGTH_LONG).show();

            }
        }

    }

}
