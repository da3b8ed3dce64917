/*
 * Binds a list of station maps to list_row views, reusing a recycled row when one is passed in.
 * getCount reports size rather than data.size(), so stations added to the shared list stay
 * invisible until notifyDataSetChanged runs. Each row's picture is reset to the default, then
 * handed to ImageLoader with the station's "img" url.
 */
package com.apps.liveonlineradio.adapters;

import android.app.Activity;
import android.content.Context;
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

/**
 * Station list adapter: one list_row per station map, title from "stationName", image from "img".
 */
public class radioLazyAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    public ImageLoader imageLoader;
    /**
     * Cached count, refreshed by notifyDataSetChanged, as in LazyAdapter.
     */
    private int size = 0;

    public radioLazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        data = d;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(a.getApplicationContext());
        size = data.size();
    }

    public int getCount() {
        return size;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_row, null);

        TextView title = (TextView) vi.findViewById(R.id.title);
        ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
        // Reset first, because a recycled row still shows the previous station's image, and
        // ImageLoader leaves the view untouched for an empty url and while it loads.
        thumb_image.setImageResource(R.drawable.default_image);

        HashMap<String, String> station = data.get(position);
        title.setText(station.get("stationName"));
        title.setPadding(4, 15, 0, 0);
        imageLoader.SetImageInImageView(station.get("img"), thumb_image);

        return vi;
    }

    @Override
    public void notifyDataSetChanged() {
        size = data.size();
        super.notifyDataSetChanged();
    }
}
