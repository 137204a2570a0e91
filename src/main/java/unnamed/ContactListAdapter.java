/*
 * Shows each contact in a list as a row with avatar, name, number and a divider, passing the text
 * through ContactUtils.formatText with the search query. Rows are recycled through a ViewHolder
 * kept as the view's tag. removeContact drops an item from the shown list and, when present, from
 * the source list too.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.remoteassistant.R;

import com.huawei.remoteassistant.view.control.CircleImageView;

@SuppressLint("DefaultLocale")
public class ContactListAdapter extends BaseContactAdapter {

	/**
	 * Caches a row's child views so a recycled row skips findViewById; it is attached with setTag
	 * when the row is inflated.
	 */
	static class ViewHolder {
		public CircleImageView avatar;

		public TextView nameText;

		public View divider;

		public TextView summaryText;

		ViewHolder() {
		}
	}

	public ContactListAdapter(Context context, Handler contactsHandler, String searchQuery) {
		super(context, contactsHandler, searchQuery);

	}

	public void removeContact(ContactItem item) {
		dataList.remove(item);
		// sourceList can be null, so dataList is the only list this method always changes.
		if (sourceList != null)
			sourceList.remove(item);
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		View convertView;
		ContactItem item = dataList.get(pos);
		if (view == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_contact_list, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_contact_list_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_contact_list_name);
			holder.summaryText = (TextView) convertView.findViewById(R.id.item_contact_list_summary);
			holder.divider = (View) convertView.findViewById(R.id.item_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			convertView = view;
		}

		// A positive status selects the first of two colours; zero or negative selects the other.
		if (item.getStatus() > 0) {
			holder.nameText.setTextColor(context.getResources().getColor(2131100481));
		} else {
			holder.nameText.setTextColor(context.getResources().getColor(2131100482));
		}

		AvatarLoader.loadAvatar(holder.avatar, item, true);
		// With an empty name, the number fills both the title and the summary line.
		if (item.getName().isEmpty()) {
			holder.nameText.setText(ContactUtils.formatText(context, item.getNumber(), searchQuery));
		} else {
			holder.nameText.setText(ContactUtils.formatText(context, item.getName(), searchQuery));
		}
		
		holder.summaryText.setText(ContactUtils.formatText(context, item.getNumber(), searchQuery));

		// 如果是最后一个去掉分割线
		if (pos == dataList.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public ContactItem getItem(int pos) {
		// Positions at or past the end return null instead of throwing.
		if (pos < dataList.size())
			return (ContactItem) dataList.get(pos);
		return null;
	}

}
