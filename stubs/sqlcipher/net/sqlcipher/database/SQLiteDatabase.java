// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), which is served but
// needs its native library, which cannot load on the JVM under Robolectric. This stand-in keeps the
// API that greenDAO's encrypted helper and the app call, on top of the platform SQLite: the
// database is NOT encrypted, the key is ignored, and cipher PRAGMAs are skipped.
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

import java.util.Locale;

public class SQLiteDatabase {
    /** Makes cursors for queries; unused here (the platform's default cursor is used). */
    public interface CursorFactory {
    }

    private static final class PlainCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        PlainCursor(android.database.Cursor c) {
            super(c);
        }
    }

    private final android.database.sqlite.SQLiteDatabase delegate;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    /** Would load the native library; nothing to load here. */
    public static void loadLibs(Context context) {
    }

    public android.database.sqlite.SQLiteDatabase getPlatformDatabase() {
        return delegate;
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] args) {
        return new PlainCursor(delegate.rawQuery(sql, args));
    }

    public void execSQL(String sql) {
        delegate.execSQL(sql);
    }

    public void execSQL(String sql, Object[] args) {
        delegate.execSQL(sql, args);
    }

    /** Runs a statement that may return rows (such as a PRAGMA); cipher PRAGMAs are skipped. */
    public void rawExecSQL(String sql) {
        if (isCipherStatement(sql)) return;
        android.database.Cursor c = delegate.rawQuery(sql, null);
        try {
            c.moveToFirst();
        } finally {
            c.close();
        }
    }

    static boolean isCipherStatement(String sql) {
        if (sql == null) return true;
        String s = sql.trim().toLowerCase(Locale.ROOT);
        return s.startsWith("pragma key") || s.startsWith("pragma rekey") || s.startsWith("pragma cipher");
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(delegate.compileStatement(sql));
    }

    public void beginTransaction() { delegate.beginTransaction(); }
    public void endTransaction() { delegate.endTransaction(); }
    public boolean inTransaction() { return delegate.inTransaction(); }
    public void setTransactionSuccessful() { delegate.setTransactionSuccessful(); }
    public boolean isDbLockedByCurrentThread() { return delegate.isDbLockedByCurrentThread(); }
    public boolean isOpen() { return delegate.isOpen(); }
    public boolean isReadOnly() { return delegate.isReadOnly(); }
    public int getVersion() { return delegate.getVersion(); }
    public void setVersion(int version) { delegate.setVersion(version); }
    public String getPath() { return delegate.getPath(); }
    public void close() { delegate.close(); }
}
