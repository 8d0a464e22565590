/*
 * Drives Engine under Robolectric, starting from a picture picked in the menu's gallery, and
 * checks the board through touches and drawings. Touches go through dispatchTouchEvent, so they
 * exercise the panel's own handling of events. Pixels are read from bitmaps drawn by Game.draw.
 * Most tests use picture 0 and Game.play, which waits until the board is ready. The locale test
 * calls LocalImage directly.
 */
package com.bradevio.games.Puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    Puzzle puzzle;

    @Before
    public void menu() {
        puzzle = Game.menu().get();
    }

    @Test
    public void loadingScreenThenBoard() throws Exception {
        // Built without Game.play, so the panel is still on its loading screen when it is first
        // drawn.
        ActivityController<Engine> controller = Robolectric.buildActivity(Engine.class, Game.pick(puzzle, 0)).setup();
        Panel panel = controller.get().getPanel();
        GameStarter starter = panel.game_starter;
        Bitmap loading = Game.draw(panel);
        int background = loading.getPixel(1, 1);
        // Each checked pixel lies inside an image that the GameStarter draws at its recorded
        // position. Differing from the background at (1, 1) shows that image was drawn.
        assertNotEquals(background, loading.getPixel((int) starter.pic_x + 50, (int) starter.pic_y + 10));
        assertNotEquals(background, loading.getPixel((int) starter.mov_x + 10, (int) starter.mov_y + 5));

        Game.ready(panel);
        assertEquals(View.INVISIBLE, controller.get().adView.getVisibility());
        Picture picture = panel.getPicture();
        // Picture 0 is cut into a 6 by 6 grid, one part per cell.
        assertEquals(6 * 6, picture.getCols() * picture.getRows());
        assertEquals(36, picture.getParts().length);
        Bitmap board = Game.draw(panel);
        // The board colour at (2, 2) is checked exactly. The hint test expects a different colour
        // there while the picture is open.
        assertEquals(Color.rgb(0x2e, 0x7d, 0x32), board.getPixel(2, 2));
    }

    @Test
    public void unturnedPartSnapsOntoItsCellAndTurnedOneDoesNot() throws Exception {
        Panel panel = Game.play(Game.pick(puzzle, 0)).get().getPanel();
        Part part = Game.part(panel, false);
        Game.place(panel, part);
        // Cells are indexed by part id. A part's visible square starts at its position plus its
        // local offset, and that is what must match the cell. Game.place drops the middle 3 pixels
        // off the cell's middle, so equality shows a snap, not an exact drop.
        Cell cell = panel.getGrid().cells[part.getId()];
        assertEquals(cell.getX(), part.getX() + part.getLocal_x(), 0);
        assertEquals(cell.getY(), part.getY() + part.getLocal_y(), 0);
        assertTrue(part.isInPosition());
        assertEquals(100, panel.getScores().getScores());

        Part turned = Game.part(panel, true);
        Game.place(panel, turned);
        // The same drop with a turned part does not snap, and the score stays at the 100 from the
        // first placement.
        assertFalse(turned.isInPosition());
        assertEquals(100, panel.getScores().getScores());
        Game.draw(panel);
    }

    @Test
    public void partsStayInsideTheMovementLimits() throws Exception {
        Panel panel = Game.play(Game.pick(puzzle, 0)).get().getPanel();
        Part part = Game.part(panel, null);
        float x = part.getX(), y = part.getY();
        // A drag far past the left edge, and then one far past the top, leaves the coordinate
        // along that axis where it was.
        Game.drag(panel, Game.middleX(part), Game.middleY(part), -300, Game.middleY(part));
        assertEquals(x, part.getX(), 0);
        Game.drag(panel, Game.middleX(part), Game.middleY(part), Game.middleX(part), -300);
        assertEquals(y, part.getY(), 0);
    }

    @Test
    public void quickSecondTapTurnsAPartAQuarter() throws Exception {
        Panel panel = Game.play(Game.pick(puzzle, 0)).get().getPanel();
        Part part = Game.part(panel, false);
        // Two down-up pairs with no time advanced between them count as a quick second tap. State
        // 1 means one quarter turn.
        Game.doubleTap(panel, part);
        assertEquals(1, part.getState());
    }

    @Test
    public void stripTakesScrollsAndGivesBackParts() throws Exception {
        Panel panel = Game.play(Game.pick(puzzle, 0)).get().getPanel();
        PartList strip = panel.getPartList();
        // This aims at the vertical middle of the strip, whose top is startY.
        float stripY = strip.startY + PartList.sizeY / 2;
        Part[] dropped = new Part[5];
        for (int i = 0; i < dropped.length; i++) {
            dropped[i] = Game.part(panel, null);
            Game.drag(panel, Game.middleX(dropped[i]), Game.middleY(dropped[i]), 200, stripY);
        }
        // The first part dropped sits first in the strip, so parts are kept in the order they were
        // inserted.
        assertSame(dropped[0], strip.getParts()[0]);
        assertEquals(5, strip.inserted_parts);

        Game.drag(panel, 200, stripY, 50, stripY);
        // A 150-pixel drag to the left scrolls only as far as allowed. The five parts span 4 *
        // stepX + sizeX, and startX stops where that span ends at x = 320, the panel width these
        // checks assume. Dragging right then stops at startX 0.
        assertEquals(320 - (4 * strip.stepX + strip.sizeX), strip.startX, 0);
        Game.drag(panel, 50, stripY, 300, stripY);
        assertEquals(0, strip.startX, 0);

        Part first = strip.getParts()[0];
        float x = first.getX(), y = first.getY();
        // Moving the finger 60 pixels straight up from the strip lifts the first part out, shifted
        // up by 60 and not sideways. Moving on carries it along both axes within 1 pixel, and the
        // strip drops to 4 with another part first.
        Game.touch(panel, MotionEvent.ACTION_DOWN, 30, stripY);
        Game.touch(panel, MotionEvent.ACTION_MOVE, 30, stripY - 60);
        assertSame(first, panel.getMotion().getCurrentPart());
        assertEquals(x, first.getX(), 0);
        assertEquals(y - 60, first.getY(), 0);
        Game.touch(panel, MotionEvent.ACTION_MOVE, 40, stripY - 100);
        assertEquals(x + 10, first.getX(), 1);
        assertEquals(y - 100, first.getY(), 1);
        assertEquals(4, strip.inserted_parts);
        assertNotEquals(first, strip.getParts()[0]);
    }

    @Test
    public void hintOpensThePictureAndLocksTheBoardUntilTheNextTap() throws Exception {
        Panel panel = Game.play(Game.pick(puzzle, 0)).get().getPanel();
        // A tap at (5, 5) opens the hint. While it is open, both the picture and the strip are
        // locked.
        Game.drag(panel, 5, 5, 5, 5);
        assertTrue(panel.getImageHelper().isOpened());
        assertTrue(panel.getPicture().isLocked());
        assertTrue(panel.getPartList().isBlocked);
        Bitmap hint = Game.draw(panel);
        assertEquals(Color.rgb(0xc6, 0x28, 0x28), hint.getPixel(2, 2));
        // The hint draws the picture 252 by 252, centred. In a 320-wide panel, picture pixel (5,
        // 5) lands at x = 34 + 5 and y = (height - 252) / 2 + 5.
        assertEquals(panel.getPicture().getBitmap().getPixel(5, 5), hint.getPixel((320 - 252) / 2 + 5, (panel.getHeight() - 252) / 2 + 5));

        // The next tap, here at (200, 200), closes the hint and unlocks both.
        Game.drag(panel, 200, 200, 200, 200);
        assertFalse(panel.getImageHelper().isOpened());
        assertFalse(panel.getPicture().isLocked());
        assertFalse(panel.getPartList().isBlocked);
    }

    @Test
    public void russianAndChineseGetTheirOwnImages() {
        // LocalImage.init is called after each locale switch so its images are loaded for that
        // locale. The loading image is 140 pixels wide in Russian and 120 in Chinese.
        RuntimeEnvironment.setQualifiers("ru");
        LocalImage.init(RuntimeEnvironment.getApplication());
        assertEquals(140, LocalImage.getLoadingImage().getWidth());
        RuntimeEnvironment.setQualifiers("zh");
        LocalImage.init(RuntimeEnvironment.getApplication());
        assertEquals(120, LocalImage.getLoadingImage().getWidth());
        // The show-hint and hide-hint images must differ at pixel (30, 12).
        assertNotEquals(LocalImage.getShowHintImage().getPixel(30, 12), LocalImage.getHideHintImage().getPixel(30, 12));
    }

    @Test
    public void clockPausesAndGoesOnFromTheTimeLeft() throws Exception {
        ActivityController<Engine> controller = Game.play(Game.pick(puzzle, 0));
        Clock clock = controller.get().getPanel().getClock();
        // Taking 100 from start_time leaves 1100, so a fresh game starts with 1200. Pausing holds
        // the clock at 1100, and after resuming another 5 taken gives 1095, each within 1.
        clock.start_time -= 100;
        Game.draw(controller.get().getPanel());
        controller.pause();
        assertTrue(clock.isStoped());
        assertEquals(1100, clock.getRemainingTime(), 1);
        controller.resume();
        clock.start_time -= 5;
        assertEquals(1095, clock.getRemainingTime(), 1);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void clockAndDigitsAreScaledToTheMenuLineOnADenseScreen() throws Exception {
        Panel panel = Game.play(Game.pick(puzzle, 0)).get().getPanel();
        // On an xhdpi screen, the clock's dots and every digit bitmap are 24 pixels high.
        assertEquals(24, panel.getClock().dots_bm.getHeight());
        for (Bitmap digit : Digits.getArray("0123456789")) {
            assertEquals(24, digit.getHeight());
        }
        Game.draw(panel);
    }
}
