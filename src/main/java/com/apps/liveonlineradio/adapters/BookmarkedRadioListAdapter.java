/*
 * Adapts a list of bookmarked stations into rows of the recorded_list_row layout, showing only the
 * name, the image and a delete button. Each station is a map with "stationName" and "img" keys.
 * The delete button reports the row position, as a string, to the hosting activity through
 * ListItemClickListener, and remove accepts that same string to drop the entry and refresh.
 * Alongside, it keeps a set of selected positions in a SparseBooleanArray that selectView,
 * toggleSelection and removeSelection edit, and that callers read back through getSelectedCount
 * and getSelectedIds.
 */
package com.apps.liveonlineradio.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.liveonlineradio.ImageLoader;
import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkedRadioListAdapter extends BaseAdapter {
    Context myContext;

    LayoutInflater inflater;
    public ImageLoader imageLoader;
    /**
     * The caller's list itself is held, so getMyList and remove act on the same entries the caller
     * sees, and getCount reads the current size on each call.
     */
    ArrayList<HashMap<String,String>> DataList;
    int pause_button_position = -1;
    ListItemClickListener listAdapterClickListener;
    /**
     * Holds keys only for selected positions, because selectView stores true or deletes the key;
     * size() therefore equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();


    public BookmarkedRadioListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        myContext = a;
        DataList=d;

        inflater = LayoutInflater.from(myContext);
        imageLoader=new ImageLoader(a.getApplicationContext());

    }

    public int getCount() {
        return DataList.size();
    }

    public HashMap<String, String> getItem(int position) {
        return DataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public ArrayList<HashMap<String, String>> getMyList() {
        return DataList;
    }

    /** Used to get the number of items that are selected */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /** Used to get the selected items */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    private class ViewHolder {
        TextView stationName;
        TextView recordDate;
        ImageView mediaBtnStart;
        ImageView mediaBtnPause;
        ImageView recordDelete;
        ImageView radioImg;
        boolean status;
    }

    /**
     * Reuses convertView with its tagged ViewHolder when one is given, so the findViewById lookups
     * run once per inflated row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.recorded_list_row, null);

            holder.stationName=(TextView)convertView.findViewById(R.id.station_name);
            holder.recordDate=(TextView)convertView.findViewById(R.id.recordDate);
            holder.mediaBtnStart = (ImageView) convertView.findViewById(R.id.imgBtnRecordStart);
            holder.mediaBtnPause = (ImageView) convertView.findViewById(R.id.imgBtnRecordPause);
            holder.recordDelete = (ImageView) convertView.findViewById(R.id.imgBtnRecordDelete);
            holder.radioImg = (ImageView) convertView.findViewById(R.id.list_image);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.recordDelete.setImageResource(R.drawable.record_delete_icon);

        // The listener is set again on every bind so that a recycled row reports its current
        // position, not the one it was first built for. The hosting Context must implement
        // ListItemClickListener, or the cast throws ClassCastException on the first tap.
        holder.recordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listAdapterClickListener=(ListItemClickListener) myContext;
                listAdapterClickListener.deleteRecord(Integer.toString(position),false);
            }
        });

        // The shared row layout also has a date and play and pause controls; they are hidden here
        // because a bookmark uses none of them.
        holder.recordDate.setVisibility(View.INVISIBLE);
        holder.mediaBtnPause.setVisibility(View.INVISIBLE);
        holder.mediaBtnStart.setVisibility(View.INVISIBLE);

        HashMap<String, String> station = DataList.get(position);
        holder.stationName.setText(station.get("stationName"));
        holder.stationName.setPadding(4, 15, 0, 0);
        imageLoader.SetImageInImageView(station.get("img"), holder.radioImg);

        return convertView;

    }


    /** Remove the item at the given position (as a string) from the list */
    public void remove(String positionText) {
        // Parses the text back to an index, so "3" removes the fourth entry. Text that is not a
        // number throws NumberFormatException, and an index outside the list throws
        // IndexOutOfBoundsException.
        DataList.remove(Integer.parseInt(positionText));
        notifyDataSetChanged();
    }


    /** Clear the current selection */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    /** Select a view in the ListView */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }


    /**
     * Toggle the selection state of an item.
     *
     *  @param position Position of the item to toggle the selection state
     */
    public void toggleSelection(int position) {
        // A position with no key reads as false, so the first toggle selects it and the second
        // deletes the key again.
        selectView(position, !mSelectedItemsIds.get(position));
    }

}
