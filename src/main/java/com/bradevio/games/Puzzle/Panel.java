/*
 * Runs one puzzle game inside an image view. Once the view is sized it shows a GameStarter.
 * initGame then loads and crops the picture, builds the Picture, Grid, Digits and PartList, and
 * turns each part to its saved or a random state. postInitGame builds the clock, scores and touch
 * handling and sets init_flag. onDraw draws the starter until init_flag is set, then draws the
 * game layers and checks for the end of the game on each frame. destroy tears the components down
 * once, guarded by destroyed.
 */
package com.bradevio.games.Puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.util.Random;

class Panel extends ImageView {

    Engine owner;

    /**
     * Set after the end-of-game steps in onDraw have run, so they happen once even though onDraw
     * keeps being called.
     */
    protected boolean draw_lock = false;

    int screen_width = 320;
    int screen_height = 450;

    /**
     * Height of the dark strip drawn by drawMenuLine; initGame also subtracts it from the height
     * the picture may use.
     */
    int menu_size_y = 24;
    int clock_start_position = 0;

    GameStarter game_starter;
    Picture picture;
    ImageHelper image_helper;

    Motion motion;

    PartList partList;

    Clock clock;
    Scores scores;
    ScoreMovie score_movie;
    Digits digits;
    Chronicler chronicler;

    Grid grid;

    // area of movement
    int left_movement_limit;
    int top_movement_limit;
    int right_movement_limit;
    int bottom_movement_limit;

    /**
     * Side of one square cell in pixels, taken from the tab mask width in initGame.
     */
    int facet_size;

    boolean destroyed = false;
    boolean init_flag = false;
    /**
     * Cleared by onDraw when the game ends.
     */
    boolean need2save = true;

    int imageResourse = 0;

    boolean need2continue = false;

    public Panel(Engine c) {
        super(c);
        owner = c;
    }

    public PartList getPartList(){
        return this.partList;
    }

    public Engine getOwner() {
        return owner;
    }

    public Scores getScores() {
        return scores;
    }


    public Clock getClock() {
        return clock;
    }

    public boolean isNeed2save() {
        return need2save;
    }

    public boolean isNeed2continue() {
        return need2continue;
    }

    /**
     * initGame reads the sizes stored here; until this runs they hold the 320 by 450 defaults.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        screen_width = w;
        screen_height = h;

        setBackgroundResource(R.drawable.panel_bg_320_430);

        game_starter = new GameStarter(this, screen_width, screen_height);
        game_starter.initMovie();

        invalidate();
    }

    public int getLeft_mevement_limit() {
        return left_movement_limit;
    }

    public int getTop_mevement_limit() {
        return top_movement_limit;
    }

    public int getRight_mevement_limit() {
        return right_movement_limit;
    }

    public int getBottom_mevement_limit() {
        return bottom_movement_limit;
    }

    public void initGame() {
        Bundle extras = owner.getIntent().getExtras();
        // A resumed game takes its picture and startLineX from the saved options instead of the
        // intent.
        need2continue = extras.getBoolean("need2continue");
        int startLineX = 0;
        if (need2continue) {
            Log.d("PUZZLE", "NEED TO CONTINUE");

            WrapperDB.GameOptData god = Globals.db.getGameOpt();
            startLineX = god.getPartLineX();

            imageResourse = god.getPic();
            Log.d("PUZZLE", "IMAGE RES: " + imageResourse);
        }
        else {
            imageResourse = extras.getInt("imageResourse");
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResourse);

        Bitmap tab_mask = BitmapFactory.decodeResource(getResources(), R.drawable.tab_mask_42x11);

        // Cells are exactly as wide as the tab mask, so the mask spans one cell side.
        facet_size = tab_mask.getWidth();

        int cur_width = bitmap.getWidth();
        int cur_height = bitmap.getHeight();

        int max_width = screen_width;
        int max_height = (int) (screen_height - PartList.sizeY - menu_size_y);

        // Each side shrinks by whole cells until it fits. A 500 pixel wide picture on a 320 pixel
        // screen with facet 42 goes 458, 416, 374, 332, 290. The remainder of the picture's own
        // size is kept, so the result need not be a multiple of facet_size.
        while (cur_width > max_width) {
            cur_width = cur_width - facet_size;
        }

        while (cur_height > max_height) {
            cur_height = cur_height - facet_size;
        }

        // Keeps the top-left part of the picture and drops the trimmed right and bottom edges.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, cur_width, cur_height);

        // Parts may stray a third of a cell past the left, right and bottom screen edges but not
        // above the top. With facet 42 on a 320 wide screen, x runs from -14 to 334.
        left_movement_limit = facet_size / 3;
        top_movement_limit = 0;
        right_movement_limit = facet_size / 3;
        bottom_movement_limit = facet_size / 3;

        left_movement_limit = -left_movement_limit;
        top_movement_limit = 0;
        right_movement_limit = screen_width + right_movement_limit;
        bottom_movement_limit = screen_height + bottom_movement_limit;

        Log.d("PUZZLE", "INIT GAME: width  = " + tab_mask.getWidth());
        Log.d("PUZZLE", "INIT GAME: height = " + tab_mask.getHeight());

        picture = new Picture(this, screen_width, screen_height, bitmap, tab_mask, facet_size);

        grid = new Grid(this, screen_width, screen_height, tab_mask, facet_size, picture);

        digits = new Digits(this);

        Part[] parts = picture.getParts();

        partList = new PartList(this, parts.length, screen_width, screen_height, startLineX, need2continue);

        Random rand = new Random();

        WrapperDB.PartData[] pd = null;
        if (need2continue) {
            pd = picture.getPd();
        }

        // i advances only in the restored branch, so saved entries are matched to parts by their
        // order in getParts.
        int i = 0;
        for (Part p: parts) {
            if (pd != null) {
                // Saved turns are applied with needMove false, random ones with true, which shifts
                // x and y so the square stays put when tabs appear or vanish on the left or top.
                p.turn(pd[i].getTurn(), false);
                if (pd[i].getInPosition()) {
                    p.setInPosition();
                }
                i++;
            }
            else {
                p.turn(rand.nextInt(4), true);
            }
        }

        picture.setInit(need2continue);
    }

    /**
     * Must follow initGame: onDraw, once init_flag is set, uses objects from both methods. Being
     * synchronized with destroy and checking destroyed means nothing is built after a teardown.
     * Scores is placed from the image helper width up to the clock's left edge.
     */
    public synchronized void postInitGame() {
        if (!destroyed) {
            chronicler = new Chronicler(owner);
            score_movie = new ScoreMovie(this);
            image_helper = new ImageHelper(this);
            clock = new Clock(this);
            scores = new Scores(this, image_helper.getSizeX(), screen_width - clock.getSizeX());
            motion = new Motion(this);
            this.setOnTouchListener(motion);

            owner.removeAds();

            if (need2continue) {
                WrapperDB.GameOptData god = Globals.db.getGameOpt();
                clock.setStartTime(god.getTime());
                scores.setScores(god.getScore());
            }

            init_flag = true;
            invalidate();
        }
    }

