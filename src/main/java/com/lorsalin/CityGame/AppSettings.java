package com.lorsalin.CityGame;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The game's language rules and its preferences. Russian is the default language: its cities
 * are in the plain tables user, _name and _tempname.
 */
public class AppSettings {
    private final Context context;
    private SharedPreferences preferences;

    public AppSettings(Context context) {
        this.context = context;
        update();
    }

    // Читает настройки заново
    public void update() {
        // The constructor calls this, so preferences is set from the start.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean isRussian(String locale) {
        // Any locale that starts with "ru" matches, such as "ru_RU" or plain "ru". A null locale
        // throws.
        return locale.startsWith("ru");
    }

    public boolean isDefaultLanguage(String locale) {
        // Only Russian is the default language.
        return isRussian(locale);
    }
}
