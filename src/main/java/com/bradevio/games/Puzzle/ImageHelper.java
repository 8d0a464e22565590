/*
 * Draws the hint button in the top-left corner. When the hint is open, it dims the whole screen
 * and shows the full puzzle picture centred on it. The touch code asks isClicked whether a tap
 * concerns the hint, then flips the state through setOpenStat. draw reads that state. The screen
 * size is read from the panel once, at construction.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

class ImageHelper {
    Bitmap bitmap, pointer_opened, pointer;
    int screen_size_x, screen_size_y, size_x, size_y;
    Rect background;
    Boolean is_opened = false;

    public ImageHelper(Panel owner) {
        screen_size_x = owner.getWidth();
        screen_size_y = owner.getHeight();
        Picture picture = owner.getPicture();
        if (picture == null) {
            Log.e("PUZZLE", "Picture object undefined!!!");
        }
        bitmap = picture.getBitmap();

        pointer = LocalImage.getShowHintImage();
        pointer_opened = LocalImage.getHideHintImage();

        size_x = pointer.getWidth();
        size_y = pointer.getHeight();
    }

    public int getSizeX() {
        return size_x;

    }

    public void destroy() {
        bitmap = null;
        pointer_opened = null;
        pointer = null;
    }

    public void setOpenStat(boolean i) {
        is_opened = i;
    }

    public boolean isOpened() {
        return is_opened;
    }

    /**
     * While the hint is open, a tap anywhere counts as a click, so it can be closed from any
     * point. While closed, only a tap inside the button's bitmap area counts. Both cases play the
     * click sound.
     */
    boolean isClicked(float x, float y) {
        if (is_opened) {
            SoundManager.playSound(2f);
            return true;
        }
        if (0 <= x && x < size_x && 0 <= y && y < size_y) {
            SoundManager.playSound(2f);
            return true;
        }

        return false;

    }

    public void draw(Canvas cns) {
        Bitmap p = pointer;
        if (is_opened) {
            p = pointer_opened;
            // The dark translucent paint is applied three times, so the dimming stacks and the
            // board behind is darker than one pass would make it.
            cns.drawRect(0, 0, screen_size_x, screen_size_y, StyleConfig.dark_trunsparent_paint);
            cns.drawRect(0, 0, screen_size_x, screen_size_y, StyleConfig.dark_trunsparent_paint);
            cns.drawRect(0, 0, screen_size_x, screen_size_y, StyleConfig.dark_trunsparent_paint);
            cns.drawBitmap(bitmap,
                    (screen_size_x - bitmap.getWidth()) / 2,
                    (screen_size_y - bitmap.getHeight()) / 2,
                    null);
        }

        // The button is drawn last so it stays above the overlay. While open it shows the
        // hide-hint image.
        cns.drawBitmap(p, 0, 0, StyleConfig.simple_paint);
    }
}
