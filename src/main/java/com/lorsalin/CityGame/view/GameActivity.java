/*
 * Plays a game turn by turn. sendCity checks the typed city against the last named one, the used
 * ones and the data, stores it, then stores the phone's random reply starting with its last
 * letter. showCities rebuilds the list from the user table, newest city at position 0, and takes
 * lastCity from that row, so the letter rule follows the table. With no reply, or when the player
 * ends, the route map opens and this screen finishes.
 */
package com.lorsalin.CityGame.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorsalin.CityGame.R;

import app.citydb.CityDatabase;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The game: the player and the phone take turns naming cities, each starting with the last
 * letter of the one before, until the phone can name none or the player ends the game.
 */
public class GameActivity extends BaseActivity {
    EditText cityBox;
    ListView cityList;
    CityDatabase cityDatabase;
    String locale;
    String lastCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        cityBox = findViewById(R.id.city_name);
        cityList = findViewById(R.id.city_list);
        cityDatabase = new CityDatabase(this);
        locale = Locale.getDefault().toString();
        showCities();
    }

    // Список названных городов, последний сверху
    private void showCities() {
        List<Map<String, Object>> items = cityDatabase.getUserCityItems(locale);
        // lastCity stays null on an empty table, which lets the first city start with any letter.
        lastCity = items.isEmpty() ? null : (String) items.get(0).get("toptext");
        cityList.setAdapter(new SimpleAdapter(this, items, R.layout.list_item,
                new String[] {"buttoninfocity", "toptext", "bottomtext", "iconfromdrawable"},
                new int[] {R.id.android_or_human, R.id.text_city, R.id.text_country, R.id.icon}));
    }

    private void refuse(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Запись города из строки getRandomCity: город, страна, код, широта, долгота
    private void insertCity(String[] row, String uora) {
        cityDatabase.insertUserCity(row[0], row[1], row[3], row[4], row[2], uora, locale);
    }

    // Ход игрока и ответ телефона
    public void sendCity(View view) {
        String text = cityBox.getText().toString();
        if (text.isEmpty()) {
            refuse(getString(R.string.enter_city));
            return;
        }
        // Mode 0 capitalises each word and doubles apostrophes, e.g. "o'hara" becomes "O''Hara",
        // the form the lookups below take.
        String city = cityDatabase.formatName(text, 0);
        if (lastCity != null && !cityDatabase.matchesLastLetter(city, lastCity)) {
            refuse(getString(R.string.wrong_letter, cityDatabase.getLastLetter(lastCity)));
            return;
        }
        // Runs after the letter rule: with last city Astana, "Ankara" passes the letter check and
        // is refused here.
        if (cityDatabase.countUserCityByName(city, locale) > 0) {
            refuse(getString(R.string.city_used));
            return;
        }
        // Mode 1 with a full name returns that city's row, or null when the data has no such city
        // or it is already in the user table.
        String[] named = cityDatabase.getRandomCity(city, null, 1, locale);
        if (named == null) {
            refuse(getString(R.string.unknown_city));
            return;
        }
        insertCity(named, "user");
        cityBox.setText("");
        // The reply search starts from the last letter of the stored name, e.g. "London" gives
        // "N"; mode 2 picks a random unused city.
        String[] answer = cityDatabase.getRandomCity(cityDatabase.getLastLetter(named[0]), null, 2, locale);
        if (answer == null) {
            // The player's city is already stored, so it stays in the table the route map reads
            // even though the list is not redrawn.
            endGame(view);
            return;
        }
        insertCity(answer, "android");
        showCities();
    }

    // Конец игры: карта маршрута со счётом
    public void endGame(View view) {
        Intent intent = new Intent(this, GMapViewActivity.class);
        intent.putExtra("all_cities_mode", true);
        startActivity(intent);
        finish();
    }

    // Кнопка строки: сведения о городе
    public void cityInfo(View view) {
        Map<String, Object> item = (Map<String, Object>) cityList.getItemAtPosition(cityList.getPositionForView(view));
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("sent_message", (String) item.get("toptext"));
        intent.putExtra("sent_country", (String) item.get("bottomtext"));
        startActivity(intent);
    }
}
