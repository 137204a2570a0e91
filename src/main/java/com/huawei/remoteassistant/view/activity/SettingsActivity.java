/*
 * Drives a settings screen whose rows open the account settings app, a video quality chooser, an
 * update check, feedback, about, a privacy policy page, help and logout. onClick dispatches each
 * tap by view id. The quality dialog, the logout dialog and the progress dialog are held in
 * fields, so repeated taps reuse or ignore them and onDestroy can dismiss them. Static nested
 * listeners and handlers keep a reference to the activity and call back into its package-level
 * fields and static helpers. A state listener registered in onCreate starts a background reload of
 * the user info store when a network is up, and the reload posts to a main-looper handler that
 * redraws the account row.
 */
package com.huawei.remoteassistant.view.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.os.BuildEx;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.remoteassistant.view.activity.baseactivity.EmuiThemeActivity;
import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.call.CallVideoQualityManager;
import unnamed.StateReceiver;
import unnamed.StateDispatcher;
import unnamed.AccountLogout;
import unnamed.CommonUtils;
import unnamed.Logger2;
import unnamed.UserInfoStore;
import unnamed.ContactResolver;
import unnamed.ToastUtils;
import unnamed.PreferenceStore2;
import unnamed.HuaweiUtils;
import unnamed.UserHeadManager;
import com.huawei.updatesdk.UpdateApplication;
import com.huawei.updatesdk.sdk.foundation.utils.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity behind the settings screen; it is the click listener for every row it wires in
 * onCreate.
 */
