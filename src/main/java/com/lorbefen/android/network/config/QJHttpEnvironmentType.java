/*
 * Server environments, each with the integer code that the creators compare against the stored
 * "gDevEnvironment" value.
 */
package com.lorbefen.android.network.config;

public enum QJHttpEnvironmentType {
    PRODUCE(0),//线上
    TEST(1),//测试
    DEVELOP(2);//开发

    public final int type;

    QJHttpEnvironmentType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
