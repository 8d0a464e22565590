/*
 * Checks that a game left by destroying Engine comes back through the menu's Continue button as it
 * was: picture, score, time left, every part's position, turn and drawing order, and the strip's
 * contents. A game that has ended leaves Continue disabled. Each test starts from a fresh menu,
 * and backAtMenu takes it through stop, restart and resume, as when the player returns, before it
 * reads the button.
 */
package com.bradevio.games.Puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContinueTest {
    ActivityController<Puzzle> menu;

    @Before
    public void start() {
        menu = Game.menu();
    }

    /** Back at the menu: its Continue button. */
    private Button backAtMenu() {
        menu.pause().stop().restart().resume();
        return (Button) menu.get().findViewById(R.id.continue_button);
    }

    private Intent continueGame() {
        Button button = backAtMenu();
        assertTrue(button.isEnabled());
        button.performClick();
        // Robolectric records the Intent the click starts rather than launching it. Game.play
        // builds the restored Engine from it.
        return shadowOf(menu.get()).getNextStartedActivity();
    }

    /** Each part by id: x, y, turn, in place, and its place in the drawing order. */
    private float[][] state(Panel panel) {
        Part[] parts = panel.getPicture().getParts();
        float[][] state = new float[parts.length][];
        for (int order = 0; order < parts.length; order++) {
            Part p = parts[order];
            // Each row is stored under the part id, not the array index, so parts come back
            // comparable whatever their array order, while the fifth value still checks the
            // drawing order. Coordinates are cut to whole numbers before comparing.
            state[p.getId()] = new float[] {(int) p.getX(), (int) p.getY(), p.getState(), p.isInPosition() ? 1 : 0, order};
        }
        return state;
    }

    private int[] strip(Panel panel) {
        PartList strip = panel.getPartList();
        // Only the first inserted_parts entries of the strip's array hold parts.
        int[] ids = new int[strip.inserted_parts];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = strip.getParts()[i].getId();
        }
        return ids;
    }

    @Test
    public void aLeftGameContinuesAsItWas() throws Exception {
        ActivityController<Engine> engine = Game.play(Game.pick(menu.get(), 3));
        Panel panel = engine.get().getPanel();
        // This leaves a mixed board: one part placed for 100 points, one turned a quarter by a
        // double tap, and one dropped into the strip 38 pixels below its top, so each kind of
        // state has to survive.
        Game.place(panel, Game.part(panel, false));
        Game.doubleTap(panel, Game.part(panel, null));
        Part stripped = Game.part(panel, null);
        Game.drag(panel, Game.middleX(stripped), Game.middleY(stripped), 100, panel.getPartList().startY + 38);
        // Moving start_time back by 30 makes the time left differ from a fresh game's. The
        // restored clock may differ from it by 1.
        panel.getClock().start_time -= 30;
        int time = panel.getClock().getRemainingTime();
        float[][] state = state(panel);
        int[] strip = strip(panel);
        assertEquals(1, strip.length);
        engine.pause().stop().destroy();

        Panel restored = Game.play(continueGame()).get().getPanel();
        assertEquals(R.drawable.pic000003, restored.getImageResourse());
        assertEquals(100, restored.getScores().getScores());
        assertEquals(time, restored.getClock().getRemainingTime(), 1);
        float[][] now = state(restored);
        for (int id = 0; id < state.length; id++) {
            assertArrayEquals("part " + id, state[id], now[id], 0);
        }
        assertArrayEquals(strip, strip(restored));
        // Drawing the restored panel checks that it renders.
        Game.draw(restored);
    }

    @Test
    public void aGameLeftWithAnEmptyStripContinues() throws Exception {
        // Leaving as soon as the board is ready stores a game whose strip holds no parts.
        Game.play(Game.pick(menu.get(), 0)).pause().stop().destroy();
        Panel restored = Game.play(continueGame()).get().getPanel();
        assertEquals(0, restored.getPartList().inserted_parts);
        Game.draw(restored);
    }

    @Test
    public void aFinishedGameLeavesNothingToContinue() throws Exception {
        Game.play(Game.pick(menu.get(), 0)).pause().stop().destroy();
        Engine engine = Game.play(continueGame()).get();
        // Moving the start back 1200 uses up the clock, and the draw then shows the end-of-game
        // chronicler. Its cancel button finishes the engine.
        engine.getPanel().getClock().start_time -= 1200;
        Game.draw(engine.getPanel());
        engine.getPanel().chronicler.findViewById(R.id.cancel).performClick();
        assertTrue(engine.isFinishing());
        // After a game ends this way, Continue stays disabled.
        assertFalse(backAtMenu().isEnabled());
    }
}
