/*
 * One block of cards sharing a single node, with its bean list, a line limit and a cursor.
 * currentItem marks where the current line begins so getData indexes relative to it, and the key
 * set records keys already seen so repeated entries can be detected.
 */
package com.huawei.updatesdk.sdk.service.cardkit.bean;

import com.huawei.updatesdk.sdk.service.cardkit.node.AbsNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardChunk {
    public int currentItem = 0;
    public long id;
    public AbsNode node;
    public List<CardBean> mDataSource = new ArrayList<>();
    public int maxLine;
    protected Set<String> nodeKey = new HashSet<>();


    public CardChunk(long id, AbsNode node, int maxNum) {
        init(id, node, maxNum, null);
    }

    public CardChunk(long id, AbsNode node, int maxNum, List<CardBean> dataSource) {
        init(id, node, maxNum, dataSource);
    }

    /**
     * Returns null past the end instead of throwing, so a partly filled last line yields null
     * slots.
     */
    public CardBean getData(int i) {
        if (this.currentItem + i < this.mDataSource.size()) {
            return this.mDataSource.get(this.currentItem + i);
        }
        return null;
    }

    public int getSize() {
        return mDataSource.size();
    }

    protected void init(long id, AbsNode node, int maxNum, List<CardBean> dataSource) {
        this.id = id;
        this.node = node;
        this.maxLine = maxNum;
        if (dataSource != null) {
            mDataSource.addAll(dataSource);
        }
        this.currentItem = 0;
    }

    /**
     * Records the key on first sight, so the first call returns false and later calls with that
     * key return true; null is never recorded.
     */
    public boolean isDuplicate(String key) {
        if (key == null) {
            return false;
        }
        boolean contains = nodeKey.contains(key);
        if (!contains){
            nodeKey.add(key);
        }


        return contains;
    }

    /**
     * Replaces the beans and sets maxLine to the new count; a null or empty list clears the beans
     * but keeps the old maxLine.
     */
    public void refreshDataSource(List<CardBean> dataSource) {
        mDataSource.clear();
        if (dataSource != null && dataSource.size() > 0) {
            maxLine = dataSource.size();
            mDataSource.addAll(dataSource);
        }


    }

    @Override
    public String toString() {
        return "CardChunk {" + "\n\t" + "node: " + this.node + "\n\t" + "maxLine: " + this.maxLine + "\n\t" + "currentItem: " + this.currentItem + "\n\t" + "id: " + this.id + "\n\t" + "mDataSource: " + this.mDataSource.size() + "\n}";
    }

    /**
     * Appends without changing maxLine, currentItem or the recorded keys.
     */
    public void updateDataSource(List<CardBean> dataSource) {
        if (dataSource != null) {
            mDataSource.addAll(dataSource);
        }
    }
}
