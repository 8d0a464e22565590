/*
 * Lays out the board of target cells, one per picture part. The board is centred in the height
 * left between the menu bar at the top and the part list strip. A cell's index equals the id of
 * the part that belongs there. underGravitation tells the touch code whether a dropped part is
 * close enough to its own cell to snap. fillRight checks whether every part sits exactly on its
 * cell.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class Grid {
    int screen_width, screen_height, x, y, startY, facet_size;
    Cell[] cells;

    public void destroy() {
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                cells[i].destroy();
                cells[i] = null;
            }
        }
    }

    public Grid(Panel owner, int width, int height, Bitmap tab_mask, int facet, Picture pic) {
        screen_width = width;
        // The usable height excludes both the part list strip and the menu bar. startY then shifts
        // the board below the menu.
        screen_height = height - (int) PartList.sizeY - owner.getMenu_size_y();
        startY = owner.getMenu_size_y();
        facet_size = facet;
        int cols = pic.getCols();
        int rows = pic.getRows();

        // For example, width 480, facet 60 and 6 columns give x = (480-360)/2 = 60.
        x = (screen_width - facet_size * cols) / 2;
        y = (screen_height - facet_size * rows) / 2 + startY;
        cells = new Cell[cols * rows];
        int i = 0;
        // Columns are the outer loop, so the index is col*rows + row. With 4 rows, part 5 lands in
        // column 1, row 1.
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                if (pic == null) {
                    return;
                }
                Part p = pic.getPartById(i);
                if (p == null) {
                    return;
                }
                cells[i] = new Cell(x + facet_size * col, y + facet_size * row, tab_mask, p);
                i++;
            }
        }
    }

    /**
     * Only parts in state 0 are tested, and only against the cell with the same index as the
     * part's id. The part's corner plus its local offset must lie within the cell's gravitation
     * distance of the cell corner on both axes.
     */
    public Cell underGravitation(Part part) {
        if (part.getState() != 0) {
            return null;
        }
        int id = part.getId();
        float x = part.getX() + part.getLocal_x();
        float y = part.getY() + part.getLocal_y();

        for (int i = 0; i < cells.length; i++) {
            Cell c = cells[i];

            if (i == id && c.getX() - c.getGravitation() <= x && x <= c.getX() + c.getGravitation()) {
                if (c.getY() - c.getGravitation() <= y && y <= c.getY() + c.getGravitation()) {
                    return c;
                }
            }
        }
        return null;
    }

    public boolean fillRight(Picture picture) {
        for (Part p : picture.getParts()) {
            int i = p.getId();
            // Exact equality is needed for every part, plus state 0, and a single mismatch returns
            // false. A picture with no parts returns true.
            if (!(cells[i].getX() == p.getX() + p.getLocal_x() && cells[i].getY() == p.getY() + p.getLocal_y() && p.getState() == 0)) {
                return false;
            }
        }
        return true;
    }

    void draw(Canvas cns) {
        for (Cell c : cells) {
            c.draw(cns);
        }
    }
}
