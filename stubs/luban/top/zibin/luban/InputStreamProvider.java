// Stand-in for Luban (top.zibin:Luban, not served): a source image that can be opened more than
// once (Engine reads the bounds, the pixels and the EXIF data separately).
package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream open() throws IOException;

    String getPath();
}
