package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact list that a search key filters (ContactMatcher). dataList is what is shown;
 * sourceList is the whole list while a search narrows it (null before the first search).
 */
public abstract class BaseContactAdapter extends BaseAdapter implements Filterable, SectionIndexer {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final Handler handler;
    protected ArrayList<ContactItem> dataList = new ArrayList<>();
    protected ArrayList<ContactItem> sourceList;
    protected String searchQuery;

    protected BaseContactAdapter(Context context, Handler handler, String searchQuery) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.searchQuery = searchQuery;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ContactItem getContact(int position) {
        return position < dataList.size() ? dataList.get(position) : null;
    }

    public ArrayList<ContactItem> getData() {
        return dataList;
    }

    /** Shows these contacts; the next search narrows them. */
    public void setData(List<ContactItem> list) {
        dataList = new ArrayList<>(list);
        sourceList = null;
    }

    public void clearData() {
        dataList.clear();
        sourceList = null;
    }

    public ArrayList<ContactItem> getOldData() {
        return sourceList;
    }

    public void setOldData(ArrayList<ContactItem> list) {
        sourceList = list;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** The first row under the index letter given as a char, or -1 (what SideBarView asks). */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < dataList.size(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return ContactUtils.getFirstLetter(dataList.get(position).getSortKey()).charAt(0);
    }

    public String getSearchKey() {
        return searchQuery;
    }

    public void setSearchKey(String key) {
        searchQuery = key;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<ContactItem> source = sourceList != null ? sourceList : dataList;
                ArrayList<ContactItem> matched = new ArrayList<>();
                String key = constraint == null ? "" : constraint.toString();
                for (ContactItem item : new ArrayList<>(source)) {
                    if (ContactMatcher.matches(key, item)) {
                        matched.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matched;
                results.count = matched.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (sourceList == null) {
                    sourceList = dataList;
                }
                dataList = (ArrayList<ContactItem>) results.values;
                searchQuery = constraint == null ? "" : constraint.toString();
                notifyDataSetChanged();
                // the list's screen shows its empty state on 4, the list again on 5
                handler.sendEmptyMessage(dataList.isEmpty() ? 4 : 5);
            }
        };
    }
}
