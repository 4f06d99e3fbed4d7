package app.util.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Digests of a file's bytes, as lowercase hex; null when the file can't be read.
 */
public final class FileDigest {

    private FileDigest() {
    }

    public static String getFileMd5(File file) {
        return app.util.FileMd5KtKt.computeMd5(file);
    }

    /** CRC32 of the file: cheaper than MD5, enough to tell two builds apart. */
    public static String getFileChecksum(File file) {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                crc.update(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return Long.toHexString(crc.getValue());
    }
}