public class SettingsActivity extends EmuiThemeActivity implements
		View.OnClickListener {
	private static final String TAG = "SettingsActivity";
	private static final String LOG_MSG_FEEDBACK = "feedback_layout";
	private static final String LOG_MSG_FEEDBACK_EXIST = "com.huawei.phoneservice.FEEDBACK 存在";
	private static final String LOG_MSG_FEEDBACK_NOTEXIST = "com.huawei.phoneservice.FEEDBACK 不存在";

	private RelativeLayout accountLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout updateEntryLayout;
	private Button logoutButton;
	private RelativeLayout policyLayout;
	private RelativeLayout versionLayout;
	private ImageView feedbackArrow;
	private ImageView helpArrow;
	private ListView versionList;
	/**
	 * Rebuilt each time the quality dialog opens, so list position equals the stored quality
	 * index.
	 */
	ArrayList<VersionItem> versionItems = new ArrayList();
	VersionListAdapter versionAdapter;
	/**
	 * Index of the checked quality item, or -1 when nothing is stored or nothing is checked.
	 */
	int selectedVersion = -1;

	/**
	 * Indexed by the stored quality value to label the quality row, so that value has to stay
	 * within 0 to 2.
	 */
	final int versionTitleIds[] = { R.string.define_videoq_low,
			R.string.define_videoq_mid, R.string.define_videoq_high };
	/**
	 * Parallel to versionTitleIds; loadVersionItems reads both arrays with the same index.
	 */
	private final int versionDescIds[] = { R.string.define_videoq_desc_low,
			R.string.define_videoq_desc_mid, R.string.define_videoq_desc_high };
	Typeface typeface = null;
	private boolean loginFlagUnused = false;
	TextView infoText;
	ProgressBar progressBar;
	ImageView iconView;
	ImageView avatarImage;
	private TextView accountNameText;
	TextView versionValueText;
	AlertDialog.Builder dialogBuilder;
	ProgressDialog checkDialog;
	AlertDialog pendingDialog;
	AlertDialog versionDialog;
	private AlertDialog logoutDialog;
	private boolean isFromLogin = false;

	UserHeadManager avatarLoader = null;
	String accountNameCache = "";

	/**
	 * Given to the update query in onClick; it receives the check result and closes the progress
	 * dialog.
	 */
	protected Handler updateHandler = new SettingsHandler(this);

	/**
	 * Passed to the account app's logout call; its onFinish runs the local logout.
	 */
	private CloudRequestHandler logoutHandler = new LogoutCallbackHandler(this);

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private StateReceiver stateListener = new VideoQualityListener(this);

	/**
	 * Receives the empty message that RefreshTask sends after reloading the user info store.
	 */
	Handler messageHandler = new SettingsMessageHandler(this);

	/**
	 * Reads this app's own versionCode from the package manager and returns 0 if the package
	 * lookup fails; the privacy row appends the value to its URL.
	 */
	private static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			Logger2.info(TAG, "获取版本号:" + pi.versionCode);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.info(TAG, "获取版本号:0");
		}
		return versionCode;
	}

	// Maps the selected quality index to the mode used by the call engine
	static void applyVideoQualityMode(int quality) {
		// Index 0 maps to mode 0, index 1 to mode 2, and any other value, including 2 or -1, falls
		// through to mode 3.
		int mode = 3;
		if (quality == 0) {
			mode = 0;
		} else if (quality == 1) {
			mode = 2;
		}
		CallVideoQualityManager.setCustomVideoQualityMode(mode);
	}

	/**
	 * commit writes synchronously, so a loadVideoQuality call right after sees the new value; a
	 * null context stores nothing.
	 */
	public static void saveVideoQuality(Context context, int videoQuality) {
		if (context != null) {
			SharedPreferences preference = context.getSharedPreferences(
					"sel_videoquality", MODE_PRIVATE);
			if (preference != null) {
				preference.edit().putInt("selvideoquality", videoQuality)
						.commit();
			}
		}
	}

	/**
	 * Setting the field to null makes the next update check build a fresh ProgressDialog. Any
	 * exception thrown by dismiss is logged and not rethrown.
	 */
	static void dismissCheckDialog(SettingsActivity activity) {
		try {
			if (activity.checkDialog != null) {
				activity.checkDialog.dismiss();
				activity.checkDialog = null;
			}
		} catch (Exception e) {
			Logger2.error(TAG, "dismiss check dialog error");
		}
	}

	/**
	 * Appends one item per title id and never clears, so the caller must clear versionItems first.
	 * descIds must be at least as long as titleIds, or the lookup throws.
	 */
	private void loadVersionItems(int[] titleIds, int[] descIds) {
		for (int i = 0; i < titleIds.length; i++) {
			VersionItem versionItem = new VersionItem();
			versionItem.setTitle(getResources().getString(titleIds[i]));
			versionItem.setDescription(getResources().getString(descIds[i]));
			versionItem.setSelected(false);
			versionItems.add(versionItem);
		}
	}

	/**
	 * Returns -1 when the context is null or no value is stored yet, which callers treat as no
	 * choice.
	 */
	private static int loadVideoQuality(Context context) {
		int defVBRValue = -1;

		if (context != null) {
			SharedPreferences preference = context.getSharedPreferences(
					"sel_videoquality", MODE_PRIVATE);
			if (preference != null) {
				defVBRValue = preference.getInt("selvideoquality", -1);
			}
		}
		return defVBRValue;
	}

	/**
	 * Only a result of 0 can show the button, and then only if the account app is missing, cannot
	 * open its account detail action, the BuildEx class is absent, or the EMUI SDK level is below
	 * 9. Any other result hides it.
	 */
	private void updateLogoutButtonVisibility(int result) {
		if (logoutButton != null) {
			if (result == 0
					&& ((!HuaweiUtils.isPackageInstalled(this, "com.huawei.hwid"))
					|| (!HuaweiUtils
							.canHandleIntent(this, "com.huawei.hwid.ACTION_ACCOUNT_DETAIL"))
					|| !CommonUtils.isClassExist("com.huawei.android.os.BuildEx")
					|| BuildEx.VERSION.EMUI_SDK_INT < 9)) {
				logoutButton.setVisibility(View.VISIBLE);
			} else {
				logoutButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reuses a dialog that already exists and only shows it again; it is built the same way as in
	 * the update branch of onClick.
	 */
	static void showProgressDialog(SettingsActivity activity) {
		if (activity.checkDialog == null) {
			activity.checkDialog = new ProgressDialog(activity);
			activity.checkDialog.setProgress(0);
			activity.checkDialog.setMessage(activity.getString(R.string.checking_version));
			activity.checkDialog.setIndeterminate(false);
			activity.checkDialog.setCancelable(false);
			activity.checkDialog.setCanceledOnTouchOutside(false);
		}
		activity.checkDialog.show();
	}

	/**
	 * Behaves like dismissCheckDialog: it dismisses the dialog, clears the field and logs any
	 * failure.
	 */
	static void dismissProgressDialog(SettingsActivity activity) {
		try {
			if (activity.checkDialog != null) {
				activity.checkDialog.dismiss();
				activity.checkDialog = null;
			}
		} catch (Exception e) {
			Logger2.error(TAG, "dismiss check dialog error");
		}
	}

	/**
	 * The positive button runs performLogout and the negative button only dismisses. Tapping
	 * outside does not close the dialog, so one of the two buttons must be chosen.
	 */
	final void showLogoutConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.logout_btn_check));
		builder.setMessage(getString(R.string.logout_confirm_message));
		builder.setPositiveButton(getString(R.string.ensure),
				new LogoutConfirmListener(this));
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogCancelListener((byte) 0));
		this.logoutDialog = builder.create();
		this.logoutDialog.setCanceledOnTouchOutside(false);
		this.logoutDialog.show();
	}

	/**
	 * Keeps the index of the first checked item; for example, with items [false, true, false] it
	 * stores 1 and returns. With nothing checked it ends at -1, and with an empty list the loop
	 * never runs, so the old value stays.
	 */
	final void updateSelectedVersion() {
		for (int i = 0; i < versionItems.size(); i++) {
			if (versionItems.get(i).isSelected()) {
				selectedVersion = i;
				return;
			} else {
				selectedVersion = -1;
			}
		}
	}

	/**
	 * When the auth account is empty, the store is reloaded from this context and read again
	 * before the formatted name is shown. The avatar loader comes from onCreate, which runs before
	 * onResume calls this method.
	 */
	final void refreshAccountInfo() {
		String phoneNumber = UserInfoStore.getInstance().getAuthAccount();
		if (TextUtils.isEmpty(phoneNumber)) {
			Logger2.info(TAG, "warning,nickName is empty,read Accountname");
			phoneNumber = UserInfoStore.getInstance().getAuthAccount();
		}

		if (TextUtils.isEmpty(phoneNumber)) {
			Logger2.warn(TAG, "warning,authAccount is empty,read once");
			UserInfoStore.getInstance().load(this);
			phoneNumber = UserInfoStore.getInstance().getAuthAccount();
		}
		accountNameText
				.setText(ContactResolver.formatAccount(phoneNumber));
		avatarLoader.loadHeadPicture(avatarImage);
		// The row is tappable and shows its arrow only when the account app is installed and
		// resolves its main settings action; otherwise it is disabled and the arrow hidden.
		if (HuaweiUtils.isPackageInstalled(this, "com.huawei.hwid")
				&& HuaweiUtils.canHandleIntent(this,
						"com.huawei.hwid.ACTION_MAIN_SETTINGS")) {
			accountLayout.setEnabled(true);
			accountLayout.findViewById(R.id.arrow_right).setVisibility(
					View.VISIBLE);
			return;
		}
		accountLayout.setEnabled(false);
		accountLayout.findViewById(R.id.arrow_right).setVisibility(View.GONE);
	}

	// Starts the background refresh only when a usable network is connected
	static void startRefreshIfConnected(SettingsActivity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo;
		boolean connected;
		// A missing service, no active network, or a network that is not both connected and
		// available all count as offline, and no thread is started.
		if (connectivityManager != null
				&& (networkInfo = connectivityManager.getActiveNetworkInfo()) != null
				&& networkInfo.isConnected() && networkInfo.isAvailable()) {
			connected = true;
		} else {
			connected = false;
		}
		if (connected) {
			// The store reload runs off the main thread; the UI update comes back through
			// messageHandler.
			new Thread(new RefreshTask(activity)).start();
		}
	}

	/**
	 * Clears the stored account preferences first, then sends the server logout with the current
	 * auth query and device id. Cloud account data is cleared only when an account exists for the
	 * user id. The base activity hook runs last.
	 */
	static void performLogout(SettingsActivity activity) {
		PreferenceStore2.getInstance().clearData("account");
		AccountLogout.logoutAccount(UserInfoStore.getInstance().buildAuthQuery(),
				UserInfoStore.getInstance().getDeviceId(), false);
		if (CloudAccount.getCloudAccountByUserID(activity,
				UserInfoStore.getInstance().getUserId()) != null) {
			CloudAccount.clearAccountData(activity);
		}
		EmuiThemeActivity.doActivetivityIfSimStatusChangedForReceiver(activity);
	}

	static void hideLogoutButton(SettingsActivity activity) {
		// 8 is not 0, so updateLogoutButtonVisibility always takes the branch that hides the
		// button.
		activity.updateLogoutButtonVisibility(8);
	}

	static void clearVersionDialog(SettingsActivity activity) {
		// Called on dismiss so the next tap on the quality row builds a new dialog instead of
		// being ignored.
		activity.versionDialog = null;
	}

	/**
	 * Recomputes selectedVersion, then enables OK only when an item is checked. On the first call
	 * from onClick the dialog does not exist yet, so only selectedVersion changes.
	 */
	public final void updateVersionDialogButtons() {
		updateSelectedVersion();
		if (versionDialog != null) {
			if (-1 == selectedVersion) {
				versionDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setEnabled(false);
			} else {
				versionDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setEnabled(true);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_account:
			try {
				PackageInfo packageInfo = super.getPackageManager()
						.getPackageInfo("com.huawei.hwid", 0);
				int versionCode = packageInfo.versionCode;
				Logger2.debug(TAG, "HwID versionCode: " + versionCode);
				// Only account app builds with versionCode 1400000 or higher are opened; older
				// builds make the tap do nothing, and a missing package is only logged.
				if (versionCode >= 1400000) {
					Intent intent = new Intent();
					intent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
					intent.setPackage("com.huawei.hwid");
					int channelFrom = 30001001;
					intent.putExtra("channel", channelFrom);
					// Notifies the user info store before the jump, even if startActivity then
					// fails.
					UserInfoStore.getInstance().onEnterAccountSettings();
					try {
						startActivity(intent);
					} catch (Exception e) {
						Logger2.error(TAG,
								"jumpToAccount fail: " + e.toString());
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger2.error(TAG, e.toString());
			} catch (Exception e) {
				Logger2.error(TAG, e.toString());
			}

			break;
		case R.id.layout_videoquality:
			// Reloads the stored choice on every tap so the dialog starts from the saved value,
			// not from an unconfirmed earlier pick.
			selectedVersion = loadVideoQuality(this);
			// A dialog that is already open makes a second tap a no-op; VersionDismissListener
			// clears the field again.
			if (versionDialog != null) {
				break;
			}
			LayoutInflater factory1 = LayoutInflater.from(this);

			View versionView = null;
			// The dialog layout depends on the theme version: the EMUI 3.0.5 check first, then UI
			// version id "30", and any other id uses the 23 layout.
			if (EmuiThemeActivity.isEMUI_3_0_5()) {
				versionView = factory1
						.inflate(R.layout.version_dialog_emui, null);
			} else {
				if (getUiVersionId().equals("30")) {
					versionView = factory1.inflate(R.layout.version_dialog_21,
							null);
				} else {
					versionView = factory1.inflate(R.layout.version_dialog_23,
							null);
				}
			}

			this.versionList = ((ListView) versionView
					.findViewById(R.id.version_list));
			// 2 is View.OVER_SCROLL_NEVER, which turns off the over-scroll glow on the list.
			this.versionList.setOverScrollMode(2);

			// Each time the dialog opens, versionItems is cleared and the three items are loaded
			// again. A stored index from 0 to 2 always points inside that set.
			this.versionItems.clear();
			loadVersionItems(this.versionTitleIds, this.versionDescIds);

			this.versionAdapter = new VersionListAdapter(this, this.versionItems,
					this);

			// A stored index of 1, for example, checks the middle item. With -1 nothing is checked
			// and OK stays disabled until the user picks one.
			if (-1 != selectedVersion) {
				this.versionItems.get(selectedVersion).setSelected(true);
			}
			this.versionList.setAdapter(this.versionAdapter);
			this.versionList.setVisibility(View.VISIBLE);
			this.versionList
					.setOnItemClickListener(new VersionItemClickListener(this));

			// 更新OK按钮的enabled状态
			updateVersionDialogButtons();

			AlertDialog.Builder versionBuilder = new AlertDialog.Builder(
					this);
			versionBuilder
					.setTitle(R.string.define_videoquality)
					.setView(versionView)
					.setPositiveButton(R.string.ensure,
							new VersionConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new VersionCancelListener(this));
			this.versionDialog = versionBuilder.create();
			this.versionDialog.show();
			// The dismiss listener is set after show, so the field is cleared whenever the dialog
			// closes by any path.
			this.versionDialog.setCanceledOnTouchOutside(false);
			this.versionDialog.setOnDismissListener(new VersionDismissListener(
					this));
			break;
		case R.id.layout_update:
			UpdateApplication.getInstance().setLocalPackageName(
					"com.huawei.remoteassistant");
			// Without an active network a toast is shown and the method returns before any
			// progress dialog appears.
			if (!NetworkUtil.hasActiveNetwork(this.getApplicationContext())) {
				ToastUtils.showToast(getString(R.string.version_not_update));
				return;
			}

			if (null == this.checkDialog) {
				this.checkDialog = new ProgressDialog(this);
				this.checkDialog.setProgress(0);
				this.checkDialog.setMessage(getString(R.string.checking_version));
				this.checkDialog.setIndeterminate(false);
				this.checkDialog.setCancelable(false);
				this.checkDialog.setCanceledOnTouchOutside(false);
			}
			this.checkDialog.show();
			// The result arrives on updateHandler, which closes checkDialog and shows a toast.
			UpdateApplication.getInstance().updateQuery(this,
					"com.huawei.remoteassistant", this.updateHandler);
			break;
		case R.id.layout_feedback:
			// The intent is limited to the feedback package; if no activity can take it, the
			// exception is logged and nothing else happens.
			Intent mIntent = new Intent("com.huawei.phoneservice.FEEDBACK");
			mIntent.putExtra("appId", 1);
			mIntent.putExtra("apkName", "Buddy Help");
			mIntent.putExtra("questionType", "remoteassistant");
			mIntent.setPackage("com.huawei.phoneservice");
			try {
				startActivity(mIntent);
			} catch (Exception e) {
				Logger2.verbose(TAG, "com.huawei.phoneservice.FEEDBACK cannot use");
			}
			break;
		case R.id.layout_about:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(this, AboutActivity.class);
			aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(aboutIntent);
			break;
		case R.id.button_logout:
			PreferenceStore2.getInstance();
			// An SMS login, or a device without the account app, goes through the local confirm
			// dialog. Otherwise the account app performs the logout and logoutHandler finishes it
			// locally.
			if ("sms".equals(PreferenceStore2.getInstance().getLoginType())) {
				Logger2
						.debug(TAG, "logoutHwIDByUserID---LOGIN_TYPE_SMS ");
				showLogoutConfirmDialog();
			} else if (CloudAccount.checkIsInstallHuaweiAccount(this)) {
				Bundle data = new Bundle();

				data.putString("accountName", UserInfoStore.getInstance().getAuthAccount());
				CloudAccount.logoutHwIDByUserID(this, UserInfoStore
						.getInstance().getUserId(), this.logoutHandler, data);
			} else {
				Logger2
						.debug(TAG, "logoutHwIDByUserID---not---InstallHuaweiAccount ");
				showLogoutConfirmDialog();
			}
			break;
		case R.id.layout_privacy:
			final String URL = "http://policy.example:80/osg/remoteAssistant!getInfo.htm?version=";
			Intent privacyIntent = new Intent();
			privacyIntent.setClass(this, ServicePolicyActivity.class);
			privacyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The app's versionCode, or 0 if unknown, is appended as the value of the URL's
			// version parameter.
			privacyIntent.putExtra("url", URL + getAppVersionCode(this));
			startActivity(privacyIntent);
			break;
		case R.id.layout_help:
			CommonUtils.openHelp(this);
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before any view setup; the matching unregister is the first step in
		// onDestroy.
		StateDispatcher.getInstance().register(stateListener);

		if (getUiVersionId().equals("23")) {
			// 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, applied only for UI version id "23".
			setRequestedOrientation(1);
		}

		setCustumContentView(R.layout.settings_11, R.layout.settings_10);

		// Paired with uninit at the end of onDestroy.
		UpdateApplication.getInstance().init(getApplicationContext());
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		accountLayout = ((RelativeLayout) findViewById(R.id.layout_account));
		accountLayout.setOnClickListener(this);
		avatarImage = (ImageView) findViewById(R.id.settings_user_photo);
		accountNameText = (TextView) findViewById(R.id.settings_account_name);

		versionLayout = ((RelativeLayout) findViewById(R.id.layout_videoquality));
		versionValueText = ((TextView) findViewById(R.id.videoquality_value));

		versionLayout.setOnClickListener(this);
		updateLayout = ((RelativeLayout) findViewById(R.id.layout_update));
		updateLayout.setOnClickListener(this);
		feedbackArrow = ((ImageView) findViewById(R.id.arrow_right_feedback));
		feedbackLayout = ((RelativeLayout) findViewById(R.id.layout_feedback));
		feedbackLayout.setOnClickListener(this);

		helpLayout = ((RelativeLayout) findViewById(R.id.layout_help));
		helpLayout.setOnClickListener(this);
		helpArrow = ((ImageView) findViewById(R.id.arrow_right_help));

		// Help is always hidden here, even though its click branch exists.
		helpLayout.setVisibility(View.GONE);
		helpArrow.setVisibility(View.GONE);

		boolean exist = false;
		Logger2.verbose(TAG, LOG_MSG_FEEDBACK);
		Intent feedbackIntent = new Intent("com.huawei.phoneservice.FEEDBACK");
		// The feedback row and its arrow are shown only when at least one activity resolves the
		// feedback action.
		List<ResolveInfo> plist = getPackageManager().queryIntentActivities(
				feedbackIntent, PackageManager.GET_INTENT_FILTERS);
		int feedbackCount = plist.size();
		if (feedbackCount > 0) {
			exist = true;
			Logger2.info(TAG, LOG_MSG_FEEDBACK_EXIST);
		} else {
			Logger2.verbose(TAG, LOG_MSG_FEEDBACK_NOTEXIST);
		}

		if (exist) {
			feedbackLayout.setVisibility(View.VISIBLE);
			feedbackArrow.setVisibility(View.VISIBLE);
		} else {
			feedbackLayout.setVisibility(View.GONE);
			feedbackArrow.setVisibility(View.GONE);
		}

		logoutButton = ((Button) findViewById(R.id.button_logout));
		logoutButton.setOnClickListener(this);
		if (this.isFromLogin) {
			updateLogoutButtonVisibility(0);
		}
		aboutLayout = ((RelativeLayout) findViewById(R.id.layout_about));
		aboutLayout.setOnClickListener(this);

		updateEntryLayout = ((RelativeLayout) findViewById(R.id.layout_update));
		updateEntryLayout.setOnClickListener(this);

		policyLayout = ((RelativeLayout) findViewById(R.id.layout_privacy));
		policyLayout.setOnClickListener(this);

		// On the first run nothing is stored, so the low quality title is shown and 0 is saved;
		// later reads then return 0 instead of -1.
		selectedVersion = loadVideoQuality(this);
		if (-1 == selectedVersion) {
			versionValueText.setText(this.versionTitleIds[0]);
			saveVideoQuality(this, 0);
		} else {
			versionValueText.setText(this.versionTitleIds[selectedVersion]);
		}
		// Must exist before onResume, where refreshAccountInfo uses it to load the head picture.
		avatarLoader = new UserHeadManager(this, avatarImage);

		Intent intent = getIntent();
		if (intent != null) {
			this.isFromLogin = intent
					.getBooleanExtra("isFromLogin", false);
		}
	}

	/**
	 * Dismisses both dialogs, releases the cloud account with the receiver flag, then calls super.
	 * The pending dialog is cancelled and the update SDK released after that.
	 */
	protected void onDestroy() {
		// The listener is removed here to pair with addListener in onCreate, so the activity is
		// not kept alive by StateDispatcher.
		StateDispatcher.getInstance().unregister(stateListener);

		if (this.versionDialog != null) {
			this.versionDialog.dismiss();
			this.versionDialog = null;
		}

		if (this.logoutDialog != null) {
			this.logoutDialog.dismiss();
			this.logoutDialog = null;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("LogoutBroadcastReceiver", true);
		CloudAccount.release(this, bundle);

		super.onDestroy();

		if (null != this.pendingDialog) {
			this.pendingDialog.cancel();
		}
		UpdateApplication.getInstance().uninit();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The action bar's up button, enabled in onCreate, simply closes this screen.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected void onResume() {
		// Runs on every resume, so the logout button and account row reflect changes made in other
		// apps while this screen was hidden.
		updateLogoutButtonVisibility(0);
		refreshAccountInfo();
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	/** One choice of the video quality dialog. */
	static final class VersionItem {
		private String title;
		private String description;
		private boolean selected;

		void setTitle(String title) {
			this.title = title;
		}

		void setDescription(String description) {
			this.description = description;
		}

		void setSelected(boolean selected) {
			this.selected = selected;
		}

		boolean isSelected() {
			return selected;
		}
	}

	/** The video quality choices, each with its description, the selected one checked. */
	static final class VersionListAdapter extends BaseAdapter {
		private final Context context;
		private final List<VersionItem> items;

		VersionListAdapter(Context context, List<VersionItem> items, SettingsActivity activity) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when offered, otherwise inflates the platform single-choice row.
			// Title and description share one text, separated by a line break.
			CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
					.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
			row.setText(items.get(position).title + "\n" + items.get(position).description);
			row.setChecked(items.get(position).selected);
			return row;
		}
	}

	static final class VersionItemClickListener implements AdapterView.OnItemClickListener {
		private final SettingsActivity activity;

		VersionItemClickListener(SettingsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Checks the tapped position and unchecks all others, which keeps at most one item
			// selected.
			for (int i = 0; i < activity.versionItems.size(); i++) {
				activity.versionItems.get(i).setSelected(i == position);
			}
			activity.versionAdapter.notifyDataSetChanged();
			// Recomputes selectedVersion and enables OK now that an item is checked.
			activity.updateVersionDialogButtons();
		}
	}

	/** Stores the chosen quality, hands its mode to the call engine and shows it on the row. */
	static final class VersionConfirmListener implements DialogInterface.OnClickListener {
		private final SettingsActivity activity;

		VersionConfirmListener(SettingsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Rescans the items, because the user's taps change the checked flags but not
			// selectedVersion directly.
			activity.updateSelectedVersion();
			if (activity.selectedVersion != -1) {
				saveVideoQuality(activity, activity.selectedVersion);
				applyVideoQualityMode(activity.selectedVersion);
				// The row label uses the same index that was just saved, so it matches what the
				// next onCreate will show.
				activity.versionValueText.setText(activity.versionTitleIds[activity.selectedVersion]);
			}
			dialog.dismiss();
		}
	}

	/**
	 * Cancelling only dismisses; the stored quality and the row label stay unchanged.
	 */
	static final class VersionCancelListener extends DialogCancelListener {
		VersionCancelListener(SettingsActivity activity) {
			super((byte) 0);
		}
	}

	static final class VersionDismissListener implements DialogInterface.OnDismissListener {
		private final SettingsActivity activity;

		VersionDismissListener(SettingsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			clearVersionDialog(activity);
		}
	}

	/**
	 * Dismisses the dialog and does nothing else; the byte argument is ignored.
	 */
	static class DialogCancelListener implements DialogInterface.OnClickListener {
		DialogCancelListener(byte unused) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static final class LogoutConfirmListener implements DialogInterface.OnClickListener {
		private final SettingsActivity activity;

		LogoutConfirmListener(SettingsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Runs the same local logout as a successful account app logout.
			performLogout(activity);
		}
	}

	/** The account app's answer to the logout: done, the local logout follows. */
	static final class LogoutCallbackHandler implements CloudRequestHandler {
		private final SettingsActivity activity;

		LogoutCallbackHandler(SettingsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinish(Bundle bundle) {
			performLogout(activity);
		}

		@Override
		public void onError(ErrorStatus error) {
			// A null error is logged with an empty code; nothing on screen changes and the user
			// stays logged in.
			Logger2.error(TAG, "logout failed: " + (error == null ? "" : error.getErrorCode()));
		}
	}

	/** The update store's answer: the check dialog closes and the result is told. */
	static final class SettingsHandler extends Handler {
		private final SettingsActivity activity;

		SettingsHandler(SettingsActivity activity) {
			// Bound to the main looper, so handleMessage runs on the UI thread whichever thread
			// sends the message.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			dismissCheckDialog(activity);
			// What equal to UpdateApplication.CHECK_RESULT gives the no-update toast; any other
			// value gives the no-network toast.
			ToastUtils.showToast(activity.getString(msg.what == UpdateApplication.CHECK_RESULT
					? R.string.version_not_update : R.string.no_network_available));
		}
	}

	/** Shows the account again once RefreshTask has reloaded it. */
	static final class SettingsMessageHandler extends Handler {
		private final SettingsActivity activity;

		SettingsMessageHandler(SettingsActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The redraw is skipped once the activity is finishing, because the message can arrive
			// after the user has left the screen.
			if (!activity.isFinishing()) {
				activity.refreshAccountInfo();
			}
		}
	}

	/**
	 * Runs on a worker thread from startRefreshIfConnected. It loads the store, then posts message
	 * 0 so the account row is redrawn on the main thread.
	 */
	static final class RefreshTask implements Runnable {
		private final SettingsActivity activity;

		RefreshTask(SettingsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			UserInfoStore.getInstance().load(activity);
			activity.messageHandler.sendEmptyMessage(0);
		}
	}

	/** The network came back: the account is reloaded. */
	static final class VideoQualityListener extends StateReceiver {
		private final SettingsActivity activity;

		VideoQualityListener(SettingsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStateChanged() {
			// Every state change triggers a reload, but only when a network is connected and
			// available.
			startRefreshIfConnected(activity);
		}
	}
}

