// Stand-in for Luban (top.zibin:Luban, not served): image-format checks Engine and the
// builder use: JPEG signature, EXIF orientation, whether a file is large enough to compress, and
// the output suffix.
package top.zibin.luban;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

enum Checker {
    SINGLE;

    private static final String JPG = ".jpg";

    /** A JPEG starts with FF D8 FF. */
    boolean isJPG(InputStream is) {
        try (InputStream in = is) {
            byte[] head = new byte[3];
            int read = in.read(head);
            return read == 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF;
        } catch (IOException e) {
            return false;
        }
    }

    /** The rotation in degrees that the EXIF orientation tag asks for (0 without one). */
    int getOrientation(InputStream is) {
        try (InputStream in = is) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The suffix of the source path (".jpg" when it has none). */
    String extSuffix(InputStreamProvider input) {
        String path = input.getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? JPG : path.substring(dot);
    }

    /** Files of at most leastCompressSize KB are left as they are. */
    boolean needCompress(int leastCompressSize, String path) {
        if (leastCompressSize > 0) {
            File source = new File(path);
            return source.exists() && source.length() > ((long) leastCompressSize << 10);
        }
        return true;
    }
}
