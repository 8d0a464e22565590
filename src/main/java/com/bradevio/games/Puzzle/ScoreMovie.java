/*
 * Shows short animated score popups over a Panel, each timed by its own background thread.
 * initMovie plays a sound and starts a thread running a MovieRunner, which posts copies of itself
 * to message_handler every sleep_timeout ms until movie_delay has passed. The handler runs on the
 * looper of the thread that built this object: it adds the runner to movie_queue, keyed by thread
 * name, on DRAW_ACTION and removes it on FINAL_ACTION, then invalidates the popup's area. draw()
 * then renders each queued runner at the frame for its elapsed time. destroy() interrupts live
 * runners and nulls the queue, after which the handler and draw() do nothing.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

class ScoreMovie {
    static final int DRAW_ACTION = 0;
    static final int FINAL_ACTION = 1;

    Movie plus_100;
    /**
     * Lifetime of a popup in ms; with sleep_timeout at 50 ms a runner sends about twelve draw
     * messages before its final one.
     */
    int movie_delay = 600;
    int sleep_timeout = 50;
    /**
     * Holds the popups currently on screen, keyed by the name of the thread that runs each one;
     * Hashtable access is synchronized.
     */
    Hashtable<String, MovieRunner> movie_queue = new Hashtable<String, MovieRunner>();       
        
    Panel owner;
    
    public ScoreMovie(Panel panel) {
        owner = panel;
        // The animation is decoded once here and shared by every runner, so draw() must set its
        // time before each draw.
        InputStream is = owner.getResources().openRawResource(R.drawable.plus_100_green_big);
        plus_100 = Movie.decodeStream(is);
        try {
            is.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the same movie for any variant.
     */
    private Movie getMovieByVariant(int variant) {
        return plus_100;
    }
    
    public void destroy() {
        // Walks the registered runners and interrupts each thread that is still alive; the loop in
        // run() checks the interrupt flag and stops.
        for (Enumeration<MovieRunner> e = movie_queue.elements() ; e.hasMoreElements() ;) {
            MovieRunner movie_runner = e.nextElement();
            if(movie_runner != null) {
            if(movie_runner.getThread().isAlive()) {
                try {                   
                    movie_runner.getThread().interrupt();
                }
                catch(Exception e1) {; }
            }
        }
        }  
        // A null queue is the signal that the handler and draw() check to skip all further work.
        movie_queue = null;
    }
    public void initMovie(int variant, float x, float y) {
        SoundManager.playSound(0);
	Movie current_movie = getMovieByVariant(variant);            
        // Centres the popup horizontally on x and puts its bottom edge at y, e.g. an 80x40 movie
        // at (200, 300) is drawn from (160, 260).
        MovieRunner movie_runner = new MovieRunner(variant, x - current_movie.width() / 2, y - current_movie.height(), sleep_timeout, movie_delay);
        Thread thread = new Thread(movie_runner);
        thread.start();
    }
    
    class MovieRunner implements Runnable {
        int variant;
        float x;
        float y;
        Thread thread;
        long start_time;
        String thread_id;
        int sleep_timeout;
        int movie_delay;
	    
        public MovieRunner(int variant_arg, float x_arg, float y_arg, int sleep_arg, int delay_arg) {
            variant = variant_arg;
            x = x_arg; y = y_arg;
            sleep_timeout = sleep_arg;
            movie_delay = delay_arg;
            // Taken at construction, so both the lifetime and the animation frame count from the
            // initMovie call, not from when the thread is scheduled.
            start_time = SystemClock.uptimeMillis();
 	}
        /**
         * Each message carries a fresh snapshot that keeps thread_id and start_time, so the
         * handler keys it under the same name and draw() keeps the same frame timing.
         */
        public MovieRunner clone() {
            MovieRunner clone = new MovieRunner(variant, x, y, sleep_timeout, movie_delay);    
            clone.thread_id = this.thread_id;
            clone.thread = this.thread;
            clone.start_time = this.start_time;
     	    return clone;
        }
        public Thread getThread() { return thread; }
		public void run() {
                    // Set before the first message is sent, so every clone carries the thread name
                    // used as the queue key.
                    thread_id = Thread.currentThread().getName();
                    thread = Thread.currentThread();
		while (!Thread.currentThread().isInterrupted()) {
                    // Once more than movie_delay ms have passed, one FINAL_ACTION is sent and the
                    // loop ends.
                    boolean need_exit = (SystemClock.uptimeMillis() - start_time > movie_delay);
            	    message_handler.sendMessage(Message.obtain(message_handler, 
                                                               (need_exit ? FINAL_ACTION : DRAW_ACTION), 
                                                               this.clone()));
                    if(need_exit) 
                        break;
                    try {
                        Thread.sleep(sleep_timeout);
                    } catch (InterruptedException e) {
                        // Thread.sleep clears the interrupt flag when it throws, so it is set
                        // again; the while condition then ends the loop without sending
                        // FINAL_ACTION.
                        Thread.currentThread().interrupt();
                    }
		}
	}
    }
    
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs ScoreMovie, and queue updates and invalidation happen there.
     */
    private Handler message_handler = new Handler() {
		public void handleMessage(Message msg) {
			// messages may still arrive after destroy()
			if(movie_queue == null)
			    return;
			MovieRunner movie_runner = (MovieRunner)msg.obj;
                        if(msg.what == DRAW_ACTION) {
                            // Only the first DRAW_ACTION for a thread inserts; later clones carry
                            // the same values and are ignored.
                            if(!movie_queue.containsKey(movie_runner.thread_id))    
                                movie_queue.put(movie_runner.thread_id, movie_runner);
                        }
                        else
                        if(FINAL_ACTION == msg.what) {
                            if(movie_queue.containsKey(movie_runner.thread_id))    
                                movie_queue.remove(movie_runner.thread_id);
                        }			

                        Movie current_movie = getMovieByVariant(movie_runner.variant);
                        // Covers the movie's bounds plus 10 px right and below, e.g. an 80x40
                        // movie at (160, 260) gives (160, 260, 250, 310); the final message also
                        // invalidates, so the last frame is cleared.
                        Rect redraw_rect = new Rect((int)movie_runner.x, 
                                                    (int)movie_runner.y, 
                                                    (int)(movie_runner.x + current_movie.width() + 10), 
                                                    (int)(movie_runner.y + current_movie.height() + 10));
                        owner.invalidate(redraw_rect);			
		}
	};

    
    void draw(Canvas cns) {
        if(movie_queue != null) {
        long now = SystemClock.uptimeMillis();
        for (Enumeration<MovieRunner> e = movie_queue.elements() ; e.hasMoreElements() ;) {
            MovieRunner movie_runner = e.nextElement();
            Movie current_movie = getMovieByVariant(movie_runner.variant);            

            // A duration of 0 would make the modulo throw, so at least 1 is used; a 400 ms movie
            // 550 ms after start is shown at frame time 150.
            final int dur = Math.max(current_movie.duration(), 1);
            int pos = (int)((now - movie_runner.start_time) % dur);
            current_movie.setTime(pos);
            current_movie.draw(cns, movie_runner.x, movie_runner.y, StyleConfig.simple_paint);
        }
    }
    }
}
