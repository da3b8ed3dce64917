/*
 * Lists recorded files, given as name strings, in recorded_list_row rows. Each row shows the
 * station name and recording date parsed from the string, a play or pause control, a delete button
 * and a selection highlight. Taps on the row, play, pause and delete go to the hosting activity as
 * ListItemClickListener calls. The adapter itself tracks which row last had its play state
 * changed, in pause_button_position, and which rows are selected, in a SparseBooleanArray. Each
 * state change calls notifyDataSetChanged, and getView applies the highlight and play state again
 * to every row it binds.
 */
package com.apps.liveonlineradio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.R;

import java.util.List;

public class RecordedListAdapter extends ArrayAdapter<String> {
	Context myContext;

	LayoutInflater inflater;
	List<String> DataList;
	/**
	 * Position of the row whose play or pause control was last used; -1 means none. getView resets
	 * every other row to show play.
	 */
	int pause_button_position = -1;
	ListItemClickListener listAdapterClickListener;
	/**
	 * Keys exist only for selected positions, since selectView deletes a key instead of storing
	 * false.
	 */
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();


	public RecordedListAdapter(Context context, int resourceId, List<String> d) {
		super(context, resourceId, d);
		myContext = context;
		DataList=d;

		inflater = LayoutInflater.from(myContext);

	}

	/** Private view holder class */
	private class ViewHolder {
		ImageView rowIcon;
		TextView stationName;
		TextView recordDate;
		ImageView mediaBtnStart;
		ImageView mediaBtnPause;
		ImageView recordDelete;
		/**
		 * True while this row shows its pause control, that is, after the activity was last asked
		 * to play this row from it.
		 */
		boolean status;
	}

	public List<String> getMyList() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The delete listener captures this entry string, so the activity receives the file string
		// instead of a position.
		String path = DataList.get(position);

		final ViewHolder holder ;
		if (convertView == null) {


			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.recorded_list_row, null);

			holder.rowIcon = (ImageView)convertView.findViewById(R.id.list_image);
			holder.stationName=(TextView)convertView.findViewById(R.id.station_name);
			holder.recordDate=(TextView)convertView.findViewById(R.id.recordDate);
			holder.mediaBtnStart = (ImageView) convertView.findViewById(R.id.imgBtnRecordStart);
			holder.mediaBtnPause = (ImageView) convertView.findViewById(R.id.imgBtnRecordPause);
			holder.recordDelete = (ImageView) convertView.findViewById(R.id.imgBtnRecordDelete);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.rowIcon.setImageResource(R.drawable.ic_radio_black_24dp);
		holder.mediaBtnStart.setImageResource(R.drawable.ic_play_arrow_black_24dp);
		holder.mediaBtnPause.setImageResource(R.drawable.ic_pause_black_24dp);
		holder.recordDelete.setImageResource(R.drawable.record_delete_icon);

		//////////////////////////// Selection Highlighter

		if (mSelectedItemsIds.get(position)) {
			convertView.setBackgroundColor(Color.parseColor("#87CEEB"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		//////////////////////////// END Selection Highlighter


		if (position != pause_button_position) {
			holder.mediaBtnStart.setVisibility(View.VISIBLE);
			holder.mediaBtnPause.setVisibility(View.GONE);
			holder.status = false;
		}

		try{
			// Entries are expected as station, "__", date, then ".mp3", so "Jazz__evening.mp3"
			// gives "Jazz" and "evening". Without "__", fromIndex is -1 and substring(0, -1)
			// throws. Without ".mp3", toIndex is -1 and the date substring throws. Either way the
			// catch shows the whole string and an empty date.
			int toIndex = DataList.get(position).indexOf(".mp3");
			int fromIndex = DataList.get(position).indexOf("__");
			String rDate = DataList.get(position).substring(fromIndex+2, toIndex);

			String staName = DataList.get(position).substring(0, fromIndex);
			holder.stationName.setText(staName);
			holder.recordDate.setText(rDate);
		}catch(Exception e){
			holder.stationName.setText(DataList.get(position));
			holder.recordDate.setText("");
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status lives in the holder; getView clears it for every row but the one last used,
				// so a recycled view or an earlier row plays on its next tap.
				if(holder.status){

					// The position is stored before notifyDataSetChanged so that the rebind it
					// triggers skips resetting this row. That leaves the visibility set just below
					// in place, while every other row returns to play.
					pause_button_position=position;
					holder.status=false;
					notifyDataSetChanged();
					holder.mediaBtnStart.setVisibility(View.VISIBLE);
					holder.mediaBtnPause.setVisibility(View.GONE);

					listAdapterClickListener=(ListItemClickListener) myContext;
					listAdapterClickListener.stopRecordPlaying();
				}
				else{
					pause_button_position=position;
					notifyDataSetChanged();
					holder.status=true;
					holder.mediaBtnStart.setVisibility(View.GONE);
					holder.mediaBtnPause.setVisibility(View.VISIBLE);

					listAdapterClickListener=(ListItemClickListener) myContext;
					listAdapterClickListener.playRecord(position);
				}
			}
		});

		// Follows the same play path as the row tap's else branch, but without checking status
		// first. The hosting Context must implement ListItemClickListener, or the cast throws
		// ClassCastException.
		holder.mediaBtnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pause_button_position=position;
				notifyDataSetChanged();
				holder.status=true;
				holder.mediaBtnStart.setVisibility(View.GONE);
				holder.mediaBtnPause.setVisibility(View.VISIBLE);

				listAdapterClickListener=(ListItemClickListener) myContext;
				listAdapterClickListener.playRecord(position);
			}
		});

		holder.mediaBtnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pause_button_position=position;
				holder.status=false;
				notifyDataSetChanged();
				holder.mediaBtnStart.setVisibility(View.VISIBLE);
				holder.mediaBtnPause.setVisibility(View.GONE);

				listAdapterClickListener=(ListItemClickListener) myContext;
				listAdapterClickListener.stopRecordPlaying();
			}
		});

		holder.recordDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listAdapterClickListener=(ListItemClickListener) myContext;
				listAdapterClickListener.deleteRecord(path,false);
			}
		});

		return convertView;
	}

	/** Remove an item from the list */
	@Override
	public void remove(String object) {
		// Removes the first entry equal to the given string. If none matches, the list is
		// unchanged but the view still refreshes.
		DataList.remove(object);
		notifyDataSetChanged();
	}


	/** Clear the current selection */
	public void removeSelection() {
		// Replaces the array instead of clearing it, so a SparseBooleanArray obtained earlier from
		// getSelectedIds keeps the old selection.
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
		// A missing key reads as false, so toggling selects an unselected row and deletes the key
		// of a selected one.
		selectView(position, !mSelectedItemsIds.get(position));
	}

}
