/*
 * Lists the device's address book, lets the user tick contacts and uploads the ticked ones as the
 * account's contacts. onCreate builds the views and starts the "readContact" HandlerThread. When
 * READ_CONTACTS is held, it posts loadContactsTask there; the read list is handed to the UI
 * thread, and message 0 on uiHandler makes refreshContacts drop contacts already stored and fill
 * the adapter. Row taps toggle check states and send message 1, which refreshes the add controls.
 * The bottom add button, the add menu item and the end icon each clear addEnabled and post
 * addContactsTask to the reader thread; it gathers ticked items and starts an upload thread whose
 * callback either finishes the screen or sets addEnabled again. UI version "23" uses a bottom
 * cancel/add bar, while other versions show the selection count on a title action button.
 */
package com.huawei.remoteassistant.view.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.cms.ContactMatchInterface;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.remoteassistant.view.control.SideBarView;
import unnamed.ContactItem;
import unnamed.ContactUtils;
import unnamed.GroupContactTable;
import unnamed.Logger2;
import unnamed.RequestCallback;
import unnamed.ScreenUtils;
import unnamed.SearchResultListAdapter;
import unnamed.StatusInfo;
import unnamed.ToastUtils;
import unnamed.UserInfoStore;
import unnamed.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TestGetContactsActivity extends EmuiThemeActivity implements View.OnClickListener
{
    /**
     * Set in onCreate. onTouchEvent and ListTouchListener use it to put the keyboard away.
     */
    InputMethodManager inputMethodManager;
    /**
     * Guards sideBarVisibility together with the side bar view inside setSideBarVisibility.
     */
    private Object lock = new Object();
    /**
     * The wanted side-bar visibility, 0 being View.VISIBLE. It is kept apart from the view so
     * landscape can hide the bar and portrait can restore it, and so the value can be set before
     * sideBar exists.
     */
    int sideBarVisibility = 0;
    /**
     * initSideBar replaces this with the width from the side bar's layout params.
     */
    int sideBarWidth = 100;
    private ActionBar actionBar;
    /**
     * Bound to readThread's looper, so the load task and the add task run one after another in the
     * order they were posted.
     */
    Handler readHandler;
    private HandlerThread readThread;
    /**
     * dismissDialog closes it and sets it back to null, so null means no dialog is showing.
     */
    private AlertDialog progressDialog;
    private LinearLayout bottomBar;
    private TextView cancelButton;
    private TextView hintText;
    TextView addButton;
    private LinearLayout hintLayout;
    private SearchView searchView;
    TextView contentView;
    TextView emptyText;
    ImageView emptyImage;
    LinearLayout emptyLayout;
    Button actionButton;
    private long animDelay = 50L;
    TextView countText;
    /**
     * Shown in the initial add label of UI version "23", giving "(0)".
     */
    private int addedCount = 0;
    ListView listView;
    SideBarView sideBar;
    Button indexButton;
    /**
     * Holds the list shown in the view and the old list kept for searching. countSelected drives
     * every add control.
     */
    SearchResultListAdapter adapter;
    /**
     * saveSelectedContacts replaces this list. Its size is the count in the success toast.
     */
    List<ContactItem> selectedContacts = new ArrayList<>();
    /**
     * Allows one add request at a time. Each add path clears it before posting addContactsTask,
     * and only ContactResultCallback.onError sets it back to true.
     */
    boolean addEnabled = true;
    /**
     * Written on the UI thread by LoadContactsRunnable, then pruned in place by refreshContacts.
     */
    ArrayList<ContactItem> contacts;
    /**
     * The list view's measured height, taken in ContentPreDrawListener and passed to the side bar.
     */
    int itemHeight = 0;

    /**
     * This is guarded by the lock so the stored visibility and the view's visibility change
     * together. It also works before sideBar exists, and initSideBar applies the stored value
     * later.
     */
    private void setSideBarVisibility(int visibility)
    {
        synchronized (this.lock)
        {
            this.sideBarVisibility = visibility;
            if (this.sideBar != null)
            {
                this.sideBar.setVisibility(this.sideBarVisibility);
            }
        }
    }

    /**
     * Static bridges like this one let the static nested listener classes reach private members of
     * the activity.
     */
    static void updateSideBarVisibility(TestGetContactsActivity activity, int visibility)
    {
        activity.setSideBarVisibility(visibility);
    }

    static void applyFilter(TestGetContactsActivity activity, String searchInput)
    {
        activity.filterContacts(searchInput);
    }

    /**
     * The activity argument is not read. A null or empty name shows nothing; otherwise the toast
     * reads name(count), so a name "Done" with count 3 gives "Done(3)".
     */
    static void showContactToast(TestGetContactsActivity activity, String name, int count)
    {
        if (name != null && !name.equals(""))
        {
            ToastUtils.showToast(name + "(" + count + ")");
        }
    }

    private void filterContacts(String searchInput)
    {
        // Jumps back to the first row before the new filter is applied, so the old scroll position
        // does not carry over into a shorter result.
        this.listView.setSelection(0);
        adapter.getFilter().filter(searchInput);
        // Throws if searchInput is null. The hint is shown only while the query is empty.
        if (!searchInput.isEmpty())
        {
            this.hintLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            this.hintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on the reader thread by LoadContactsRunnable. The read itself is done in
     * ContactUtils.
     */
    static ArrayList readLocalContacts()
    {
        Logger2.error("TestGetContactsActivity", "readLocalContact");
        return ContactUtils.readLocalContacts();
    }

    /**
     * Each call adds a new one-shot listener, which removes itself on its first pre-draw. onCreate
     * and the return to portrait both call it, so initSideBar runs again with the current list
     * height.
     */
    private void registerPreDrawListener()
    {
        this.contentView.getViewTreeObserver().addOnPreDrawListener(new ContentPreDrawListener(this));
    }

    // Drops contacts that are already stored and refreshes the list
    static void refreshContacts(TestGetContactsActivity activity)
    {
        // Runs on the UI thread for message 0. retainAll and removeAll compare with ContactItem
        // equality: with contacts A, B, C and stored B, alreadyStored becomes {B}, contacts
        // becomes {A, C}, and the label shows "(2)".
        ArrayList<ContactItem> storedContacts = GroupContactTable.getAllContacts();
        // A null list from the read, or an empty address book, leads to the empty state.
        if (activity.contacts != null && !activity.contacts.isEmpty())
        {
            if (storedContacts != null && !storedContacts.isEmpty())
            {
                // Clones the list first, so removing the matches does not change the list being
                // matched against.
                ArrayList alreadyStored = (ArrayList) activity.contacts.clone();
                alreadyStored.retainAll(storedContacts);
                activity.contacts.removeAll(alreadyStored);
                if (activity.contacts.isEmpty())
                {
                    activity.showEmptyState();
                }
                else
                {
                    // The adapter is cleared before the new list is set, so rows from an earlier
                    // load are not kept.
                    activity.adapter.clearData();
                    activity.adapter.setData(activity.contacts);
                    activity.countText.setText((activity.getString(R.string.all_group) + " (" + activity.adapter.getData().size() + ")"));
                    activity.adapter.notifyDataSetChanged();
                }
            }
            else
            {
                activity.adapter.clearData();
                activity.adapter.setData(activity.contacts);
                activity.countText.setText((activity.getString(R.string.all_group) + " (" + activity.adapter.getData().size() + ")"));
                activity.adapter.notifyDataSetChanged();
            }
        }
        else
        {
            Logger2.warn("TestGetContactsActivity", "noContactTextView.setVisibility(View.VISIBLE)");
            activity.showEmptyState();
        }

        // Reached on every branch, so any progress dialog is closed once loading ends.
        activity.dismissDialog();
    }

    /**
     * Hides the end icon. ActionBarEx is used only when its class exists on the device, and any
     * exception from it is logged rather than thrown.
     */
    final void clearEndIcon()
    {
        try
        {
            if (CommonUtils.isClassExist("com.huawei.android.app.ActionBarEx"))
            {
                ActionBarEx.setEndIcon(actionBar, false, null, null);
            }
        }
        catch (Exception exception)
        {
            Logger2.error("TestGetContactsActivity",
                    "error actionbar ");
        }
    }

    /**
     * Shows the end icon wired to endIconListener, so a tap on it starts an add. It uses the same
     * class check and logging as clearEndIcon.
     */
    final void showEndIcon()
    {
        try
        {
            if (CommonUtils.isClassExist("com.huawei.android.app.ActionBarEx"))
            {
                ActionBarEx.setEndIcon(actionBar, true, null, endIconListener);
            }
        }
        catch (Exception exception)
        {
            Logger2.error("TestGetContactsActivity",
                    "error actionbar ");
        }
    }

    /**
     * Removes any pending load task and quits the looper. Tasks that are already running are not
     * interrupted.
     */
    private void resetReadThread()
    {
        if (this.readHandler != null)
        {
            // Removes the task by identity, which works because loadContactsTask is a single
            // shared instance.
            this.readHandler.removeCallbacks(loadContactsTask);
        }

        if (this.readThread != null)
        {
            Logger2.debug("TestGetContactsActivity",
                    "resetHandler recodequit " + this.readThread.quit());
        }
    }

    /**
     * Safe to call again: the second call finds the field null and does nothing.
     */
    final void dismissDialog()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Needs readHandler, which onCreate creates before any path that reaches this method.
     */
    private void startReadContacts()
    {
        this.readHandler.post(this.loadContactsTask);
    }

    /**
     * Turns the screen into the "no contact" view and removes every way to add: the menu is
     * rebuilt and the end icon is hidden.
     */
    final void showEmptyState()
    {
        this.hintLayout.setVisibility(View.INVISIBLE);
        // Goes through the stored visibility, so a later rotation back to portrait keeps the side
        // bar hidden.
        this.setSideBarVisibility(View.INVISIBLE);
        this.searchView.setVisibility(View.INVISIBLE);
        this.emptyText.setText(this.getString(R.string.no_contact));
        this.emptyImage.setImageResource(R.drawable.contacts_none_icon_mirror_icon);
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.updateEmptyLayoutMargin();
        // On UI version "23" the bottom hint and add button are hidden as well.
        if (getUiVersionId().equals("23"))
        {
            this.hintText.setVisibility(View.GONE);
            this.addButton.setVisibility(View.GONE);
        }

        this.invalidateOptionsMenu();
        this.clearEndIcon();
    }

    /**
     * In portrait the empty view gets a top margin; in landscape it is centred in its parent.
     */
    final void updateEmptyLayoutMargin()
    {
        if (isScreenOriatationPortrait())
        {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
            if (relativeLayoutParams != null)
            {
                float screenHeight = (float) this.getResources().getDisplayMetrics().heightPixels;
                int barHeight = ScreenUtils.getStatusBarHeight(this);
                // Places the empty view 23% of the way down the usable height. For example, (1920
                // - 168 - 72) * 0.23 = 386 px.
                relativeLayoutParams.topMargin = (int) ((screenHeight - ScreenUtils.getActionBarSize(this) - barHeight) * 0.23);
            }
        }
        else if (ScreenUtils.isLandscape(this))
        {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
            if (relativeLayoutParams != null)
            {
                // Rule 13 is CENTER_IN_PARENT.
                relativeLayoutParams.addRule(13);
            }
        }
    }

    // Converts the selected entries and saves them on a worker thread
    static void saveSelectedContacts(TestGetContactsActivity activity)
    {
        // Runs on the reader thread, because it is reached through addContactsTask. Check state 1
        // marks a ticked row, as toggled in ContactItemClickListener.
        List<ContactItem> selected = new ArrayList<>();
        for (ContactItem entry : activity.adapter.getCurrentList())
        {
            if (entry.getCheckState() == 1)
            {
                // Each chosen entry gets its number normalised into its account field before
                // upload.
                entry.setNormalizedAccount(ContactUtils.normalizeNumber(entry.getNumber()));
                selected.add(entry);
            }
        }

        activity.selectedContacts = selected;
        if (activity.selectedContacts.size() != 0)
        {
            // Uploads on a thread of its own, so the reader thread stays free during the network
            // call.
            new Thread(new SaveContactsRunnable(activity, selected)).start();
        }
    }

    /**
     * Reached from ContentPreDrawListener, once the list has been laid out and has a height.
     */
    static void initSideBar(TestGetContactsActivity activity)
    {
        activity.sideBar = (SideBarView) activity.findViewById(R.id.sidebar);
        // Applies the visibility that may have been stored before the side bar view was found.
        activity.setSideBarVisibility(activity.sideBarVisibility);
        activity.sideBarWidth = activity.sideBar.getLayoutParams().width;
        activity.indexButton = (Button) activity.findViewById(R.id.index_button);
        // Gives the side bar uiHandler, which handles messages 11 and 12 to show and hide the
        // index letter.
        activity.sideBar.setHandler(activity.uiHandler);
        activity.sideBar.setItemHeight(activity.itemHeight);
        activity.sideBar.setListView(activity.listView, false);
        activity.listView.setTextFilterEnabled(true);
        activity.sideBar.setOnTouchListener(new SideBarTouchListener(activity));
    }

    @Override
    public void onClick(View view)
    {
        // Only UI version "23" sets this activity as a click listener, on its cancel and add
        // buttons.
        switch (view.getId())
        {
            case R.id.cancel_button:
            {
                this.finish();
                break;
            }
            case R.id.add_button:
            {
                // Once disabled, the add button stays disabled for this activity. Even a click
                // with nothing selected disables it.
                if (!this.addEnabled)
                {
                    break;
                }

                this.addEnabled = false;
                if (this.adapter.countSelected() == 0)
                {
                    Logger2.debug("TestGetContactsActivity",
                            "\u8bf7\u9009\u62e9\u8981\u6dfb\u52a0\u7684\u8054\u7cfb");
                    break;
                }

                // Runs on the reader thread, so a load that is still running finishes before the
                // add task starts.
                this.readHandler.postDelayed(this.addContactsTask, 100);
                // Records under "added_flag" that an add was requested. commit writes the
                // preference before returning.
                this.getSharedPreferences("added_flag", 0).edit().putBoolean("flag", true).commit();
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Repeats the layout logic of updateEmptyLayoutMargin, but also undoes the centring when
        // the screen turns back to portrait.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
        if (ScreenUtils.isLandscape(this))
        {
            if (this.sideBar != null)
            {
                // Landscape hides the side bar without changing sideBarVisibility, so the portrait
                // branch can restore it.
                this.sideBar.setVisibility(View.INVISIBLE);
            }
            if (relativeLayoutParams != null)
            {
                relativeLayoutParams.addRule(13);
            }
        }
        else
        {
            this.setSideBarVisibility(this.sideBarVisibility);
            // Re-registers the pre-draw listener so the side bar is bound again with the portrait
            // list height.
            this.registerPreDrawListener();
            if (relativeLayoutParams != null)
            {
                // Removes the centring rule that landscape added, so the top margin takes effect.
                relativeLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                float screenHeight = this.getResources().getDisplayMetrics().heightPixels;
                int barHeight = ScreenUtils.getStatusBarHeight(this);
                relativeLayoutParams.topMargin = ((int) ((screenHeight - ScreenUtils.getActionBarSize(this) - barHeight) * 0.23));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setCustumContentView(R.layout.select_contacts, R.layout.select_contacts_30);
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        this.inputMethodManager = (InputMethodManager) this.getSystemService("input_method");
        if (getUiVersionId().equals("23"))
        {
            // Orientation 1 is portrait. UI version "23" locks the screen to portrait and uses the
            // bottom cancel and add bar.
            this.setRequestedOrientation(1);
            this.bottomBar = (LinearLayout) this.findViewById(R.id.bottom_bar);
            this.cancelButton = (TextView) this.findViewById(R.id.cancel_button);
            this.hintText = (TextView) this.findViewById(R.id.hint_text);
            this.addButton = (TextView) this.findViewById(R.id.add_button);
            this.cancelButton.setOnClickListener(this);
            this.addButton.setOnClickListener(this);
            this.addButton.setText((this.getString(R.string.add) + "(" + this.addedCount + ")"));
            // The add button stays disabled and grey until a message 1 reports a selection.
            this.addButton.setEnabled(false);
            this.addButton.setTextColor(this.getResources().getColor(R.color.emui_hint_text_color));
        }

        this.contentView = (TextView) this.findViewById(R.id.content_text);
        this.emptyText = (TextView) this.findViewById(R.id.empty_text);
        this.listView = (ListView) this.findViewById(R.id.contact_list);
        // Mode 2 is View.OVER_SCROLL_NEVER.
        this.listView.setOverScrollMode(2);
        this.countText = (TextView) this.findViewById(R.id.count_text);
        this.emptyLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
        this.emptyImage = (ImageView) this.findViewById(R.id.empty_image);
        this.hintLayout = (LinearLayout) this.findViewById(R.id.hint_layout);
        this.listView.setOnTouchListener(new ListTouchListener(this));
        // The adapter is given uiHandler and the UI version id.
        this.adapter = new SearchResultListAdapter(this, this.uiHandler, getUiVersionId());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.searchView = (SearchView) this.findViewById(R.id.search_view);
        // Version "30" shows the search field expanded all the time. Other versions expand it in
        // code, and SearchCloseListener stops it from collapsing.
        if (getUiVersionId().equals("30"))
        {
            this.searchView.setIconifiedByDefault(false);
        }
        else
        {
            this.searchView.setIconifiedByDefault(true);
            this.searchView.setIconified(false);
            this.searchView.onActionViewExpanded();
            this.searchView.setOnCloseListener(new SearchCloseListener());
        }

        // Moves focus from the search field to the list, so the keyboard does not open on start.
        this.searchView.clearFocus();
        this.listView.requestFocus();
        this.actionBar = this.getActionBar();
        if (this.actionBar != null)
        {
            this.actionBar.setDisplayShowCustomEnabled(false);
            this.actionBar.setDisplayHomeAsUpEnabled(false);
            this.actionBar.setTitle(this.getString(R.string.add_local_contact));
        }

        View titleView = View.inflate(this, R.layout.select_contacts_title, null);
        this.actionButton = (Button) titleView.findViewById(R.id.title_action_button);
        this.actionButton.setVisibility(View.GONE);
        // When primary colours are supported and the immersion style for the primary colour is 0,
        // the title text turns white and the action button gets blue text on its own background.
        if (this.isSupportPrimary() && ImmersionStyle.getSuggestionForgroundColorStyle(ImmersionStyle.getPrimaryColor(this)) == 0)
        {
            ((TextView) titleView.findViewById(R.id.title_text)).setTextColor(this.getResources()
 .getColor(R.color.white));
            this.actionButton.setTextColor(this.getResources().getColor(R.color.functional_blue));
            this.actionButton.setBackgroundResource(R.drawable.title_action_button_bg);
        }

        try
        {
            // The start icon finishes the activity. The end icon stays hidden until something is
            // ticked.
            if (CommonUtils.isClassExist("com.huawei.android.app.ActionBarEx"))
            {
                ActionBarEx.setCustomTitle(this.actionBar, titleView);
                ActionBarEx.setStartIcon(this.actionBar, true, null, startIconListener);
                ActionBarEx.setEndIcon(this.actionBar, false, null, null);
            }
        }
        catch (Exception exception)
        {
            Logger2.error("TestGetContactsActivity",
                    "error actionbar ");
        }

        // Stops any reader thread left from earlier before a new one is created. The handler must
        // exist before startReadContacts is called.
        this.resetReadThread();
        this.readThread = new HandlerThread("readContact");
        this.readThread.start();
        this.readHandler = new Handler(this.readThread.getLooper());
        this.registerPreDrawListener();
        // A restored instance reuses the saved lists and never rereads contacts. A fresh start
        // needs READ_CONTACTS, and the permission result comes back with request code 257.
        if (savedInstanceState != null)
        {
            // The keys "adapter", "search_key" and "oldadapter" match the ones written in
            // onSaveInstanceState.
            ArrayList savedContacts = (ArrayList) savedInstanceState.getSerializable("adapter");
            if (savedContacts != null)
            {
                this.adapter.setData(savedContacts);
            }

            this.countText.setText((this.getString(R.string.all_group) + " (" + adapter.getData().size() + ")"));
            // Runs before the query listener is set in the last line of onCreate, so the restored
            // query does not call filterContacts.
            this.searchView.setQuery(((String) savedInstanceState.getSerializable("search_key")), true);
            this.adapter.setOldData(((ArrayList) savedInstanceState.getSerializable("oldadapter")));
            this.adapter.setSearchKey(this.searchView.getQuery().toString());
            int size = 0;
            // When the old list is present, the count comes from it, because the current list may
            // be filtered by the restored query.
            if (this.adapter.getOldData() != null)
            {
                size = this.adapter.getOldData().size();
                this.countText.setText((this.getString(R.string.all_group) + " (" + size + ")"));
            }
            else if (this.adapter.getData() != null)
            {
                size = this.adapter.getData().size();
                this.countText.setText((this.getString(R.string.all_group) + " (" + size + ")"));
            }

            if (size <= 0)
            {
                this.showEmptyState();
            }
            else
            {
                this.setSideBarVisibility(this.sideBarVisibility);
                // The check states are kept inside the saved items, so the count of ticked
                // contacts comes back with the list.
                int selectedCount = this.adapter.countSelected();
                if (selectedCount == 0)
                {
                    if (getUiVersionId().equals("23"))
                    {
                        this.addButton.setEnabled(false);
                        this.addButton.setTextColor(this.getResources().getColor(R.color.emui_hint_text_color));
                        this.addButton.setText((this.getString(R.string.add) + "(" + selectedCount + ")"));
                    }
                    else
                    {
                        this.actionButton.setVisibility(View.GONE);
                        this.actionButton.setText("");
                    }

                    this.clearEndIcon();
                    this.invalidateOptionsMenu();
                }
                else
                {
                    this.showEndIcon();
                    this.invalidateOptionsMenu();
                    if (getUiVersionId().equals("23"))
                    {
                        this.addButton.setEnabled(true);
                        this.addButton.setTextColor(this.getResources().getColor(R.color.functional_blue));
                        this.addButton.setText((this.getString(R.string.add) + "(" + this.adapter.countSelected() + ")"));
                    }
                    else
                    {
                        this.actionButton.setVisibility(View.VISIBLE);
                        this.actionButton.setText("" + this.adapter.countSelected());
                    }
                }

                this.adapter.notifyDataSetChanged();
            }
        }
        else if (checkSelfPermissionEx("android.permission.READ_CONTACTS"))
        {
            this.startReadContacts();
        }
        else
        {
            this.requestPermissions(new String[] {"android.permission.READ_CONTACTS"}, 257);
        }

        // Set last, so restoring the saved query above does not start a filter.
        this.searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (getUiVersionId().equals("30"))
        {
            // On version "30" the add group of the menu is hidden, and the title action button
            // shows the count instead.
            menu.setGroupVisible(R.id.menu_group_add, false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Quits the reader looper. A load that is already running still finishes and posts its
        // result to the UI thread.
        this.resetReadThread();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean menuBln = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                this.finish();
                break;
            }
            // Unlike the bottom button, this path checks the selection first, so a tap with
            // nothing ticked leaves addEnabled true.
            case R.id.menu_add_contacts:
            {
                if (this.adapter.countSelected() == 0)
                {
                    Logger2.info("TestGetContactsActivity", "请选择要添加的联系");
                    break;
                }

                if (!this.addEnabled)
                {
                    break;
                }

                this.addEnabled = false;
                this.readHandler.postDelayed(this.addContactsTask, 100);
                this.getSharedPreferences("added_flag", 0).edit().putBoolean("flag", true).commit();
                break;
            }
            default:
            {
                menuBln = super.onOptionsItemSelected(item);
                break;
            }
        }

        return menuBln;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 257)
        {
            // A result of 0 is PERMISSION_GRANTED. An empty result array, as when the request is
            // cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == 0)
            {
                this.startReadContacts();
            }
            else
            {
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(this, this.getResources().getString(R.string.permission_contacts), 1).show();
                Logger2.error("TestGetContactsActivity", "user not granted Permission contact");
                this.showEmptyState();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The lists are stored with putSerializable, so their items must be serializable for the
        // bundle to hold them.
        outState.putSerializable("adapter", this.adapter.getData());
        outState.putSerializable("search_key", this.searchView.getQuery().toString());
        outState.putSerializable("oldadapter", this.adapter.getOldData());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Action 0 is ACTION_DOWN. Flag 2 is HIDE_NOT_ALWAYS.
        if (event.getAction() == 0 && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
        {
            this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    2);
        }

        return super.onTouchEvent(event);
    }

    /**
     * These field initialisers run before onCreate, so the listeners hold an activity whose views
     * are not created yet.
     */
    private View.OnClickListener endIconListener = new EndIconClickListener(this);
    private View.OnClickListener startIconListener = new StartIconClickListener(this);
    private TextWatcher searchWatcher = new SearchTextWatcher(this);
    AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);
    /**
     * Built on the main looper, so messages sent from any thread are handled on the UI thread.
     */
    Handler uiHandler = new ContactsUiHandler(this);
    /**
     * One shared instance, so resetReadThread can remove a pending load by identity.
     */
    private Runnable loadContactsTask = new LoadContactsRunnable(this);
    /**
     * Posted by every add path with a 100 ms delay on the reader thread.
     */
    Runnable addContactsTask = new AddContactsRunnable(this);
    RequestCallback contactListener = new ContactResultCallback(this);

    /** After layout: the side bar gets the list's height and is bound to the list. */
    private static final class ContentPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private final TestGetContactsActivity activity;

        ContentPreDrawListener(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreDraw() {
            // Removed first, so each registration lays out the side bar only once. Returning true
            // lets the frame draw.
            activity.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
            // The list's full height is passed to the side bar as its item height.
            activity.itemHeight = activity.listView.getHeight();
            initSideBar(activity);
            return true;
        }
    }

    /**
     * 0: the address book was read; 1: the selection changed; 11 and 12: a side-bar letter is
     * touched and released.
     */
    private static final class ContactsUiHandler extends Handler {
        private final TestGetContactsActivity activity;

        ContactsUiHandler(TestGetContactsActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshContacts(activity);
            } else if (msg.what == 1) {
                // The count is read again from the adapter. For example, 2 ticked on version "23"
                // gives an enabled blue "(2)" label after the add text; on other versions the
                // action button shows "2". A count of 0 greys the button out or hides it.
                int count = activity.adapter.countSelected();
                if (activity.getUiVersionId().equals("23")) {
                    activity.addButton.setEnabled(count > 0);
                    activity.addButton.setTextColor(activity.getResources().getColor(count > 0
                            ? R.color.functional_blue : R.color.emui_hint_text_color));
                    activity.addButton.setText(activity.getString(R.string.add) + "(" + count + ")");
                } else {
                    activity.actionButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    activity.actionButton.setText(count > 0 ? "" + count : "");
                }
                if (count > 0) {
                    activity.showEndIcon();
                } else {
                    activity.clearEndIcon();
                }
                activity.invalidateOptionsMenu();
            } else if (msg.what == 11) {
                // msg.obj carries the side-bar letter, shown large in the index button.
                activity.indexButton.setText(String.valueOf(msg.obj));
                activity.indexButton.setVisibility(View.VISIBLE);
            } else if (msg.what == 12) {
                activity.indexButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads on the reader thread, then sets contacts on the UI thread before sending message 0, so
     * refreshContacts sees the new list and contacts is written only on the UI thread.
     */
    private static final class LoadContactsRunnable implements Runnable {
        private final TestGetContactsActivity activity;

        LoadContactsRunnable(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ArrayList<ContactItem> read = readLocalContacts();
            activity.runOnUiThread(() -> {
                activity.contacts = read;
                activity.uiHandler.sendEmptyMessage(0);
            });
        }
    }

    /**
     * Runs saveSelectedContacts on the reader thread after the delay set by whoever posted it.
     */
    private static final class AddContactsRunnable implements Runnable {
        private final TestGetContactsActivity activity;

        AddContactsRunnable(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            saveSelectedContacts(activity);
        }
    }

    /** Uploads the chosen contacts as new contacts of the account. */
    private static final class SaveContactsRunnable implements Runnable {
        private final TestGetContactsActivity activity;
        private final List<ContactItem> selected;

        SaveContactsRunnable(TestGetContactsActivity activity, List<ContactItem> selected) {
            this.activity = activity;
            this.selected = selected;
        }

        @Override
        public void run() {
            // The upload's result comes back through activity.contactListener.
            new ContactMatchInterface().uploadContact(activity, 1, UserInfoStore.getInstance(), selected,
                    activity.contactListener);
        }
    }

    /** The upload's answer: told as a toast with the count; done closes the screen. */
    private static final class ContactResultCallback implements RequestCallback {
        private final TestGetContactsActivity activity;

        ContactResultCallback(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinish(Bundle result) {
            // Moved onto the UI thread because it shows a toast and finishes the activity.
            activity.runOnUiThread(() -> {
                showContactToast(activity, activity.getString(R.string.added_successful), activity.selectedContacts.size());
                activity.finish();
            });
        }

        @Override
        public void onError(StatusInfo status) {
            activity.runOnUiThread(() -> {
                // The error toast shows the status code in brackets after the message.
                showContactToast(activity, activity.getString(R.string.add_activity_error), status.getCode());
                // Lets the user try the add again.
                activity.addEnabled = true;
            });
        }
    }

    /**
     * Adds through the same addEnabled guard as the menu item, but needs a selection first and
     * does not write the "added_flag" preference.
     */
    private static final class EndIconClickListener implements View.OnClickListener {
        private final TestGetContactsActivity activity;

        EndIconClickListener(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (activity.adapter.countSelected() > 0 && activity.addEnabled) {
                activity.addEnabled = false;
                activity.readHandler.postDelayed(activity.addContactsTask, 100);
            }
        }
    }

    private static final class StartIconClickListener implements View.OnClickListener {
        private final TestGetContactsActivity activity;

        StartIconClickListener(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }

    /**
     * Filters the list on each change to the text, via applyFilter.
     */
    private static final class SearchTextWatcher implements TextWatcher {
        private final TestGetContactsActivity activity;

        SearchTextWatcher(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            applyFilter(activity, text.toString());
        }

        @Override
        public void afterTextChanged(Editable text) {
        }
    }

    /**
     * Filters on every change to the query, so an empty query shows the hint layout again.
     */
    private static final class SearchQueryListener implements SearchView.OnQueryTextListener {
        private final TestGetContactsActivity activity;

        SearchQueryListener(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the submit to the SearchView's own handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            applyFilter(activity, newText);
            return true;
        }
    }

    /** The search field stays open. */
    private static final class SearchCloseListener implements SearchView.OnCloseListener {
        @Override
        public boolean onClose() {
            return true;
        }
    }

    /** A tap on a row selects or unselects that contact. */
    private static final class ContactItemClickListener implements AdapterView.OnItemClickListener {
        private final TestGetContactsActivity activity;

        ContactItemClickListener(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles between 1 (ticked) and 0, redraws the rows, then sends message 1 so the add
            // controls show the new count.
            ContactItem item = activity.adapter.getItem(position);
            item.setCheckState(item.getCheckState() == 1 ? 0 : 1);
            activity.adapter.notifyDataSetChanged();
            activity.uiHandler.sendEmptyMessage(1);
        }
    }

    /** Touching the list or the side bar puts the keyboard away. */
    private static class ListTouchListener implements View.OnTouchListener {
        private final TestGetContactsActivity activity;

        ListTouchListener(TestGetContactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Flag 0 asks for no special hiding behaviour. Returning false lets the list still
            // scroll and take clicks.
            activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return false;
        }
    }

    /**
     * Behaves like ListTouchListener and puts the keyboard away when the side bar is touched.
     */
    private static final class SideBarTouchListener extends ListTouchListener {
        SideBarTouchListener(TestGetContactsActivity activity) {
            super(activity);
        }
    }
}

