/*
 * Counts down from a number of seconds and draws the remaining time as mm:ss digit bitmaps at the
 * right end of the panel's menu strip. start records a start second and launches a thread that
 * posts a message each second to a Handler, which invalidates that strip so draw runs again. stop
 * folds elapsed time into max_seconds and interrupts the thread, so a later start resumes from
 * where it paused.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Date;

class Clock {
	/**
	 * Seconds left as of the last start; 1200 shows as 20:00.
	 */
	int max_seconds = 1200;
	long start_time;
	Thread runner;
	boolean stoped = true;
	Panel owner;
	int delta_time = max_seconds;
	Bitmap dots_bm;
	
	public void setStartTime (int seconds) {
		max_seconds = seconds;
	}

	public Clock(Panel owner) {
		this.owner = owner;
		dots_bm = BitmapFactory.decodeResource(owner.getResources(), R.drawable.dots_5x24);
		int size_y = owner.getMenu_size_y();
		// The whole image is scaled to the menu line's height.
		float scale = (float) size_y / dots_bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		dots_bm = Bitmap.createBitmap(dots_bm, 0, 0,
				dots_bm.getWidth(), dots_bm.getHeight(), matrix, false);
		start();
	}

	public void start () {
		if (false == stoped) {
			Log.d("PUZZLE", "TIMER ALLREADY RESUMED");
			return;
		} else {
			// Whole seconds since the epoch, so elapsed time is counted in whole seconds.
			start_time = (new Date().getTime() / 1000);
			stoped = false;
			runner = new Thread(new ClockRunner());
			runner.start();
		}
	}

	public synchronized void stop () {
		if (stoped) {
			Log.d("PUZZLE", "TIMER ALLREADY PAUSED");
			return;
		} else {
			// Read before stoped is set, since getRemainingTime only recomputes while running.
			max_seconds = getRemainingTime();
			stoped = true;
			if (runner != null && runner.isAlive()) {
				try {
					runner.interrupt();
				} catch (Exception e) {}
				runner = null;
			}
		}
	}
	
	public void destroy() {
		stop();
		dots_bm = null;
	}

	public synchronized boolean isStoped () {
		return stoped;
	}

	protected Bitmap [] addIntoArray(Bitmap [] in, Bitmap bitmap) {
		int length = in.length;
		Bitmap [] result_array = new Bitmap[length + 1];
		for (int i=0; i<length; i++) {
			result_array[i] = in[i];
		}
		result_array[length] = bitmap;
		return result_array;
	}

	protected Bitmap [] addIntoArray(Bitmap [] in, Bitmap [] out) {
		int length_in = in.length;
		int length_out = out.length;
		Bitmap [] result_array = new Bitmap[length_in + length_out];
		for (int i=0; i<length_in; i++) {
			result_array[i] = in[i];
		}
		for (int i=0; i<length_out; i++) {
			result_array[length_in + i] = out[i];
		}
		return result_array;
	}
	

	public int getSizeX () {
		Bitmap [] minutes = Digits.getArray("00");
		Bitmap [] seconds = Digits.getArray("00");
		Bitmap [] bitmaps = addIntoArray(minutes, dots_bm);
		bitmaps = addIntoArray(bitmaps, seconds);
		int total_size = 0;
		for (Bitmap bitmap : bitmaps) {
			total_size += bitmap.getWidth();
		}
		
		return total_size;
	}
	
	public void draw(Canvas canvas) {
		int total_size = 0;
		long delta_time = getRemainingTime();
		// With 1125 seconds left, mins is 18 and secs 45, drawn as 18:45; minutes above 99 give
		// three digits.
		int mins = (int) (delta_time / 60L);
		Bitmap [] minutes = Digits.getArray( mins < 10 ? "0" + mins : "" + mins);
		int secs = (int) (delta_time % 60L);
		Bitmap [] seconds = Digits.getArray ( secs < 10 ? "0" + secs : "" + secs);
		Bitmap [] bitmaps = addIntoArray(minutes, dots_bm);
		bitmaps = addIntoArray(bitmaps, seconds);
		for (Bitmap bitmap : bitmaps) {
			total_size += bitmap.getWidth();
		}
		
		// Right-aligned on the top row: x starts at the panel width minus the combined width.
		int x = owner.getWidth() - total_size;
		for (Bitmap bitmap : bitmaps) {
			canvas.drawBitmap(bitmap, x, 0, null);
			x += bitmap.getWidth();
		}
	}
	
	public int getRemainingTime() {
		if (isStoped()) {
			return delta_time;
		} else {
			// With max_seconds 1200 and 75 seconds elapsed this gives 1125; past the limit it
			// stays 0.
			delta_time = max_seconds - (int)((new Date().getTime() / 1000) - start_time);
			if (delta_time < 0 ) {
				delta_time = 0;
			}
			return delta_time;
		}
	}
	
	class ClockRunner implements Runnable {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				message_handler.sendMessage(Message.obtain(message_handler, 1));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Catching the interrupt clears the flag, so it is set again to end the loop.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	/**
	 * Built without a Looper argument, so it binds to the thread constructing the Clock, which
	 * must have one; redraw requests run there.
	 */
	private Handler message_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Redraws only the top strip, the panel's width by the menu height.
			Rect redraw_rect = new Rect(0, 0, owner.getWidth(), owner.getMenu_size_y());
			owner.invalidate(redraw_rect);
		}
	};
}
