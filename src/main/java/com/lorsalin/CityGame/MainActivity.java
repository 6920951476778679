/*
 * Main menu whose three buttons each start one screen. On every resume it asks CityDatabase
 * whether the current locale's user table exists, and it shows the continue button only then.
 */
package com.lorsalin.CityGame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorsalin.CityGame.view.BaseActivity;
import com.lorsalin.CityGame.view.GameActivity;
import com.lorsalin.CityGame.view.ListOfCitiesActivity;
import com.lorsalin.CityGame.view.LoadingProgressActivity;

import app.citydb.CityDatabase;

import java.util.Locale;

/**
 * Main menu: a new game, the game in progress (while its user table exists) and the list of
 * cities.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so the button hides once a finished game drops
        // the table; the locale string has the form "en_US", the same key the game screens use.
        boolean inProgress = new CityDatabase(this).hasUserTable(Locale.getDefault().toString());
        findViewById(R.id.continue_game).setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    public void newGame(View view) {
        startActivity(new Intent(this, LoadingProgressActivity.class));
    }

    public void continueGame(View view) {
        startActivity(new Intent(this, GameActivity.class));
    }

    public void listOfCities(View view) {
        startActivity(new Intent(this, ListOfCitiesActivity.class));
    }
}
