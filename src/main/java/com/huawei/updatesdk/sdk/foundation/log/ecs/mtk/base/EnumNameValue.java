/*
 * Stores an enum's name, integer value and digit count, and prints them as name.value, in hex with
 * that many digits when the count is positive.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.base;

/**
 * value as enum value
 **/

public class EnumNameValue {
    public EnumNameValue(String name, int value, int numofBytes) {
        this.name = name;
        this.value = value;
        this.numofBytes = numofBytes;
    }

    @Override
    public String toString() {
        return StringOutStream.begin().pEnum(name, value, numofBytes).toString();
    }

    private String name;
    private int value;
    private int numofBytes;
}
