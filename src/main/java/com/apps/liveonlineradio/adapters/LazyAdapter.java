/*
 * Shows a list of stations as list_row rows, each with the station's name and a thumbnail whose
 * URL is built from that name. Each station is a map with a "stationName" key. The row count is
 * cached in size when the adapter is built, and only this class's notifyDataSetChanged override
 * refreshes it. Callers that change the list must call it before the list view sees the new count.
 */
package com.apps.liveonlineradio.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.liveonlineradio.ImageLoader;
import com.apps.liveonlineradio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    /**
     * Cached count returned by getCount; it follows data only when notifyDataSetChanged runs.
     */
    private int size = 0;

    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        context = a;
        data = d;
        Log.d("activity name", context.toString());
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(a.getApplicationContext());
        size=data.size();
    }

    public int getCount() {
        return size;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);

        TextView title = (TextView)vi.findViewById(R.id.title); // title
        TextView artist = (TextView)vi.findViewById(R.id.artist);

        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image
        // Resetting to the default image means a recycled row starts from it, not from the
        // previous station's picture, before the loader is asked for the new one.
        thumb_image.setImageResource(R.drawable.default_image);

        HashMap<String, String> station = data.get(position);

        title.setText(station.get("stationName"));
        title.setPadding(4, 15, 0, 0);
        // Spaces in the name become hyphens, so "Radio One" ends the path with "Radio-One.JPG". A
        // map without "stationName" makes replace throw NullPointerException.
        String imgURL = "https://media-host.example/images/countryimg/"+station.get("stationName").replace(" ","-")+".JPG";
        imageLoader.SetImageInImageView(imgURL, thumb_image);

        return vi;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the cached count before the base class tells the list view to query the
        // adapter again.
        size=data.size();
        super.notifyDataSetChanged();
    }
}
