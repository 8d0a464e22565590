/*
 * Lists the game's pictures in an AdapterView by resource id. PICTURES_NUM counts the ids from
 * pic000000 to pic000032, and the adapter turns a position into an offset from the first picture
 * or thumbnail id. Taps go to a ClickListner built with this activity.
 */
package com.bradevio.games.Puzzle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

/**
 * Shows a thumbnail of every picture; a tap starts a new game with it through ClickListner.
 * The pictures pic000000..pic000032 and their thumbnails smallpic000000..smallpic000032 have
 * consecutive ids in R.
 */
public class Gallery extends Activity {
	/**
	 * The count comes from subtracting resource ids: 32 between the first and last picture, so 33
	 * in all, which PuzzleTest checks.
	 */
	static final int PICTURES_NUM = R.drawable.pic000032 - R.drawable.pic000000 + 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		@SuppressWarnings("unchecked")
		AdapterView<ListAdapter> gallery = (AdapterView<ListAdapter>) findViewById(R.id.gallery);
		gallery.setAdapter(new PictureAdapter());
		gallery.setOnItemClickListener(new ClickListner(this));
	}

	class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return PICTURES_NUM;
		}

		@Override
		public Object getItem(int position) {
			// The item is the full picture's id, for example pic000001 at position 1, while
			// getView shows the matching small thumbnail.
			return R.drawable.pic000000 + position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is cast straight to ImageView, so this relies on every view the list
			// hands back having come from this adapter.
			ImageView view = (convertView != null) ? (ImageView) convertView : new ImageView(Gallery.this);
			view.setImageResource(R.drawable.smallpic000000 + position);
			return view;
		}
	}
}
