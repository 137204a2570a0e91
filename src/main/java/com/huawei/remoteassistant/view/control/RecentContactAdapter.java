/*
 * Feeds a recent-contacts list into a sub-header recycler view, with placeholder rows at the top
 * for a header image and a section title. addContacts inserts one placeholder in portrait or two
 * in landscape ahead of the contacts. getItemType maps positions to view types by the current
 * orientation: 2 for the header image row, 1 for the title row and 0 for contacts.
 * onCreateViewHolder builds the matching holder, onBindViewHolder fills title and contact rows,
 * and getHeaderViewAsPos builds the sticky header view, while row taps and long taps go to the
 * callbacks set on the adapter.
 */
package com.huawei.remoteassistant.view.control;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwsubheader.R;
import com.huawei.uikit.hwsubheader.widget.HwSubHeader;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AvatarLoader;
import unnamed.ContactItem;
import unnamed.ContactUtils;
import unnamed.Logger2;
import unnamed.OrientationUtils;
import unnamed.ScreenUtils;
import unnamed.SystemUtils;
import unnamed.TimeFormatter;

/**
 * 最近联系人适配器
 */
public class RecentContactAdapter extends HwSubHeader.SubHeaderRecyclerAdapter {
    /**
     * Used for orientation checks, resources and widths; the contexts passed in as parameters are
     * used only for inflation.
     */
    private Context context;
    /**
     * 最近联系人数据项
     */
    private ArrayList<ContactItem> items = new ArrayList<>();

    /**
     * 单击事件监听器
     */
    private ItemClickCallback<ContactItem> clickListener;

    /**
     * 长单击事件监听器
     */
    private ItemLongClickCallback<ContactItem> longClickListener;

    public RecentContactAdapter(Context context) {
        this.context = context;
    }

