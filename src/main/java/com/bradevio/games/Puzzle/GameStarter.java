/*
 * Shows a loading screen while the game sets itself up. The localised loading image is centred
 * above an animated movie. initMovie starts two threads. One posts a redraw message every
 * sleep_timeout milliseconds so the movie keeps playing. The other runs panel.initGame and then
 * waits until at least adsTimeLimit milliseconds have passed in total. Both threads report through
 * message_handler. On the final message it stops the movie thread and calls owner.postInitGame.
 * destroy sets destroy_flag and waits for the init thread. Both methods are synchronized, so
 * initMovie cannot start threads while destroy is running.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

class GameStarter {
    Panel owner;
    Movie loading_movie;
    Bitmap loading_image;

    float pic_x, pic_y, mov_x, mov_y;

    Thread movie_thread, init_thread;
    long start_time;
    /**
     * This is the minimum time the loading screen stays up, even if initialisation finishes
     * sooner.
     */
    long adsTimeLimit = 10000;//10sec
    /**
     * The delay between redraw requests. At 100 ms that is about ten movie frames a second.
     */
    int sleep_timeout = 100;
    static final int DRAW_ACTION = 0;
    static final int FINAL_ACTION = 1;
    /**
     * destroy sets this only while the init thread is alive. Once it is set, initMovie starts no
     * threads.
     */
    boolean destroy_flag = false;

    public GameStarter(Panel panel, int screen_width, int screen_height) {
        owner = panel;
        // Loading movie init
        InputStream in = panel.getResources().openRawResource(R.drawable.loading_movie_100_10);
        loading_movie = Movie.decodeStream(in);
        try {
            in.close();
        } catch (Exception e) {
        }
        loading_image = LocalImage.getLoadingImage();

        pic_x = (screen_width - loading_image.getWidth()) / 2;
        // The free height is split evenly above and below the image-plus-movie stack. For example,
        // screen 480, movie 100 and image 20 give pic_y = (480-100-20)/2 = 180. The movie then
        // starts just below the image, at mov_y = 20 + 180 = 200.
        pic_y = (screen_height - loading_movie.height() - loading_image.getHeight()) / 2;
        mov_x = (screen_width - loading_movie.width()) / 2;
        mov_y = loading_image.getHeight() + ((screen_height - loading_movie.height() - loading_image.getHeight()) / 2);
    }

    public synchronized void initMovie() {
        if (!destroy_flag) {
            start_time = SystemClock.uptimeMillis();
            movie_thread = new Thread(new MovieRunner(sleep_timeout));
            movie_thread.start();
            init_thread = new Thread(new InitRunner(owner));
            init_thread.start();
        }
    }

    public synchronized void destroy() {
        if (init_thread != null && init_thread.isAlive()) {
            destroy_flag = true;
            try {
                init_thread.interrupt();
                // interrupt breaks the init thread out of its padding sleep. join then blocks the
                // caller until the thread has ended.
                init_thread.join();
            } catch(Exception e) {
                ;
            }
        }
    }

    void draw(Canvas cns) {
        cns.drawBitmap(loading_image, pic_x, pic_y, StyleConfig.simple_trunsparent_paint);

        // A movie can report a duration of 0, and clamping it to 1 avoids a modulo by zero below.
        int dur = loading_movie.duration();
        if (dur < 1) {
            dur = 1;
        }
        // Time since initMovie, taken modulo the duration, loops the animation. For example,
        // duration 1000 and 2350 ms elapsed show frame time 350.
        int relTime = (int) ((SystemClock.uptimeMillis() - start_time) % dur);
        loading_movie.setTime(relTime);
        loading_movie.draw(cns, mov_x, mov_y, StyleConfig.simple_trunsparent_paint);
    }

    class MovieRunner implements Runnable {
        int sleep_timeout;

        public MovieRunner(int timeout) {
            sleep_timeout = timeout;
        }

        @Override
        public void run() {
            // sleep clears the interrupt flag when it throws. The catch sets the flag again so
            // this loop ends.
            while (!Thread.currentThread().isInterrupted()) {
                message_handler.sendMessage(Message.obtain(message_handler, DRAW_ACTION));
                try {
                    Thread.sleep(sleep_timeout);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    class InitRunner implements Runnable {
        Panel panel;

        public InitRunner(Panel owner) {
            panel = owner;
        }

        @Override
        public void run() {
            try {
                long startTime = SystemClock.uptimeMillis();
                panel.initGame();
                // This pads the loading time up to adsTimeLimit. If initGame takes 3000 ms the
                // thread sleeps 7000 ms. If it takes 12000 ms there is no sleep.
                long delta = startTime + adsTimeLimit - SystemClock.uptimeMillis();
                if (delta > 0) {
                    Thread.sleep(delta);
                }

            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.e("PUZZLE", "ERROR: " + sw.toString());
            }
            // This is sent after both success and an exception, including an interrupt during the
            // sleep, so postInitGame still runs.
            message_handler.sendMessage(Message.obtain(message_handler, FINAL_ACTION));
        }
    }

    /**
     * A Handler built with no Looper argument is bound to the thread that builds GameStarter. So
     * invalidate and postInitGame run on that thread, not on the worker threads.
     */
    private Handler message_handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == DRAW_ACTION) {
                // Only the movie's area is invalidated, since the loading image above it does not
                // change between frames.
                Rect redraw_rect = new Rect((int) mov_x,
                        (int) mov_y,
                        (int) (mov_x + loading_movie.width()),
                        (int) (mov_y + loading_movie.height()));
                owner.invalidate(redraw_rect);
            } else if (msg.what == FINAL_ACTION) {
                // The redraw posts stop before control passes to postInitGame.
                if (movie_thread != null && movie_thread.isAlive()) {
                    try {
                        movie_thread.interrupt();
                    } catch (Exception e) {
                    }
                }
                owner.postInitGame();
            }
        }
    };
}
