// Stand-in for libpag (com.tencent.tav:libpag), which is served but renders through its native
// library, which cannot load on the JVM under Robolectric. PAGFile.Load only checks that the asset exists and keeps its name;
// nothing is decoded.
package org.libpag;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class PAGFile {
    private final String path;

    private PAGFile(String path) {
        this.path = path;
    }

    /** The asset as a PAGFile, or null when it cannot be opened. */
    public static PAGFile Load(AssetManager manager, String fileName) {
        if (manager == null || fileName == null) return null;
        try (InputStream in = manager.open(fileName)) {
            return new PAGFile(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    public String path() {
        return path;
    }
}
