/*
 * Derives thread pool sizes from the processor count; on 8 processors both sizes are 9.
 */
package com.lorbefen.android.thread;

public class ExecutorConfig {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE;
}
