/*
 * Keeps an ordered list of card chunks and maps flat line positions onto them, for a list that
 * shows several cards per line. Each chunk contributes a line count from getAppropriateNum;
 * calculateLine sums these, and getCardChunk and getCardType walk the same running sums to find
 * the chunk that owns a line. getCardChunk also moves that chunk's currentItem to the first card
 * of the line, so CardChunk.getData reads relative to it and must follow that lookup. Cache
 * replacement depends on onBeforeDataChanged being called before each batch of new data is added.
 */
package com.huawei.updatesdk.sdk.service.cardkit;

import android.content.Context;
import android.os.Bundle;

import com.huawei.updatesdk.sdk.service.cardkit.bean.CardBean;
import com.huawei.updatesdk.sdk.service.cardkit.bean.CardChunk;
import com.huawei.updatesdk.sdk.service.cardkit.node.AbsNode;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class CardDataProvider {

    public interface OnDataListener {
        void OnDataUpdated();
    }

    protected Context context;
    protected List<CardChunk> data = new ArrayList<>();
    protected OnDataListener dataListener = null;
    protected boolean hasMore = true;
    protected Bundle arg = new Bundle();
    public boolean fromCache = false;

    public CardDataProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lines a chunk occupies: its maxLine, unless that is negative or would hold more slots than
     * there are cards, in which case size divided by cards per line plus 0.9, truncated. Example:
     * 5 cards, 2 per line, maxLine 4 gives 8 > 5, so 5/2 + 0.9 = 3.4, truncated to 3 lines.
     */
    private int getAppropriateNum(CardChunk cardChunk) {
        int maxLine = cardChunk.maxLine;
        if (maxLine < 0 || cardChunk.node.getCardNumberPreLine() * maxLine > cardChunk.getSize()) {
            maxLine = (int) (((float) cardChunk.getSize() / cardChunk.node.getCardNumberPreLine()) + 0.9f);
        }
        return maxLine;
    }

    /**
     * Returns null and adds nothing when CardFactory has no node class for cardType; otherwise the
     * beans are copied into the new chunk, which is appended at the end.
     */
    public CardChunk addCardChunk(long id, int cardType, int maxLineNum, List<CardBean> list) {
        AbsNode node = CardFactory.createNode(context, cardType);
        CardChunk cardChunk = null;
        if (node != null) {
            cardChunk = new CardChunk(id, node, maxLineNum, list);
            data.add(cardChunk);
        }
        return cardChunk;
    }

    public int calculateLine() {
        int max = 0;
        for (CardChunk cardChunk : data) {
            max += getAppropriateNum(cardChunk);
        }
        return max;
    }

    public void clear() {

        if (data != null) {
            data.clear();
        }
    }

    public Bundle getArg() {
        return arg;
    }

    public CardChunk getCardChunk(int i) {
        return getCardChunk(i, data);
    }

    /**
     * max counts lines before the current chunk and max2 lines up to its end. Example: chunks of 3
     * and 2 lines with 2 cards per line, i = 4: the first chunk ends at 3, not above 4, so max
     * becomes 3; the second ends at 5 > 4, and currentItem = (4 - 3) * 2 = 2. Returns null when i
     * is at or past the total line count.
     */
    public CardChunk getCardChunk(int i, List<CardChunk> list) {
        int max = 0;
        int max2 = 0;
        for (CardChunk cardChunk : list) {
            int appropriateNum = getAppropriateNum(cardChunk);
            max2 += appropriateNum;
            if (max2 > i) {
                cardChunk.currentItem = (i - max) * cardChunk.node.getCardNumberPreLine();
                return cardChunk;
            }
            max += appropriateNum;
        }
        return null;
    }

    public CardChunk getCardChunkByID(long id) {
        for (CardChunk chunk : data) {
            if (chunk.id == id) {
                return chunk;
            }
        }

        return null;
    }

    public int getCardChunkSize() {
        return data.size();
    }


    /**
     * Same running-sum walk as getCardChunk but leaves currentItem unchanged; returns -1 when i is
     * past the last line.
     */
    public int getCardType(int i) {
        int max = 0;
        for (CardChunk cardChunk : data) {

            max += getAppropriateNum(cardChunk);
            if (i + 1 <= max) {
                return cardChunk.node.getCardType();
            }
        }
        return -1;
    }

    public List<CardChunk> getDataItems() {
        return data;
    }

    public OnDataListener getDataListener() {
        return dataListener;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void notifyDataChanged() {
        onDataChanged();
    }

    /**
     * A cached batch sets fromCache; the first non-cached batch after it empties the list, so
     * fresh chunks replace the cached ones instead of being appended after them.
     */
    public void onBeforeDataChanged(boolean isCacheData) {
        if (isCacheData) {//是缓存数据 -> 设置fromCache标记
            fromCache = true;
        } else {//不是缓存数据，且当前数据是从缓存来的 -> 清除列表数据
            if (fromCache) {
                clear();
                fromCache = false;
            }
        }
    }

    public void onCreate() {
    }

    /**
     * With no listener set, the change notification is simply dropped.
     */
    public void onDataChanged() {

        if (dataListener != null) {
            dataListener.OnDataUpdated();
        }
    }

    public void onDestroy() {
    }

    public void onParser(ResponseBean responseBean) {
    }

    public void setArg(Bundle bundle) {
        arg = bundle;
    }

    public void setDataListener(OnDataListener onDataListener) {
        dataListener = onDataListener;
    }

    public void setHasMore(boolean z) {
        hasMore = z;
    }

    @Override
    public String toString() {
        return " CardDataProvider {" + "\n\t" + "size: " + this.getCardChunkSize() + "\n\t" + "hasMore: " + this.hasMore + "\n\t" + "arg: " + this.arg + "\n\tfromCache: " + this.fromCache + "\n}";
    }


}
