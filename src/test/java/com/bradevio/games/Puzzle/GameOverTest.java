/*
 * Checks how a game ends. The chronicler dialog appears once time runs out or every part is in
 * place, and shows the scores and time bonus. It applies the rules for a name entered into the
 * best-players table, and Top lists that table. Time is run out by moving the clock's start back
 * 1200 and drawing the panel. Globals.db holds the stored best scores and the saved game option.
 */
package com.bradevio.games.Puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
    Puzzle puzzle;

    @Before
    public void menu() {
        puzzle = Game.menu().get();
    }

    /** Plays until the clock runs out and returns the end-of-game dialog. */
    private Chronicler timeUp(Engine engine) {
        Panel panel = engine.getPanel();
        panel.getClock().start_time -= 1200;
        Game.draw(panel);
        assertTrue(panel.chronicler.isShowing());
        return panel.chronicler;
    }

    private String text(Chronicler dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String alertAfterOk(Chronicler dialog, String name) {
        // Robolectric's record of alerts is cleared first, so null means this click raised no
        // alert rather than that an earlier one was read again.
        ShadowAlertDialog.reset();
        ((EditText) dialog.findViewById(R.id.entry)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void aPlacingTotalAsksForAGoodNameAndSavesIt() throws Exception {
        Engine engine = Game.play(Game.pick(puzzle, 0)).get();
        // Adding 200 points makes the total enough for first place in an empty table, so the
        // dialog congratulates with place 1.
        engine.getPanel().getScores().add(200);
        Chronicler dialog = timeUp(engine);
        assertEquals(puzzle.getString(R.string.addtotop_success_lable, 1), text(dialog, R.id.congretulations));

        // Empty and blank names give the same message. "Anastasia", 9 letters, is refused against
        // a limit of 8. After each refusal the dialog stays open.
        assertEquals("Name is empty.", alertAfterOk(dialog, ""));
        assertEquals("Name is empty.", alertAfterOk(dialog, "   "));
        assertEquals(puzzle.getString(R.string.addtotop_name_length_error, 8), alertAfterOk(dialog, "Anastasia"));
        assertTrue(dialog.isShowing());

        // An accepted name is trimmed and its inner run of spaces cut to one, and no alert
        // appears. The engine finishes, the saved game is cleared, and the table gets just that
        // entry.
        assertNull(alertAfterOk(dialog, "  Ann   Lee "));
        assertFalse(dialog.isShowing());
        assertTrue(engine.isFinishing());
        assertNull(Globals.db.getGameOpt());
        WrapperDB.TopData[] top = Globals.db.getTop();
        assertEquals(1, top.length);
        assertEquals("Ann Lee", top[0].getName());
        assertEquals(200, top[0].getScores());
    }

    @Test
    public void everyPartInPlaceEndsTheGameWithTheTimeBonusAdded() throws Exception {
        Panel panel = Game.play(Game.pick(puzzle, 0)).get().getPanel();
        // The loop runs over a copy, since makePartLast changes the order of the array it came
        // from. Each part is unturned first: state 3 gets (4 - 3) % 4 = 1 more turn and state 0
        // gets none. It is then moved to (150, 150) and raised to the top so the drag grabs it.
        for (Part part : panel.getPicture().getParts().clone()) {
            part.turn((4 - part.getState()) % 4, true);
            part.setX(150);
            part.setY(150);
            panel.getPicture().makePartLast(part);
            Game.place(panel, part);
        }
        Game.draw(panel);
        assertTrue(panel.chronicler.isShowing());
        // 36 parts at 100 each give 3600, the bonus is 5 for each unit of time left, and the total
        // is their sum.
        int bonus = panel.getClock().getRemainingTime() * 5;
        assertTrue(bonus > 0);
        assertEquals("3600", text(panel.chronicler, R.id.scores));
        assertEquals("" + bonus, text(panel.chronicler, R.id.time_scores));
        assertEquals("" + (3600 + bonus), text(panel.chronicler, R.id.total_scores));
    }

    @Test
    public void aTotalOutsideTheBestShowsTheScoresAndEndsTheGame() throws Exception {
        // Fifty stored totals above 100000 fill the table, so 300 cannot place. The dialog only
        // shows the scores, the time bonus is 0 because the clock ran out, OK ends the game, and
        // the table stays at 50.
        for (int i = 0; i < 50; i++) {
            Globals.db.addData("P" + i, 100000 + i);
        }
        Engine engine = Game.play(Game.pick(puzzle, 0)).get();
        engine.getPanel().getScores().add(300);
        Chronicler dialog = timeUp(engine);
        assertEquals("300", text(dialog, R.id.scores));
        assertEquals("0", text(dialog, R.id.time_scores));
        assertEquals("300", text(dialog, R.id.total_scores));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(engine.isFinishing());
        assertEquals(50, Globals.db.getTop().length);
    }

    @Test
    public void bestPlayersListsTheSavedScoresInRankOrder() {
        Globals.db.addData("Bob", 200);
        Globals.db.addData("Ann", 300);
        Globals.db.addData("Cid", 100);
        ((Button) puzzle.findViewById(R.id.top_button)).performClick();
        Top top = Robolectric.buildActivity(Top.class, shadowOf(puzzle).getNextStartedActivity()).setup().get();
        TableLayout table = (TableLayout) top.findViewById(R.id.top_table);
        // The table has one header row plus 50 rank rows, and unfilled ranks show dashes. Rows are
        // sorted by score, so Ann comes first though added second. Cell text starts at each row's
        // second child.
        assertEquals(1 + 50, table.getChildCount());
        String[][] expected = {{"1.", "Ann", "300"}, {"2.", "Bob", "200"}, {"3.", "Cid", "100"}, {"4.", "---", "---"}, {"50.", "---", "---"}};
        int[] rows = {1, 2, 3, 4, 50};
        for (int i = 0; i < rows.length; i++) {
            TableRow row = (TableRow) table.getChildAt(rows[i]);
            for (int column = 0; column < 3; column++) {
                assertEquals(expected[i][column], ((TextView) row.getChildAt(column + 1)).getText().toString());
            }
        }
    }
}
