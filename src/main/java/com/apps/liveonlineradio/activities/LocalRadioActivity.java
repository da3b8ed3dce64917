/*
 * Shows the radio stations of one category, named by the launching intent, in a list. The first
 * page comes from a JSON endpoint and is fetched on a background task. Further chunks are appended
 * whenever a scroll finishes. Tapping a station saves it to shared preferences and opens
 * MainActivity. A player bar mirrors playback state read from MainActivity and ForegroundService
 * statics, and broadcast receivers keep it current. radioList is the one backing list shared by
 * both fetch tasks, the adapter and the click handler. When ads are active the ListView holds an
 * AdmobAdapterWrapper around the adapter, so clicked positions must be mapped back to content
 * positions before indexing radioList.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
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
import com.apps.liveonlineradio.OnScrollFinishListener;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.radioLazyAdapter;
import com.apps.liveonlineradio.layout.manager.MainLayoutManager;
import com.clockbyte.admobadapter.AdmobAdapterWrapper;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate builds the views, starts the first fetch and registers pauseRadioReceiver until
 * onDestroy. onResume and onPause bracket the other three receivers and attach the item click and
 * reload handlers on each resume.
 */
public class LocalRadioActivity extends Activity
{

	 ListView list;

	 private GestureDetectorCompat gDetect;
	 /**
	  * First-page endpoint, queried with cat. Each station in its response also carries a
	  * totalRecord count, which the scroll handler compares against radioList's size.
	  */
	 static final String URL = ApiUrl.RadioWithTotalCountFirst14RadioUrl;
	 /**
	  * Chunk endpoint, queried with cat and the offset held in current_page.
	  */
	 static final String URL_CHUNK_RADIO= ApiUrl.RadioChunkUrl;
	 
     /**
      * Static, so every instance shares it; onCreate sets it from the "categoryName" extra. It is
      * copied into each station map and into the intent sent to MainActivity.
      */
     static String Category_Name="";      
     /**
      * Created once in onCreate before LoadRadio. It is cleared by the FetchRadio constructor and
      * by reload, and appended only in the tasks' onPostExecute on the UI thread.
      */
     ArrayList<HashMap<String, String>> radioList ;
     /**
      * Value of the "SearchValue" extra, passed as the query value to both endpoints.
      */
     String cat="";
     radioLazyAdapter adapter;
     private ProgressDialog pd;
	 JSONArray jsonArray = null;
	 ImageButton btnBack;	 
	 TextView  txtViewName;
	 private Button btnLoadMore;
	 /**
	  * A record offset, not a page number: 0 for the first load, then advanced in steps of 15 by
	  * LoadMoreRadio.
	  */
	 int current_page = 0;
     /**
      * Stays 0 until the first page is parsed, so the scroll handler's size check (0 == 0) starts
      * no chunk fetch before then.
      */
     int totalRecord=0;       
     ImageButton  btnSearch,btnCatList,btnFav,btnRecent,btnReload;
     TextView  txtRadioPlayerName;
	 ImageButton  btnRadioStart,btnRadioStop,btnRadioMenu,imgBtnRecordingList;
	 ImageView  currentRadioPlayerImage;
	 LinearLayout radioPlayerContainer;
     SharedPreferenceManager manager;
    
     /**
      * Assigned only when ads are active; it stays null otherwise, which is why onDestroy checks
      * it.
      */
     AdmobAdapterWrapper adapterWrapper;


