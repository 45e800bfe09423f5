package com.zalratec.videocutter.audiovideomixer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Custom ListAdapter that displays a list of media folders.
 */
public class FolderAdapter extends BaseListAdapter<BucketItem> {

	/**
	 * Caches a row's views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		private int position;

		/**
		 * Folder name
		 **/
		private TextView nameView;

		/**
		 * Number of items in the folder
		 **/
		private TextView countView;

	}

	private Context context;


	public FolderAdapter(Context context) {

		this.context = context;


	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Create a new ViewHolder and initialise it.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder = new ViewHolder();
			viewHolder.position = position;

			// With a null parent, the layout params on the row XML's root are ignored.
			convertView = inflater.inflate(R.layout.list_item_audio_album, null);


			viewHolder.nameView = convertView
					.findViewById(R.id.list_gallery_album_tv_albumname);
			viewHolder.countView = convertView
					.findViewById(R.id.list_gallery_album_tv_count);

		} else {
			// Recover ViewHolder from the convertView.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Get a bucket item.
		BucketItem item = getItem(position);
		// Update the contents of the ViewHolder.
		viewHolder.nameView.setText(item.getName());
		// The count is shown as "(N) " with a trailing space, e.g. 12 becomes "(12) ".
		StringBuilder count = new StringBuilder();
		count.append("(").append(item.getCount());
		count.append(") ");
		viewHolder.countView.setText(String.valueOf(count));


		// The tag is set on every bind. A recycled view got its holder the first time it was
		// bound.
		convertView.setTag(viewHolder);
		return convertView;
	}

}
