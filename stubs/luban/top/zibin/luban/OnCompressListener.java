// Stand-in for Luban (top.zibin:Luban, image compression; not served by the registry): the
// callback of one compression run.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Called on the main thread before compression starts. */
    void onStart();

    /** Called on the main thread with the compressed file (or the source when it needed none). */
    void onSuccess(File file);

    /** Called on the main thread when compression failed. */
    void onError(Throwable e);
}