    public int getImageResourse() {
        return imageResourse;
    }

    /**
     * Each component is destroyed and nulled at most once; the null checks cover a teardown before
     * initGame or postInitGame has run.
     */
    public synchronized void destroy() {
        if (!destroyed) {
            destroyed = true;

            if (game_starter != null) {
                game_starter.destroy();
                game_starter = null;
            }

            if (picture != null) {
                picture.destroy();
                picture = null;
            }

            if (image_helper != null) {
                image_helper.destroy();
                image_helper = null;
            }

            if (motion != null) {
                motion.destroy();
                motion = null;
            }

            if (partList != null) {
                partList.destroy();
                partList = null;
            }

            if (clock != null) {
                clock.destroy();
                clock = null;
            }

            if (scores != null) {
                scores.destroy();
                scores = null;
            }

            if (grid != null) {
                grid.destroy();
                grid = null;
            }

            if (score_movie != null) {
                score_movie.destroy();
                score_movie = null;
            }

            chronicler = null;
        }
    }

    public Motion getMotion() {
        return motion;
    }

    public int getMenu_size_y() {
        return menu_size_y;
    }

    public ImageHelper getImageHelper() {
        return image_helper;
    }

    public ScoreMovie getScore_movie() {
        return score_movie;
    }

    public Picture getPicture() {
        return picture;
    }

    public Grid getGrid() {
        return grid;
    }

    public void drawMenuLine(Canvas cns) {
        cns.drawRect(0, 0, getWidth(), menu_size_y, StyleConfig.dark_trunsparent_paint);
    }

    /**
     * True when the grid's fillRight check on the picture succeeds or the clock has no time left.
     */
    public boolean gameOver() {
        return grid.fillRight(picture) || (clock.getRemainingTime() == 0);
    }

    @Override
    public void onDraw(Canvas cns) {
        // Layers are drawn back to front, so the clock, scores and menu strip cover the parts
        // beneath them.
        if (!destroyed) {
            if (!init_flag) {
                game_starter.draw(cns);
            } else {
                partList.draw(cns);
                grid.draw(cns);
                picture.draw(cns);
                score_movie.draw(cns);
                drawMenuLine(cns);
                image_helper.draw(cns);
                scores.draw(cns);
                clock.draw(cns);

                // On the first frame that finds the game over, the clock stops, the remaining time
                // is added to the scores and the chronicler is shown; draw_lock stops this from
                // repeating.
                if (!draw_lock && gameOver()) {
                    need2save = false;
                    clock.stop();
                    scores.addTimeScores(clock.getRemainingTime());

                    draw_lock = true;
                    chronicler.show();

                }

            }
        }
    }
}
