/*
 * Makes sure table AllApp exists in the app's shared database when constructed, and reads its rows
 * back as AppDataBeans. Each call opens and closes its own connection, so no database handle is
 * kept between calls.
 */
package com.caldalin.picsedit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldalin.picsedit.adapter.DatabaseAdapter;

import java.util.ArrayList;

/** Table AllApp: the developer's other apps, as Splash stores them from the more-apps list. */
public class DatabaseAdapter1 {
    /**
     * IF NOT EXISTS lets every construction run this without losing stored rows; getAppdata reads
     * only three of the six columns.
     */
    private static final String CREATE_AllApp = "CREATE TABLE IF NOT EXISTS AllApp(AppName TEXT, Short_description TEXT, IconPath TEXT, Download TEXT, Rating TEXT, Pack_name TEXT);";
    private final Context context;

    public DatabaseAdapter1(Context context) {
        this.context = context;
        SQLiteDatabase db = open();
        try {
            db.execSQL(CREATE_AllApp);
        } finally {
            db.close();
        }
    }

    private SQLiteDatabase open() {
        return context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Returns an empty list when the table has no rows; with no ORDER BY, rows come in whatever
     * order SQLite gives.
     */
    public ArrayList<AppDataBeans> getAppdata() {
        ArrayList<AppDataBeans> apps = new ArrayList<>();
        SQLiteDatabase db = open();
        try {
            Cursor cs = db.rawQuery("SELECT AppName, IconPath, Pack_name FROM AllApp", null);
            while (cs.moveToNext()) {
                // Indexes follow the SELECT list: 0 is AppName, 1 IconPath, 2 Pack_name.
                apps.add(new AppDataBeans(cs.getString(0), cs.getString(1), cs.getString(2)));
            }
            cs.close();
        } finally {
            db.close();
        }
        return apps;
    }
}
