/*
 * Handles touches on the puzzle board. onTouch sends down, up and move events to the matching
 * handler. Each handler first offers the event to the part list, and if the list takes it, the
 * handler returns without a redraw. A down event can be a double tap on a part, a tap on the hint
 * button, or the grab of a part. Grabbing records the offset between finger and part. move drags
 * the part within the panel's limits. up snaps the part onto its grid cell when close enough, and
 * awards points. redraw_rect lets a handler ask for a partial redraw, and null means the whole
 * view.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class Motion implements View.OnTouchListener {
    int diff_x, diff_y;
    float last_click_x, last_click_y;
    Panel owner;
    Rect redraw_rect = null;
    Part current_part = null;
    Part last_clicked_part = null;

    int click_coord_range = 40;
    int click_time_range = 700;
    /**
     * 0 means no first tap is pending. It is reset after a double tap and after a successful snap.
     */
    long last_click_time = 0;

    public Motion(Panel o) {
        owner = o;
    }

    public void destroy() {
        current_part = null;
        redraw_rect = null;
    }

    public Part getCurrentPart() {
        return current_part;
    }

    public void setCurrentPart(Part part) {
        current_part = part;
    }

    public void unsetCurrentPart() {
        current_part = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        boolean is_redraw = false;
        // This is cleared on every event so a rectangle from an earlier event is never reused.
        redraw_rect = null;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                is_redraw = down(v, e);
                break;
            case MotionEvent.ACTION_UP:
                is_redraw = up(v, e);
                break;
            case MotionEvent.ACTION_MOVE:
                is_redraw = move(v, e);
                break;
            default:
                break;
        }

        if (is_redraw) {
            if (redraw_rect != null) {
                owner.invalidate(redraw_rect);
            } else {
                owner.invalidate();
            }
        }
        // Always returning true consumes the event, so the view keeps receiving the move and up
        // events of the gesture.
        return true;
    }       

    /**
     * Only called when last_clicked_part is set. If the second tap hits that part, turn is called
     * on it and the double-tap state is cleared, so a third tap starts a new sequence. Returning
     * true with a null rectangle redraws the whole view.
     */
    boolean dubleClick(View v, MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        if (last_clicked_part.isClickedTwice(x, y)) {
            last_clicked_part.turn(1, true);
            last_clicked_part = null;
            redraw_rect = null;
            last_click_time = 0;
            return true;
        }
        return false;
    }
    boolean down(View v, MotionEvent e) {
        if (owner.getPartList().onDownActionDispatcher(e.getX(), e.getY())) {
            return false;
        }

        float x = e.getX();
        float y = e.getY();

        // For example, a first tap at 1000 ms and a second at 1500 ms are 500 ≤ 700 apart, so this
        // is a double-tap check. A second tap at 1800 ms would be a new first tap.
        if (last_click_time != 0 && SystemClock.uptimeMillis() - last_click_time <= click_time_range) {
            if (last_clicked_part != null) {
                if (dubleClick(v, e)) {
                    return true;
                }
            }
        }

        // The time is stored for every down that is not a double tap, including taps on the hint
        // button or on empty board.
        last_click_x = x;
        last_click_y = y;
        last_click_time = SystemClock.uptimeMillis();

        ImageHelper image_helper = owner.getImageHelper();

        boolean open;
        // The new open state is passed as the lock status to both the picture and the part list.
        if (image_helper.isClicked(x, y)) {
            if (image_helper.isOpened()) {
                open = false;
            } else {
                open = true;
            }

            image_helper.setOpenStat(open);
            owner.getPicture().setLockStatus(open);
            owner.getPartList().setLockStatus(open);

            return true;
        } else {
            current_part = owner.getPicture().getClickedPart(x, y);

            // A tap on empty board clears last_clicked_part, so the next tap cannot complete a
            // double tap.
            if (current_part == null) {
                last_clicked_part = null;
                return false;
            }

            last_clicked_part = current_part;

            // This offset keeps the same point of the part under the finger. For example, a part
            // at x = 200 tapped at 230 gives diff_x = -30, so moving the finger to 300 puts the
            // part at 270. The int cast truncates fractions.
            diff_x = (int) (current_part.getX() - x);
            diff_y = (int) (current_part.getY() - y);

            owner.getPicture().makePartLast(current_part);

            redraw_rect = new Rect((int) current_part.getX(),
                    (int) current_part.getY(),
                    (int) (current_part.getX() + current_part.getTotal_size_x()),
                    (int) (current_part.getY() + current_part.getTotal_size_y()));
            return true;
        }
    }

    boolean up(View v, MotionEvent e) {
        Log.i("PUZZLE", "UPPED!!!");
        if (owner.getPartList().onUpActionDispatcher(e.getX(), e.getY())) {
            return false;
        }

        if (current_part != null) {
            // The snap test runs only for the part being dragged. If it succeeds, 100 points are
            // added and the score animation starts at the cell's corner plus half a facet.
            Cell cell = owner.getGrid().underGravitation(current_part);
            if (cell != null) {

                int score = 100;
                // This stops a tap right after a snap from counting as a double tap.
                last_click_time = 0;

                float delta = current_part.getFacet_size() / 2;

                owner.getScore_movie().initMovie(score, cell.getX() + delta, cell.getY() + delta);
                owner.getScores().add(score);

                // The local offset is subtracted so the part's offset point lands exactly on the
                // cell corner. That is the position fillRight later checks.
                current_part.setX(cell.getX() - current_part.getLocal_x());
                current_part.setY(cell.getY() - current_part.getLocal_y());

                current_part.lock();
                current_part.setInPosition();
                owner.getPicture().makePartFirst(current_part);
                current_part = null;

                return true;
            } else {
                // If no cell is found, the part stays where it was dropped and the drag ends
                // without a redraw.
                current_part = null;
            }
        }

        return false;
    }

    boolean move(View v, MotionEvent e) {
        if (owner.getPartList().onMoveActionDispatcher(e.getX(), e.getY())) {
            return false;
        }

        if (current_part != null) {
            float old_x = current_part.getX();
            float new_x = e.getX() + diff_x;
            float min_x = Math.min(old_x, new_x);
            float max_x = Math.max(old_x, new_x);

            float old_y = current_part.getY();
            float new_y = e.getY() + diff_y;
            float min_y = Math.min(old_y, new_y);
            float max_y = Math.max(old_y, new_y);

            // Each axis is clamped on its own, and only against moving further outward. For
            // example, with left limit 0, old_x 5 and new_x -3, x stays 5. A move back inward is
            // always allowed, even from outside the limits.
            if (new_x < owner.getLeft_mevement_limit() && new_x < old_x) {
                new_x = old_x;
            } else {
                if (new_x + current_part.getTotal_size_x() > owner.getRight_mevement_limit() && new_x > old_x) {
                    new_x = old_x;
                }
            }

            if (new_y < owner.getTop_mevement_limit() && new_y < old_y) {
                new_y = old_y;
            } else {
                if (new_y + current_part.getTotal_size_y() > owner.getBottom_mevement_limit() && new_y > old_y) {
                    new_y = old_y;
                }
            }

            current_part.setX(new_x);
            current_part.setY(new_y);

            // The invalidated area covers both the old and the new position, padded by 10 pixels
            // and by the shadow on the right and bottom. This way neither the trail nor the shadow
            // is left on screen.
            redraw_rect = new Rect((int) min_x - 10,
                    (int) min_y - 10,
                    (int) (max_x + current_part.getTotal_size_x() + 10f +
                    current_part.getShadowK()),
                    (int) (max_y + current_part.getTotal_size_y() + 10f +
                    current_part.getShadowK()));

            return true;
        } else {
            return false;
        }
    }
}
