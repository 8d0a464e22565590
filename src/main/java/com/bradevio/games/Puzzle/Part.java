/*
 * Models one jigsaw piece cut from the source picture. The constructor sizes a bitmap for its
 * square cell plus any outward tabs and cuts tab and socket shapes with the tab mask. It also
 * makes a black shadow of the piece's opaque pixels. turn rotates by quarter turns, keeping tab
 * flags, bitmaps, sizes and the local offset in step, and can shift x and y so the square stays
 * put. Hit tests, neighbour checks and draw all read the same x, y, local offset and total sizes.
 * Neighbours are looked up by id through the owning Picture.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

class Part {

    int id;
    /**
     * 1-based row and column; the constructor adds one to the indexes it receives.
     */
    int crow;
    int ccol;
    /**
     * Offset of the square cell inside the bitmap: tab_height when a tab sticks out on the left or
     * top, otherwise 0.
     */
    int local_x;
    int local_y;
    /**
     * true means a tab sticking out, false a socket cut inward, null leaves that side as copied
     * from the picture.
     */
    Boolean left_tab;
    Boolean top_tab;
    Boolean right_tab;
    Boolean bottom_tab;
    Bitmap bitmap;
    Bitmap shadow;

    /**
     * Quarter turns applied so far, kept in 0 to 3.
     */
    int state;
    int tab_height;
    int facet_size;
    /**
     * Bitmap size: facet_size plus tab_height for each outward tab on that axis.
     */
    int total_size_x;
    int total_size_y;
    float x;
    float y;
    boolean is_locked;
    Borders borders;

    /**
     * Extra margin in pixels around the bounding box that isClickedTwice accepts.
     */
    int koff = 5;
    Picture owner;

    /**
     * Offset of the shadow from the piece in draw.
     */
    int shadow_k = 3;

    /**
     * Neighbour caches: null until a check succeeds, then true. They are never set back to false,
     * so a join once found stays found.
     */
    Boolean hasLeftPart;
    Boolean hasTopPart;
    Boolean hasRightPart;
    Boolean hasBottomPart;

    boolean inPosition = false;

    /**
     * Lets the first turn call run without a sound.
     */
    boolean init_turn = true;

    /**
     * Example with facet 42 and tab height 11, where left and right are true, top is false and
     * bottom is null: total size is 64 by 42, local_x is 11 and local_y is 0.
     */
    public Part(Picture _owner, int _id, int _col, int _row,
            Bitmap tab_mask, Bitmap bm, int _facet_size, int _x, int _y,
            Boolean _left, Boolean _top,
            Boolean _right, Boolean _bottom, Borders _borders) {

        owner = _owner;

        is_locked = false;

        borders = _borders;

        ccol = _col + 1;
        crow = _row + 1;

        id = _id;
        x = _x;
        y = _y;

        left_tab = _left;
        top_tab = _top;
        right_tab = _right;
        bottom_tab = _bottom;

        facet_size = _facet_size;

        tab_height = tab_mask.getHeight();

        if (left_tab != null && left_tab) {
            local_x = tab_height;
        }

        if (top_tab != null && top_tab) {
            local_y = tab_height;
        }

        total_size_x = total_size_y = facet_size;

        if (left_tab != null && left_tab) {
            total_size_x += tab_height;
        }
        if (top_tab != null && top_tab) {
            total_size_y += tab_height;
        }
        if (right_tab != null && right_tab) {
            total_size_x += tab_height;
        }

        if (bottom_tab != null && bottom_tab) {
            total_size_y += tab_height;
        }

        state = 0;

        generatePartBitmap(_col, _row, tab_mask, bm);
    }


    public int getShadowK() {
        return shadow_k;
    }

    public void destroy() {
        if (bitmap != null) {
            bitmap = null;
        }
        borders = null;
    }

    public void setInPosition() {
        inPosition = true;
    }

    public boolean isInPosition() {
        return inPosition;
    }

    public boolean isLocked() {
        return is_locked;
    }

    public int getState() {
        return state;
    }

    // turning part on 'turn' steps
    public void turn(int turn, boolean needMove) {
        // Only the first call is silent, whatever its turn value.
        if (!init_turn) {
            SoundManager.playSound(1.0F);
        }
        init_turn = false;

        // When the turn leaves the state unchanged, as a turn of 0 does, nothing is changed,
        // rotated or moved. From state 3 a turn of 2 gives state 1.
        int new_state = (state + turn) % 4;
        if (state != new_state) {
            int prev_state = state;
            state = new_state;

            Log.i("PUZZLE", "NEW STATE: " + state);

            int prev_total_size_x = total_size_x;
            int prev_total_size_y = total_size_y;

            // An odd number of quarter turns swaps width and height. From state 1 to 2 the sum is
            // 3, so they swap. From 1 to 3 the sum is 4, so they stay.
            if (((prev_state + new_state) % 2) == 1) {
                int t = total_size_x;
                total_size_x = total_size_y;
                total_size_y = t;
            }

            Boolean cleft = left_tab;
            Boolean ctop = top_tab;
            Boolean fleft;
            Boolean ftop;
            Boolean[] tabs_new;
            Boolean[] tabs = {left_tab, top_tab, right_tab, bottom_tab};
            Log.i("PUZZLE", left_tab + ":" + top_tab + ":" + right_tab + ":" + bottom_tab);

            // For turn 1 the shift is 3, so the new left takes the old bottom, top the old left,
            // right the old top and bottom the old right. That is one clockwise quarter turn on
            // screen.
            int shift = 4 - turn;
            tabs_new = new Boolean[tabs.length];
            for (int i = 0; i < tabs.length; i++) {
                tabs_new[i] =  tabs[(i + shift) % 4];
            }

            left_tab = tabs_new[0];
            top_tab = tabs_new[1];
            right_tab = tabs_new[2];
            bottom_tab = tabs_new[3];

            Log.i("PUZZLE", left_tab + ":" + top_tab + ":" + right_tab + ":" + bottom_tab);

            fleft = left_tab;
            ftop = top_tab;

            // The old offsets are kept because the rotation pivot is the square's centre in the
            // old bitmap.
            int clx = local_x;
            int cly = local_y;

            // local_x follows whether the new left side has a tab. When a tab appears there, x
            // moves left by tab_height; when one goes, x moves right. With needMove set, the
            // square's screen position stays the same. The top side below follows the same rules
            // for local_y and y.
            if (fleft != null) {
                if (fleft) {
                    if (cleft != null) {
                        if (!cleft) {
                            local_x = tab_height;
                            if (needMove) {
                                x = x - tab_height;
                            }
                        }
                    } else {
                        local_x = tab_height;
                        if (needMove) {
                            x = x - tab_height;
                        }
                    }
                } else {
                    if ((cleft != null) && cleft) {
                        if (needMove) {
                            x = x + tab_height;
                        }
                        local_x = 0;
                    }
                }
            } else {
                if ((cleft != null) && cleft) {
                    if (needMove) {
                        x = x + tab_height;
                    }
                    local_x = 0;
                }
            }

            if (ftop != null) {
                if (ftop) {
                    if (ctop != null) {
                        if (!ctop) {
                            local_y = tab_height;
                            if (needMove) {
                                y = y - tab_height;
                            }
                        }
                    } else {
                        local_y = tab_height;
                        if (needMove) {
                            y = y - tab_height;
                        }
                    }
                } else {
                    if ((ctop != null) && ctop) {
                        if (needMove) {
                            y = y + tab_height;
                        }
                        local_y = 0;
                    }
                }
            } else {
                if ((ctop != null) && ctop) {
                    if (needMove) {
                        y = y + tab_height;
                    }
                    local_y = 0;
                }
            }

            Log.i("PUZZLE", local_x + ":" + local_y);

            // createBitmap sizes its result to the rotated bounds of the old bitmap, which match
            // the swapped total sizes. The shadow is rotated with the same matrix so the two stay
            // aligned.
            Matrix matrix = new Matrix();
            matrix.postRotate(90 * turn,
                               facet_size / 2 + clx,
                               facet_size / 2 + cly);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, prev_total_size_x, prev_total_size_y, matrix, false);
            shadow = Bitmap.createBitmap(shadow, 0, 0, prev_total_size_x, prev_total_size_y, matrix, false);
        }
    }

    public void lock() {
        is_locked = true;
    }

    public boolean isClicked(float x, float y) {
        if (!is_locked) {
            // The short-circuit makes getPixel run only for points inside the bitmap, where it
            // cannot throw.
            if ((this.x <= x) && (x < this.x + total_size_x)
                && (this.y <= y) && (y < this.y + total_size_y)
                && (bitmap.getPixel((int) Math.abs(x - this.x), (int) Math.abs(y - this.y)) != Color.TRANSPARENT)) {
                return true;
            } else {
                // A point outside the opaque pixels still counts when it falls inside the square
                // cell. This includes socket cutouts, and both bounds here are inclusive.
                return ((this.x + local_x <= x) && (x <= this.x + local_x + facet_size)
                    && (this.y + local_y <= y) && (y <= this.y + local_y + facet_size));
            }
        } else {
            return false;
        }
    }

    /**
     * The bounding box grows by koff on each side. With koff 5, a 64 wide piece at x 100 accepts x
     * from 95 up to but not including 169.
     */
    public boolean isClickedTwice(float x, float y) {
        if (!is_locked) {
            return (this.x - koff <= x) && (x < this.x + total_size_x + koff)
                    && (this.y - koff <= y) && (y < this.y + total_size_y + koff);
        } else {
            return false;
        }
    }

    /**
     * Pixels are copied first and shapes cut afterwards. The top-left corner of the copied region
     * lies local_x and local_y before the cell in the source picture, and getPixel needs the whole
     * region inside that picture.
     */
    protected void generatePartBitmap(int _col, int _row, Bitmap tab_mask, Bitmap picture) {
        Log.d("PUZZLE", "GENERATING BITMAP: " + _col + "; " + _row);

        int _x = facet_size * _col - local_x;
        int _y = facet_size * _row - local_y;

        bitmap = Bitmap.createBitmap(total_size_x, total_size_y, Bitmap.Config.ARGB_8888);

        for (int i = 0; i < total_size_x; i++) {
            for (int j = 0; j < total_size_y; j++) {
                bitmap.setPixel(i, j, picture.getPixel(_x + i, _y + j));
            }
        }

        // Left side: mask column i runs up the edge from bottom to top, and mask row j runs inward
        // from the outer column. A socket flips j so that mask row 0 lands on the innermost column
        // of the strip, mirroring the tab into the square.
        if (left_tab != null) {
            if (left_tab){
                for (int i = 0; i < facet_size; i++) {
                    for (int j = 0; j < tab_height; j++) {
                        // The mask is laid along each side, turned to match. Its white pixels cut
                        // away what lies outside a tab. On the sides without a tab, the other
                        // pixels are cleared to cut a socket into the square.
                        if (tab_mask.getPixel(i, j) == Color.WHITE) {
                            bitmap.setPixel(j, local_y + facet_size - 1 - i, Color.TRANSPARENT);
                        }
                    }
                }
            } else {
                for (int i = 0; i < facet_size; i++) {
                    for (int j = 0; j < tab_height; j++) {
                        if (tab_mask.getPixel(i, j) != Color.WHITE) {
                            bitmap.setPixel(tab_height - 1 - j, local_y + facet_size - 1 - i, Color.TRANSPARENT);
                        }
                    }
                }
            }
        }

        // Top side: the mask is used as it is, i running left to right and j running downward from
        // the top row.
        if (top_tab != null) {
            if (top_tab) {
                for (int i = 0; i < facet_size; i++) {
                    for (int j = 0; j < tab_height; j++) {
                        if (tab_mask.getPixel(i, j) == Color.WHITE) {
                            bitmap.setPixel(i + local_x, j, Color.TRANSPARENT);
                        }
                    }
                }
            } else {
                for (int i = 0; i < facet_size; i++) {
                    for (int j = 0; j < tab_height; j++) {
                        if (tab_mask.getPixel(i, j) != Color.WHITE) {
                            bitmap.setPixel(i + local_x, tab_height - 1 - j, Color.TRANSPARENT);
                        }
                    }
                }
            }
        }

        // Right side: i runs down the edge from top to bottom, j runs inward from the last column.
        if (right_tab != null) {
            if (right_tab) {
                for (int i = 0; i < facet_size; i++) {
                    for (int j = 0; j < tab_height; j++) {
                        if (tab_mask.getPixel(i, j) == Color.WHITE) {
                            bitmap.setPixel(total_size_x - 1 - j, local_y + i, Color.TRANSPARENT);
                        }
                    }
                }
            } else {
                for (int i = 0; i < facet_size; i++) {
                    for (int j = 0; j < tab_height; j++) {
                        if (tab_mask.getPixel(i, j) != Color.WHITE) {
                            bitmap.setPixel(total_size_x - tab_height + j, local_y + i, Color.TRANSPARENT);
                        }
                    }
                }
            }
        }

        // Bottom side: i runs right to left, j runs upward from the last row, so the mask is
        // turned half a circle.
        if (bottom_tab != null) {
            if (bottom_tab) {
                for (int i = 0; i < facet_size; i++) {
                    for (int j = 0; j < tab_height; j++) {
                        if (tab_mask.getPixel(i, j) == Color.WHITE) {
                            bitmap.setPixel(local_x + facet_size - 1 - i, total_size_y - 1 - j, Color.TRANSPARENT);
                        }
                    }
                }
            } else {
                for (int i = 0; i < facet_size; i++) {
                    for (int j = 0; j < tab_height; j++) {
                        if (tab_mask.getPixel(i, j) != Color.WHITE) {
                            bitmap.setPixel(local_x + facet_size - 1 - i, total_size_y - tab_height + j, Color.TRANSPARENT);
                        }
                    }
                }
            }
        }

        // Clears the four corner rectangles beside the tab strips. A side with no outward tab
        // gives a rectangle of zero width or height, and its loop does nothing.
        makeTransparentArea(0, 0, local_x, local_y);
        makeTransparentArea(local_x + facet_size, 0, total_size_x, local_y);
        makeTransparentArea(0, local_y + facet_size, local_x, total_size_y);
        makeTransparentArea(local_x + facet_size, local_y + facet_size, total_size_x, total_size_y);

        // Each pixel not exactly transparent becomes black, so the shadow has the piece's outline,
        // cut-outs included.
        shadow = Bitmap.createBitmap(total_size_x, total_size_y, Bitmap.Config.ARGB_8888);

        for (int i = 0; i < total_size_x; i++) {
            for (int j = 0; j < total_size_y; j++) {
                if (bitmap.getPixel(i, j) != Color.TRANSPARENT) { 
                    shadow.setPixel(i, j, Color.BLACK);
                }
            }
        }

        Log.d("PUZZLE", "BITMAP HAS BEEN GENERATED");
    }

    protected void makeTransparentArea(int x0, int y0, int x1, int y1) {
        for (int i = x0; i < x1; i++) {
            for (int j = y0; j < y1; j++) {
                bitmap.setPixel(i, j, Color.TRANSPARENT);
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getFacet_size() {
        return facet_size;
    }

    public Boolean hasLeft_tab() {
        return left_tab;
    }

    public Boolean hasTop_tab() {
        return top_tab;
    }

    public Boolean hasRight_tab() {
        return right_tab;
    }

    public Boolean hasBottom_tab() {
        return bottom_tab;
    }

    public int getLocal_x() {
        return local_x;
    }

    public int getLocal_y() {
        return local_y;
    }

    public int getTotal_size_x() {
        return total_size_x;
    }

    public int getTotal_size_y() {
        return total_size_y;
    }

    public float getX() {
        return x;
    }

    public void setX(float _x) {
        this.x = _x;
    }

    public float getY() {
        return y;
    }

    public void setY(float _y) {
        this.y = _y;
    }

    /**
     * Column-major ids: the left neighbour is id minus rows and the top neighbour is id minus 1.
     * With 5 rows, part 12 checks 7 on the left, 17 on the right, 11 above and 13 below. A join
     * counts only when both parts are in position.
     */
    public boolean hasLeftPart() {
        if (hasLeftPart != null && hasLeftPart) {
            return true;
        } else {
            if (inPosition) {
                if (ccol == 1) {
                    return false;
                } else {
                    Part compared = owner.getPartById(id - owner.getRows());
                    if (compared.isInPosition()) {
                        hasLeftPart = true;
                        return hasLeftPart;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    public boolean hasTopPart() {
        if (hasTopPart != null && hasTopPart) {
            return true;
        } else {
            if (inPosition) {
                if (crow == 1) {
                    return false;
                } else {
                    Part compared = owner.getPartById(id - 1);
                    if (compared.isInPosition()) {
                        hasTopPart = true;
                        return hasTopPart;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    public boolean hasRightPart() {
        if (hasRightPart != null && hasRightPart) {
            return true;
        } else {
            if (inPosition) {
                if (ccol == owner.getCols()) {
                    return false;
                } else {
                    Part compared = owner.getPartById(id + owner.getRows());
                    if (compared.isInPosition()) {
                        hasRightPart = true;
                        return hasRightPart;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    public boolean hasBottomPart() {
        if (hasBottomPart != null && hasBottomPart) {
            return true;
        } else {
            if (inPosition) {
                if (crow == owner.getRows()) {
                    return false;
                } else {
                    Part compared = owner.getPartById(id + 1);
                    if (compared.isInPosition()) {
                        Log.d("PUZZLE", "HAS CONNECTION WITH ID " + (id + 1));
                        hasBottomPart = true;
                        return hasBottomPart;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Parts in position get no shadow. Border strips are drawn on each side without a joined
     * neighbour. The right and bottom strips go tab_height in from the far edges of the bounding
     * box.
     */
    public void draw(Canvas cns) {
        if (!inPosition) {
            cns.drawBitmap(shadow, x + shadow_k, y + shadow_k, StyleConfig.x_dark_trunsparent_paint);
        }

        cns.drawBitmap(bitmap, x, y, StyleConfig.simple_paint);

        if (hasLeftPart() == false) {
            cns.drawBitmap(borders.getLeftBm(left_tab), x, y + local_y, null);
        }

        if (hasTopPart() == false) {
            cns.drawBitmap(borders.getTopBm(top_tab), x + local_x, y, null);
        }

        if (hasRightPart() == false) {
            cns.drawBitmap(borders.getRightBm(right_tab), x + total_size_x - tab_height, y + local_y, null);
        }

        if (hasBottomPart() == false) {
            cns.drawBitmap(borders.getBottomBm(bottom_tab), x + local_x, y + total_size_y - tab_height, null);
        }
    }
}
