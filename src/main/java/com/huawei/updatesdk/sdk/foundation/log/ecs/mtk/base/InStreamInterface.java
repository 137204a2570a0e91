/*
 * Character input with one-step pushback, end-of-input checks and whitespace skipping.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base;

public interface InStreamInterface {
    int get();
    void unget();
    void putback(int c);
    void ignore();
    boolean eof();
    int peek();
    int skip_blank();
}
