package com.bradevio.games.Puzzle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** Test helper: reaches the game the way a player does, from the menu through the gallery. */
class Game {
    static ActivityController<Puzzle> menu() {
        return Robolectric.buildActivity(Puzzle.class).setup();
    }

    /** The Intent that a tap on the gallery's picture at position starts. */
    static Intent pick(Puzzle puzzle, int position) {
        ((android.widget.Button) puzzle.findViewById(R.id.start_button)).performClick();
        // Opens the gallery with the intent that the Start button sent.
        Gallery gallery = Robolectric.buildActivity(Gallery.class, shadowOf(puzzle).getNextStartedActivity()).setup().get();
        AdapterView<?> view = (AdapterView<?>) gallery.findViewById(R.id.gallery);
        // Passes no view; only the position and the id reach the listener.
        view.performItemClick(null, position, position);
        return shadowOf(gallery).getNextStartedActivity();
    }

    /** Starts Engine with the intent and waits until the board is ready. */
    static ActivityController<Engine> play(Intent intent) throws InterruptedException {
        ActivityController<Engine> engine = Robolectric.buildActivity(Engine.class, intent).setup();
        ready(engine.get().getPanel());
        return engine;
    }

    /** Lets the loading screen's minimum time pass until the board is ready. */
    static void ready(Panel panel) throws InterruptedException {
        // At most 1000 rounds. Each one moves the fake clock 10 s past the loading screen's
        // minimum and runs the main looper; the real 20 ms sleep gives the loading work time to
        // finish.
        for (int i = 0; i < 1000 && !panel.init_flag; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the board never got ready", panel.init_flag);
    }

    /** Draws the panel as the screen does. */
    static Bitmap draw(Panel panel) {
        Bitmap bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void touch(Panel panel, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger put down at (x1, y1), moved to (x2, y2) and lifted there; then a second passes. */
    static void drag(Panel panel, float x1, float y1, float x2, float y2) {
        touch(panel, MotionEvent.ACTION_DOWN, x1, y1);
        touch(panel, MotionEvent.ACTION_MOVE, x2, y2);
        touch(panel, MotionEvent.ACTION_UP, x2, y2);
        // The second that passes keeps the next tap from being read as the quick second tap that
        // turns a part.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /**
     * A part whose middle lies on the board away from the menu line and the strip, turned or
     * unturned as asked (null: as it is), away from its cell and made topmost.
     */
    static Part part(Panel panel, Boolean turned) {
        for (Part p : panel.getPicture().getParts()) {
            float y = middleY(p);
            // y > 40 keeps clear of the menu line at the top, and the upper bound keeps clear of
            // the strip.
            if (y > 40 && y < panel.getHeight() - PartList.sizeY - 30 && !p.isInPosition()) {
                if (turned != null && (p.getState() != 0) != turned) {
                    // true turns one quarter; false turns 4 - state quarters back to state 0, e.g.
                    // state 3 turns 1.
                    p.turn(turned ? 1 : 4 - p.getState(), true);
                }
                // Skips parts already in reach of a cell, which could snap without being placed.
                if (panel.getGrid().underGravitation(p) == null) {
                    // Made topmost so a touch on its middle picks this part and not one drawn over
                    // it.
                    panel.getPicture().makePartLast(p);
                    return p;
                }
            }
        }
        throw new AssertionError("no such part");
    }

    static float middleX(Part p) {
        return p.getX() + p.getLocal_x() + p.getFacet_size() / 2;
    }

    static float middleY(Part p) {
        return p.getY() + p.getLocal_y() + p.getFacet_size() / 2;
    }

    /** Two quick taps on the middle of part p. */
    static void doubleTap(Panel panel, Part p) {
        float x = middleX(p), y = middleY(p);
        touch(panel, MotionEvent.ACTION_DOWN, x, y);
        touch(panel, MotionEvent.ACTION_UP, x, y);
        touch(panel, MotionEvent.ACTION_DOWN, x, y);
        touch(panel, MotionEvent.ACTION_UP, x, y);
    }

    /** Drags the unturned part p onto its own cell. */
    static void place(Panel panel, Part p) {
        Cell cell = panel.getGrid().cells[p.getId()];
        float half = p.getFacet_size() / 2;
        // Drops 3 px right and 3 px up of the exact spot, so only the snap can put the part in
        // place.
        drag(panel, middleX(p), middleY(p), cell.getX() + half + 3, cell.getY() + half - 3);
    }
}