    /**
     * In landscape, position 0 gets a bare View, so the header image row has no title header.
     * Every other position gets a title header bound the same way, because onBindViewHolder checks
     * only the holder type and ignores position.
     */
    @Override
    public View getHeaderViewAsPos(int position, Context context) {
        View headerView;
        TitleViewHolder titleViewHolder;
        if (ScreenUtils.isLandscape(this.context)) {
            if (position == 0) {
                Logger2.d("RecentContactRecycleViewAdapter", "getHeaderViewAsPos 111");
                headerView = new View(this.context);
            } else {
                headerView = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_action, null, false);
                titleViewHolder = new TitleViewHolder(headerView);
                Logger2.d("RecentContactRecycleViewAdapter", "getHeaderViewAsPos 222");
                onBindViewHolder(titleViewHolder, position);
            }
        } else {
            Logger2.d("RecentContactRecycleViewAdapter", "getHeaderViewAsPos 666");
            headerView = LayoutInflater.from(context).inflate(R.layout.hwsubheader_title_action, null, false);
            titleViewHolder = new TitleViewHolder(headerView);
            onBindViewHolder(titleViewHolder, position);
        }
        return headerView;
    }

    @Override
    public int getItemCount() {
        // Counts the placeholder rows too; three contacts in landscape give 5.
        return items.size();
    }

    @Override
    public int getItemType(final int position) {
        // Reads the orientation now, while addContacts chose the placeholder count by the
        // orientation at that time, so after a rotation the list must be reloaded to keep them
        // aligned. In landscape with three contacts: 0 gives 2, 1 gives 1, and 2 to 4 give 0.
        if (ScreenUtils.isLandscape(this.context)) {
            if (position == 0) {
                Logger2.d("RecentContactRecycleViewAdapter", "getItemType 111");
                return 2;
            } else if (position == 1) {
                Logger2.d("RecentContactRecycleViewAdapter", "getItemType 222");
                return 1;
            } else {
                Logger2.d("RecentContactRecycleViewAdapter", "getItemType 333");
                return 0;
            }
        }
        if (position == 0) {
            Logger2.d("RecentContactRecycleViewAdapter", "getItemType 444");
            return 1;
        } else {
            Logger2.d("RecentContactRecycleViewAdapter", "getItemType 555");
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Title rows get fixed text and color, and the action text is made INVISIBLE so it keeps
        // its space; header image holders match neither branch and get no binding.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleText
                    .setText(2131755391);
            ((TitleViewHolder) holder).titleText.setTextColor(AppContext.getInstance()
                    .getContext().getResources().getColor(2131099761));
            ((TitleViewHolder) holder).actionText.setVisibility(View.INVISIBLE);
        } else if (holder instanceof RecentContactAdapter.ContactViewHolder) {
            final ContactViewHolder holderItem = (ContactViewHolder) holder;
            String mNumberState = "";
            // The item is read at bind time by layout position and captured in the listeners
            // below, while the position they report is read again at click time.
            final ContactItem item = items.get(holderItem.getLayoutPosition());
            holderItem.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(holderItem.itemView, holderItem.getLayoutPosition(), item);
                    }
                }
            });
            holderItem.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(holderItem.itemView, holderItem.getLayoutPosition(), item);
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            //计算最大限制宽度，单位dp
            holderItem.nameText.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels
                    - (int) SystemUtils.dpToPx(context,
                    context.getResources().getInteger(2131361831)));
            // 按照未接来电次数设置名称颜色，多于1次时在名称后标记次数
            if (item.getMissedCount() > 0) {
                // One missed call changes only the color; more than one also appends the count, so
                // three missed calls show the name followed by (3).
                holderItem.nameText.setTextColor(context.getResources().getColor(2131100475));
                if (item.getMissedCount() > 1) {
                    //设置名称后标记数字的形式
                    mNumberState = "(" + item.getMissedCount() + ")";
                }
            } else {
                holderItem.nameText.setTextColor(context.getResources().getColor(2131100482));
            }

            // Only the values 2 and 1 set an image; any other value leaves whatever image the
            // recycled row already held.
            Logger2.v("RecentContactRecycleViewAdapter",
                    "current_position_item.getinOrOutIcon()" + item.getInOrOutIcon() + "**");
            // 根据进出设置方向图片的绘制
            if (item.getInOrOutIcon() == 2) {
                Logger2.v("RecentContactRecycleViewAdapter", "ContactConst.ICON_OUT");
                holderItem.directionIcon.setImageResource(2131231241);
            } else if (item.getInOrOutIcon() == 1) {
                Logger2.v("RecentContactRecycleViewAdapter", "ContactConst.ICON_IN");
                holderItem.directionIcon.setImageResource(2131231242);
            }
            //时间设置统一处理
            try {
                // Long.parseLong throws NumberFormatException for a non-numeric or null timestamp;
                // the exception is logged and the time text keeps its previous content.
                holderItem.timeText.setText(
                        TimeFormatter.format(ContactUtils.toDate(Long.parseLong(item.getTimeStamp()))));
            } catch (NumberFormatException exception) {
                Logger2.i("RecentContactRecycleViewAdapter", "set timeShow NumberFormatException");
            }

            AvatarLoader.load(holderItem.avatar, item, true);
            //添加数字：最近联系人界面标记出那个人连续打电话几次
            //如果item中的名称为空显示号码，否则显示名字
            if (item.getName().isEmpty()) {
                // An empty name falls back to the number, and the missed-call suffix is appended
                // in both cases.
                holderItem.nameText.setText(item.getNumber().concat(mNumberState));
            } else {
                holderItem.nameText.setText(item.getName().concat(mNumberState));
            }
            holderItem.numberText.setText(item.getNumber());
            // Hides the divider under the last row only, comparing against the full list size
            // including the placeholders.
            if (holderItem.getLayoutPosition() == items.size() - 1) {
                holderItem.divider.setVisibility(View.GONE);
            } else {
                holderItem.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header image row: one of two drawables is chosen from the orientation helper's support
        // flag and rotation value, and a missing image view is skipped.
        if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    2131493006, parent, false);
            ImageView imageView = itemView.findViewById(R.id.header_call_list_imageview);
            if (OrientationUtils.isSupported() && OrientationUtils.getRotation(context) == 1) {
                if (imageView != null) {
                    Logger2.d("RecentContactRecycleViewAdapter", "onCreateViewHolder 111");
                    imageView.setImageResource(2131230808);
                }
            } else {
                if (imageView != null) {
                    Logger2.d("RecentContactRecycleViewAdapter", "onCreateViewHolder 222");
                    imageView.setImageResource(2131230810);
                }
            }
            return new EmptyViewHolder(itemView);
        }

        if (viewType == 1) {
            Logger2.d("RecentContactRecycleViewAdapter", "onCreateViewHolder 333");
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.hwsubheader_title_action, parent, false);
            // The title row gets a white background behind the inflated sub-header layout.
            itemView.setBackgroundColor(Color.WHITE);
            return new TitleViewHolder(itemView);
        } else if (viewType == 0) {
            Logger2.d("RecentContactRecycleViewAdapter", "onCreateViewHolder 444");
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    2131493026, parent, false);
            return new ContactViewHolder(itemView);
        }
        // Any other view type yields null.
        return null;
    }

    /**
     * 添加联系人
     *
     * @param contacts 最近联系人列表
     */
    public void addContacts(final List<ContactItem> contacts) {
        // A null list is ignored and adds no placeholders. Each call appends its placeholders
        // before the new contacts, so they stay at the top only when the list starts empty, as
        // after clear().
        if (null != contacts) {
            if (ScreenUtils.isLandscape(this.context)) {
                // The extra landscape placeholder becomes the header image row at position 0.
                items.add(new ContactItem());
            }
            items.add(new ContactItem());
            items.addAll(contacts);
        }
    }

    /**
     * 清除最近联系人数据
     */
    public void clear() {
        // Also removes the placeholders, so addContacts must run again before the title row comes
        // back.
        items.clear();
    }

    /**
     * 获取指定位置的最近联系人
     *
     * @param position 位置
     * @return 联系人数据项，位置越界时为null
     */
    public ContactItem getItem(final int position) {
        // Position 0, and also 1 in landscape, returns a placeholder item; a negative position
        // throws IndexOutOfBoundsException from ArrayList.get.
        return (position < items.size()) ? (items.get(position)) : null;
    }

    /**
     * 单击事件监听器设置
     */
    public void setClickListener(ItemClickCallback<ContactItem> listener) {
        clickListener = listener;
    }

    /**
     * Replaces any earlier long-click callback; with null, nothing is reported, and the long click
     * still returns false.
     */
    public void setLongClickListener(ItemLongClickCallback<ContactItem> listener) {
        longClickListener = listener;
    }

    /***
     * 功能描述:正常布局
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        // 联系人头像
        CircleImageView avatar;
        // 联系人名称
        TextView nameText;
        // 联系人号码
        TextView numberText;
        /**
         * 呼出/呼入标志
         */
        ImageView directionIcon;

        /**
         * 通话时间
         */
        TextView timeText;

        /**
         * 分割线
         */
        public View divider;

        /**
         * Looks up each child view once, so binding does not search the layout again on every
         * bind.
         */
        ContactViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name);
            numberText = itemView.findViewById(R.id.number);
            directionIcon = itemView.findViewById(R.id.direction);
            timeText = itemView.findViewById(R.id.time_display);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView actionText;

        /**
         * Also sets the title background to an app color each time a holder is built.
         */
        private TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView
                    .findViewById(R.id.hwsubheader_title_left);
            titleText.setBackgroundColor(AppContext.getInstance().getContext()
                    .getResources().getColor(2131099758));

            actionText = (TextView) itemView
                    .findViewById(R.id.hwsubheader_action_right);
        }
    }

    /***
     * 功能描述:头布局
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the header image row; onBindViewHolder binds nothing for it.
         */
        private EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
