/*
 * Shows contact search results, one row per entry with avatar, name, address, checkbox and
 * divider, and highlights the search query in the text through ContactUtils.formatText. getView
 * reads rows from dataList. A checkbox click flips that row's check state between 0 and 1, redraws
 * the list and sends message 1 to the handler given at construction. Selection counting and
 * getCurrentList use sourceList when it is usable and fall back to dataList. The filter is taken
 * from the base class on first request and reused afterwards.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import com.huawei.remoteassistant.R;

import com.huawei.remoteassistant.view.control.CircleImageView;

import java.util.ArrayList;

/**
 * Adapter for contact search results. dataList holds the rows being displayed, and sourceList
 * holds the full list kept by the filter.
 */
@SuppressLint("DefaultLocale")
public class SearchResultListAdapter extends BaseContactAdapter
{
    /**
     * Stays null until the first getFilter call.
     */
    private Filter filter;

    public SearchResultListAdapter(Context context, Handler selectAllHander, String key)
    {

        super(context, selectAllHander, key);
    }

    /**
     * Stored as the row view's tag, so a recycled row reuses its looked-up child views instead of
     * calling findViewById again.
     */
    static class ViewHolder
    {
        public CircleImageView avatar;

        public TextView address;

        public TextView name;

        public CheckBox checkBox;

        public View divider;
    }

    /**
     * Returns sourceList as it is, so the result can be null or empty, unlike getCurrentList.
     */
    public ArrayList<ContactItem> getItems() {
        return sourceList;
    }

    /**
     * 原列表不为空时返回原列表，否则返回当前列表
     */
    public ArrayList<ContactItem> getCurrentList() {
        if (null == sourceList || sourceList.isEmpty()) {
            return dataList;
        }
        return sourceList;
    }

    @Override
    public Filter getFilter()
    {
        if (null == filter)
        {
            // The filter is created once.
            filter = super.getFilter();
        }

        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        final ContactItem item = dataList.get(position);
        if (null == convertView) {
            vh = new ViewHolder();
            // The row is inflated with no parent, so it is not attached to the list here.
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            vh.avatar = convertView.findViewById(R.id.secondaryDeviceListAvatar);
            vh.name = convertView.findViewById(R.id.secondaryDeviceListName);
            vh.address = convertView.findViewById(R.id.secondaryDeviceListAddress);
            vh.checkBox = convertView.findViewById(R.id.secondaryDeviceListCheckBox);
            vh.divider = convertView.findViewById(R.id.secondaryDeviceListLine);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        AvatarLoader.load(vh.avatar, item, true);

        // An empty name shows the address in the name field, so the address appears on both lines.
        // getName must not return null.
        if (item.getName().isEmpty()) {
            vh.name.setText(ContactUtils.formatText(context, item.getAddress(), searchQuery));
        } else {
            vh.name.setText(ContactUtils.formatText(context, item.getName(), searchQuery));
        }
        vh.address.setText(ContactUtils.formatText(context, item.getAddress(), searchQuery));
        // Only state 1 counts as checked. Every other value shows an unchecked box.
        vh.checkBox.setChecked(item.getCheckState() == 1);

        // The spoken description is the highlighted name, the address and the selected or
        // unselected text, each followed by a space.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append((vh.name.getText())).append(" ")
                .append(vh.address.getText()).append(" ");

        if (dataList.get(position).getCheckState() == 1)
        {
            strBuilder.append(context.getResources().getString(R.string.selected)).append(" ");
        } else {
            strBuilder.append(context.getResources().getString(R.string.noselected)).append(" ");
        }
        convertView.setContentDescription(strBuilder);
        // A new delegate is set on every bind. It adds a select action with an empty label to the
        // row's accessibility info.
        convertView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_SELECT,""));
            }
        });
        // The listener is replaced on every bind, so a recycled row always acts on its current
        // position.
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 0 becomes 1. Any other value becomes 0.
                if (dataList.get(position).getCheckState() == 0) {
                    dataList.get(position).setCheckState(1);
                } else {
                    dataList.get(position).setCheckState(0);
                }
                notifyDataSetChanged();
                handler.sendEmptyMessage(1);
            }
        });
        // Only the last row hides its divider. Recycled rows must set the divider visible again.
        if (position == dataList.size() - 1) {
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    public ArrayList<ContactItem> getOriginalList() {
        return dataList;
    }

    /**
     * 统计已选中的联系人数量
     */
    public int countSelected() {
        int count = 0;
        // A non-null sourceList is counted even when it is empty. This differs from
        // getCurrentList: for example, an empty sourceList with two checked rows in dataList gives
        // 0 here.
        if (null != sourceList) {
            Logger2.warn("SearchResultListAdapter", "null != sourceList   -----sourceList");
            for (final ContactItem item : sourceList) {
                if (item.getCheckState() == 1) {
                    count++;
                }
            }
        } else {
            Logger2.warn("SearchResultListAdapter", "null == sourceList   -----list");
            for (final ContactItem item : dataList) {
                if (item.getCheckState() == 1) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public ContactItem getItem(int pos) {
        return dataList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row ID is the position itself.
        return pos;
    }
}
