/*
 * Holds an ordered list of cards for one node and pushes chunk data and click listeners into them.
 * Subclasses supply the container and child-node creation, callers register cards with addNote,
 * then setData fills the first cardNumberPreLine cards by index from the chunk, showing a card
 * when its slot has data and hiding it otherwise. setOnClickListener hands one listener to every
 * stored card.
 */
package com.huawei.updatesdk.sdk.service.cardkit.node;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.updatesdk.sdk.service.cardkit.bean.CardBean;
import com.huawei.updatesdk.sdk.service.cardkit.bean.CardChunk;
import com.huawei.updatesdk.sdk.service.cardkit.bean.CardEventListener;
import com.huawei.updatesdk.sdk.service.cardkit.card.AbsCard;

import java.util.ArrayList;

public abstract class AbsNode {
    public int cardType = -1;
    /**
     * Position in this list is the index used to pull data in setData, so card i always receives
     * data.getData(i); null cards are never stored, which keeps the positions dense.
     */
    private ArrayList<AbsCard> mCards = new ArrayList<AbsCard>();
    /**
     * setData visits exactly this many indices; if it exceeds the number of cards added, the extra
     * indices resolve to null in getCard and are skipped.
     */
    protected int cardNumberPreLine = 1;

    public void addNote(AbsCard card) {
        if (card != null) {
            mCards.add(card);
        }
    }

    public abstract boolean createChildNode(ViewGroup parent, ViewGroup noteContainer);

    public abstract ViewGroup createContainer(LayoutInflater inflater, ViewGroup parent);

    public AbsCard getCard(int i) {
        AbsCard card = null;
        if (mCards == null) {
            return card;
        }
        // Out-of-range indices yield null instead of throwing, e.g. with two cards getCard(2) and
        // getCard(-1) both return null.
        return (i < 0 || i >= mCards.size()) ? card : mCards.get(i);
    }

    public int getCardNumberPreLine() {
        return cardNumberPreLine;
    }

    public int getCardSize() {
        return mCards.size();
    }

    public int getCardType() {
        return this.cardType;
    }

    public boolean setData(CardChunk data) {
        int preLine = getCardNumberPreLine();
        for (int i = 0; i < preLine; i++) {
            AbsCard card = getCard(i);
            if (card != null) {
                CardBean cardData = data.getData(i);
                if (cardData != null) {
                    card.setData(cardData);
                    card.getContainer().setVisibility(0);
                } else {
                    // View.INVISIBLE (4) rather than GONE keeps the empty card's space in the
                    // layout, so a partly filled line keeps its card positions.
                    card.getContainer().setVisibility(4);
                }
            }
        }
        return true;
    }

    public void setOnClickListener(CardEventListener l) {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (card != null) {
                card.setOnClickListener(l);
            }
        }
    }

    public String toString() {
        return getClass().getName() + " {\n" + "\tmCards: " + this.mCards + "\n" + "\tcardNumberPreLine: " + this.cardNumberPreLine + "\n" + "\tcardType: " + this.cardType + "\n" + "}";
    }
}
