package com.bradevio.games.Puzzle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as the launcher does, under Robolectric, and shows its menu: the README's
 * start command runs it with mvn -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Puzzle puzzle = Robolectric.buildActivity(Puzzle.class).setup().get();
        // The menu is the Start button's parent layout; every child of it is cast to Button.
        ViewGroup menu = (ViewGroup) ((Button) puzzle.findViewById(R.id.start_button)).getParent();
        System.out.println("== " + puzzle.getTitle() + " ==");
        for (int i = 0; i < menu.getChildCount(); i++) {
            View button = menu.getChildAt(i);
            // Disabled buttons, such as Continue without a saved game, are marked.
            System.out.println("[ " + ((Button) button).getText() + " ]" + (button.isEnabled() ? "" : " (disabled)"));
        }
    }
}
