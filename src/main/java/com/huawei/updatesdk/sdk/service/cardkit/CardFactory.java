/*
 * Static registry that maps card names to sequential integer card types, card types to node
 * classes, and names to bean classes. registerCard takes the next number from a shared counter,
 * toCardType turns a name back into that number, and createNode builds the node class reflectively
 * through its single Context constructor. The maps are plain static collections with no locking.
 */
package com.huawei.updatesdk.sdk.service.cardkit;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.service.cardkit.bean.CardBean;
import com.huawei.updatesdk.sdk.service.cardkit.node.AbsNode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CardFactory {
    public static final int UNDEFINE_CARD_TYPE = -1;
    private static HashMap<String, Integer> cardTypeMap = new HashMap<String, Integer>();
    private static SparseArray<Class<? extends AbsNode>> cardNodeMap = new SparseArray<Class<? extends AbsNode>>();
    private static final Map<String, Class<? extends CardBean>> carBeandMap = new HashMap<>();
    private static int cardTypeNo = 0;

    /**
     * Returns null for an unregistered type; if reflection fails, for example with no Context
     * constructor or an exception inside it, the error is logged and null is returned, as absNode
     * is only assigned on success.
     */
    public static AbsNode createNode(Context context, int i) {
        Class noteClass = getNoteClass(i);
        AbsNode absNode = null;
        if (noteClass == null) {
            AppLog.e("NodeFactory", "Don't support card type:" + i);
            return null;
        }
        try {
            absNode = (AbsNode) noteClass.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            absNode.cardType = i;
            return absNode;
        } catch (Exception e) {
            AppLog.e("NodeFactory", "createNode error, card type:" + i, e);
            return absNode;
        }
    }

    /**
     * Throws instead of returning null when no bean class is registered under the name.
     */
    public static Class<? extends CardBean> getCardBeanClass(String str) throws InstantiationException {
        Class<? extends CardBean> cls = carBeandMap.get(str);
        if (cls != null) {
            return cls;
        }
        throw new InstantiationException("CardBean class not found, method:" + str);
    }

    public static int getCardNumber() {
        return cardTypeMap.size();
    }

    public static Class<? extends AbsNode> getNoteClass(int i) {
        return  cardNodeMap.get(i);
    }

    /**
     * Registering a name again gives it a new number and leaves the old class under the old
     * number; names are stored as given, while toCardType lowercases its input, so only lowercase
     * names can be found.
     */
    public static <T extends AbsNode> void registerCard(String str, Class<T> cls) {
        int i = cardTypeNo;
        cardTypeNo = i + 1;
        cardTypeMap.put(str, Integer.valueOf(i));
        cardNodeMap.put(i, cls);
    }

    public static <T extends CardBean> void registerCardBean(String str, Class<T> cls) {
        carBeandMap.put(str, cls);
    }

    public static int toCardType(String node) {
        if (node != null) {
            node = node.toLowerCase(Locale.US);
            Integer cardType = cardTypeMap.get(node);
            if (cardType != null) {
                return cardType.intValue();
            }
        }
        return UNDEFINE_CARD_TYPE;
    }
}
