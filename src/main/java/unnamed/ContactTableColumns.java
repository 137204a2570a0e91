package unnamed;

/**
 * Column lists of the two contact tables of RecentContactDbHelper. Index 2 is always the phone
 * number; the short lists put the row id first (group table) or last (recent table).
 */
public final class ContactTableColumns {
    private static final String[] GROUP_FULL = {"contactId", "displayName", "phoneNumber", "phontoUri",
        "sort_key", "first_letter", "active_jid", "addedTime", "addedTimeString", "data0", "data1", "data2",
        "data3", "data4", "data5"};

    private static final String[] RECENT = {"contactId", "displayName", "phoneNumber", "phontoUri",
        "sort_key", "first_letter", "active_jid", "addedTime", "addedTimeString", "call_in_or_out",
        "call_no_reply_count", "unreceived_count", "call_duration", "data0", "data1", "data2", "data3",
        "data4", "data5", "rowid"};

    private ContactTableColumns() {
    }

    /** Group table: row id, display name, phone number. */
    public static String[] getColumns() {
        return new String[] {"rowid", "displayName", "phoneNumber"};
    }

    /** Group table: every column. */
    public static String[] getFullColumns() {
        return GROUP_FULL.clone();
    }

    /** Recent table: every column but received_status, then the row id (index 19). */
    public static String[] getProjection() {
        return RECENT.clone();
    }

    /** Recent table: as getProjection, then received_status (index 20). */
    public static String[] getFullProjection() {
        String[] columns = new String[RECENT.length + 1];
        System.arraycopy(RECENT, 0, columns, 0, RECENT.length);
        columns[RECENT.length] = "received_status";
        return columns;
    }
}
