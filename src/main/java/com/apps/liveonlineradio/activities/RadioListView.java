/*
 * Shows a paged list of radio stations for the category or search value passed in the launching
 * intent, and opens the player screen for a tapped row. onCreate wires the views and starts
 * FetchRadio, which downloads the first page as JSON off the UI thread and hands the rows to
 * onPostExecute, which fills radioList and sets the list adapter, wrapped with ad rows when ads
 * are active. LoadMoreRadio, started when scrolling finishes or by the load-more button's
 * listener, advances current_page by 15 and appends the next chunk to the same radioList.
 * Broadcast receivers keep a mini-player bar in step with playback; three are registered in
 * onResume and dropped in onPause, one lives from onCreate to onDestroy.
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
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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

import androidx.core.view.GestureDetectorCompat;

import com.apps.liveonlineradio.AdsManager;
import com.apps.liveonlineradio.ApiUrl;
import com.apps.liveonlineradio.AppContentAddLayoutContext;
import com.apps.liveonlineradio.AppNotification;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.ForegroundService;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.OnScrollFinishListener;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.radioLazyAdapter;
import com.apps.liveonlineradio.layout.manager.MainLayoutManager;
import com.clockbyte.admobadapter.AdmobAdapterWrapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioListView extends Activity {

	/**
	 * Used by FetchRadio for the first page; every row of its response carries totalRecord, which
	 * the scroll listener compares with radioList's size.
	 */
	static final String URL = ApiUrl.RadioWithTotalCountFirst14RadioUrl;
	/**
	 * Used by LoadMoreRadio together with cat and the row offset in current_page.
	 */
	static final String URL_CHUNK_RADIO = ApiUrl.RadioChunkUrl;
	/**
	 * Set from the intent in onCreate and copied into every row map and into the player intent;
	 * being static, each new instance's onCreate overwrites it for all instances.
	 */
	static String Category_Name = "";
	ImageButton btnBack,btnSearch,btnCatList,btnFav,btnRecent,btnRadioMenu, btnReload;
	ImageButton btnRadioStart;
	ImageButton btnRadioStop;
	LinearLayout radioPlayerContainer;
	ImageView currentRadioPlayerImage;
	TextView txtRadioPlayerName;
	private ProgressDialog pd;
	SharedPreferenceManager manager;
	radioLazyAdapter adapter;
	AdmobAdapterWrapper adapterWrapper;
	ListView list;
	TextView txtViewName;
	/**
	 * Search value from the intent, sent with both the first-page and the chunk requests.
	 */
	String cat = "";
	private Button btnLoadMore;
	/**
	 * Backing list of radioLazyAdapter; it is changed only on the UI thread, by the FetchRadio
	 * constructor, both onPostExecute methods and the reload click.
	 */
	ArrayList<HashMap<String, String>> radioList = new ArrayList<>();
	/**
	 * A row offset rather than a page number: LoadMoreRadio adds 15 before each request, and the
	 * reload click resets it to 0.
	 */
	int current_page = 0;
    private GestureDetectorCompat gDetect;
    /**
     * Stays 0 until a first-page response is parsed; then holds the total reported by the last
     * parsed row.
     */
    int totalRecord = 0;
    JSONArray jsonArray;


	/**
	 * Registered in onCreate for "pauseLiveOnlineRadio" and unregistered in onDestroy, so it also
	 * updates the buttons while the activity is paused.
	 */
	private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			btnRadioStart.setVisibility(View.VISIBLE);
			btnRadioStop.setVisibility(View.GONE);

		}
	};

	/**
	 * Ads of the wrapper are destroyed, and the dialog is dismissed so it does not outlive its
	 * window when the activity closes mid-load.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(adapterWrapper!=null){
			adapterWrapper.destroyAds();
		}
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		unregisterReceiver(pauseRadioReceiver);
	}

	/**
	 * Only the message "error" changes the UI: the play button returns and the shared error view
	 * is shown.
	 */
	private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String message = intent.getStringExtra("some_msg");

			if (message.equals("error")) {
				btnRadioStart.setVisibility(View.VISIBLE);

				btnRadioStop.setVisibility(View.GONE);
				ErrorViewer.ShowError(RadioListView.this);
			}
		}
	};
	
	/**
	 * Rebuilds the mini-player bar whenever a "LiveOnlineRadioStatus" broadcast arrives.
	 */
	private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {         
	    	  IncludeExcludeRadioStatus();
	    }
	};
	
	private BroadcastReceiver radioPauseStatusReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {         
	    	  btnRadioStop.setVisibility(View.GONE);
			  btnRadioStart.setVisibility(View.VISIBLE);

	    }
	};
	/**
	 * Removes exactly the three receivers that onResume registers, keeping each pause/resume cycle
	 * balanced; pauseRadioReceiver stays until onDestroy.
	 */
	protected void onPause() {
		unregisterReceiver(radioStatusReceiver);
		unregisterReceiver(radioPauseStatusReceiver);
		unregisterReceiver(mediaPlayerRcver);

		super.onPause();
	}
	   
	   /**
	    * Listeners are attached again on every resume; after registering the receivers the bar is
	    * refreshed at once, because broadcasts sent while paused were not received.
	    */
	   @Override
	    protected void onResume() {  
		    super.onResume();
		   

	      	 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, String> map = new HashMap<>();
					// Translate the list position to the content position, skipping ad rows
					if(manager.IsAppsAdsActive()){
						// Maps the list position to the content position using the fetched ad
						// count and content count; without it a tap below an ad row would pick the
						// wrong station.
						position = adapterWrapper.getAdapterCalculator().getOriginalContentPosition(position,adapterWrapper.getFetchingAdsCount(),adapterWrapper.getAdapter().getCount());
					}
					try{
					if (radioList == null) {
						return;
					}

					// Positions past the last row, for example while a reload has emptied the
					// list, only show a toast; with 14 rows, positions 0 to 13 open a station and
					// 14 does not.
					if (radioList.size() - 1 >= position) {
						
						map = radioList.get(position);
						// Starting single radio activity

						String link = map.get("link");
						String rid = map.get("rid");
						String cat_id = map.get("categoryId");
						String radio_name = map.get("stationName");
						String postName = map.get("postName");
						boolean isWebRadio = Boolean.parseBoolean(map.get("isWebRadio"));
						// The same values are also saved through SharedPreferenceManager before
						// the player activity starts.
						Intent in = new Intent(getApplicationContext(), MainActivity.class);
						in.putExtra("stationLink", link);
						in.putExtra("rid", rid);
						in.putExtra("catId", cat_id);
						in.putExtra("Category_Name", Category_Name);
						in.putExtra("radioName", radio_name);
						in.putExtra("isWebRadio", isWebRadio);
						in.putExtra("postName", postName);
						new SharedPreferenceManager(getApplicationContext()).SaveSelectedRadioDataInSharedPreference(link, rid, cat_id,Category_Name,radio_name,isWebRadio,postName);
						startActivity(in);
						overridePendingTransition(R.anim.anim_slide_out_left, 0);
						
						SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
						
					} else {
						Toast.makeText(getApplicationContext(), "Please select again.", Toast.LENGTH_LONG).show();
					}
				}catch (Exception ex){

				}
			}
		});
		// The reload button is shown only after a failed first fetch; clicking it restores the
		// list, resets the offset and fetches page one again.
		btnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Reloading", Toast.LENGTH_LONG).show();
				btnReload.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				radioList.clear();
				current_page = 0;
				LoadRadio();
			}
		});
	  	 registerReceiver(radioStatusReceiver, new IntentFilter("LiveOnlineRadioStatus"));	
	  	 registerReceiver(radioPauseStatusReceiver, new IntentFilter("LiveOnlineRadioPauseStatus"));
	  	 registerReceiver(mediaPlayerRcver, new IntentFilter("mediaPlayerRcver"));
	   IncludeExcludeRadioStatus();
	    }
	/**
	 * Takes the station name from the "CurrentlyPlayingRadio" preferences, falling back to
	 * GetSelectedRadio when that is empty; while the service runs the stop button shows, otherwise
	 * the play button.
	 */
	private void IncludeExcludeRadioStatus() {

		if (MainActivity.isRadioPlaying) {
			SharedPreferences settings = getApplicationContext().getSharedPreferences("CurrentlyPlayingRadio", Context.MODE_PRIVATE);
			String currentRadio = settings.getString("Radio", "");
			if (currentRadio.equals("")) {
				SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
				currentRadio = manager.GetSelectedRadio();
			}
			radioPlayerContainer.setVisibility(View.VISIBLE);
			txtRadioPlayerName.setText(currentRadio);
			
			btnRadioStop.setVisibility(ForegroundService.isServiceRunning? View.VISIBLE : View.GONE);
			btnRadioStart.setVisibility(!ForegroundService.isServiceRunning ? View.VISIBLE : View.GONE);
			SetCurrentRadioImage();
		} 
		else {

			radioPlayerContainer.setVisibility(View.GONE);
			
		}
	}

	/**
	 * The dialog is shown first and dismissed by FetchRadio's onPostExecute or, on an exception,
	 * its catch block.
	 */
	private void LoadRadio(){
		
		ShowProgress();
		FetchRadio fetchRadio = new FetchRadio(RadioListView.this);
		fetchRadio.execute();
	}

	/**
	 * Reads the image cached in MainActivity.radioImage.
	 */
	private void SetCurrentRadioImage() {
		Bitmap bitmap = MainActivity.radioImage;
		
		// Without a cached station image any earlier image is cleared and the default drawable is
		// used as background.
		if(bitmap == null){
			currentRadioPlayerImage.setImageDrawable(null);
			currentRadioPlayerImage.setBackgroundResource(R.drawable.default_image);
			return;
		}
		currentRadioPlayerImage.setImageBitmap(bitmap);
		
	}

	/**
	 * Creates a new dialog on each call and replaces the pd reference; touching outside cancels
	 * only the dialog, not the running fetch.
	 */
	private void ShowProgress(){
		this.pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		this.pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.pd.setTitle("");
		this.pd.setMessage("Loading radio...");
		this.pd.setCanceledOnTouchOutside(true);
		this.pd.show();
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Must run before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        Intent in = getIntent();
		btnBack = findViewById(R.id.imgBtnBack);
		txtViewName = findViewById(R.id.txtViewName);
		btnSearch = findViewById(R.id.imgBtnSearch);
		btnCatList = findViewById(R.id.imgBtnCatList);
		btnFav = findViewById(R.id.imgBtnBookmarkList);
		btnRecent = findViewById(R.id.imgBtnLastPlayingList);
		btnReload = findViewById(R.id.imgBtnReload);
		txtRadioPlayerName = findViewById(R.id.txtPlayingRadioName);
		btnRadioStart = findViewById(R.id.imgBtnRadioStart);
		btnRadioStop = findViewById(R.id.imgBtnRadioStop);
		radioPlayerContainer = findViewById(R.id.radioStation);
		currentRadioPlayerImage = findViewById(R.id.radioStationImage);
		btnRadioMenu = findViewById(R.id.imgBtnRadioMenu);
        // Listview Data
        list = findViewById(R.id.list);
        // Created in code rather than taken from the layout.
        btnLoadMore = new Button(this);
		btnLoadMore.setText("Load More");
        gDetect = new GestureDetectorCompat(this, new GestureListener());
		btnCatList.setVisibility(View.VISIBLE);
		btnFav.setVisibility(View.VISIBLE);
		btnRecent.setVisibility(View.VISIBLE);
		
		// Both values are read before LoadRadio below, since FetchRadio sends cat and writes
		// Category_Name into each row.
		cat = in.getStringExtra("SearchValue");
		Category_Name = in.getStringExtra("categoryName");
		txtViewName.setText(Category_Name+" Radio Stations");
		manager = new SharedPreferenceManager(getApplicationContext());
		
		FirebaseWrapper.LogActivitySession(RadioListView.this);

		// Ads are initialised here, before FetchRadio's onPostExecute can build the ad wrapper.
		if(manager.IsAppsAdsActive()){
			AdsManager.InitMobileAds(RadioListView.this);
		}

		MainLayoutManager mainLayoutManager = new MainLayoutManager(RadioListView.this);
		mainLayoutManager.SetupIcon();

		LoadRadio();
		
		Utils.AddActivity("RadioListView",RadioListView.this);

		// Does the same as onBackPressed.
		btnBack.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent in = new Intent();
								in.setClass(getApplication(), CustomizedListView.class);
								in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(in);
								overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
								finish();
							}
						});


		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadMoreRadio loadMoreRadio = new LoadMoreRadio();
				loadMoreRadio.execute();
			}
		});

        // Loads the next chunk whenever a scroll ends, unless all rows are in; before the first
        // response, totalRecord and the list size are both 0, so nothing is requested.
        list.setOnScrollListener(new OnScrollFinishListener() {
            @Override
            protected void onScrollFinished() {
                if(radioList.size() ==totalRecord){
                    return;
                }
				LoadMoreRadio loadMoreRadio = new LoadMoreRadio();
				loadMoreRadio.execute();
            }
        });

        // The buttons flip at once; the play or pause itself goes through AppNotification.
        btnRadioStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRadioStart.setVisibility(View.GONE);
				btnRadioStop.setVisibility(View.VISIBLE);
				AppNotification.getInstance().UpdateNotificationForPlayClick(RadioListView.this);
			}
		});
		
		btnRadioStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRadioStart.setVisibility(View.VISIBLE);
				btnRadioStop.setVisibility(View.GONE);
				AppNotification.getInstance().UpdateNotificationForPauseClick(RadioListView.this);
			}
		});

        // Reopens the player with the intent kept in preferences.
        radioPlayerContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
				startActivity(manager.GetPIntentDataFromPreference());
			}
		});

        FirebaseWrapper.LogToFirebaseActivityView(RadioListView.this, "Radio_Page");
        CreateMenu();
       // Registered here rather than in onResume so it stays active while paused; the matching
       // unregister is in onDestroy.
       registerReceiver(pauseRadioReceiver,new IntentFilter("pauseLiveOnlineRadio"));
    }
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return gDetect.onTouchEvent(event);
    }

    /**
     * Normal dispatch runs first, then the same event goes to the gesture detector, whose result
     * is returned; this lets flings over the list reach GestureListener.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return gDetect.onTouchEvent(event);
    }

    /**
     * Thresholds are 50 pixels of travel and 50 pixels per second; onDown returns true so the
     * detector keeps tracking up to the fling.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private float flingMin = 50;
        private float velocityMin = 50;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            boolean left = false;
            boolean right = false;

            float offsetX = e2.getX() - e1.getX();
            float offsetY = e2.getY() - e1.getY();

            float offsetXAbs = Math.abs(offsetX);
            float offsetYAbs = Math.abs(offsetY);
            float vXabs = Math.abs(vX);
            float vYabs = Math.abs(vY);

            // The horizontal test wins when horizontal travel dominates: dx 120, dy 30 and vX 800
            // give right; dx 20, dy 90 and vY 400 give right by the vertical branch.
            if (offsetXAbs > offsetYAbs && offsetXAbs > flingMin && vXabs > velocityMin) {
                if (offsetX > 0)
                    right = true;
                else
                    left = true;
            } else if (offsetYAbs > flingMin && vYabs > velocityMin) {
                // A downward fling counts like a right fling, an upward one like a left fling
                if (offsetY > 0)
                    right = true;
                else
                    left = true;
            }

            // Only a right or downward fling has a visible effect, setting the slide-out
            // transition.
            if (!left && right)
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            return true;
        }
    }
	
		/**
		 * Returns to CustomizedListView with CLEAR_TOP and finishes this activity.
		 */
		@Override
	    public void onBackPressed() {
	    	Intent in = new Intent();
			in.setClass(getApplication(), CustomizedListView.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			finish();
			
	    }
		
		/**
		 * Opens UserChoiceActivity with choiceType "c"; like its neighbours it takes a View so it
		 * can act as a click handler.
		 */
		public void GetCurrentPlayingList(View view) {
			Intent in = new Intent(getApplicationContext(),
					UserChoiceActivity.class);
			in.putExtra("choiceType", "c");
			startActivity(in);
			overridePendingTransition(R.anim.anim_slide_out_up, 0);
		}
		
		/**
		 * Passes choiceType "b" to BookmarkedRadioActivity.
		 */
		public void GetBookmarkList(View view) {
			Intent in = new Intent(getApplicationContext(),
					BookmarkedRadioActivity.class);
			in.putExtra("choiceType", "b");
			startActivity(in);
			overridePendingTransition(R.anim.anim_slide_out_up, 0);
		}
		
		public void GetRecordedList(View view) {
			Intent in = new Intent(getApplicationContext(),
					RecordedListActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.anim_slide_out_up, 0);
		}
		
		public void SearchRadio(View view) {
			Intent in = new Intent(getApplicationContext(),
					SearchRadioList.class);
			
			startActivity(in);
			overridePendingTransition(R.anim.anim_slide_in_up, 0);
		}
		
		/**
		 * Runs LocalRadioFetcher as a task bound to this activity.
		 */
		public void GetUserDefaultRadio(View view) {

			LocalRadioFetcher fetcher = new LocalRadioFetcher(RadioListView.this);
			fetcher.execute();
		}
		
		/**
		 * Clears back to CustomizedListView and finishes this screen.
		 */
		public void GetCategoryList(View view) {
			Intent in = new Intent(getApplicationContext(),
					CustomizedListView.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			overridePendingTransition(R.anim.anim_slide_out_up, 0);
			finish();
		}
		
		/**
		 * Its constructor runs on the caller's thread, but the clearing is posted through
		 * runOnUiThread, which runs at once when the caller is already the UI thread, as it is in
		 * LoadRadio.
		 */
		public class FetchRadio extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		    /**
		     * Set in the catch block only while pd is non-null; onPostExecute takes the error path
		     * when it is set.
		     */
		    private Exception exception;

			public FetchRadio(RadioListView activity){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						radioList.clear();
						if(adapter!=null) {
						adapter.notifyDataSetChanged();
						}
					}
				});
			}

			protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {

				XMLParser parser = new XMLParser();
				// The rows are built off the UI thread in this local list and copied into
				// radioList only in onPostExecute.
				ArrayList<HashMap<String, String>> stations = new ArrayList<>();

				try {
					
					String json_data = parser.getJsonFromUrl(URL,cat);
					jsonArray = null;
				  JSONObject jsonObjectAPI = new JSONObject(json_data);
				  jsonArray = jsonObjectAPI.getJSONArray("radioData");
				int indexLength = jsonArray.length();
				Log.e("Array Length", "Length" + indexLength);
				for (int i = 0; i < indexLength; i++) {
					JSONObject radioObj = jsonArray.getJSONObject(i);
					String stationName = radioObj.getString("name");
					String link = radioObj.getString("url");
					String img = radioObj.getString("img");
					String id = radioObj.getString("id");
					String cat_id = radioObj.getString("categoryId");
					// Every row repeats the total, so the value left is the last row's.
					totalRecord = Integer.parseInt(radioObj.getString("totalRecord"));
					// "1" maps to true, stored as the text "true" or "false" so the click
					// handler's parseBoolean gets it back.
					boolean isWebRadio = radioObj.getString("isWebRadio").equals("1");
					String postName = radioObj.getString("postName");
					
					HashMap<String, String> map = new HashMap<>();
						
					
					map.put("stationName", stationName);
					map.put("link", link);
					map.put("img", img);
					map.put("rid", id);
					map.put("categoryId", cat_id);	
					map.put("categoryName", Category_Name);
					map.put("isWebRadio", isWebRadio ? "true" : "false");
					map.put("postName", postName);
                                        
					// adding HashList to ArrayList
					stations.add(map);
				} } catch (Exception e) {
					if (pd != null) {
						pd.dismiss();
			            this.exception = e;
					}
				} 
				return stations;
		    }

		    protected void onPostExecute(ArrayList<HashMap<String, String>> stations) {
				super.onPostExecute(stations);
				// On error the list is hidden and the reload button shown instead.
				if(exception != null){
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}

					btnReload.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext()," Sorry, there was a network error! ", Toast.LENGTH_LONG).show();
					return;
				}

		   		for(HashMap<String,String> map : stations){
					radioList.add(new HashMap<>(map));
				}
				// A new adapter is built on every first-page load; with ads on, it is wrapped to
				// show up to 10 ads, one every 10 rows, the first at index 2.
				adapter = new radioLazyAdapter(RadioListView.this, radioList);
				if(manager.IsAppsAdsActive()){
					adapterWrapper = AdsManager.GetAdmobAdapterInstance(getApplicationContext());
					adapterWrapper.setAdapter(adapter);
					adapterWrapper.setLimitOfAds(10);
					adapterWrapper.setAdsLayoutContext(new AppContentAddLayoutContext(R.layout.ad_content));
					adapterWrapper.setNoOfDataBetweenAds(10);
					adapterWrapper.setFirstAdIndex(2);
					list.setAdapter(adapterWrapper);

					adapter.notifyDataSetChanged();
				}else{
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
		    }
		}

	private class LoadMoreRadio extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Returns null when the response is null, an empty list when nothing parsed, otherwise the
		 * parsed rows.
		 */
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {

			ArrayList<HashMap<String, String>> stations = new ArrayList<>();
			try {
				// Incremented before the request, so the first chunk asks for offset 15 and the
				// next for 30.
				current_page += 15;
				XMLParser parser = new XMLParser();
				String json_data = parser.getJsonFromUrl(URL_CHUNK_RADIO, cat, current_page);

				if (json_data == null) {
					return null;
				}
				jsonArray = null;

				JSONObject jsonObjectAPI = new JSONObject(json_data);
				jsonArray = jsonObjectAPI.getJSONArray("radioData");


				int indexLength = jsonArray.length();
				for (int i = 0; i < indexLength; i++) {
					JSONObject radioObj = jsonArray.getJSONObject(i);
					String stationName = radioObj.getString("name");
					String link = radioObj.getString("url");
					String img = radioObj.getString("img");
					String id = radioObj.getString("id");
					String cat_id = radioObj.getString("categoryId");
					boolean isWebRadio = radioObj.getString("isWebRadio").equals("1");
					String postName = radioObj.getString("postName");

					HashMap<String, String> map = new HashMap<>();

					map.put("stationName", stationName);
					map.put("link", link);
					map.put("img", img);
					map.put("rid", id);
					map.put("categoryId", cat_id);
					map.put("categoryName", Category_Name);
					map.put("isWebRadio", isWebRadio ? "true" : "false");
					map.put("postName", postName);
					// adding HashList to ArrayList
					stations.add(map);
				}
			} catch (Exception e) {
				if (pd != null) {
					pd.dismiss();
				}
			}
			return stations;
		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> stations) {
			// Records the first visible row, appends, then puts the row after it at the top,
			// moving the view down by one row each load.
			if (stations != null && stations.size() > 0) {
				int index = list.getFirstVisiblePosition();
				for (HashMap<String, String> map : stations) {
					radioList.add(new HashMap<>(map));
				}
				list.setSelectionFromTop(index + 1, 0);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * The popup is rebuilt on every click: the inflated menu is cleared and replaced by
	 * Utils.MenuItems, each with its index as id so the click handler can map an id back to its
	 * text; titles get a white colour span.
	 */
	private void CreateMenu() {
		btnRadioMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final PopupMenu popup = new PopupMenu(RadioListView.this, v);
				final MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.popup, popup.getMenu());
				MenuItem item;
				final Menu menu = popup.getMenu();
				menu.clear();
				final ArrayList<String> menuItems= Utils.MenuItems();

				for (int i =0;i < menuItems.size();i++) {
					menu.add(Menu.NONE, i, Menu.NONE, menuItems.get(i));
					item = popup.getMenu().getItem(i);

					SpannableString s = new SpannableString(menuItems.get(i));
					s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);

					item.setTitle(s);
				}


				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int id = item.getItemId();
						String text = menuItems.get(id);
						// Texts not matched here do nothing, but the click still counts as
						// handled.
						if (text.equals("Exit")) {
							Utils.AppExit(RadioListView.this);
						} else if (text.equals("Rate us")) {
							Utils.RateUs(RadioListView.this);
						} else if (text.equals("Like us")) {
							Utils.LikeUs(RadioListView.this);
						} else if (text.equals("Contact us")) {
							Utils.ContactUs(RadioListView.this);
						} else if (text.equals("Submit")) {
							Utils.Submit(RadioListView.this);
						}

						return true;
					}
				});
				popup.show();
			}
		});
		btnRadioMenu.setClickable(true);
	}

	}