    /**
     * Registered in onCreate and removed in onDestroy, so it still flips the bar to its play state
     * while the activity is in the background.
     */
    private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
        	 btnRadioStart.setVisibility(View.VISIBLE);
        	 btnRadioStop.setVisibility(View.GONE);
         }
    };
    /**
     * Acts only when the "some_msg" extra equals "error": it resets the bar to its play state and
     * shows the error view.
     */
    private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
        	String msg=intent.getStringExtra("some_msg");
        	if(msg.equals("error")) {
				btnRadioStart.setVisibility(View.VISIBLE);
				btnRadioStop.setVisibility(View.GONE);
        		ErrorViewer.ShowError(LocalRadioActivity.this);
        	}
         }
    };
    /**
     * Rebuilds the whole player bar, not just the buttons.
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
     * The player bar is shown only while MainActivity.isRadioPlaying is set. The name comes from
     * the "Radio" key of the "CurrentlyPlayingRadio" preferences. If that key is empty, the
     * station last saved through SharedPreferenceManager is used instead.
     */
    private void IncludeExcludeRadioStatus()
     {
        if(MainActivity.isRadioPlaying)
        {
           	SharedPreferences data=getApplicationContext().getSharedPreferences("CurrentlyPlayingRadio", Context.MODE_PRIVATE);
            String radioName=data.getString("Radio", "");
            if(radioName.equals(""))
            {
            	SharedPreferenceManager m=new SharedPreferenceManager(getApplicationContext());
            	radioName=m.GetSelectedRadio();
            }
            radioPlayerContainer.setVisibility(View.VISIBLE);
            txtRadioPlayerName.setText(radioName);
            // Exactly one of Stop and Start is visible: Stop while the foreground service runs,
            // Start otherwise.
            btnRadioStop.setVisibility(ForegroundService.isServiceRunning?View.VISIBLE:View.GONE);
            btnRadioStart.setVisibility(!ForegroundService.isServiceRunning?View.VISIBLE:View.GONE);
            SetCurrentRadioImage();
         }
        else
        {
        	radioPlayerContainer.setVisibility(View.GONE);
        } 
     }
    
  
    /**
     * The receivers registered here are paired with the unregister calls in onPause, so the two
     * lists must change together.
     */
    @Override
    protected void onResume() 
     {
        super.onResume();
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {

            public void onItemClick(AdapterView<?> parent, View view,int position, long id)
            {
                HashMap<String, String> data = new HashMap<String, String>();
            	int originalPosition=0;
                // With ads, ListView positions include the ad rows. The wrapper's calculator
                // converts a position back to a content index, using the fetched ad count and the
                // content count.
                if (manager.IsAppsAdsActive()) {
                    originalPosition = adapterWrapper.getAdapterCalculator().getOriginalContentPosition(
                            position,
                            adapterWrapper.getFetchingAdsCount(),
                            adapterWrapper.getAdapter().getCount()
                    );
                } else {
                    originalPosition = position;
                }

            	try 
	            {
		            if(radioList==null) 
		            {
		            	return ;
		              } 
	            	else 
	            	{
	            		// This holds the last valid index, not the size. For 15 stations it is 14,
	            		// so an originalPosition of 15 falls to the "Please select again." toast.
	            		int originalRadioListSize=radioList.size()-1;
		            	if(originalPosition<=originalRadioListSize) 
		            	{
		            		
			            	if(originalRadioListSize>=originalPosition) {
				            	data = radioList.get(originalPosition);
			            	}
			            	// Get all the Data From Selected List
			            	String stationlink = data.get("link");
			            	String radioId = data.get("rid");
			            	String radioName = data.get("stationName");
			            	String postName=data.get("postName");
			            	// The fetch tasks store this flag as the text "true" or "false", so
			            	// parseBoolean gives back the original value.
			            	boolean isWebRadio=Boolean.parseBoolean(data.get("isWebRadio"));
				        	 Intent intentDataPass = new Intent(getApplicationContext(),MainActivity.class);
				        	 intentDataPass.putExtra("stationLink",stationlink);
				        	 intentDataPass.putExtra("rid",radioId);
				        	 intentDataPass.putExtra("catId", data.get("categoryId"));
				        	 intentDataPass.putExtra("Category_Name",Category_Name);
				   	         intentDataPass.putExtra("radioName", radioName);
				   	         intentDataPass.putExtra("isWebRadio",isWebRadio);
				   	         intentDataPass.putExtra("postName",postName);
			   	         
				   	         // The station is also saved to shared preferences, which
				   	         // IncludeExcludeRadioStatus and the player bar read back later.
				   	         SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
				        	 manager.SaveSelectedRadioDataInSharedPreference(stationlink, radioId, data.get("categoryId"),Category_Name, radioName,isWebRadio,postName);
				        	 startActivity(intentDataPass);
				        	 LocalRadioActivity.this.overridePendingTransition(R.anim.anim_slide_out_left,0);
					         //Increase apps click count
					         SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
		            	}
                        else 
		            	{
		            		Toast.makeText(getApplicationContext(), "Please select again.", Toast.LENGTH_LONG).show();
		            	}
	            	}
	            }
	            catch(Exception ex) 
	            {
	            }
            }
        });
        
        // FetchRadio shows this button on a network error. A click hides it, shows the list again,
        // empties radioList and resets the offset to 0 before fetching the first page again.
        btnReload.setOnClickListener(new View.OnClickListener() 
        {			
			@SuppressWarnings("deprecation")
			public void onClick(View v) 
			{
				Toast.makeText(getApplicationContext(),"Reloading", Toast.LENGTH_LONG).show();
				btnReload.setVisibility(View.GONE);
        		list.setVisibility(View.VISIBLE);
				radioList.clear();
				current_page = 0;
				LoadRadio();
			}
		});
        // These action strings must match the ones used by the code that sends the broadcasts.
        registerReceiver(radioStatusReceiver,new IntentFilter("LiveOnlineRadioStatus"));
        registerReceiver(radioPauseStatusReceiver,new IntentFilter("LiveOnlineRadioPauseStatus"));
        registerReceiver(mediaPlayerRcver,new IntentFilter("mediaPlayerRcver"));
        // Broadcasts sent while the activity was paused were not received, so the bar is
        // recomputed once on every resume.
        IncludeExcludeRadioStatus();
     }
  
    
     @Override
     protected void onPause() 
     {
       	// This must mirror the three registrations in onResume. pauseRadioReceiver is left
       	// registered because its lifetime runs from onCreate to onDestroy.
       	unregisterReceiver(radioStatusReceiver);
       	unregisterReceiver(radioPauseStatusReceiver);
       	unregisterReceiver(mediaPlayerRcver);
        super.onPause();
    }
  
    
     ///Create Menu
    private void CreateMenu()
     {    	
    	 // The popup is rebuilt on every tap, so it always reflects the current Utils.MenuItems
    	 // list.
    	 View.OnClickListener onClickListener = new View.OnClickListener() 
         {
 			public void onClick(View v) 
 			{
				PopupMenu popup = new PopupMenu(LocalRadioActivity.this, v);
		        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
		        
 				// This drops the items inflated from R.menu.popup. Each added item's id is then
 				// its index in menuItems, which the click listener uses to find the item's title.
 				popup.getMenu().clear();

                final ArrayList<String> menuItems = Utils.MenuItems();

                for (int i = 0; i < menuItems.size(); i++) {
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, menuItems.get(i));
                    MenuItem m = popup.getMenu().getItem(i);
                    SpannableString spannableString = new SpannableString(menuItems.get(i));
                    // A span over the whole title paints it white, since a plain title would use
                    // the theme's text color.
                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), 0);
                    m.setTitle(spannableString);
                }
		           
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
				{
		            public boolean onMenuItemClick(MenuItem item) 
		            {
                        int id = item.getItemId();
                        // Dispatch is by title text. A title matching none of the five branches
                        // does nothing but is still reported as handled.
                        String choice = menuItems.get(id);
                        if (choice.equals("Exit")) {
                            Utils.AppExit(LocalRadioActivity.this);
                        } else if (choice.equals("Rate us")) {
                            Utils.RateUs(LocalRadioActivity.this);
                        } else if (choice.equals("Like us")) {
                            Utils.LikeUs(LocalRadioActivity.this);
                        } else if (choice.equals("Contact us")) {
                            Utils.ContactUs(LocalRadioActivity.this);
                        } else if (choice.equals("Submit")) {
                            Utils.Submit(LocalRadioActivity.this);
                        }
                        return true;
		            }
		        });	
				popup.show();				
			}
		};
		
		btnRadioMenu.setOnClickListener(onClickListener);
	 	btnRadioMenu.setClickable(true);
     }
    

    /**
     * The task dismisses the dialog shown here in its onPostExecute.
     */
    private void LoadRadio()
     {
 		ShowProgress();   	     
    	new FetchRadio(LocalRadioActivity.this).execute();     
     }  

    /**
     * Reuses the bitmap cached in MainActivity.radioImage. When it is null, the stale drawable is
     * cleared so the default_image background shows through.
     */
    private void SetCurrentRadioImage()
     {
	   if(MainActivity.radioImage==null)
	   {
		   currentRadioPlayerImage.setImageDrawable(null);
		   currentRadioPlayerImage.setBackgroundResource(R.drawable.default_image);
	   }
	   else
	   {
		   currentRadioPlayerImage.setImageBitmap( MainActivity.radioImage);
	   }
     }
  
    /**
     * Loads the first page. Its result replaces the adapter, and LoadMoreRadio later adds to the
     * same radioList.
     */
    public  class FetchRadio extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>> >
    {
        public FetchRadio(final LocalRadioActivity activity)
        {
            // Built on the UI thread, runOnUiThread runs this block at once, so radioList is empty
            // and the adapter notified before execute starts.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    radioList.clear();
                    if(adapter!=null)
                     {
                    	adapter.notifyDataSetChanged(); 
                     }
                }
            });
        	
        }
    	/**
    	 * Set in doInBackground's catch block. When it is non-null, onPostExecute shows the reload
    	 * button and a toast instead of building the adapter.
    	 */
    	private Exception exception;
        protected ArrayList<HashMap<String, String>> doInBackground(Void... params)
        {   
        	  XMLParser parser = new XMLParser();        
        	  // getting Radio List by passing URL against it  
        	  ArrayList<HashMap<String, String>> stations=new ArrayList<HashMap<String, String>>();
        	  try { 
            	              // The response is a JSON object whose "radioData" array holds
            	              // stations. Each station has string fields name, url, img, id,
            	              // categoryId, totalRecord, isWebRadio and postName.
            	              String json = parser.getJsonFromUrl(URL,cat);
            	              String	stationName ="";
            	              String stationUrl ="";
            	              String stationImg ="";
            	              String radioId="";
            	              String categoryId="";
            	              jsonArray=null;
            	              JSONObject jsonObject =new JSONObject(json);
            	              jsonArray=jsonObject.getJSONArray("radioData");
            	        	  // looping through All radio
            	              int radioCount=jsonArray.length();
            	        	  Log.e("Array Length","Length"+ radioCount);
            	              for(int i=0;i<radioCount ;i++)
	      		              { 
            	            	  jsonObject = jsonArray.getJSONObject(i);
		      		              stationName = jsonObject.getString("name");
		                          stationUrl = jsonObject.getString("url");
		                          stationImg = jsonObject.getString("img");
		      		              radioId = jsonObject.getString("id");
		      		              categoryId=jsonObject.getString("categoryId");
		      		              // This is read for every station, so the value from the last
		      		              // station in the array is the one that remains.
		      		              totalRecord =Integer.parseInt(jsonObject.getString("totalRecord"));
		      		              // Only the exact text "1" counts as a web radio; any other value
		      		              // gives false.
		      		              boolean isWebRadio = jsonObject.getString("isWebRadio").equals("1");
		      		              String postName = jsonObject.getString("postName");
		      		              // tmp hashmap for single Radio
		            	          HashMap<String, String> map = new HashMap<String, String>();
		      		              // adding each child node to HashMap key => value
		      			          map.put("stationName", stationName);
		      			          map.put("link", stationUrl);
		      			          map.put("img", stationImg);
		      			          map.put("rid", radioId);
		      			          map.put("categoryId", categoryId);
		      			          // The category name comes from this activity, not from the
		      			          // response.
		      			          map.put("categoryName", Category_Name);
		      			          map.put("isWebRadio", isWebRadio?"true":"false");
		      			          map.put("postName", postName);
		      			          stations.add(map);
	      		              }
	 	              }
		         catch(Exception ex)
		            {
		    	             if(pd!=null)
		                      {
		    	         	       pd.dismiss();
		    	         	       exception = ex;
		     	               } 
		            }
	          // After a failure this holds whatever stations were parsed before the exception.
	          return stations;
        }
 
        /**
         * Copies each station map into radioList, then builds a fresh adapter over radioList. It
         * attaches the adapter directly or inside the ad wrapper, depending on the ads setting.
         */
        protected void onPostExecute(ArrayList<HashMap<String, String>> result)
        { 
            super.onPostExecute(result);
            
            if(exception!=null) 
            {
            	if(pd!=null) 
        		{
        			if(pd.isShowing()) 
        			{
        				pd.dismiss();
        			}        			
        		}
            	btnReload.setVisibility(View.VISIBLE);
        		list.setVisibility(View.GONE);
            	Toast.makeText(getApplicationContext()," Sorry, there was a network error! ",Toast.LENGTH_LONG).show();
            	return;
            }
            
            int len=result.size();
            for(int i=0;i<len;i++)
	        {
		    	radioList.add(new HashMap<String, String>(result.get(i)));                	
	        }
	      // A new adapter replaces any earlier one; LoadMoreRadio notifies this instance after
	      // appending rows.
	      adapter = new radioLazyAdapter(LocalRadioActivity.this,radioList);

              if(manager.IsAppsAdsActive()) {
               adapterWrapper = AdsManager.GetAdmobAdapterInstance(LocalRadioActivity.this.getApplicationContext());
               adapterWrapper.setAdapter(adapter);
               // At most 10 ads, with 10 stations between ads and the first ad at list index 2.
               // This layout is what the click handler's position mapping undoes.
               adapterWrapper.setLimitOfAds(10);
               adapterWrapper.setAdsLayoutContext(new AppContentAddLayoutContext(R.layout.ad_content));
               adapterWrapper.setNoOfDataBetweenAds(10);
               adapterWrapper.setFirstAdIndex(2);
               list.setAdapter(adapterWrapper);
               adapter.notifyDataSetChanged();
            } else {
               list.setAdapter(adapter);
               adapter.notifyDataSetChanged();
            }

	      if(pd!=null) 
	      {
	    	  if(pd.isShowing()) 
	    	  {
	    		  pd.dismiss();
	    	  }        			
	      }
        }
    }
    
    /**
     * Starts the category list as the root of a new task, clearing the existing task, and finishes
     * this screen.
     */
    public void GetCategoryList(View v) 
    {
        Intent i = new Intent(getApplicationContext(),CustomizedListView.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_out_up,0);
        //Finish Activity
        finish();

    }
   
    /**
     * Opens the bookmark list with choiceType "b". This screen stays on the back stack.
     */
    public void GetBookmarkList(View v)
    {       
          Intent i = new Intent(getApplicationContext(),BookmarkedRadioActivity.class);
          i.putExtra("choiceType", "b");
          startActivity(i);
          overridePendingTransition(R.anim.anim_slide_out_up,0);

    }
   
    /**
     * Same screen as the bookmarks but with choiceType "c". This screen stays on the back stack.
     */
    public void GetCurrentPlayingList(View v) 
    {        
          Intent i = new Intent(getApplicationContext(),UserChoiceActivity.class);
          i.putExtra("choiceType", "c");
          startActivity(i);
          overridePendingTransition(R.anim.anim_slide_out_up,0);

    }
    
    
   
    public void GetUserDefaultRadio(View v)
    {		
          
    	
    }
    
   

    public void SearchRadio(View v) 
    {
        Intent i = new Intent(getApplicationContext(),SearchRadioList.class);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_up,0);

    }

    public void GetRecordedList(View v) 
    {
        Intent i = new Intent(getApplicationContext(),RecordedListActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_out_up,0);
    }
    
    /**
     * Each call creates a new dialog and overwrites pd. Touching outside the dialog dismisses it,
     * while the fetch itself keeps running.
     */
    private void ShowProgress()
     {
	     pd = new ProgressDialog(LocalRadioActivity.this, ProgressDialog.THEME_HOLO_DARK);
		 pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 pd.setTitle("");
		 pd.setMessage("Loading radio...");
	     pd.setCanceledOnTouchOutside(true);
	     pd.show();
     }
        
    /**
     * Fetches the next chunk at the current offset without a progress dialog and appends it to
     * radioList.
     */
    private class LoadMoreRadio extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
    {
		@Override
		protected void onPreExecute()
		{			
		}
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			ArrayList<HashMap<String, String>> stations=new ArrayList<HashMap<String, String>>();
            try 
            {
                // The offset grows by 15 before the request and is reset only by a reload. So
                // the first chunk asks for offset 15, then 30, and so on, and a failed request
                // still advances it.
                current_page += 15;
                XMLParser parser = new XMLParser();
               
                // getting Radio List by passing URL against it
                String json=parser.getJsonFromUrl(URL_CHUNK_RADIO,cat,current_page);
                // A null response yields a null result, which onPostExecute treats like an empty
                // chunk.
                if(json==null) 
                {
                	return null;
                }
                
                String	stationName ="";
                String stationUrl ="";
                String stationImg ="";
                String radioId="";
                String categoryId="";
                jsonArray=null;
                JSONObject jsonObject =new JSONObject(json);
                jsonArray=jsonObject.getJSONArray("radioData");
                
                // looping through All radios.
                for(int i=0;i<jsonArray.length();i++)
	            {
	            	
                    jsonObject = jsonArray.getJSONObject(i);
	                stationName = jsonObject.getString("name");
		            stationUrl = jsonObject.getString("url");
		            stationImg = jsonObject.getString("img");
		            radioId = jsonObject.getString("id");
		            categoryId=jsonObject.getString("categoryId");
		            boolean isWebRadio = jsonObject.getString("isWebRadio").equals("1");
	                String postName = jsonObject.getString("postName");


	                // tmp hashmap for single Radio
		            HashMap<String, String> map = new HashMap<String, String>();
	                // adding each child node to HashMap key => value
			        map.put("stationName", stationName);
			        map.put("link", stationUrl);
			        map.put("img", stationImg);
			        map.put("rid", radioId);
			        map.put("categoryId", categoryId);
			        map.put("categoryName", Category_Name);
			        map.put("isWebRadio", isWebRadio?"true":"false");
			        map.put("postName", postName);
			        stations.add(map);
	            }
            }
        catch(Exception ex)
            {
    	             // After a parse or network error, the stations parsed so far are still
    	             // returned and appended.
    	             if(pd!=null) 
        		      {
    	            	  pd.dismiss();
        		      }    
        		
            }
			
		return stations;
	}
	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) 
	{
		// A null or empty chunk leaves the list and the scroll position unchanged.
		if(result==null || result.size()<=0) 
		{
			return;
		}
		 // The scroll position is saved before appending and then moved one row further down. If
		 // row 12 is first visible, row 13 is placed at the top afterward.
		 int currentPosition = list.getFirstVisiblePosition();    	 
		 int len=result.size();
		 for(int i=0;i<len;i++)
    	 {
		    radioList.add(new HashMap<String, String>(result.get(i)));
    	 }
		 list.setSelectionFromTop(currentPosition + 1, 0);
		 // adapter stays null if the first page never succeeded, because FetchRadio's error path
		 // returns before creating it; the new rows are then not shown.
		 if(adapter!=null) 
		 {
			 adapter.notifyDataSetChanged();
		 }
	}        	
    } 
    
    /**
     * Same as the back button: returns to the category list with CLEAR_TOP and finishes this
     * screen.
     */
    @Override
     public void onBackPressed()
     {

    	Intent i = new Intent();
        i.setClass(getApplication(),CustomizedListView.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
      	overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        //Finish Activity
        finish();
     }
    
    
    /**
     * Releases the ads, closes a still-visible dialog so its window is not leaked, and ends
     * pauseRadioReceiver's registration from onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adapterWrapper != null)
            adapterWrapper.destroyAds();

        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        unregisterReceiver(pauseRadioReceiver);
    }


    /**
     * setContentView must come before every findViewById call. radioList and manager must exist
     * before LoadRadio, because the FetchRadio constructor clears the list and its onPostExecute
     * reads manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        Intent i = this.getIntent();

        btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        txtViewName = (TextView) findViewById(R.id.txtViewName);
        txtViewName.setText("Local Radio");
        
        btnSearch = (ImageButton) findViewById(R.id.imgBtnSearch);
        btnCatList = (ImageButton) findViewById(R.id.imgBtnCatList);
        btnFav = (ImageButton) findViewById(R.id.imgBtnBookmarkList);
        btnRecent = (ImageButton) findViewById(R.id.imgBtnLastPlayingList);
        btnReload = (ImageButton) findViewById(R.id.imgBtnReload);
        
        txtRadioPlayerName = (TextView) findViewById(R.id.txtPlayingRadioName);
        btnRadioStart = (ImageButton) findViewById(R.id.imgBtnRadioStart);
        btnRadioStop = (ImageButton) findViewById(R.id.imgBtnRadioStop);
        radioPlayerContainer = (LinearLayout) findViewById(R.id.radioStation);
        currentRadioPlayerImage= (ImageView) findViewById(R.id.radioStationImage);

        ImageButton imgBtnUserLocation = (ImageButton) findViewById(R.id.imgBtnUserLocation);
	    imgBtnUserLocation.setColorFilter(Color.argb(255, 123, 196, 117));
	     
	    btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);
        imgBtnRecordingList= (ImageButton) findViewById(R.id.imgBtnRecordingList);

        MainLayoutManager mainLayoutManager = new MainLayoutManager(LocalRadioActivity.this);
        mainLayoutManager.SetupIcon();
        
        list=(ListView)findViewById(R.id.list);
        btnLoadMore = new Button(this);
        btnLoadMore.setText("Load More");

        radioList =new ArrayList<HashMap<String, String>>();
        // This detector receives every touch event through dispatchTouchEvent.
        gDetect = new GestureDetectorCompat(this, new GestureListener());
       
        btnCatList.setVisibility(View.VISIBLE);
        btnFav.setVisibility(View.VISIBLE);
        btnRecent.setVisibility(View.VISIBLE);
        
        // Get Category Id
        cat = i.getStringExtra("SearchValue");
        Category_Name=i.getStringExtra("categoryName");

        this.manager = new SharedPreferenceManager(getApplicationContext());

        FirebaseWrapper.LogActivitySession(LocalRadioActivity.this);
        //Initialize Admods sdk
        if (manager.IsAppsAdsActive()) {
            // The Mobile Ads SDK is started only when ads are active, matching the later choice of
            // whether to create the ad wrapper.
            MobileAds.initialize(this);
        }
        Utils.AddActivity("LocalRadioActivity", LocalRadioActivity.this);
        //Get radio List
        LoadRadio();         
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
		        i.setClass(getApplication(),CustomizedListView.class);
		        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		      	overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		        //Finish Activity
		        finish();
			}
		});
        
        btnLoadMore.setOnClickListener(new View.OnClickListener() 
        {			
			public void onClick(View v) 
			{
				  new LoadMoreRadio().execute();
			}
		});
        
        // Each finished scroll starts a new LoadMoreRadio, advancing the offset by 15. With
        // totalRecord 40, loads continue until radioList holds exactly 40 stations.
        list.setOnScrollListener(new OnScrollFinishListener() 
        {
			@Override
			protected void onScrollFinished() 
			{
				if(radioList.size()==totalRecord)
		        {
		            	return;
		        }
				new LoadMoreRadio().execute();
			}
		});
        
   
        // The icons are swapped at once. Play itself is requested through AppNotification, and the
        // UI does not wait for the service to confirm.
        btnRadioStart.setOnClickListener(new View.OnClickListener() 
        {			
			public void onClick(View v) 
			{
				btnRadioStart.setVisibility(View.GONE);
        		btnRadioStop.setVisibility(View.VISIBLE);
        		AppNotification.getInstance().UpdateNotificationForPlayClick(LocalRadioActivity.this);
			}
		});
        
        btnRadioStop.setOnClickListener(new View.OnClickListener() 
        {			
			public void onClick(View v) 
			{
				btnRadioStart.setVisibility(View.VISIBLE);
        		btnRadioStop.setVisibility(View.GONE);
        		AppNotification.getInstance().UpdateNotificationForPauseClick(LocalRadioActivity.this);
			}
		});

        
  
        // Reopens the player from the intent stored in preferences by SharedPreferenceManager,
        // then finishes this screen.
        radioPlayerContainer.setOnClickListener(new View.OnClickListener() 
        {			
			public void onClick(View v) 
			{
           	 SharedPreferenceManager manager =new SharedPreferenceManager(getApplicationContext());
           	 Intent i= manager.GetPIntentDataFromPreference();
        	 startActivity(i);
        	 finish();
			}
		});
        
        FirebaseWrapper.LogToFirebaseActivityView(LocalRadioActivity.this,"Radio_Page");
        CreateMenu();
        // Registered here rather than in onResume, so pause broadcasts still update the buttons
        // while the activity is stopped.
        registerReceiver(pauseRadioReceiver, new IntentFilter("pauseLiveOnlineRadio"));
    }
    
    /**
     * super delivers the event to the views first, so the list still scrolls. The detector then
     * sees every event, including those the list consumed, and its result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) 
    {
        super.dispatchTouchEvent(event);
        return gDetect.onTouchEvent(event);
    }
    
    
    public class GestureListener extends GestureDetector.SimpleOnGestureListener 
    {

        // We need this because other wise the fling event won't be called (always returns false)
        @Override
        public boolean onDown(MotionEvent event) {
                return true;
        }

        /**
         * Classifies the fling. A mostly horizontal move longer than 50 px at over 50 px/s is
         * right or left by the sign of deltaX. Otherwise, a vertical move past both limits is
         * right when downward and left when upward. For deltaX 120, deltaY 30 and velocityX 800,
         * right is set. Only right triggers the slide transition, and true is returned in every
         * case.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                boolean left = false;
                boolean right = false;

                // Distances come from getX and getY, in pixels; the velocities passed to onFling
                // are in pixels per second.
                float flingMin = 50;
                float velocityMin = 50;

                float deltaX = event2.getX() - event1.getX();
                float deltaY = event2.getY() - event1.getY();

                float deltaXAbs = Math.abs(deltaX);
                float deltaYAbs = Math.abs(deltaY);

                float velocityXAbs = Math.abs(velocityX);
                float velocityYAbs = Math.abs(velocityY);

                if ((deltaXAbs > deltaYAbs) && (deltaXAbs > flingMin) && (velocityXAbs > velocityMin)) { 
                        // horizontal fling
                        if(deltaX > 0) 
                        {
                        	right = true;

                        }
                        else 
                        {
                        	left = true;                        	

                        }      
                } else if ((deltaYAbs > flingMin) && (velocityYAbs > velocityMin)) 
                { 
                	// vertical fling
                       if(deltaY > 0) 
                       {
                    	   right = true;

                       }
                       else 
                       {
                    	   left = true;
                       }      
                      
                }

                if(!left && right) 
                {
                	LocalRadioActivity.this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                }
                return true;
        }
    }
    
    /**
     * Called only when no view consumed the event. The detector's result is returned instead of
     * super's.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Be sure to call the superclass implementation
        super.onTouchEvent(event);
        return gDetect.onTouchEvent(event);
    }
}
