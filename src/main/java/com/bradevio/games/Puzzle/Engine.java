/*
 * Hosts the puzzle as an Android activity. onCreate prepares the shared style settings and the
 * messenger, then sets a new Panel as the whole content view and creates the ad banner view.
 * onPause stops the panel's clock and onResume starts it again. onDestroy runs exitGame. That
 * method either saves the current game to Globals.db or wipes the stored game, then destroys the
 * panel and finishes the activity. The stored game is kept in three tables: options, parts and
 * line.
 */
package com.bradevio.games.Puzzle;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.qwapi.adclient.android.AdRequestorEventsListener;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;
import com.qwapi.adclient.android.view.QWAdView;

public class Engine extends Activity {

    QWAdView adView;
    Panel panel;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StyleConfig.init();
        Messanger.setActivity(this);
        panel = new Panel(this);
        setContentView(panel);
        addAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        exitGame();
    }

    public void addAds() {
        adView = new QWAdView(this, "YOUR_PUBLISHER_ID", "YOUR_SITE_ID", MediaType.banner, Placement.top, DisplayMode.normal, 30, AnimationType.slide, new AdRequestorEventsListener(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PUZZLE", "PAUSED....");
        // exitGame sets panel to null, so after teardown these guards skip the clock.
        if (panel != null) {
            Clock clock = panel.getClock();
            if (clock != null) {
                clock.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PUZZLE", "RESUMED....");

        if (panel != null) {
            Clock clock = panel.getClock();
            if (clock != null) {
                clock.start();
            }
        }
    }

    public Panel getPanel() {
        return panel;
    }

    /**
     * adView is only assigned in addAds, so this requires onCreate to have run.
     */
    public void removeAds() {
        adView.setVisibility(View.INVISIBLE);
    }

    protected void exitGame() {
        Log.d("PUZZLE", "-= EXIT =-");

        if (panel != null) {
            // The panel decides whether the game is worth keeping. If not, the else branch clears
            // all three stored tables.
            if (panel.isNeed2save()) {
                Clock clock = panel.getClock();
                Scores scores = panel.getScores();
                int imageResourse = panel.getImageResourse();
                Picture pic = panel.getPicture();
                // parts stays null unless the picture exists and reports itself initialised, and a
                // null here blocks saving.
                Part[] parts = null;
                if (pic != null) {
                    if (pic.isInit()) {
                        parts = pic.getParts();
                    }
                }
                PartList pl = panel.getPartList();

                // Saving needs all five values. If any is missing or the image resource is 0, the
                // database is left untouched, not saved and not cleared.
                if (clock != null && scores != null && imageResourse != 0 && parts != null && pl != null) {
                    Globals.db.deleteOpt();
                    WrapperDB.GameOptData opt = new WrapperDB.GameOptData(clock.getRemainingTime(),
                            scores.getScores(),
                            imageResourse,
                            pl.getStartX(),
                            pl.getStartY());
                    Globals.db.insertOpt(opt);
                    // Parts are written next, then the line. Because of short-circuit evaluation,
                    // a failed delete skips its insert. Any false result clears all three tables,
                    // so a partly written save is not kept.
                    if (Globals.db.deleteParts() && Globals.db.insertParts(parts)) {
                        if (!Globals.db.deleteLine() || !Globals.db.insertLine(pl)) {
                            Globals.db.deleteOpt();
                            Globals.db.deleteParts();
                            Globals.db.deleteLine();
                        }
                    } else {
                        Globals.db.deleteOpt();
                        Globals.db.deleteParts();
                        Globals.db.deleteLine();
                    }
                }
            } else {
                Globals.db.deleteParts();
                Globals.db.deleteOpt();
                Globals.db.deleteLine();
            }
            panel.destroy();
            panel = null;
        }

        // Result code 1 is reported to the caller, whichever branch ran.
        setResult(1);
        finish();
    }
}
