/*
 * Checks the main menu: each button starts its screen, and the continue button follows whether the
 * user table exists.
 */
package com.lorsalin.CityGame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lorsalin.CityGame.view.GameActivity;
import com.lorsalin.CityGame.view.ListOfCitiesActivity;
import com.lorsalin.CityGame.view.LoadingProgressActivity;

import app.citydb.CityDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonStartsItsScreen() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.new_game, R.id.continue_game, R.id.list_of_cities};
        Class<?>[] screens = {LoadingProgressActivity.class, GameActivity.class, ListOfCitiesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // performClick runs the click even while continue_game is hidden, so all three buttons
            // are checked in one pass.
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void continueShowsOnlyWhileAGameIsInProgress() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, menu.findViewById(R.id.continue_game).getVisibility());
        // A new activity is set up because visibility is decided in onResume; the en_US table
        // matches the menu's check only while the default locale is en_US.
        new CityDatabase(menu).recreateUserTable("en_US");
        menu = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.continue_game).getVisibility());
    }
}
