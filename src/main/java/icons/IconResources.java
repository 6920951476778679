package icons;

import com.lorsalin.CityGame.R;

/**
 * The icons that CityDatabase.getIconId looks up by name: a flag for each country code of the
 * data in lower case ("do" is "doo", a Java keyword), and who named a city, user or android.
 */
public class IconResources {
    /**
     * getIconId finds these fields by name, so each name must stay the lower-case country code of
     * the data.
     */
    public static int ca = R.drawable.ca;
    public static int de = R.drawable.de;
    public static int doo = R.drawable.doo;
    public static int es = R.drawable.es;
    public static int fr = R.drawable.fr;
    public static int gb = R.drawable.gb;
    public static int gr = R.drawable.gr;
    public static int it = R.drawable.it;
    public static int jp = R.drawable.jp;
    public static int kz = R.drawable.kz;
    public static int nl = R.drawable.nl;
    public static int ru = R.drawable.ru;
    public static int tr = R.drawable.tr;
    public static int us = R.drawable.us;
    public static int user = R.drawable.user;
    public static int android = R.drawable.android;
}
