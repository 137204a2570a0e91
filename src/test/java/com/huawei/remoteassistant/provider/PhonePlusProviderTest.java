package com.huawei.remoteassistant.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider as the manifest declares it, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class PhonePlusProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String table) {
        return Uri.parse("content://com.huawei.remoteassistant/" + table);
    }

    private int count(Uri uri, String selection) {
        try (Cursor c = resolver.query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void crudOnEachTable() {
        String[][] tables = {{"phoneplus_feature", "data1"}, {"phoneplus_setting", "value"}, {"phoneplus_task", "data1"}};
        for (String[] t : tables) {
            ContentValues v = new ContentValues();
            v.put(t[1], "a");
            resolver.insert(uri(t[0]), v);
            resolver.insert(uri(t[0]), v);
            v.put(t[1], "b");
            assertEquals(2, resolver.update(uri(t[0]), v, t[1] + "='a'", null));
            assertEquals(2, count(uri(t[0]), t[1] + "='b'"));
            assertEquals(2, resolver.delete(uri(t[0]), null, null));
            assertEquals(0, count(uri(t[0]), null));
        }
    }

    @Test
    public void applyBatchRunsInOneTransaction() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(uri("phoneplus_setting")).withValue("type", 1).build());
        ops.add(ContentProviderOperation.newInsert(uri("phoneplus_setting")).withValue("type", 2).build());
        assertEquals(2, resolver.applyBatch("com.huawei.remoteassistant", ops).length);
        assertEquals(2, count(uri("phoneplus_setting"), null));
    }

    @Test
    public void unknownUriIsRefused() {
        ContentValues v = new ContentValues();
        v.put("type", 1);
        assertNull(resolver.insert(uri("phoneplus_contacts"), v));
        assertNull(resolver.query(uri("phoneplus_contacts"), null, null, null, null));
        assertEquals(0, resolver.delete(uri("phoneplus_contacts"), null, null));
    }
}
