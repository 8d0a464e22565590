/*
 * Checks the start menu under Robolectric: button labels, Continue disabled on a fresh start, and
 * the intro music. It also checks that Start leads through the gallery to an Engine intent, that
 * Best players opens Top, and that the sound option persists across menu instances. Intents are
 * read back from Robolectric's record rather than launched.
 */
package com.bradevio.games.Puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    private Button button(Puzzle puzzle, int id) {
        return (Button) puzzle.findViewById(id);
    }

    @Test
    public void menuShowsItsButtonsAndPlaysTheIntro() {
        // Robolectric's media player needs a duration and preparation delay for each source before
        // it can play. 1000 ms with no delay lets the intro start during setup.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Puzzle puzzle = Robolectric.buildActivity(Puzzle.class).setup().get();

        assertEquals("Start", button(puzzle, R.id.start_button).getText().toString());
        assertEquals("Best players", button(puzzle, R.id.top_button).getText().toString());
        assertEquals("Continue", button(puzzle, R.id.continue_button).getText().toString());
        // The sound button's label names the action a tap will take. Later checks show the "on"
        // label while SoundManager.status is false, so at start it shows "off".
        assertEquals(puzzle.getString(R.string.startmenu_sound_off_button),
                button(puzzle, R.id.sound_status_button).getText().toString());
        assertFalse(button(puzzle, R.id.continue_button).isEnabled());
        assertTrue(puzzle.mp.isPlaying());
    }

    @Test
    public void startOpensTheGalleryWhoseTapStartsAGame() {
        Puzzle puzzle = Robolectric.buildActivity(Puzzle.class).setup().get();
        button(puzzle, R.id.start_button).performClick();
        Intent gallery = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), gallery.getComponent().getClassName());

        Gallery activity = Robolectric.buildActivity(Gallery.class, gallery).setup().get();
        AdapterView<?> view = (AdapterView<?>) activity.findViewById(R.id.gallery);
        // There are 33 thumbnails, one per picture from pic000000 to pic000032.
        assertEquals(33, view.getAdapter().getCount());
        // Position 1 gives pic000001 as imageResourse. need2continue is false, marking a new game;
        // the default passed is true, so false must have been set.
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
        Intent engine = shadowOf(activity).getNextStartedActivity();
        assertEquals(Engine.class.getName(), engine.getComponent().getClassName());
        assertEquals(R.drawable.pic000001, engine.getIntExtra("imageResourse", 0));
        assertFalse(engine.getBooleanExtra("need2continue", true));
    }

    @Test
    public void bestPlayersOpensTop() {
        Puzzle puzzle = Robolectric.buildActivity(Puzzle.class).setup().get();
        button(puzzle, R.id.top_button).performClick();
        assertEquals(Top.class.getName(), shadowOf(puzzle).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void soundButtonFlipsAndStoresTheOption() {
        ActivityController<Puzzle> first = Robolectric.buildActivity(Puzzle.class).setup();
        Button sound = button(first.get(), R.id.sound_status_button);
        sound.performClick();
        assertEquals(first.get().getString(R.string.startmenu_sound_on_button), sound.getText().toString());
        // The first menu is destroyed and a second is built. The second starting with the "on"
        // label and status false shows the option was stored, not just kept in the view.
        first.pause().stop().destroy();

        Puzzle second = Robolectric.buildActivity(Puzzle.class).setup().get();
        sound = button(second, R.id.sound_status_button);
        assertEquals(second.getString(R.string.startmenu_sound_on_button), sound.getText().toString());
        assertFalse(SoundManager.status);
        // Another tap turns the static SoundManager.status back to true and restores the "off"
        // label.
        sound.performClick();
        assertEquals(second.getString(R.string.startmenu_sound_off_button), sound.getText().toString());
        assertTrue(SoundManager.status);
    }
}
