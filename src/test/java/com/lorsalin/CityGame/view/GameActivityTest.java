/*
 * Drives GameActivity through Robolectric with a user table prepared before the screen opens.
 * newGame stores the given cities alternately as the player's and the phone's, and send types text
 * and presses send. Each test then checks the toast, the list rows, the stored counts or the
 * activity started next. The default locale is restored after each test because the Russian test
 * changes it.
 */
package com.lorsalin.CityGame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsalin.CityGame.R;

import app.citydb.CityDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private final CityDatabase db = new CityDatabase(RuntimeEnvironment.getApplication());
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private GameActivity newGame(String locale, String... named) {
        // The activity reads the table in onCreate, so cities are inserted before it is set up.
        db.recreateUserTable(locale);
        for (int i = 0; i < named.length; i++) {
            String[] city = db.getRandomCity(named[i], null, 1, locale);
            db.insertUserCity(city[0], city[1], city[3], city[4], city[2], i % 2 == 0 ? "user" : "android", locale);
        }
        return Robolectric.setupActivity(GameActivity.class);
    }

    private void send(GameActivity game, String text) {
        game.cityBox.setText(text);
        game.findViewById(R.id.send).performClick();
    }

    private void assertRefused(String text, int message) {
        // With Ankara then Astana, the last letter is A and two rows exist; the count staying at 2
        // shows a refused city is not stored.
        GameActivity game = newGame("en_US", "Ankara", "Astana");
        send(game, text);
        // The extra "A" fills the letter into the wrong-letter message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(game.getString(message, "A")));
        assertEquals(2, db.countCities(3, "en_US"));
    }

    @Test
    public void aTurnStoresTheCityAndThePhonesAnswer() {
        GameActivity game = newGame("en_US");
        send(game, "london");
        ListView list = game.cityList;
        // The player's city and the phone's answer make two rows, and an answer starting with N
        // follows London's last letter.
        assertEquals(2, list.getAdapter().getCount());
        String answer = db.getUserCityItems("en_US").get(0).get("toptext").toString();
        assertTrue(answer.startsWith("N"));
        assertEquals(1, db.countCities(2, "en_US"));
        // Row 1 is London because the newest city, the phone's answer, is row 0.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("London", ((TextView) row.findViewById(R.id.text_city)).getText());
        assertEquals("United Kingdom", ((TextView) row.findViewById(R.id.text_country)).getText());
        assertEquals(R.drawable.user, shadowOf(((ImageView) row.findViewById(R.id.android_or_human)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.gb, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTurnInRussianUsesTheRussianNames() {
        // The screen takes its locale from the default, so this makes it use the ru_RU table and
        // Russian names.
        Locale.setDefault(new Locale("ru", "RU"));
        GameActivity game = newGame("ru_RU");
        send(game, "лондон");
        assertEquals("Лондон", db.findUserCityName("Лондон", "ru_RU"));
        assertTrue(db.getUserCityItems("ru_RU").get(0).get("toptext").toString().startsWith("Н"));
    }

    @Test
    public void aCityWithTheWrongFirstLetterIsRefused() {
        assertRefused("London", R.string.wrong_letter);
    }

    @Test
    public void aCityNamedAlreadyIsRefused() {
        // Ankara starts with A, so it passes the letter check and is refused as already named.
        assertRefused("Ankara", R.string.city_used);
    }

    @Test
    public void anUnknownCityIsRefused() {
        assertRefused("Atlantis", R.string.unknown_city);
    }

    @Test
    public void anEmptyBoxIsRefused() {
        assertRefused("", R.string.enter_city);
    }

    private static void assertRouteMapOpened(GameActivity game) {
        Intent map = shadowOf(game).getNextStartedActivity();
        assertEquals(GMapViewActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("all_cities_mode", false));
        assertTrue(game.isFinishing());
    }

    @Test
    public void endingTheGameOpensTheRouteMap() {
        GameActivity game = newGame("en_US", "London", "Nice");
        game.findViewById(R.id.end_game).performClick();
        assertRouteMapOpened(game);
    }

    @Test
    public void whenThePhoneHasNoAnswerTheRouteMapOpens() {
        // No city of the data starts with W.
        GameActivity game = newGame("en_US");
        send(game, "moscow");
        // Only the player's city is stored: it is inserted before the phone's search, which finds
        // no city starting with W.
        assertEquals(1, db.countCities(3, "en_US"));
        assertRouteMapOpened(game);
    }

    @Test
    public void theRowButtonOpensTheCitysMessage() {
        GameActivity game = newGame("en_US", "London");
        ListView list = game.cityList;
        // Measuring and laying out the list creates its row views, which getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.android_or_human).performClick();
        Intent message = shadowOf(game).getNextStartedActivity();
        assertEquals("London", message.getStringExtra("sent_message"));
        assertEquals("United Kingdom", message.getStringExtra("sent_country"));
    }
}
