// Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), which is served but
// needs its native library, which cannot load on the JVM under Robolectric. This stand-in keeps the
// API that greenDAO's encrypted helper and the app call, on top of the platform SQLite: the
// database is NOT encrypted, the key is ignored, and cipher PRAGMAs are skipped.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
