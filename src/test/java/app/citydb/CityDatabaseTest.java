/*
 * Tests CityDatabase against the bundled data through Robolectric. It covers prefix search, random
 * picks by letter or by name, the per-locale user table, the records table, and the name and
 * letter rules. Each listed row is a map keyed by the list item's field names.
 */
package app.citydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CityDatabaseTest {
    private final CityDatabase db = new CityDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void searchFindsCitiesByTheirFirstLetters() {
        // One match for a Russian prefix: toptext holds the city, bottomtext the country and
        // iconfromdrawable a non-zero flag id; a blank query finds nothing.
        List<Map<String, Object>> found = db.searchCities("Мос", "ru_RU");
        assertEquals(1, found.size());
        assertEquals("Москва", found.get(0).get("toptext"));
        assertEquals("Россия", found.get(0).get("bottomtext"));
        assertNotEquals(0, found.get(0).get("iconfromdrawable"));
        assertEquals("London", db.searchCities("Lon", "en_US").get(0).get("toptext"));
        assertTrue(db.searchCities(" ", "en_US").isEmpty());
    }

    @Test
    public void theDominicanFlagIsLookedUpUnderItsFieldName() {
        // The flag lookup must still find an icon for this country, whose field in IconResources
        // is doo.
        Map<String, Object> city = db.searchCities("Santo", "en_US").get(0);
        assertEquals("Dominican Republic", city.get("bottomtext"));
        assertNotEquals(0, city.get("iconfromdrawable"));
    }

    @Test
    public void randomCityStartsWithTheLetter() {
        // Row layout is city, country, two-letter code, latitude, longitude; parseDouble throws
        // and fails the test if a coordinate is not a number.
        String[] city = db.getRandomCity("L", null, 2, "en_US");
        assertTrue(city[0].startsWith("L"));
        assertFalse(city[1].isEmpty());
        assertEquals(2, city[2].length());
        Double.parseDouble(city[3]);
        Double.parseDouble(city[4]);
        assertNull(db.getRandomCity("Atlantis", null, 1, "en_US"));
    }

    @Test
    public void aNamedCityIsUsedUntilTheTableIsRecreated() {
        db.recreateUserTable("en_US");
        assertTrue(db.getUserCityItems("en_US").isEmpty());
        // As used here, countCities(3) counts every row of the user table and countCities(2) only
        // the player's rows.
        assertEquals(0, db.countCities(3, "en_US"));
        assertTrue(db.getCityLatLngs("en_US").isEmpty());
        String[] london = db.getRandomCity("London", null, 1, "en_US");
        db.insertUserCity(london[0], london[1], london[3], london[4], london[2], "user", "en_US");
        assertEquals(1, db.countUserCityByName("London", "en_US"));
        assertEquals("London", db.findUserCityName("London", "en_US"));
        assertTrue(db.hasUserTable("en_US"));
        assertFalse(db.hasUserTable("ru_RU"));
        // A city already in the user table is no longer offered, until recreating the table
        // empties it; the table is per locale, so the ru_RU one stays absent.
        assertNull(db.getRandomCity("London", null, 1, "en_US"));
        assertEquals(1, db.countCities(2, "en_US"));
        assertEquals(51.5074, db.getCityLatLngs("en_US").get(0).latitude, 1e-9);
        db.recreateUserTable("en_US");
        assertEquals(0, db.countUserCityByName("London", "en_US"));
        assertEquals("London", db.getRandomCity("London", null, 1, "en_US")[0]);
        db.dropUserTable("en_US");
        assertFalse(db.hasUserTable("en_US"));
    }

    @Test
    public void recordsAreListedByIdOrByDistance() {
        db.insertRecord(6, 3, 900, "en", "01.12.26");
        db.insertRecord(4, 2, 4000, "ru", "02.12.26");
        // Ordering by id puts the first insert first; ordering by distance puts the longer route,
        // 4000, first.
        List<Map<String, Object>> byId = db.getRecords(true);
        assertEquals(900, byId.get(0).get("distance_in_km"));
        assertEquals(3, byId.get(0).get("user_cities"));
        assertEquals(4000, db.getRecords(false).get(0).get("distance_in_km"));
        db.recreateRecordsTable();
        assertTrue(db.getRecords(true).isEmpty());
    }

    @Test
    public void namesAndLettersFollowTheRules() {
        assertEquals("New York", db.formatName("new york", 0));
        assertEquals("Санкт-Петербург", db.formatName("санкт-петербург", 0));
        // Mode 0 doubles the apostrophe and mode 1 keeps it single; both capitalise each word.
        assertEquals("O''Hara", db.formatName("o'hara", 0));
        assertEquals("O'Hara", db.formatName("o'hara", 1));
        // The last letter comes back in upper case, e.g. "Казань" gives "Н".
        assertEquals("Н", db.getLastLetter("Казань"));
        assertEquals("N", db.getLastLetter("London"));
        assertTrue(db.matchesLastLetter("Nice", "London"));
        assertFalse(db.matchesLastLetter("Paris", "London"));
    }
}
