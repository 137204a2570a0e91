/*
 * Checks whether a contact matches a search key by testing its name, a short name built from its
 * sort key, its phone, its email and a converted sort key, in that order, and returns true at the
 * first hit.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 通讯录的互动
 */
public class ContactMatcher {
    /**
     * 查找是否符合指定der查询返回
     * @param queryKey 输入key
     * @param item item
     * @return x
     */
    public static boolean matches(String queryKey, ContactItem item) {
        // An empty or null key matches every item.
        if (TextUtils.isEmpty(queryKey)) {
            Logger2.info("ContactsItemUtils", "queryKey is empty");
            return true;
        }
        if (item == null) {
            Logger2.info("ContactsItemUtils", "item or item.sort_key is null");
            return false;
        }
        // 如果用户名 或者电话 或者邮箱中有包含quryKey则返回true，其他返回false
        String sort = item.getSortKey().toLowerCase(Locale.ENGLISH);
        String sortKey = ContactUtils.toSortKey(sort);
        String shortName = ContactUtils.toShortName(item.getSortKey());
        String key = ContactUtils.toQueryKey(queryKey.trim());
        // Only the name is also compared in lowercase; the key itself is trimmed and converted
        // here but not lowercased.
        if ((item.getName().contains(key) || item.getName().toLowerCase(Locale.ENGLISH).contains(key))) {
            return true;
        }
        if (shortName.contains(key)) {
            return true;
        }
        if (item.getPhone().contains(key)) {
            return true;
        }
        if (item.getEmail().contains(key)) {
            return true;
        }
        return (!sortKey.isEmpty() && sortKey.contains(key));
    }
}
