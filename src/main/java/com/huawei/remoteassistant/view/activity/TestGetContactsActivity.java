package com.huawei.remoteassistant.contact;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
import com.huawei.remoteassistant.EmuiThemeActivity;
import com.huawei.remoteassistant.api.request.callback.ResultCallback;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.common.permission.PermissionChecker;
import com.huawei.remoteassistant.data.db.dao.ContactDao;
import com.huawei.remoteassistant.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TestGetContactsActivity extends EmuiThemeActivity implements View.OnClickListener
{
    InputMethodManager inputMethodManager;
    private Object lock = new Object();
    int sideBarVisibility = 0;
    int sideBarWidth = 100;
    private ActionBar actionBar;
    Handler readHandler;
    private HandlerThread readThread;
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
    private int addedCount = 0;
    ListView listView;
    SideBarView sideBar;
    Button indexButton;
    ContactAdapter adapter;
    List<ContactEntry> selectedContacts = new ArrayList<>();
    boolean addEnabled = true;
    ArrayList<ContactEntry> contacts;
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

    static void updateSideBarVisibility(TestGetContactsActivity activity, int visibility)
    {
        activity.setSideBarVisibility(visibility);
    }

    static void applyFilter(TestGetContactsActivity activity, String searchInput)
    {
        activity.filterContacts(searchInput);
    }

    static void showContactToast(TestGetContactsActivity activity, String name, int count)
    {
        if (name != null && !name.equals(""))
        {
            AccountUtils.showToast(activity, name + "(" + count + ")");
        }
    }

    private void filterContacts(String searchInput)
    {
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

    static ArrayList readLocalContacts()
    {
        Logger2.error("TestGetContactsActivity", "readLocalContact");
        return ContactUtils.readLocalContacts();
    }

    private void registerPreDrawListener()
    {
        this.contentView.getViewTreeObserver().addOnPreDrawListener(new ContentPreDrawListener(this));
    }

    // Drops contacts that are already stored and refreshes the list
    static void refreshContacts(TestGetContactsActivity activity)
    {
        ArrayList<ContactEntry> storedContacts = ContactDao.queryContacts();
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
                    activity.adapter.clear();
                    activity.adapter.setContacts(activity.contacts);
                    activity.countText.setText((activity.getString(2131296358) + " (" + activity.adapter.getContacts().size() + ")"));
                    activity.adapter.notifyDataSetChanged();
                }
            }
            else
            {
                activity.adapter.clear();
                activity.adapter.setContacts(activity.contacts);
                activity.countText.setText((activity.getString(2131296358) + " (" + activity.adapter.getContacts().size() + ")"));
                activity.adapter.notifyDataSetChanged();
            }
        }
        else
        {
            Logger2.warn("TestGetContactsActivity", "noContactTextView.setVisibility(View.VISIBLE)");
            activity.showEmptyState();
        }

        activity.dismissDialog();
    }

    final void clearEndIcon()
    {
        try
        {
            if (DeviceUtils.isClassAvailable("com.huawei.android.app.ActionBarEx"))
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

    final void showEndIcon()
    {
        try
        {
            if (DeviceUtils.isClassAvailable("com.huawei.android.app.ActionBarEx"))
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
            this.readHandler.removeCallbacks(loadContactsTask);
        }

        if (this.readThread != null)
        {
            Logger2.debug("TestGetContactsActivity",
                    "resetHandler recodequit " + this.readThread.quit());
        }
    }

    final void dismissDialog()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void startReadContacts()
    {
        this.readHandler.post(this.loadContactsTask);
    }

    final void showEmptyState()
    {
        this.hintLayout.setVisibility(View.INVISIBLE);
        this.setSideBarVisibility(View.INVISIBLE);
        this.searchView.setVisibility(View.INVISIBLE);
        this.emptyText.setText(this.getString(2131296369));
        this.emptyImage.setImageResource(2130837624);
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.updateEmptyLayoutMargin();
        if (this.uiVersionId.equals("23"))
        {
            this.hintText.setVisibility(View.GONE);
            this.addButton.setVisibility(View.GONE);
        }

        this.invalidateOptionsMenu();
        this.clearEndIcon();
    }

    final void updateEmptyLayoutMargin()
    {
        if (DeviceUtils.isPortrait(this))
        {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
            if (relativeLayoutParams != null)
            {
                float screenHeight = (float) this.getResources().getDisplayMetrics().heightPixels;
                int barHeight = DeviceUtils.getStatusBarHeight(this);
                // Places the empty view 23% of the way down the usable height. For example, (1920
                // - 168 - 72) * 0.23 = 386 px.
                relativeLayoutParams.topMargin = (int) ((screenHeight - DeviceUtils.getActionBarHeight(this) - barHeight) * 0.23);
            }
        }
        else if (AccountUtils.isLandscape(this))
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
        List<ContactEntry> selected = new ArrayList<>();
        for (ContactEntry entry : activity.adapter.getAllContacts())
        {
            if (entry.getSelectState() == 1)
            {
                entry.setNormalizedNumber(ContactUtils.formatNumber(entry.getNumber()));
                selected.add(entry);
            }
        }

        activity.selectedContacts = selected;
        if (activity.selectedContacts.size() != 0)
        {
            new Thread(new SaveContactsRunnable(activity, selected)).start();
        }
    }

    static void initSideBar(TestGetContactsActivity activity)
    {
        activity.sideBar = (SideBarView) activity.findViewById(2131689591);
        activity.setSideBarVisibility(activity.sideBarVisibility);
        activity.sideBarWidth = activity.sideBar.getLayoutParams().width;
        activity.indexButton = (Button) activity.findViewById(2131689592);
        activity.sideBar.setHandler(activity.uiHandler);
        activity.sideBar.setItemHeight(activity.itemHeight);
        activity.sideBar.setListView(activity.listView);
        activity.listView.setTextFilterEnabled(true);
        activity.sideBar.setOnTouchListener(new SideBarTouchListener(activity));
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case 2131689767:
            {
                this.finish();
                break;
            }
            case 2131689769:
            {
                // Once disabled, the add button stays disabled for this activity. Even a click
                // with nothing selected disables it.
                if (!this.addEnabled)
                {
                    break;
                }

                this.addEnabled = false;
                if (this.adapter.getSelectedCount() == 0)
                {
                    Logger2.debug("TestGetContactsActivity",
                            "\u8bf7\u9009\u62e9\u8981\u6dfb\u52a0\u7684\u8054\u7cfb");
                    break;
                }

                // Runs on the reader thread, so a load that is still running finishes before the
                // add task starts.
                this.readHandler.postDelayed(this.addContactsTask, 100);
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
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
        if (AccountUtils.isLandscape(this))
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
            this.registerPreDrawListener();
            if (relativeLayoutParams != null)
            {
                relativeLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                float screenHeight = this.getResources().getDisplayMetrics().heightPixels;
                int barHeight = DeviceUtils.getStatusBarHeight(this);
                relativeLayoutParams.topMargin = ((int) ((screenHeight - DeviceUtils.getActionBarHeight(this) - barHeight) * 0.23));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setLayoutForUiVersion(2130903122, 2130903121);
        this.inputMethodManager = (InputMethodManager) this.getSystemService("input_method");
        if (this.uiVersionId.equals("23"))
        {
            // Orientation 1 is portrait. UI version "23" locks the screen to portrait and uses the
            // bottom cancel and add bar.
            this.setRequestedOrientation(1);
            this.bottomBar = (LinearLayout) this.findViewById(2131689593);
            this.cancelButton = (TextView) this.findViewById(2131689767);
            this.hintText = (TextView) this.findViewById(2131689768);
            this.addButton = (TextView) this.findViewById(2131689769);
            this.cancelButton.setOnClickListener(this);
            this.addButton.setOnClickListener(this);
            this.addButton.setText((this.getString(2131296398) + "(" + this.addedCount + ")"));
            this.addButton.setEnabled(false);
            this.addButton.setTextColor(this.getResources().getColor(2131361804));
        }

        this.contentView = (TextView) this.findViewById(2131689590);
        this.emptyText = (TextView) this.findViewById(2131689765);
        this.listView = (ListView) this.findViewById(2131689766);
        this.listView.setOverScrollMode(2);
        this.countText = (TextView) this.findViewById(2131689612);
        this.emptyLayout = (LinearLayout) this.findViewById(2131689763);
        this.emptyImage = (ImageView) this.findViewById(2131689764);
        this.hintLayout = (LinearLayout) this.findViewById(2131689762);
        this.listView.setOnTouchListener(new ListTouchListener(this));
        this.adapter = new ContactAdapter(this, this.uiHandler, this.uiVersionId);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.searchView = (SearchView) this.findViewById(2131689761);
        if (this.uiVersionId.equals("30"))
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

        this.searchView.clearFocus();
        this.listView.requestFocus();
        this.actionBar = this.getActionBar();
        if (this.actionBar != null)
        {
            this.actionBar.setDisplayShowCustomEnabled(false);
            this.actionBar.setDisplayHomeAsUpEnabled(false);
            this.actionBar.setTitle(this.getString(2131296360));
        }

        View titleView = View.inflate(this, 2130903080, null);
        this.actionButton = (Button) titleView.findViewById(2131689571);
        this.actionButton.setVisibility(View.GONE);
        if (this.isImmersionSupported() && ImmersionStyle.getSuggestionForgroundColorStyle(ImmersionStyle.getPrimaryColor(this)) == 0)
        {
            ((TextView) titleView.findViewById(2131689570)).setTextColor(this.getResources()
 .getColor(2131361802));
            this.actionButton.setTextColor(this.getResources().getColor(2131361798));
            this.actionButton.setBackgroundResource(2130837677);
        }

        try
        {
            if (DeviceUtils.isClassAvailable("com.huawei.android.app.ActionBarEx"))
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
            ArrayList savedContacts = (ArrayList) savedInstanceState.getSerializable("adapter");
            if (savedContacts != null)
            {
                this.adapter.setContacts(savedContacts);
            }

            this.countText.setText((this.getString(2131296358) + " (" + adapter.getContacts().size() + ")"));
            this.searchView.setQuery(((String) savedInstanceState.getSerializable("search_key")), true);
            this.adapter.setOldContacts(((ArrayList) savedInstanceState.getSerializable("oldadapter")));
            this.adapter.setSearchKey(this.searchView.getQuery().toString());
            int size = 0;
            // When the old list is present, the count comes from it, because the current list may
            // be filtered by the restored query.
            if (this.adapter.getOldContacts() != null)
            {
                size = this.adapter.getOldContacts().size();
                this.countText.setText((this.getString(2131296358) + " (" + size + ")"));
            }
            else if (this.adapter.getContacts() != null)
            {
                size = this.adapter.getContacts().size();
                this.countText.setText((this.getString(2131296358) + " (" + size + ")"));
            }

            if (size <= 0)
            {
                this.showEmptyState();
            }
            else
            {
                this.setSideBarVisibility(this.adapter.getSideBarVisibility());
                int selectedCount = this.adapter.getSelectedCount();
                if (selectedCount == 0)
                {
                    if (this.uiVersionId.equals("23"))
                    {
                        this.addButton.setEnabled(false);
                        this.addButton.setTextColor(this.getResources().getColor(2131361804));
                        this.addButton.setText((this.getString(2131296398) + "(" + selectedCount + ")"));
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
                    if (this.uiVersionId.equals("23"))
                    {
                        this.addButton.setEnabled(true);
                        this.addButton.setTextColor(this.getResources().getColor(2131361803));
                        this.addButton.setText((this.getString(2131296398) + "(" + this.adapter.getSelectedCount() + ")"));
                    }
                    else
                    {
                        this.actionButton.setVisibility(View.VISIBLE);
                        this.actionButton.setText("" + this.adapter.getSelectedCount());
                    }
                }

                this.adapter.notifyDataSetChanged();
            }
        }
        else if (PermissionChecker.hasPermission("android.permission.READ_CONTACTS"))
        {
            this.startReadContacts();
        }
        else
        {
            this.requestPermissions(new String[] {"android.permission.READ_CONTACTS"}, 257);
        }

        this.searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (this.uiVersionId.equals("30"))
        {
            menu.setGroupVisible(2131689834, false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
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
            case 2131689835:
            {
                if (this.adapter.getSelectedCount() == 0)
                {
                    Logger2.info("TestGetContactsActivity", "请选择要添加的联系");
                    break;
                }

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
                Toast.makeText(this, this.getResources().getString(2131296532), 1).show();
                Logger2.error("TestGetContactsActivity", "user not granted Permission contact");
                this.showEmptyState();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("adapter", this.adapter.getContacts());
        outState.putSerializable("search_key", this.searchView.getQuery().toString());
        outState.putSerializable("oldadapter", this.adapter.getOldContacts());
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
    Handler uiHandler = new ContactsUiHandler(this);
    private Runnable loadContactsTask = new LoadContactsRunnable(this);
    Runnable addContactsTask = new AddContactsRunnable(this);
    ResultCallback contactListener = new ContactResultCallback(this);
}
