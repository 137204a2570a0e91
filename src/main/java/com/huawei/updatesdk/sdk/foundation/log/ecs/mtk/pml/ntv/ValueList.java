/*
 * Child list of a Unit. Children are kept in insertion order in a list, while a sorted map indexes
 * the named ones for lookup by name. Unnamed children can be reached only by position. When names
 * repeat, the map keeps the last child added while the list keeps them all. A null unit passed to
 * add is ignored.
 */
package com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.pml.ntv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ValueList extends ValueBase {
    private List<Unit> data_ = new ArrayList();
    private Map<String, Unit> map_ = new TreeMap();

    public List<Unit> data() {
        return this.data_;
    }

    public Unit get(int index) {
        return this.data_.get(index);
    }

    public Unit get(String name) {
        if (name == null) {
            return null;
        }
        return this.map_.get(name);
    }

    public int size() {
        if (this.data_ == null) {
            return 0;
        }
        return this.data_.size();
    }

    public boolean simple() {
        return false;
    }

    public boolean empty() {
        return this.data_ == null || this.data_.size() == 0;
    }

    public void add(Unit u) {
        if (u != null) {
            this.data_.add(u);
            if (!u.nameIsEmpty()) {
                this.map_.put(u.name(), u);
            }
        }
    }
}
