/*
 * Builds twelve edge bitmaps from one tab mask, three kinds for each of the four sides, and hands
 * them out by side and by a tri-state flag. Everything is made once in the constructor. Each edge
 * is first drawn as a top edge at mask size, then rotated onto its side. It is either a one-pixel
 * straight line, the mask's black pixels as they stand (out), or the mask flipped top to bottom
 * (in). The getters only choose among these stored bitmaps, and destroy drops all of them.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

class Borders {
	/**
	 * Straight-line edges, returned when the side's flag is null.
	 */
	Bitmap left_bitmap;
	Bitmap top_bitmap;
	Bitmap right_bitmap;
	Bitmap bottom_bitmap;
	
	/**
	 * Edges stamped from the mask unchanged, returned for a true flag.
	 */
	Bitmap left_out_bitmap;
	Bitmap top_out_bitmap;
	Bitmap right_out_bitmap;
	Bitmap bottom_out_bitmap;

	/**
	 * Edges stamped from the mask mirrored top to bottom, returned for a false flag.
	 */
	Bitmap left_in_bitmap;
	Bitmap top_in_bitmap;
	Bitmap right_in_bitmap;
	Bitmap bottom_in_bitmap;
	
	/**
	 * Mask height and width; every edge is drawn at this size, in top orientation, before
	 * rotation.
	 */
	int facet_height;
	int facet_size;
	
	public Borders(Bitmap tab_mask) {
		facet_height = tab_mask.getHeight();
		facet_size = tab_mask.getWidth();
		left_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		int i;
		// A one-pixel black row along the top; the rotation below turns it into the left side.
		for (i=0; i < facet_size; i++) {
			left_bitmap.setPixel(i, 0, Color.BLACK);
		}
		Matrix left_matrix = new Matrix();
	    // A positive angle turns clockwise on screen, so 270 moves the top row to the left edge;
	    // createBitmap sizes its result to the rotated bounds, so a 40x10 mask gives a left bitmap
	    // 10 wide and 40 tall.
	    left_matrix.postRotate(270, facet_size / 2, facet_height / 2);
		// Filtering is off, so no pixels are blended by the transform.
		left_bitmap = Bitmap.createBitmap(left_bitmap, 0, 0, facet_size, facet_height, left_matrix, false);
		
		// Top edges need no rotation because they are already drawn in top orientation.
		top_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			top_bitmap.setPixel(i, 0, Color.BLACK);
		}
		
		right_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			right_bitmap.setPixel(i, 0, Color.BLACK);
		}
		Matrix right_matrix = new Matrix();
		right_matrix.postRotate(90, facet_size / 2, facet_height / 2);
		// 90 turns the top row to the right edge; like the left one, the result has width and
		// height swapped.
		right_bitmap = Bitmap.createBitmap(right_bitmap, 0, 0, facet_size, facet_height, right_matrix, false);
		
		bottom_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			bottom_bitmap.setPixel(i, 0, Color.BLACK);
		}
		Matrix bottom_matrix = new Matrix();
		// 180 sends the top row to the bottom and keeps the original width and height.
		bottom_matrix.postRotate(180, facet_size / 2, facet_height / 2);
		bottom_bitmap = Bitmap.createBitmap(bottom_bitmap, 0, 0, facet_size, facet_height, bottom_matrix, false);
		
		/****** OUT BITMAPS ********/
		int j;
		left_out_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			for (j=0; j < facet_height; j++) {
				// Only pixels exactly equal to Color.BLACK are copied; grey or partly transparent
				// pixels in the mask are skipped.
				if (tab_mask.getPixel(i, j) == Color.BLACK) {
					left_out_bitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}
		Matrix left_out_matrix = new Matrix();
		left_out_matrix.postRotate(270, facet_size / 2, facet_height / 2);
		left_out_bitmap = Bitmap.createBitmap(left_out_bitmap, 0, 0, facet_size, facet_height, left_out_matrix, false);
		
		top_out_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			for (j=0; j < facet_height; j++) {
				if (tab_mask.getPixel(i, j) == Color.BLACK) {
					top_out_bitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}
		
		right_out_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			for (j=0; j < facet_height; j++) {
				if (tab_mask.getPixel(i, j) == Color.BLACK) {
					right_out_bitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}
		Matrix right_out_matrix = new Matrix();
		right_out_matrix.postRotate(90, facet_size / 2, facet_height / 2);
		right_out_bitmap = Bitmap.createBitmap(right_out_bitmap, 0, 0, facet_size, facet_height, right_out_matrix, false);
		
		bottom_out_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			for (j=0; j < facet_height; j++) {
				if (tab_mask.getPixel(i, j) == Color.BLACK) {
					bottom_out_bitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}
		Matrix bottom_out_matrix = new Matrix();
		bottom_out_matrix.postRotate(180, facet_size / 2, facet_height / 2);
		bottom_out_bitmap = Bitmap.createBitmap(bottom_out_bitmap, 0, 0, facet_size, facet_height, bottom_out_matrix, false);
		
		/****** IN BITMAPS ********/
		left_in_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			for (j=0; j < facet_height; j++) {
				// Reading mask row facet_height - j - 1 mirrors it vertically: with a
				// 10-pixel-high mask, row 9 lands on row 0 and row 0 on row 9, so the tab points
				// the other way before rotation.
				if (tab_mask.getPixel(i, facet_height - j - 1) == Color.BLACK) {
					left_in_bitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}
		Matrix left_in_matrix = new Matrix();
		left_in_matrix.postRotate(270, facet_size / 2, facet_height / 2);
		left_in_bitmap = Bitmap.createBitmap(left_in_bitmap, 0, 0, facet_size, facet_height, left_in_matrix, false);
		
		top_in_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			for (j=0; j < facet_height; j++) {
				if (tab_mask.getPixel(i, facet_height - j - 1) == Color.BLACK) {
					top_in_bitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}
		
		right_in_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			for (j=0; j < facet_height; j++) {
				if (tab_mask.getPixel(i, facet_height - j - 1) == Color.BLACK) {
					right_in_bitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}
		Matrix right_in_matrix = new Matrix();
		right_in_matrix.postRotate(90, facet_size / 2, facet_height / 2);
		right_in_bitmap = Bitmap.createBitmap(right_in_bitmap, 0, 0, facet_size, facet_height, right_in_matrix, false);
		
		bottom_in_bitmap = Bitmap.createBitmap(facet_size, facet_height, Bitmap.Config.ARGB_8888);
		for (i=0; i < facet_size; i++) {
			for (j=0; j < facet_height; j++) {
				if (tab_mask.getPixel(i, facet_height - j - 1) == Color.BLACK) {
					bottom_in_bitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}
		Matrix bottom_in_matrix = new Matrix();
		bottom_in_matrix.postRotate(180, facet_size / 2, facet_height / 2);
		bottom_in_bitmap = Bitmap.createBitmap(bottom_in_bitmap, 0, 0, facet_size, facet_height, bottom_in_matrix, false);
	}

	public Bitmap getLeftBm(Boolean s) {
		// The null test must come first because the next branch unboxes s, which would throw on
		// null; null gives the line, true the out shape, false the in shape.
		if (s == null) {
			return left_bitmap;
		} else if (s) {
			return left_out_bitmap;
		} else {
			return left_in_bitmap;
		}
	}

	public Bitmap getTopBm(Boolean s) {
		if (s == null) {
			return top_bitmap;
		} else if (s) {
			return top_out_bitmap;
		} else {
			return top_in_bitmap;
		}
	}

	public Bitmap getRightBm(Boolean s) {
		if (s == null) {
			return right_bitmap;
		} else if (s) {
			return right_out_bitmap;
		} else {
			return right_in_bitmap;
		}
	}

	public Bitmap getBottomBm(Boolean s) {
		if (s == null) {
			return bottom_bitmap;
		} else if (s) {
			return bottom_out_bitmap;
		} else {
			return bottom_in_bitmap;
		}
	}

	public void destroy () {
		// After this every getter returns null, so the object cannot be used for drawing again.
		bottom_in_bitmap = null;
		bottom_out_bitmap = null;
		bottom_bitmap = null;
		right_in_bitmap = null;
		right_out_bitmap = null;
		right_bitmap = null;
		top_in_bitmap = null;
		top_out_bitmap = null;
		top_bitmap = null;
		left_in_bitmap = null;
		left_out_bitmap = null;
		left_bitmap = null;
	}
}
