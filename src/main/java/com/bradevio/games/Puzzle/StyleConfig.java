/*
 * Holds shared static Paint objects for drawing; init() must run once to set anti-aliasing and the
 * alpha values (0 to 255 scale, so 85 is about a third opaque and 180 about 70 percent) before the
 * paints are used.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Color;
import android.graphics.Paint;

class StyleConfig {
    final static int   dark = Color.BLACK;
    final static Paint simple_trunsparent_paint = new Paint();
    final static Paint simple_paint = new Paint();
    final static Paint dark_trunsparent_paint = new Paint();
    final static Paint x_dark_trunsparent_paint = new Paint();
    
    final public static void init() {
        simple_paint.setAntiAlias(true);
        simple_trunsparent_paint.setAlpha(85);
        dark_trunsparent_paint.setColor(dark);
        dark_trunsparent_paint.setAlpha(95);
        x_dark_trunsparent_paint.setColor(dark);
        x_dark_trunsparent_paint.setAlpha(180);
    }    
}
