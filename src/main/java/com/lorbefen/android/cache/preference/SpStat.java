/*
 * Counts and times preference file saves and writes for one file and its backup name, logging each
 * event under the "spstat" tag with the current thread's name. Each timing pair works by a start
 * method stamping a field that the matching end method subtracts. So an end must follow its own
 * start; ending without a start measures from zero.
 */
package com.lorbefen.android.cache.preference;

import com.lorbefen.android.utils.LogUtil;

import java.util.concurrent.TimeUnit;

class SpStat {

    private static final String TAG = "spstat";

    private long saveCount;
    private long writeCount;
    private long start;
    private long mmapStart;
    private long ioStart;

    private String fileName;
    private String bakFileName;

    public SpStat(String fileName, String bakFileName) {
        this.fileName = fileName;
        this.bakFileName = bakFileName;
        start = 0L;
        saveCount = 0L;
        writeCount = 0L;
    }

    /**
     * Uses nanoTime, so the values only make sense as differences and are unaffected by wall-clock
     * changes.
     */
    private long curTimeMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    public void log(String message) {
        LogUtil.d(TAG, Thread.currentThread().getName() + "-thread " + message);
    }

    public void perfIOEnd() {
        long interval = curTimeMillis() - ioStart;
        log("io total file:" + fileName + " interval:" + interval + " ms");
    }

    public void perfIOStart() {
        ioStart = curTimeMillis();
    }

    public void perfMmapEnd() {
        long interval = curTimeMillis() - mmapStart;
        log("write mmap file:" + fileName + " interval:" + interval + " ms");
    }

    public void perfMmapStart() {
        mmapStart = curTimeMillis();
    }

    public void perfSavePv(boolean applay) {
        saveCount += 1;
        log("save file:" + fileName + " count:" + saveCount + " apply:" + applay);
    }

    /**
     * Times against the stamp from perfWriteStart, but names bakFileName in the log, unlike the
     * other methods.
     */
    public void perfWriteEnd() {
        long interval = curTimeMillis() - start;
        log("write file:" + bakFileName + " interval:" + interval + " ms");
    }

    public void perfWritePv() {
        writeCount += 1;
        log("write file:" + fileName + " count:" + writeCount);
    }

    public void perfWriteStart() {
        start = curTimeMillis();
    }

}
