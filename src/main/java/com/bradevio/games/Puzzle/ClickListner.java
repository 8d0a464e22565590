/*
 * Opens the Engine activity for the tapped grid item, passing the item as imageResourse and
 * need2continue as false.
 */
package com.bradevio.games.Puzzle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class ClickListner implements AdapterView.OnItemClickListener {
	Activity activity;

	public ClickListner(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SoundManager.playSound(2.0F);
		// Adapter items must be Integer resource ids, or this cast fails.
		Integer imageResourse = (Integer)parent.getAdapter().getItem(position);
		Intent intent = new Intent(activity, Engine.class);
		Bundle bundle = new Bundle();
		bundle.putInt("imageResourse", imageResourse);
		bundle.putBoolean("need2continue", false);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
