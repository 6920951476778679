package com.lorsalin.CityGame;

import android.app.Application;

/**
 * The application: creates the settings that every screen and CityDatabase read.
 */
public class App extends Application {
    public static AppSettings settings;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static so code without a Context can read it. It is null until onCreate has run.
        settings = new AppSettings(this);
    }
}
