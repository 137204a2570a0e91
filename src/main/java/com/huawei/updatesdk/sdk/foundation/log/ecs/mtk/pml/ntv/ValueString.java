/*
 * Leaf value of a Unit holding one text string. Null and zero-length text both count as empty, and
 * simple() returns true, so encode writes it inline as escaped text.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

public class ValueString extends ValueBase {
    private String data_;

    public ValueString(String data) {
        this.data_ = data;
    }

    public ValueString() {
    }

    public String data() {
        return this.data_;
    }

    public int length() {
        if (this.data_ == null) {
            return 0;
        }
        return this.data_.length();
    }

    public boolean simple() {
        return true;
    }

    public boolean empty() {
        return this.data_ == null || this.data_.length() == 0;
    }
}
