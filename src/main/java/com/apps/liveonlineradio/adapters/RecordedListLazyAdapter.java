/*
 * Lists recorded files as recorded_list_row rows with play and pause controls and the station name
 * and date parsed from each string. It has no view holder, no delete handling and no selection. A
 * play or pause tap stores the row in pause_button_position, requests a refresh, swaps the two
 * controls on that row, and calls playRecord or stopRecordPlaying on the hosting activity. That
 * activity must implement ListItemClickListener. On each bind, rows other than
 * pause_button_position are reset to show play.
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

import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.R;

import java.util.ArrayList;

public class RecordedListLazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> data;
    private LayoutInflater inflater=null;
    ListItemClickListener listAdapterClickListener;
    /**
     * Stays -1 until a play or pause control is tapped; after that it marks the one row whose
     * controls getView leaves as they are.
     */
    int pause_button_position = -1;

    public RecordedListLazyAdapter(Activity a, ArrayList<String> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Requests a garbage collection each time a row is bound.
        System.gc();
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.recorded_list_row, null);


        // Without a holder, every bind repeats these lookups on the reused view.
        TextView stationName=(TextView)vi.findViewById(R.id.station_name);
        TextView recordDate=(TextView)vi.findViewById(R.id.recordDate);
        ImageView mediaStart=(ImageView)vi.findViewById(R.id.imgBtnRecordStart);
        ImageView mediaPause=(ImageView)vi.findViewById(R.id.imgBtnRecordPause);

        // The row at pause_button_position keeps whichever control its last tap made visible.
        if (position != pause_button_position) {
            mediaStart.setVisibility(View.VISIBLE);
            mediaPause.setVisibility(View.GONE);
        }

        mediaStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before notifyDataSetChanged so that the rebind it triggers does not undo
                // the visibility changes that follow for this row.
                pause_button_position=position;
                notifyDataSetChanged();
                mediaStart.setVisibility(View.GONE);
                mediaPause.setVisibility(View.VISIBLE);

                // The cast throws ClassCastException if the Activity does not implement
                // ListItemClickListener.
                listAdapterClickListener=(ListItemClickListener) activity;
                listAdapterClickListener.playRecord(position);
            }
        });

        mediaPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause_button_position=position;
                notifyDataSetChanged();
                mediaStart.setVisibility(View.VISIBLE);
                mediaPause.setVisibility(View.GONE);

                listAdapterClickListener=(ListItemClickListener) activity;
                listAdapterClickListener.stopRecordPlaying();
            }
        });

        try{
            // A name with "__" before ".mp3" splits into station and date, so "Jazz__evening.mp3"
            // gives "Jazz" and "evening". Any other form throws in substring and falls back to the
            // whole string with an empty date.
            int toIndex = data.get(position).indexOf(".mp3");
            int fromIndex = data.get(position).indexOf("__");
            String rDate = data.get(position).substring(fromIndex+2, toIndex);

            String staName = data.get(position).substring(0, fromIndex);
            stationName.setText(staName);
            recordDate.setText(rDate);
        }catch(Exception e){
            stationName.setText(data.get(position));
            recordDate.setText("");
        }


        return vi;
    }
}
