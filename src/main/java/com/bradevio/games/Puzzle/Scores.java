/*
 * Keeps a running score and a separately counted time bonus, and draws only the running score as
 * zero-padded digit bitmaps centred between startX and endX.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class Scores {
    int scores = 0;
    int time_scores = 0;
    /**
     * Multiplier applied to time_scores when it is read.
     */
    int k = 5;
    /**
     * Number of digits the drawn score is padded to.
     */
    int score_size = 7;
    int startX;
    int endX;
    Panel owner;

    public Scores(Panel panel, int sx, int ex) {
        startX = sx;
        endX = ex;
        owner = panel;
    }

    public void destroy() {
        
    }
    public void add(int value) {
        scores += value;            
    }
    public void addTimeScores(int value) {
        time_scores += value;            
    }
    
    public void setScores(int value) {
        scores = value;            
    }
    public int getScores() {
        return scores;
    }
    /**
     * The time score is the stored value multiplied by k.
     */
    public int getTime_scores() {
        return time_scores * k;
    }
    
    public int getTotal_scores() {
        return getTime_scores() + scores;
    }
    
    public void draw(Canvas cns) {
        int total_size = 0;
        String str = Integer.toString(scores);
        // Pads with leading zeros, e.g. 1234 becomes "0001234"; a score longer than 7 digits gives
        // a negative count and is drawn unpadded.
        final int zeroes_nums = score_size - str.length();        
        for(int i = 0; i < zeroes_nums; i++) {
            str = "0" + str;
        }
        Bitmap[] bitmaps = Digits.getArray(str);
        
        for(Bitmap b : bitmaps) {
            total_size += b.getWidth();
        }

        // Centres the digit row, e.g. startX 100, endX 400 and 210 px of digits start at 145.
        int x = (endX - startX - total_size) / 2;
        x += startX;
        for(Bitmap b : bitmaps) {
            cns.drawBitmap(b, x, 0, null);
            x += b.getWidth();
        }
    }
}
