// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), which is served but
// needs its native library, which cannot load on the JVM under Robolectric. This stand-in keeps the
// API that greenDAO's encrypted helper and the app call, on top of the platform SQLite: the
// database is NOT encrypted, the key is ignored, and cipher PRAGMAs are skipped.
// SQLiteOpenHelper opens the file through a platform SQLiteOpenHelper and hands the subclass the
// same callbacks; the hook kept in mHook (set by callers, also by reflection) runs on configure.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final int version;
    protected SQLiteDatabaseHook mHook;
    private final android.database.sqlite.SQLiteOpenHelper platform;
    private SQLiteDatabase current;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                            SQLiteDatabaseHook hook) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.mHook = hook;
        this.platform = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                SQLiteDatabase w = wrap(db);
                SQLiteDatabaseHook h = mHook;
                if (h != null) {
                    h.preKey(w);
                    h.postKey(w);
                }
                SQLiteOpenHelper.this.onConfigure(w);
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (current == null || current.getPlatformDatabase() != db) {
            current = new SQLiteDatabase(db);
        }
        return current;
    }

    public String getDatabaseName() {
        return name;
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        platform.setWriteAheadLoggingEnabled(enabled);
    }

    public SQLiteDatabase getWritableDatabase(String password) {
        return wrap(platform.getWritableDatabase());
    }

    public SQLiteDatabase getWritableDatabase(char[] password) {
        return wrap(platform.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return wrap(platform.getReadableDatabase());
    }

    public SQLiteDatabase getReadableDatabase(char[] password) {
        return wrap(platform.getReadableDatabase());
    }

    public synchronized void close() {
        platform.close();
        current = null;
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
    }
}
