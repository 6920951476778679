package app.citydb;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a CityDatabase query reads (coordinates, counts, ids, names, a flag, rows) and
 * the route distance that the map sums up.
 */
public class CityHistory {
    /**
     * setLatLngs replaces this list with the caller's own, so changes made through either
     * reference show up in both.
     */
    private ArrayList<LatLng> latLngs = new ArrayList<>();
    private int total;
    private int idCount;
    private final List<String> names = new ArrayList<>();
    private boolean found;
    private String[] rows;
    private double distance;

    public void setLatLngs(ArrayList<LatLng> latLngs) {
        this.latLngs = latLngs;
    }

    public ArrayList<LatLng> getLatLngs() {
        return latLngs;
    }

    public void addCount(int count) {
        // Counts are summed. The total starts at 0 and, like any int sum, wraps past
        // Integer.MAX_VALUE.
        total += count;
    }

    public int getTotal() {
        return total;
    }

    public void addId(int id) {
        // Only the calls are counted. The id itself is not kept.
        idCount++;
    }

    public int getIdCount() {
        return idCount;
    }

    public void addName(String name) {
        names.add(name);
    }

    // Имена в порядке добавления через запятую
    public String getText() {
        return String.join(", ", names);
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public boolean isFound() {
        return found;
    }

    // Хранится первая добавленная строка, null если строк нет
    public void addRow(String[] row) {
        // Only the first row is kept and later ones are ignored. Passing null leaves the slot open
        // for the next row.
        if (rows == null) rows = row;
    }

    public String[] getRows() {
        return rows;
    }

    // Длина маршрута
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }
}
