package unnamed;

import android.content.Context;

public final class ContactDaoFactory {
    private static ContactDao dao;

    private ContactDaoFactory() {
    }

    public static synchronized ContactDao getContactDao(Context context) {
        if (dao == null) {
            dao = new ContactDao(context.getApplicationContext());
        }
        return dao;
    }
}
