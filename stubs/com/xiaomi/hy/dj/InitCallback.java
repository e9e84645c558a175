package com.xiaomi.hy.dj;

/**
 * Stand-in for the Mi game SDK's init result callback.
 */
public interface InitCallback {

    void onInitCompleted();

    void onInitFail(String msg);
}
