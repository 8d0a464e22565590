/*
 * Renders one puzzle piece's outline into its own bitmap and draws it at the piece's position. The
 * constructor copies tab flags and layout sizes from the Part, then generatePartBitmap clears the
 * bitmap and draws each side as a straight line (null flag) or as the mask's black pixels laid
 * along that side. draw places the bitmap so that its point (local_x, local_y) falls on (x, y).
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

class Cell {
	/**
	 * Tri-state per side: null is a straight edge, true and false choose which way the mask is
	 * laid.
	 */
	Boolean left_tab;
	Boolean top_tab;
	Boolean right_tab;
	Boolean bottom_tab;
	Bitmap bitmap;
	int x;
	int y;
	int local_x;
	int local_y;
	int total_size_x;
	int total_size_y;
	int tab_height;
	int facet_size;
	int gravitation = 10;
	
	public Cell (int cell_x, int cell_y, Bitmap tab_mask, Part part) {
		x = cell_x;
		y = cell_y;
		left_tab = part.hasLeft_tab();
		top_tab = part.hasTop_tab();
		right_tab = part.hasRight_tab();
		bottom_tab = part.hasBottom_tab();
		local_x = part.getLocal_x();
		local_y = part.getLocal_y();
		total_size_x = part.getTotal_size_x();
		total_size_y = part.getTotal_size_y();
		facet_size = part.getFacet_size();
		// tab_height comes from the mask but facet_size from the part, so the mask must be at
		// least facet_size wide.
		tab_height = tab_mask.getHeight();
		generatePartBitmap(tab_mask);
	}

	public void destroy() {
		bitmap = null;
	}
	
	protected void generatePartBitmap (Bitmap tab_mask) {
		bitmap = Bitmap.createBitmap(total_size_x, total_size_y, Bitmap.Config.ARGB_8888);
		int i;
		for (i=0; i<total_size_x; i++) {
			for (int j=0; j<total_size_y; j++) {
				bitmap.setPixel(i, j, Color.TRANSPARENT);
			}
		} 
		// Tabless sides are a one-pixel line on the bitmap's very border, ignoring local_x and
		// local_y.
		if (left_tab == null) {
			for (i=0; i<total_size_y; i++) {
				bitmap.setPixel(0, i, Color.BLACK);
			}
		}
		if (top_tab == null) {
			for (i=0; i<total_size_x; i++) {
				bitmap.setPixel(i, 0, Color.BLACK);
			}
		}
		if (right_tab == null) {
			for (i=0; i<total_size_y; i++) {
				bitmap.setPixel(total_size_x - 1, i, Color.BLACK);
			}
		}
		if (bottom_tab == null) {
			for (i=0; i<total_size_x; i++) {
				bitmap.setPixel(i, total_size_y - 1, Color.BLACK);
			}
		}
		// For true, mask row 0 sits on the outer border; for false, rows are reversed so row 0
		// sits tab_height - 1 pixels inward. With tab_height 10 and total_size_x 120, a true right
		// side puts row 0 at x 119 and row 9 at x 110; a false one the reverse.
		if (left_tab != null) {
			if (left_tab) {
				for (i=0; i<facet_size; i++) {
					for (int j=0; j<tab_height; j++) {
						if (tab_mask.getPixel(i, j) == Color.BLACK) {
							// Mask column i runs upward from local_y + facet_size - 1; every
							// target must lie inside the bitmap or setPixel throws.
							bitmap.setPixel(j, local_y + facet_size - 1 - i, Color.BLACK);
						}
					}
				}
			} else {
				for (i=0; i<facet_size; i++) {
					for (int j=0; j<tab_height; j++) {
						if (tab_mask.getPixel(i, j) == Color.BLACK) {
							bitmap.setPixel(tab_height - 1 - j, local_y + facet_size - 1 - i, Color.BLACK);
						}
					}
				}
			}
		}
		
		if (top_tab != null) {
			if (top_tab) {
				for (i=0; i<facet_size; i++) {
					for (int j=0; j<tab_height; j++) {
						if (tab_mask.getPixel(i, j) == Color.BLACK) {
							bitmap.setPixel(local_x + i, j, Color.BLACK);
						}
					}
				}
			} else {
				for (i=0; i<facet_size; i++) {
					for (int j=0; j<tab_height; j++) {
						if (tab_mask.getPixel(i, j) == Color.BLACK) {
							bitmap.setPixel(local_x + i, tab_height - 1 - j, Color.BLACK);
						}
					}
				}
			}
		}
		
		if (right_tab != null) {
			if (right_tab) {
				for (i=0; i<facet_size; i++) {
					for (int j=0; j<tab_height; j++) {
						if (tab_mask.getPixel(i, j) == Color.BLACK) {
							bitmap.setPixel(total_size_x - 1 - j, local_y + i, Color.BLACK);
						}
					}
				}
			} else {
				for (i=0; i<facet_size; i++) {
					for (int j=0; j<tab_height; j++) {
						if (tab_mask.getPixel(i, j) == Color.BLACK) {
							bitmap.setPixel(total_size_x - tab_height + j, local_y + i, Color.BLACK);
						}
					}
				}
			}
		}
		
		if (bottom_tab != null) {
			if (bottom_tab) {
				for (i=0; i<facet_size; i++) {
					for (int j=0; j<tab_height; j++) {
						if (tab_mask.getPixel(i, j) == Color.BLACK) {
							bitmap.setPixel(local_x + facet_size - 1 - i, total_size_y - 1 - j, Color.BLACK);
						}
					}
				}
			} else {
				for (i=0; i<facet_size; i++) {
					for (int j=0; j<tab_height; j++) {
						if (tab_mask.getPixel(i, j) == Color.BLACK) {
							bitmap.setPixel(local_x + facet_size - 1 - i, total_size_y - tab_height + j, Color.BLACK);
						}
					}
				}
			}
		}
	}
	
	public float getX () {
		return x;
	}
	
	public float getY () {
		return y;
	}
	
	public int getGravitation () {
		return gravitation;
	}
	
	/**
	 * With x 100 and local_x 10, the bitmap's left edge is drawn at 90.
	 */
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, x - local_x, y - local_y, null);
	}
}
