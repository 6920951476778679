/*
 * Exercises the remaining screens through Robolectric: the city list search, the message screen
 * with and without a network, and the map for one city and for a finished game's route. It also
 * covers the network check and the loading screen. Network state is faked on the
 * ConnectivityManager shadow, and background tasks are awaited by polling. The en_US tables are
 * set up through CityDatabase before each screen starts.
 */
package com.lorsalin.CityGame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.lorsalin.CityGame.MainActivity;
import com.lorsalin.CityGame.R;

import app.citydb.CityDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CityDatabase db = new CityDatabase(context);

    // Waits for the screen's background task, running what it posts to the main thread.
    private static void await(AsyncTask<?, ?, ?> task) throws InterruptedException {
        // At most 1000 polls of 10 ms, about 10 s; if the task has not finished by then it returns
        // anyway, and the assertions that follow fail.
        for (int i = 0; i < 1000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ListOfCitiesActivity search(String text) throws InterruptedException {
        // The screen searches the default locale's table, so US English names such as London are
        // found.
        Locale.setDefault(Locale.US);
        ListOfCitiesActivity screen = Robolectric.setupActivity(ListOfCitiesActivity.class);
        ((TextView) screen.findViewById(R.id.edit_city_name_list)).setText(text);
        await(screen.searchTask);
        return screen;
    }

    @Test
    public void theListShowsTheCitiesThatMatchAndOpensTheirMessage() throws InterruptedException {
        // Lowercase "lon" matches one row, London.
        ListOfCitiesActivity screen = search("lon");
        ListView list = screen.findViewById(R.id.list_all_citiess);
        assertEquals(1, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("United Kingdom", ((TextView) list.getChildAt(0).findViewById(R.id.text_country)).getText());
        // A click on the row and one on its info button must both start the message screen with
        // the same two extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent rowClick = shadowOf(screen).getNextStartedActivity();
        list.getChildAt(0).findViewById(R.id.android_or_human).performClick();
        Intent infoButton = shadowOf(screen).getNextStartedActivity();
        for (Intent message : new Intent[] {rowClick, infoButton}) {
            assertEquals("London", message.getStringExtra("sent_message"));
            assertEquals("United Kingdom", message.getStringExtra("sent_country"));
        }
        // An empty query leaves the list with no rows.
        assertEquals(0, ((ListView) search("").findViewById(R.id.list_all_citiess)).getAdapter().getCount());
    }

    private MessageActivity message() {
        Intent intent = new Intent(context, MessageActivity.class)
                .putExtra("sent_message", "London").putExtra("sent_country", "United Kingdom");
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    @Test
    public void withANetworkTheMessageOffersTheMapAndWikipedia() {
        wifi(true);
        MessageActivity screen = message();
        // With a network, the message text contains the city and country joined by a comma.
        assertTrue(screen.messageView.getText().toString().contains("London, United Kingdom"));
        screen.mapButton.performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(GMapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("London", map.getStringExtra("city_to_map"));
        assertEquals("United Kingdom", map.getStringExtra("sent_country"));
        screen.wikiButton.performClick();
        // The Wikipedia link is the ru site followed by the city name.
        assertEquals("http://ru.wikipedia.org/wiki/London", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    private static NetworkInfo networkInfo(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The type name is set by reflection because newInstance takes none.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    // The Wi-Fi network in the given state, the mobile one off.
    private void wifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        // The Wi-Fi info is also made active, since CheckInternetActivity reads
        // getActiveNetworkInfo.
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    @Test
    public void withoutANetworkTheMessageOpensTheSettings() {
        wifi(false);
        MessageActivity screen = message();
        assertEquals(screen.getString(R.string.nurn_on_net), screen.messageView.getText().toString());
        screen.mapButton.performClick();
        // Without a network, the map button opens the Wi-Fi settings and the Wikipedia button the
        // data roaming settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.wikiButton.performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void theMapShowsOneCity() {
        Intent intent = new Intent(context, GMapViewActivity.class)
                .putExtra("city_to_map", "london").putExtra("sent_country", "United Kingdom");
        GMapViewActivity screen = Robolectric.buildActivity(GMapViewActivity.class, intent).setup().get();
        // Idling the main looper runs what the screen posted to the main thread before the checks
        // read it.
        shadowOf(Looper.getMainLooper()).idle();
        // The lowercase extra "london" comes back as "London" with its latitude; the map holds one
        // marker, centred at London's longitude with zoom 12.
        assertTrue(screen.statusText.getText().toString().startsWith(" London, United Kingdom, latitude 51.5074"));
        GoogleMap map = screen.map;
        assertEquals(1, map.markers.size());
        assertEquals(-0.1278, map.cameraTarget.longitude, 1e-9);
        assertEquals(12, map.zoom, 0);
    }

    @Test
    public void afterAGameTheMapShowsTheRouteAndStoresTheRecord() {
        db.recreateUserTable("en_US");
        // London and Essen count as the player's and Nice as the phone's, giving 2 of 3 and a
        // route of about 1 030 + 800 = 1 830 km, hence the prefix "1 8".
        for (String name : new String[] {"London", "Nice", "Essen"}) {
            String[] city = db.getRandomCity(name, null, 1, "en_US");
            db.insertUserCity(city[0], city[1], city[3], city[4], city[2], name.equals("Nice") ? "android" : "user", "en_US");
        }
        Intent intent = new Intent(context, GMapViewActivity.class).putExtra("all_cities_mode", true);
        GMapViewActivity screen = Robolectric.buildActivity(GMapViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // London to Nice is about 1 030 km, Nice to Essen about 800 km.
        assertTrue(screen.statusText.getText().toString().startsWith("You named 2 cities, out of 3 named in all. The route runs 1 8"));
        // The route is one polyline through all three cities, with a marker for each.
        assertEquals(3, screen.map.polylines.get(0).points.size());
        assertEquals(3, screen.map.markers.size());
        // Opening the route stores exactly one record, holding the player's 2 cities, and starts
        // CheckInternetActivity.
        assertEquals(1, db.getRecords(true).size());
        assertEquals(2, db.getRecords(true).get(0).get("user_cities"));
        assertEquals(CheckInternetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Back on the route map drops the user table and returns to the menu, which then hides
        // continue on resume.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(db.hasUserTable("en_US"));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkTheRouteAsksForTheWifiSettings() {
        wifi(false);
        // setupActivity runs onCreate, which starts the Wi-Fi settings and finishes while no
        // network is connected.
        CheckInternetActivity screen = Robolectric.setupActivity(CheckInternetActivity.class);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingRecreatesTheUserTableAndStartsTheGame() throws InterruptedException {
        LoadingProgressActivity screen = Robolectric.setupActivity(LoadingProgressActivity.class);
        // After the task, the en_US user table exists and the game screen is the next one started.
        await(screen.loadTask);
        assertTrue(db.hasUserTable("en_US"));
        assertEquals(GameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWhileLoadingDropsTheTableAndReturnsToTheMenu() throws InterruptedException {
        db.recreateUserTable("en_US");
        // Only create runs, so back is pressed while the task may still be working; once the task
        // finishes, the table is gone and the menu is next.
        LoadingProgressActivity screen = Robolectric.buildActivity(LoadingProgressActivity.class).create().get();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(screen.loadTask);
        assertFalse(db.hasUserTable("en_US"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
