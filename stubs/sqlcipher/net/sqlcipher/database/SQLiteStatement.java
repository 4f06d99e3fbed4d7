// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), which is served but
// needs its native library, which cannot load on the JVM under Robolectric. This stand-in keeps the
// API that greenDAO's encrypted helper and the app call, on top of the platform SQLite: the
// database is NOT encrypted, the key is ignored, and cipher PRAGMAs are skipped.
package net.sqlcipher.database;

public class SQLiteStatement implements java.io.Closeable {
    private final android.database.sqlite.SQLiteStatement delegate;

    SQLiteStatement(android.database.sqlite.SQLiteStatement delegate) {
        this.delegate = delegate;
    }

    public void execute() { delegate.execute(); }
    public long executeInsert() { return delegate.executeInsert(); }
    public int executeUpdateDelete() { return delegate.executeUpdateDelete(); }
    public long simpleQueryForLong() { return delegate.simpleQueryForLong(); }
    public String simpleQueryForString() { return delegate.simpleQueryForString(); }
    public void bindNull(int index) { delegate.bindNull(index); }
    public void bindLong(int index, long value) { delegate.bindLong(index, value); }
    public void bindDouble(int index, double value) { delegate.bindDouble(index, value); }
    public void bindString(int index, String value) { delegate.bindString(index, value); }
    public void bindBlob(int index, byte[] value) { delegate.bindBlob(index, value); }
    public void clearBindings() { delegate.clearBindings(); }

    @Override
    public void close() { delegate.close(); }
}
