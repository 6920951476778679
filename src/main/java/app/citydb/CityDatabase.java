/*
 * Stores the city-chain game's data in the SQLite file list.db3: a city catalogue (dbf2sqlite
 * joined to countrytable), a per-language table of played cities (user or user_en) and a records
 * table of finished games. Each public method opens its own SqliteHelper, runs its statements and
 * closes the database before returning, so no connection outlives a call. The locale, through
 * App.settings.isDefaultLanguage, picks the default tables and columns or their _en counterparts.
 * Playing a city writes it to the user table and nulls its _tempname copy, hiding it from random
 * picks until recreateUserTable copies every name back.
 */
package app.citydb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.lorsalin.CityGame.App;

import icons.IconResources;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds only the context and a log tag; all query state lives inside the method that uses it.
 */
public class CityDatabase {
    /**
     * Context handed to every SqliteHelper this class creates.
     */
    private Context context;
    /**
     * Tag for the Log.d calls in findUserCityName.
     */
    final String logTag = "myLogs";
    public CityDatabase(Context context) {
        this.context = context;
    }

    /**
     * Reads, by reflection, the public static int field of IconResources whose name is str and
     * returns its value. Any failure, such as a missing field or a null str, prints the stack
     * trace and returns 0.
     */
    public static int getIconId(String str) {
        int id = 0;
        try {
            // do is a Java keyword and cannot be a field name, so that code is looked up under the
            // field doo.
            if (str.equals("do")) str="doo";
            Field fld = IconResources.class.getField(str);
            id = fld.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    // Значение для привязки к запросу: удвоенный апостроф читается как один, как в строковом литерале SQL
    private static String unquote(String value) {
        // Example: "O''Hare" becomes "O'Hare", undoing the doubling that formatName applies when
        // keepSingleApostrophe is 0. String.valueOf turns a null value into the text "null".
        return String.valueOf(value).replace("''", "'");
    }

    // Удаление таблицы пользователя
    public void dropUserTable(String locale) {
        // Only the locale's table is dropped; unlike recreateUserTable, the temporary names in
        // dbf2sqlite keep their current values.
        boolean defaultLanguage = App.settings.isDefaultLanguage(locale);
        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();
        if (defaultLanguage) db.execSQL("drop table if exists user");
        else db.execSQL("drop table if exists user_en");
        db.close();
        sqliteHelper.close();
    }

    // Удаление и воссоздание таблицы пользователя
    public void recreateUserTable(String locale) {
        // insertUserCity needs this table to exist, and the reset of the temporary name column
        // below makes every catalogue city selectable again by getRandomCity.
        boolean defaultLanguage = App.settings.isDefaultLanguage(locale);
        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();
        if (defaultLanguage) db.execSQL("drop table if exists user");
        else db.execSQL("drop table if exists user_en");
        if (defaultLanguage) {
            // Columns hold the played name, its country, its coordinates, the country's num code
            // and the uora code that getUserCityItems turns into an icon.
            db.execSQL("CREATE TABLE user ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "_usedname  TEXT, "
                    + "_usedcountry  TEXT, "
                    + "usedlatitude  REAL, "
                    + "usedlongitude REAL, "
                    + "num TEXT, "
                    + "uora TEXT)");
            // The column is assigned twice; either way each row's _tempname ends up equal to
            // _name, including rows that insertUserCity had set to null.
            db.execSQL("update dbf2sqlite set _tempname=null, _tempname=_name");
        } else {
            db.execSQL("CREATE TABLE user_en ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "_usedname  TEXT, "
                    + "_usedcountry  TEXT, "
                    + "usedlatitude  REAL, "
                    + "usedlongitude REAL, "
                    + "num TEXT, "
                    + "uora TEXT)");
            // Same reset for the English columns, restoring _tempname_en from _name_en.
            db.execSQL("update dbf2sqlite set _tempname_en=null, _tempname_en=_name_en");
        }
        db.close();
        sqliteHelper.close();
    }

    // Получение координат использованных городов
    public ArrayList<LatLng> getCityLatLngs(String locale) {
        boolean defaultLanguage = App.settings.isDefaultLanguage(locale);
        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();
        String sqlQuery = "";
        ArrayList<LatLng> latLngs = new ArrayList<>();
        if (defaultLanguage) {
            sqlQuery = "select usedlatitude, usedlongitude from user where _id>0";
        } else {
            sqlQuery = "select usedlatitude, usedlongitude from user_en where _id>0";
        }
        CityHistory history = new CityHistory();
        Cursor cursor = db.rawQuery(sqlQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Coordinates are read as text and parsed, so a null coordinate makes parseDouble
            // throw.
            double latitude = Double.parseDouble(cursor.getString(0));
            double longitude = Double.parseDouble(cursor.getString(1));
            latLngs.add(new LatLng(latitude,longitude));
            history.setLatLngs(latLngs);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        sqliteHelper.close();
        // The list returned is whatever CityHistory hands back after being given the accumulated
        // list on each row.
        latLngs = history.getLatLngs();
        return latLngs;
    }

    // Подсчет статистики городов сколько выбрано или сколько игрок использовал
    public int countCities(int variant, String locale) {

        String sqlQuery = null;
        CityHistory history = new CityHistory();

        boolean defaultLanguage = App.settings.isDefaultLanguage(locale);

        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();

        String userTable;
        String column;
        if (defaultLanguage) {
            userTable = "user";
            column = "_name";
        } else {
            userTable = "user_en";
            column = "_name_en";
        }

        // Variant 1 counts non-null names in the whole catalogue, 2 counts played rows whose uora
        // is exactly 'user', 3 counts played rows with a non-null uora; only these three values
        // set a query.
        switch (variant) {
            case 1:
                sqlQuery = "select count (" + column + ") from dbf2sqlite";
                break;
            case 2:
                sqlQuery = "select count (uora) from " + userTable + " where uora='user'";
                break;
            case 3:
                sqlQuery = "select count (uora) from " + userTable;
                break;
        }

        Cursor cursor = db.rawQuery(sqlQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            // An aggregate query yields one row, so the loop records a single count, which is read
            // back through getTotal.
            int count = Integer.parseInt(cursor.getString(0));
            history.addCount(count);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        sqliteHelper.close();
        return history.getTotal();
    }

    // Удаление и создание таблицы records
    public void recreateRecordsTable() {
        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();

        // Every stored game is discarded; after the drop the IF NOT EXISTS below always creates
        // the table.
        db.execSQL("drop table if exists records");

        db.execSQL("CREATE TABLE IF NOT EXISTS records ("
                + "_id INTEGER PRIMARY KEY, "
                + "_all REAL, "
                + "_part REAL, "
                + "_km INTEGER, "
                + "_lang TEXT, "
                + "_date TEXT)");

        db.close();
        sqliteHelper.close();
    }

    // Получение списка рекордов
    public List<Map<String, Object>> getRecords(boolean sortById) {
        // Returns one map per stored game, keyed number_of_game, all_cities, user_cities,
        // distance_in_km, lang_of_game and date_of_game.
        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();
        List<Map<String, Object>> recordList = new ArrayList<>();
        String sqlQuery;
        // With sortById the list keeps ascending _id order; otherwise rows arrive in ascending _km
        // and each is put at the front, so distances 5, 12, 20 end up as 20, 12, 5.
        if (sortById)
            sqlQuery = "select _id, _all, _part, _km, _lang, _date from records ORDER BY _id";
        else
            sqlQuery = "select _id, _all, _part, _km, _lang, _date from records ORDER BY _km";
        Cursor cursor = db.rawQuery(sqlQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Map<String, Object> record;
            record = new HashMap<>();
            int game = cursor.getInt(0);
            // _all and _part are declared REAL but read with getInt, which drops any fractional
            // part; insertRecord stores whole numbers there.
            int all = cursor.getInt(1);
            int part = cursor.getInt(2);
            int km = cursor.getInt(3);
            String lang = cursor.getString(4);
            String date = cursor.getString(5);

            record.put("number_of_game", game);
            record.put("all_cities", all);
            record.put("user_cities", part);
            record.put("distance_in_km", km);
            record.put("lang_of_game", lang);
            record.put("date_of_game", date);

            // Rows without a language are left out of the list.
            if (lang != null) {
                if (sortById) recordList.add(record);
                else recordList.add(0, record);
            }
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        sqliteHelper.close();

        return recordList;
    }

    // Этот метод получает данные использованных пользователем городов из базы
    public List<Map<String, Object>> getUserCityItems(String locale) {
        // Builds one display item per played city: the name and country become toptext and
        // bottomtext, and the lowercased num and uora codes become drawable ids through getIconId.
        boolean defaultLanguage = App.settings.isDefaultLanguage(locale);

        List<Map<String, Object>> list = new ArrayList<>();

        SQLiteDatabase db;
        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        db = sqliteHelper.getDatabase();

        String sqlQuery = "";

        if (defaultLanguage) sqlQuery = "select _usedname, _usedcountry, num, uora from user";
        else sqlQuery = "select _usedname, _usedcountry, num, uora from user_en";

        Cursor cursor = db.rawQuery(sqlQuery, null);
        cursor.moveToFirst();

        // Если есть, то список заполняется по полученным данным
        if (!cursor.isAfterLast() )
        do {
            // Получение данных
            String city = cursor.getString(0);
            String country = cursor.getString(1);
            // The codes are lowercased before being used as IconResources field names.
            String num = cursor.getString(2).toLowerCase();
            String uora = cursor.getString(3).toLowerCase();
            int iconNum = getIconId(num);
            int iconCity = getIconId(uora);


            Map<String, Object> item = new HashMap<>();
            item.put("buttoninfocity", iconCity);
            item.put("toptext", city);
            item.put("bottomtext", country);
            item.put("iconfromdrawable", iconNum);
            if (city != null) {
                // Each item goes to the front, so the list is in reverse of the cursor's order;
                // rows with a null name are dropped after their icons were looked up.
                list.add(0, item);
            }

        } while (cursor.moveToNext());

        cursor.close();
        db.close();
        return list;
    }

    // Поиск городов по начальным буквам
    public List<Map<String, Object>> searchCities(String prefix, String locale) {

        // Finds catalogue cities in this language whose name starts with prefix, each joined to
        // its country name and num code, sorted by city name.
        boolean defaultLanguage = App.settings.isDefaultLanguage(locale);

        List<Map<String, Object>> list = new ArrayList<>();
        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();
        String query;
        if (defaultLanguage) {
            query = "select "
                    + "_name,"
                    + "countrytable._country,"
                    + "countrytable._num"
                    + " from countrytable inner join dbf2sqlite on "
                    + "countrytable._joincountries=dbf2sqlite._marker "
                    + "WHERE _name LIKE ? ORDER BY dbf2sqlite._name";
        } else {
            query = "select "
                    + "_name_en,"
                    + "countrytable._country_en,"
                    + "countrytable._num"
                    + " from countrytable inner join dbf2sqlite on "
                    + "countrytable._joincountries=dbf2sqlite._marker "
                    + "WHERE _name_en LIKE ? ORDER BY dbf2sqlite._name_en";
        }
        // prefix is bound with % appended, so "Ber" becomes the pattern Ber%; SQLite's LIKE
        // ignores case only for ASCII letters, and a % or _ inside prefix still acts as a
        // wildcard.
        Cursor cursor = db.rawQuery(query, new String[]{unquote(prefix) + "%"});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                String city = cursor.getString(0);
                String country = cursor.getString(1);
                // The lowercased num code gives the country icon; rows with a null city name are
                // skipped after that lookup.
                String num = cursor.getString(2).toLowerCase();
                int iconNum = getIconId(num);

                Map<String, Object> item = new HashMap<>();
                item.put("toptext", city);
                item.put("bottomtext", country);
                item.put("iconfromdrawable", iconNum);
                if (city != null)
                    list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return list;
    }

    // Проверка буквы на совпадение
    public boolean matchesLastLetter(String city, String previousCity) {
        // Compares the first character of city with the letter that getLastLetter derives from
        // previousCity, ignoring case. An empty city throws.
        return Character.toString(city.charAt(0)).equalsIgnoreCase(getLastLetter(previousCity));
    }

    // Проверка на использованность города
    public int countUserCityByName(String useCity, String locale) {
        // Counts played cities whose name matches useCity; a result above 0 means the city was
        // already used with this locale.
        boolean defaultLanguage = App.settings.isDefaultLanguage(locale);

        CityHistory history = new CityHistory();

        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();

        String sqlQuery;
        if (defaultLanguage) {
           // LIKE without a wildcard compares the whole name while ignoring ASCII case, so "paris"
           // matches a stored "Paris".
           sqlQuery = "SELECT " + "_id" + " FROM user WHERE _usedname LIKE ?";
        } else {
           sqlQuery = "SELECT " + "_id" + " FROM user_en WHERE _usedname LIKE ?";
        }

        Cursor cursorQuery = db.rawQuery(sqlQuery, new String[]{unquote(useCity)});
        cursorQuery.moveToFirst();

        while (!cursorQuery.isAfterLast()) {
            int userCityId = cursorQuery.getInt(0);
            // The cursor advances before addId, but the id was already read, so every matching row
            // is recorded.
            cursorQuery.moveToNext();
            history.addId(userCityId);
        }

        cursorQuery.close();
        db.close();
        sqliteHelper.close();

        return history.getIdCount();
    }

    // Проверка на использованность города
    public String findUserCityName(String userCity, String locale) {
        // Same match as countUserCityByName but gathers the stored spellings in _id order, logging
        // each; the text returned comes from history.getText().
        boolean defaultLanguage = App.settings.isDefaultLanguage(locale);
        CityHistory history = new CityHistory();

        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();

        String sqlQuery;
        if (defaultLanguage) {
           sqlQuery = "SELECT " + "_usedname" + " FROM user" + " WHERE _usedname LIKE ? ORDER BY _id";
        } else {
            sqlQuery = "SELECT " + "_usedname" + " FROM user_en" + " WHERE _usedname LIKE ? ORDER BY _id";
        }

        Cursor cursorQuery = db.rawQuery(sqlQuery, new String[]{unquote(userCity)});
        cursorQuery.moveToFirst();

        while (!cursorQuery.isAfterLast()) {
            String name = cursorQuery.getString(0);
            Log.d(logTag, "city name: " + name);
            cursorQuery.moveToNext();
            history.addName(name);
        }
        cursorQuery.close();
        db.close();
        sqliteHelper.close();
        return history.getText();
    }

    // Возвращает "true", если таблица пользователя есть, иначе "false"
    public boolean hasUserTable(String locale) {
        // Checks whether the locale's played-cities table exists by scanning every table name in
        // sqlite_master.
        CityHistory history = new CityHistory();
        boolean isUserTable = false;
        String userTable;
        boolean defaultLanguage = App.settings.isDefaultLanguage(locale);

        if (defaultLanguage) userTable = "user";
        else userTable = "user_en";

        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();
        String query = "SELECT name FROM sqlite_master WHERE TYPE='table' ORDER BY name";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Once a match is seen the flag stays true, so the last value given to setFound is
            // true whenever the table exists; if no tables are listed, setFound is never called.
            if (cursor.getString(0).equals(userTable)) isUserTable = true;
            history.setFound(isUserTable);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        sqliteHelper.close();
        return history.isFound();
    }

    // Добавление записи рекорда в базу данных
    public void insertRecord(int all, int part, int km, String lang, String date) {
        SqliteHelper sqliteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqliteHelper.getDatabase();

        // Creating the table when absent lets the first insert succeed even if
        // recreateRecordsTable never ran.
        db.execSQL("CREATE TABLE IF NOT EXISTS records ("
                + "_id INTEGER PRIMARY KEY, "
                + "_all REAL, "
                + "_part REAL, "
                + "_km INTEGER, "
                + "_lang TEXT, "
                + "_date TEXT)");

        // _id is omitted so SQLite assigns it; numbers are bound as text and column affinity
        // stores them as numbers, e.g. "42" in _km is stored as the integer 42.
        db.execSQL("INSERT INTO records " +
                "("
                + "'" + "_all" + "', "
                + "'" + "_part" + "', "
                + "'" + "_km" + "', "
                + "'" + "_lang" + "', "
                + "'" + "_date" + "'"
                + ") values (?, ?, ?, ?, ?)",
                new Object[]{String.valueOf(all), String.valueOf(part), String.valueOf(km),
                        unquote(lang), unquote(date)});
        db.close();
        sqliteHelper.close();
    }

    // Преобразование последней буквы
    public String getLastLetter(String word) {
        // Returns, in upper case, the letter the next city must start with: the last character, or
        // the one before it when the word ends in an apostrophe, a space or either of two escaped
        // characters. Example: "Paris " gives "S".
        String letter = ""; // Последняя буква для поиска
        int x = word.length();
        String lastChar = Character.toString(word.charAt(x - 1)); //последняя буква в строке
        if (!lastChar.equalsIgnoreCase("'") &&  !lastChar.equalsIgnoreCase("\u044a")
                && !lastChar.equalsIgnoreCase("\u044c") && !lastChar.equalsIgnoreCase(" "))
            letter = Character.toString  (word.charAt(x-1));
        else letter = Character.toString  (word.charAt(x-2)); //определяем предпоследнюю букву
        return letter.toUpperCase();
    }


    // Выбор случайного города одним из способов rndMethod (1–4)
    public String[] getRandomCity(String lastWord, String countryName, int rndMethod, String locale) {
        String sqlQuery = null;
        String[] args = null;
        boolean defaultLanguage;

        defaultLanguage = App.settings.isDefaultLanguage(locale);

        // countCities opens and closes its own connection before this method opens one; only
        // method 3 uses the count, as the bound of its random _id.
        int cityCount = countCities(1, locale);
        SqliteHelper sqLiteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqLiteHelper.getDatabase();

        String countryTableColumn;
        String dbf2sqliteColumn;
        String tempName;

        // Methods 1 to 3 read the temporary name column, which insertUserCity sets to null for
        // played cities, so methods 1 and 2 cannot match a played city; method 4 reads the
        // permanent name column.
        if (defaultLanguage) {
            countryTableColumn = "_country";
            dbf2sqliteColumn = "_name";
            tempName = "_tempname";
        } else {
            countryTableColumn = "_country_en";
            dbf2sqliteColumn = "_name_en";
            tempName = "_tempname_en";
        }

        // Method 1 binds lastWord with no wildcard, so it picks one unplayed city whose name
        // equals lastWord, ignoring ASCII case.
        if (rndMethod == 1) {
            sqlQuery = "select "
                    + tempName
                    + ", "
                    + "countrytable."
                    + countryTableColumn
                    + ", "
                    + "countrytable._num"
                    + ", "
                    + "dbf2sqlite.latitude"
                    + ", "
                    + "dbf2sqlite.longitude"
                    + " "
                    + "from countrytable inner join dbf2sqlite on "
                    + "countrytable._joincountries=dbf2sqlite._marker "
                    + "where dbf2sqlite."
                    + tempName
                    + " like ? "
                    + "ORDER BY RANDOM() LIMIT 1";
            args = new String[]{unquote(lastWord)};
        }

        if (rndMethod == 2) {
            sqlQuery = ("select "
                    + tempName
                    + ", "
                    + "countrytable."
                    + countryTableColumn
                    + ", "
                    + "countrytable._num"
                    + ", "
                    + "dbf2sqlite.latitude"
                    + ", "
                    + "dbf2sqlite.longitude"
                    + " "
                    + "from countrytable inner join dbf2sqlite on "
                    + "countrytable._joincountries=dbf2sqlite._marker "
                    + "where dbf2sqlite."
                    + tempName
                    + " like ? "
                    + "ORDER BY RANDOM() LIMIT 1");
            // With % appended, lastWord "B" selects one random unplayed city whose name starts
            // with B.
            args = new String[]{unquote(lastWord) + "%"};
        }

        // Method 3 picks a random _id in 0 to cityCount-1 and ignores lastWord. An _id that does
        // not exist gives no row. The value is built into the SQL text, so args stays null.
        if (rndMethod == 3) {
            // Random.nextInt throws IllegalArgumentException when cityCount is 0 or less. With no
            // filter on the temporary name, a played city's row can come back with a null first
            // column.
            sqlQuery = ("select "
                    + tempName
                    + ", "
                    + "countrytable."
                    + countryTableColumn
                    + ", "
                    + "countrytable._num"
                    + ", "
                    + "dbf2sqlite.latitude"
                    + ", "
                    + "dbf2sqlite.longitude"
                    + " "
                    + "from countrytable inner join dbf2sqlite on "
                    + "countrytable._joincountries=dbf2sqlite._marker "
                    + "where dbf2sqlite._id="
                    + new Random().nextInt(cityCount)
            );
        }

        if (rndMethod == 4) {

            // Method 4 looks for the city named exactly lastWord inside countryName, reading the
            // permanent name, so a played city is still found; the country name is bound once for
            // each of its four uses.
            sqlQuery = "select "
                    + dbf2sqliteColumn
                    + ", "
                    + "(select "
                    + countryTableColumn
                    + " from countrytable where "
                    + countryTableColumn
                    + "=?), "
                    + "(select "
                    + "_num"
                    + " from countrytable where "
                    + countryTableColumn
                    + "=?), "
                    + "latitude, longitude "
                    + "from dbf2sqlite where "
                    + dbf2sqliteColumn
                    + "=? "
                    + "and _marker=(select _joincountries from countrytable where "
                    + countryTableColumn
                    + "=?)"
                    + " ORDER BY RANDOM() LIMIT 1";
            String country = unquote(countryName);
            args = new String[]{country, country, unquote(lastWord), country};
        }
        CityHistory history = new CityHistory();
        // args is null for method 3, whose value is written into the SQL text; an rndMethod
        // outside 1 to 4 leaves sqlQuery null.
        Cursor cursor = db.rawQuery(sqlQuery, args);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String city = cursor.getString(0);
            String country  = cursor.getString(1);
            String num  = cursor.getString(2);
            String latitude  = cursor.getString(3);
            String longitude  = cursor.getString(4);
            cursor.moveToNext();
            // Each row becomes the array city, country, num code, latitude, longitude; LIMIT 1
            // gives at most one row for methods 1, 2 and 4, and the result comes from
            // history.getRows().
            history.addRow(new String[]{city, country, num, latitude, longitude});
        }
        cursor.close();
        db.close();
        sqLiteHelper.close();
        return history.getRows();
    }

    // Добавление города в базу данных использованных городов
    public void insertUserCity(String usedName, String usedCountryName,
                        String usedLatitude, String usedLongitude, String num, String uora, String locale) {

        // Records a played city in the locale's table and hides it from getRandomCity; the table
        // must already exist, as recreateUserTable makes it.
        boolean defaultLanguage;

        defaultLanguage = App.settings.isDefaultLanguage(locale);

        SqliteHelper sqLiteHelper = new SqliteHelper(context, "list.db3");
        SQLiteDatabase db = sqLiteHelper.getDatabase();

        String userTable;
        String tempName;
        if (defaultLanguage) {
            userTable = "user";
            tempName = "_tempname";}
        else {
            userTable = "user_en";
            tempName = "_tempname_en";}

        // _id is omitted so SQLite assigns it; the coordinates arrive as text and the REAL columns
        // store numeric text as numbers.
        db.execSQL("INSERT INTO " + userTable +
                " ("
                + "'" + "_usedname" + "', "
                + "'" + "_usedcountry" + "', "
                + "'" + "usedlatitude" + "', "
                + "'" + "usedlongitude" + "', "
                + "'" + "num" + "', "
                + "'" + "uora"
                + "') values (?, ?, ?, ?, ?, ?)",
                new Object[]{unquote(usedName), unquote(usedCountryName), unquote(usedLatitude),
                        unquote(usedLongitude), unquote(num), unquote(uora)});

        // Every catalogue row whose temporary name equals usedName is set to null, so duplicate
        // names are all hidden; = is case-sensitive here, unlike the LIKE lookups.
        db.execSQL("UPDATE dbf2sqlite SET "
                + tempName
                + "=null WHERE "
                + tempName
                + "=?",
                new Object[]{unquote(usedName)});

        db.close();
        sqLiteHelper.close();
    }

    // Форматирование названия: заглавная первая буква и буква после пробела, дефиса или апострофа;
    // при keepSingleApostrophe == 0 апостроф удваивается
    public String formatName(String input, int keepSingleApostrophe) {
        // Lowercases each character, then upper-cases the first one and each one after a space,
        // hyphen or apostrophe. Example: "new york" gives "New York"; "d'arc" with
        // keepSingleApostrophe 0 gives "D''Arc", which unquote later restores to "D'Arc".
        String result = null;
        int len = input.length();
        // An empty string skips the loop and is returned unchanged; a null input throws at
        // length().
        if (len >= 1) {
            for (int j = 0; j < len; j++) {
                String letter = Character.toString(input.charAt(j));
                letter = letter.toLowerCase();
                String nextLetter;
                int nextJ = j + 1;
                if (nextJ < len) nextLetter = Character.toString(input.charAt(nextJ)).toUpperCase();
                else nextLetter = "";

                if (j == 0) result = letter.toUpperCase();
                else {
                    if (letter.equals(" ") || letter.equals("-")) {
                        result = result + letter + nextLetter;
                        // Setting j to nextJ skips the character already appended in upper case;
                        // the loop's j++ then moves past it.
                        j = nextJ;
                        continue;
                    }
                    if (letter.equals("'")) {
                        if (keepSingleApostrophe == 0)
                        result = result + letter + "'" + nextLetter;
                        else result = result + letter + nextLetter;
                        j = nextJ;
                        continue;
                    }
                    result = result + letter;
                }
            }
            return result;
        } else
            return input;
    }
}
