// Stand-in for the map library's tile store (not served by any registry), written from its
// callers: tile data kept in a SQLite database per package.
package com.autonavi.mapapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Keeps tile data in a private SQLite database named after the package plus ".tiles", one row per
 * x, y and zoom; open gives null on a SQLiteException, and writing an existing key replaces its
 * data.
 */
final class TileStore {
    private final SQLiteDatabase db;

    private TileStore(SQLiteDatabase db) {
        this.db = db;
    }

    /** Null when the database cannot be opened. */
    static TileStore open(Context context, String packageName) {
        try {
            SQLiteDatabase db = context.openOrCreateDatabase(packageName + ".tiles", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS tile (x INTEGER, y INTEGER, z INTEGER, data BLOB, PRIMARY KEY (x, y, z))");
            return new TileStore(db);
        } catch (SQLiteException e) {
            return null;
        }
    }

    final byte[] readTile(int x, int y, int zoom) {
        Cursor c = this.db.rawQuery("SELECT data FROM tile WHERE x = ? AND y = ? AND z = ?",
                new String[] {String.valueOf(x), String.valueOf(y), String.valueOf(zoom)});
        try {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    final void writeTile(int x, int y, int zoom, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("x", x);
        values.put("y", y);
        values.put("z", zoom);
        values.put("data", data);
        this.db.insertWithOnConflict("tile", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    final void writeTiles(Collection tiles) {
        for (Iterator it = tiles.iterator(); it.hasNext();) {
            GroundLayer tile = (GroundLayer) it.next();
            writeTile(tile.key.tileX, tile.key.tileY, tile.key.zoom, tile.data);
        }
    }
}
