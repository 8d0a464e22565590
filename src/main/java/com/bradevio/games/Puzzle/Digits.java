/*
 * Loads the ten digit bitmaps, scales each one to the panel's menu height, and keeps them in
 * static fields so any code can turn numbers into bitmap arrays. The constructor must run once
 * before getDigit or getArray are used. Until then every field is null. getArray(int) formats the
 * number as text and hands it to getArray(String). That method maps each character through
 * getDigit, in the same order as the text.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

class Digits {
    static Bitmap d1, d2, d3, d4, d5, d6, d7, d8, d9, d0;

    public Digits(Panel owner) {
        Matrix matrix = new Matrix();
        int size_new_y = owner.getMenu_size_y();
        float k;
        d1 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d1_10x24);
        d2 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d2_10x24);
        d3 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d3_10x24);
        d4 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d4_10x24);
        d5 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d5_10x24);
        d6 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d6_10x24);
        d7 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d7_10x24);
        d8 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d8_10x24);
        d9 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d9_10x24);
        d0 = BitmapFactory.decodeResource(owner.getResources(), R.drawable.d0_10x24);

        Bitmap[] digits = new Bitmap[]{d1, d2, d3, d4, d5, d6, d7, d8, d9, d0};
        for (int i = 0; i < digits.length; i++) {
            Bitmap d = digits[i];
            // The scale factor makes the bitmap's height equal the menu height, and the same
            // factor on both axes keeps the digit's proportions. For example, a 24-pixel-high
            // digit with a 48-pixel menu gives k = 2, so a 10x24 image becomes about 20x48.
            k = (float) size_new_y / d.getHeight();
            matrix.setScale(k, k);
            digits[i] = Bitmap.createBitmap(d, 0, 0, d.getWidth(), d.getHeight(), matrix, false);
        }
        // Writing into the array does not change the static fields, so each scaled bitmap is
        // copied back. The array order d1..d9, d0 means index 9 holds zero.
        d1 = digits[0]; d2 = digits[1]; d3 = digits[2]; d4 = digits[3]; d5 = digits[4];
        d6 = digits[5]; d7 = digits[6]; d8 = digits[7]; d9 = digits[8]; d0 = digits[9];
    }

    /**
     * Any value other than 1 to 9 returns the zero bitmap. This includes 0, negatives and numbers
     * of 10 or more.
     */
    public static Bitmap getDigit(int d) {
        Bitmap bitmap;
        switch (d) {
            case 1:
                bitmap = d1;
                break;
            case 2:
                bitmap = d2;
                break;
            case 3:
                bitmap = d3;
                break;
            case 4:
                bitmap = d4;
                break;
            case 5:
                bitmap = d5;
                break;
            case 6:
                bitmap = d6;
                break;
            case 7:
                bitmap = d7;
                break;
            case 8:
                bitmap = d8;
                break;
            case 9:
                bitmap = d9;
                break;
            default:
                bitmap = d0;
        }
        return bitmap;
    }
    
    public static Bitmap[] getArray(int number) {
        // A negative number keeps its sign in the text. For -12, the '-' fails to parse and is
        // shown as a zero bitmap, so the result is the bitmaps for 0, 1, 2.
        String str = Integer.toString(number);
        return getArray(str);
    }

    public static Bitmap[] getArray(String str) {
        int length = str.length();
        Bitmap[] array = new Bitmap[length];
        
        int digit;
        for (int i = 0; i < length; i++) {
            try {
                // A character that is not a decimal digit makes the Integer constructor throw a
                // NumberFormatException. The catch logs it and uses 0, so the array always has one
                // bitmap per character.
                digit = new Integer(str.substring(i, i+1));
            } catch (Exception e) {
                Log.e("PUZZLE", e.toString());
                Log.e("PUZZLE", "Can not convert char to digit (use default value 0)");
                digit = 0;
            }
            array[i] = getDigit(digit);
        }
        return array;
    }
}
