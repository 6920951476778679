package com.lorsalin.CityGame.view;

import android.support.v4.app.FragmentActivity;

/**
 * The common base of the game's screens.
 */
public class BaseActivity extends FragmentActivity {
}
