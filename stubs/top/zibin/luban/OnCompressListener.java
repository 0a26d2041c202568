// Stand-in for Luban (top.zibin:Luban, not served): small working replacement; see Luban.
package top.zibin.luban;

import java.io.File;

/** Callbacks of one compression (one per loaded file), on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
