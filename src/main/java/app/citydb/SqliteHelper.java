/*
 * Gives a read-write handle to a named SQLite file in the app's database directory. When that file
 * is absent, the same-named asset is first copied there, so later writes land in the copy and stay
 * across restarts. Each getDatabase call opens a fresh handle, and close shuts the one from the
 * latest call.
 */
package app.citydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the game's database. On first use the file shipped in the assets is copied into the
 * app's database path, so the tables created there persist.
 */
public class SqliteHelper {
    private final Context context;
    private final String name;
    private SQLiteDatabase database;

    public SqliteHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public SQLiteDatabase getDatabase() {
        File file = context.getDatabasePath(name);
        // The check and the copy share one class-wide lock, so two helpers cannot both copy at
        // once and neither opens a half-written file.
        synchronized (SqliteHelper.class) {
            if (!file.exists()) copyFromAssets(file);
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }

    public void close() {
        if (database != null && database.isOpen()) database.close();
    }

    private void copyFromAssets(File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) out.write(buffer, 0, length);
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy " + name, e);
        }
    }
}
