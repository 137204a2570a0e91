/*
 * Builds ContentProviderOperation inserts and updates, with the update filtering rows by equality
 * on each given column.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

public final class ProviderOperations {
    /**
     * For keys {"name", "type"} the loop yields "name = ? AND type = ?"; null or empty keys give
     * null rather than an empty string.
     */
    public static String buildWhereClause(String[] keys) {
        StringBuilder where;
        if (keys != null && keys.length != 0) {
            int len = keys.length;
            int lastIndex = keys.length - 1;
            where = new StringBuilder();

            for (int i = 0; i < len; ++i) {
                where.append(keys[i]);
                where.append(" = ");
                where.append('?');
                if (i < lastIndex) {
                    where.append(" AND ");
                }
            }

            return where.toString();
        }
        return null;
    }

    public static ContentProviderOperation buildUpdateOperation(Uri contentUri, ContentValues values, String[] keys, String[] value) {
        // The value array fills the ? placeholders in order, so it needs one entry per key, in the
        // same order as keys.
        return ContentProviderOperation.newUpdate(contentUri).withValues(values).withSelection(buildWhereClause(keys), value).build();
    }

    public static ContentProviderOperation buildInsertOperation(Uri contentUri, ContentValues values) {
        return ContentProviderOperation.newInsert(contentUri).withValues(values).build();
    }
}
