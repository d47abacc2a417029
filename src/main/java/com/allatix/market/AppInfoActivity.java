/*
 * Shows one app's details (icon, name, size, version, rating stars, description, screenshots and
 * related apps) and drives an action button whose label and listeners follow the app's install or
 * download state. initialize registers the download receiver and takes either a full AppItem or
 * only its id and type. Each onResume calls refreshAppInfo, which shows dialog 0 and starts the
 * background threads. The static bind helpers take the activity and fill its views from its app
 * and relatedApps fields; bindAppInfo ends by calling updateActionButton, which reads
 * DownloadRegistry and the package manager. onDestroy undoes the receiver registration and drops
 * the screenshot drawables.
 */
package com.allatix.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadStatus;
import com.allatix.market.model.AppItem;
import com.allatix.market.model.NameValue;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.DownloadRegistry;
import com.allatix.market.util.ImageLoader;
import com.allatix.market.util.AsyncImageLoader;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoActivity extends BaseActivity {
	private Button backButton;
	RelativeLayout progressLayout;
	ProgressBar progressBar;
	TextView percentView;
	TextView sizeView;
	TextView statusView;
	Context context;
	AppItem app;
	ImageView iconView;
	TextView descriptionView;
	Button infoButton;
	Button primaryButton;
	Button secondaryButton;
	LinearLayout screenshotContainer;
	private AppInfoDownloadReceiver downloadReceiver;
	int appId;
	String appType;
	/**
	 * Id and type joined with no separator, e.g. id 12 and type "soft" give "12soft".
	 */
	String uniqueKey;
	/**
	 * Raw list whose elements bindRelatedApps casts to AppItem.
	 */
	List relatedApps;
	boolean descriptionExpanded = false;

	ProgressDialog loadingDialog = null;

	/**
	 * Starts true and is cleared only by markChecked.
	 */
	boolean firstCheck = true;
	String installedDigest = "";
	/**
	 * Handler bound to this activity, so its messages run on the thread that created the activity.
	 */
	Handler messageHandler = new AppInfoHandler(this);

	/**
	 * Builds {"apps":[{"pck":...,"version":...},...]} from PackageInfo entries, keeping only apps
	 * with neither the system nor the updated-system flag. Any exception before the final put
	 * leaves the "apps" key out, so the result is "{}".
	 */
	public static String buildAppsJson(List list, PackageManager pm) {

		int size = list.size();
		JSONObject json = new JSONObject();
		JSONArray apps = new JSONArray();
		List<DownloadInfo> installed = new LinkedList<DownloadInfo>();

		try {
			for (int i = 0; i < size; i++) {

				// 如果是系统应用，安装不发送
				if (((((PackageInfo) list.get(i)).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
						&& (((PackageInfo) list.get(i)).applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					// 安装字段
					JSONObject appJson = new JSONObject();
					appJson.put("pck", ((PackageInfo) list.get(i)).packageName.toString());
					// versionCode is sent as a decimal string, e.g. 27 becomes "27".
					appJson.put("version", String.valueOf(((PackageInfo) list.get(i)).versionCode));
					apps.put(appJson);

					// 已安装的列表
					DownloadInfo installedApp = new DownloadInfo(
							((PackageInfo) list.get(i)).applicationInfo
									.loadLabel(pm).toString(), null, "apk",
							((PackageInfo) list.get(i)).packageName,
							((PackageInfo) list.get(i)).versionCode, "disk", 0,
							((PackageInfo) list.get(i)).versionName);
					installed.add(installedApp);
				}
			}

			json.put("apps", apps);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * Title removal must precede setContentView, which initialize calls next.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initialize();
	}

	/**
	 * The receiver registered here is unregistered in onDestroy, so the two must stay paired.
	 */
	final void initialize() {

		setContentView(R.layout.app_detail);
		IntentFilter downShowFilter = new IntentFilter(
				AppConstants.downShowReceiverAction);
		downloadReceiver = new AppInfoDownloadReceiver(this);
		this.registerReceiver(downloadReceiver, downShowFilter);
		Log.i("DownLoadShowActivity", "downshowactivity receiver registed!");
		context = this;
		Bundle bundle = new Bundle();
		// The fresh Bundle above is discarded; a null result selects the id-and-type branch below.
		bundle = getIntent().getBundleExtra("app"); // 读出数据
		// Under AppActivity only the app's id and type come; AppInfoCheckThread then fetches it.
		if (bundle == null) {
			// A missing "appid" extra gives 0, and uniqueKey is then built from 0.
			appId = getIntent().getIntExtra("appid", 0);
			appType = getIntent().getStringExtra("appType");
		} else {
			app = (AppItem) bundle.get("app");
			appId = app.getId();
			appType = app.getType();
		}
		uniqueKey = String.valueOf(appId) + appType;
		progressLayout = (RelativeLayout) this
				.findViewById(R.id.downloadProgress);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new AppInfoCloseClickListener(this));
	}

	// Fills in the app details, rating stars, description and screenshots.
	static void bindAppInfo(AppInfoActivity activity) {
		activity.iconView = (ImageView) activity.findViewById(R.id.detail_icon);
		activity.infoButton = (Button) activity.findViewById(R.id.detail_description_toggle);
		activity.infoButton.setOnClickListener(new DescriptionToggleClickListener(activity));
		// With no app yet, only the description toggle listener is bound and updateActionButton is
		// not called from here.
		if (activity.app != null) {
			new ImageLoader().loadBitmap("", activity.app.getLogoUrl(),
					new AppIconLoadCallback(activity));
			((TextView) activity.findViewById(R.id.detail_name)).setText(activity.app.getName());
			((TextView) activity.findViewById(R.id.detail_size)).setText("大小 :"
					+ activity.app.getFileSize() + "M");
			((TextView) activity.findViewById(R.id.detail_version)).setText("版本: "
					+ activity.app.getVersionName());
			TextView ratingView = (TextView) activity.findViewById(R.id.detail_rating);
			// getRating() must parse as an int. "3" gives three filled stars and two blank ones. A
			// value of 5 or more gives no blank stars because the second loop does not run.
			int rating = Integer.parseInt(activity.app.getRating());
			String stars = "";
			for (int i = 0; i < rating; i++)
				stars = stars + "★";
			ratingView.setText(stars);
			TextView ratingBlankView = (TextView) activity.findViewById(R.id.detail_rating_blank);
			String blankStars = "";
			for (int i = 0; i < 5 - rating; i++)
				blankStars = blankStars + "★";
			ratingBlankView.setText(blankStars);
			((TextView) activity.findViewById(R.id.detail_update_time)).setText("更新: "
					+ activity.app.getUpdateTime());
			// Null when this activity is not hosted by AppActivity or that host is already
			// destroyed.
			TextView remarkCountView = AppActivity.getRemarkCountView();
			if (remarkCountView != null)
				remarkCountView.setText("评论(" + activity.app.getCommentCount() + ")");
			activity.descriptionView = (TextView) activity.findViewById(R.id.detail_description);
			if (activity.app.getDescription() != null) {
				Spanned description = Html.fromHtml(activity.app.getDescription());
				activity.descriptionView.setText(description);
			} else {
				activity.descriptionView.setText("暂无描述");
			}
			ScreenshotClickListener screenshotListener = new ScreenshotClickListener(activity);
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Left 10 and vertical 5 pixel margins apply to every screenshot view.
			params.setMargins(10, 5, 0, 5);
			if (activity.app.getScreenshots() != null
					&& activity.app.getScreenshots().size() > 0) {
				activity.screenshotContainer = (LinearLayout) activity.findViewById(R.id.detail_screenshots);
				List screenshots = activity.app.getScreenshots();
				// spinning placeholder shown while the screenshots load
				ImageView loadingView = new ImageView(activity);
				LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						metrics.heightPixels * 2 / 5);
				loadingParams.gravity = Gravity.CENTER;
				loadingParams.leftMargin = metrics.widthPixels / 2 - 36;
				loadingView.setImageResource(R.drawable.loading);
				loadingView.setLayoutParams(loadingParams);
				Animation animation = new RotateAnimation(0.0F, 360.0F,
						Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				animation.setDuration(3000L);
				animation.setRepeatCount(Animation.INFINITE);
				loadingView.setAnimation(animation);
				animation.startNow();
				// The placeholder is added first, so it is child 0 and screenshot i becomes child
				// i+1 of the container.
				activity.screenshotContainer.addView(loadingView);
				AsyncImageLoader loader = new AsyncImageLoader();
				for (int i = 0; i < screenshots.size(); i++) {
					NameValue screenshot = (NameValue) screenshots.get(i);
					ImageView screenshotView = new ImageView(activity);
					// The index string is both the view's tag and the loader key, tying each
					// download to its view; the callback also gets the placeholder and the screen
					// metrics.
					String tag = String.valueOf(i);
					screenshotView.setTag(tag);
					loader.loadDrawable(tag, screenshot.getName(),
							new ScreenshotLoadCallback(activity, metrics, loadingView));
					screenshotView.setLayoutParams(params);
					screenshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					screenshotView.setClickable(true);
					screenshotView.setOnClickListener(screenshotListener);
					activity.screenshotContainer.addView(screenshotView);
				}
			}
			activity.updateActionButton();
		}
	}

	/**
	 * Requires progressBar, statusView, sizeView and percentView, which updateActionButton assigns
	 * before its PAUSE case calls this. If the partial file does not exist, nothing is updated.
	 */
	final void updateDownloadProgress(DownloadInfo d) {
		File file = new File(d.getSavePath());
		String sizeText = "";
		if (file.exists()) {
			long totalLength = file.length();
			// Percent of the expected size in MB: 2,621,440 bytes of a "5" MB app gives 50.
			// getFileSize() must parse as a float.
			int totalSize = (int) (totalLength / (Float.valueOf(app
					.getFileSize()) * 1024 * 1024) * 100);
			// Size in whole KB. Below 1024 KB it shows as e.g. "800KB"; otherwise as MB with two
			// decimals, e.g. 1536 KB becomes "1.50MB".
			long size = file.length() / 1024;

			if ((int) size < 1024) {
				sizeText = (int) size + "KB";
			} else {
				DecimalFormat df = new DecimalFormat("#.00");
				sizeText = df.format(size / 1024.0) + "MB";
			}

			progressBar.setProgress(totalSize);
			statusView.setText("暂停");
			sizeView.setText("(" + sizeText + "/" + app.getFileSize() + "MB)");
			percentView.setText(totalSize + "%");
		}
	}

	/**
	 * Returns the digest as lowercase hex, two digits per byte with zero padding (byte 0x0A gives
	 * "0a"), or "" when the algorithm is unavailable.
	 */
	static String md5(String s) {
		MessageDigest algorithm = null;
		try {
			algorithm = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		char[] temp = s.toCharArray();
		byte[] md5s = new byte[temp.length];

		for (int i = 0; i < temp.length; i++) {
			// Each char is cut to its low 8 bits, so only characters up to U+00FF hash as their
			// Latin-1 bytes.
			md5s[i] = (byte) temp[i];
		}

		byte[] digest = algorithm.digest(md5s);
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			int ab = digest[i] & 0xFF;
			if (ab < 16)
				hexString.append("0");
			hexString.append(Integer.toHexString(ab));
		}
		return hexString.toString();
	}

	/**
	 * The details load is skipped while finishing, but the installed-apps thread is started
	 * regardless.
	 */
	final void refreshAppInfo() {
		if (!isFinishing())
			loadAppDetails();
		new InstalledAppsThread(this).start();
	}

	final void loadAppDetails() {
		// Dialog id 0 is the loading dialog built in onCreateDialog.
		showDialog(0);
		AppInfoCheckThread thread = new AppInfoCheckThread(this);
		thread.start();
	}

	/**
	 * With no app, the button text is cleared and no listener is attached.
	 */
	final void updateActionButton() {
		if (this.app == null) {
			primaryButton = (Button) findViewById(R.id.button1);
			primaryButton.setText("");
		} else {
			final DownloadInfo d = new DownloadInfo(app.getName(),
					null, app.getExtension(), app.getPackageName(), app
							.getVersionCode().intValue(), app
							.getType(), app.getId()
							.intValue(), app.getVersionName());
			sizeView = (TextView) this.findViewById(R.id.download_size);
			statusView = (TextView) this.findViewById(R.id.download_message);
			primaryButton = (Button) findViewById(R.id.button1);
			progressBar = (ProgressBar) this.findViewById(R.id.download_bar);
			percentView = (TextView) this.findViewById(R.id.start_percent);
			progressBar.setMax(100);
			// The button's tag is the download key of the DownloadInfo built above.
			primaryButton.setTag(d.getKey());
			secondaryButton = (Button) findViewById(R.id.button2);
			secondaryButton.setVisibility(View.GONE);
			Log.d("tah ", "" + DownloadRegistry.getState(d));
			// The installed check overrides the registry state, so an already installed version
			// offers uninstall even if a download is recorded.
			switch (isInstalled(d) ? DownloadStatus.INSTALLED : DownloadRegistry.getState(d)) {
			// A paused download shows its partial progress and the second button, which cancels
			// via CancelDownloadClickListener.
			case PAUSE:
				primaryButton.setText("下载");
				progressLayout.setVisibility(View.VISIBLE);
				updateDownloadProgress(d);
				secondaryButton.setVisibility(View.VISIBLE);
				break;
			case RUNNING:
				primaryButton.setText("暂停");
				secondaryButton.setVisibility(View.VISIBLE);
				break;

			case FINISHED:
				primaryButton.setText("安装");
				break;
			case INSTALLED:
				primaryButton.setText("卸载");
				break;
			case NONE:
				primaryButton.setText("下载");
				break;
			default:
				primaryButton.setText("下载");
				break;
			}

			// Both listeners are replaced on every call and capture the DownloadInfo built in this
			// call.
			secondaryButton.setOnClickListener(new CancelDownloadClickListener(
					this, d));
			primaryButton.setOnClickListener(new AppDownloadButtonListener(
					this, d));
		}
	}

	// True when this version of the app is installed, which the action button offers to uninstall.
	final boolean isInstalled(DownloadInfo d) {
		try {
			// A different installed versionCode counts as not installed, so the state then comes
			// from DownloadRegistry.
			return getPackageManager().getPackageInfo(d.getPackageName(), 0).versionCode == d.getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Fills the slots of the related apps with icon, name and rating stars.
	static void bindRelatedApps(AppInfoActivity activity) {
		// Nothing is bound when relatedApps is null or empty.
		if (activity.relatedApps != null && activity.relatedApps.size() > 0) {
			// Four slots at most; further related apps are not shown. Unused slots are left as they
			// are.
			int[] iconIds = { R.id.related_icon1, R.id.related_icon2, R.id.related_icon3, R.id.related_icon4 };
			int[] nameIds = { R.id.related_name1, R.id.related_name2, R.id.related_name3, R.id.related_name4 };
			int[] ratingIds = { R.id.related_rating1, R.id.related_rating2, R.id.related_rating3,
					R.id.related_rating4 };
			int[] ratingBlankIds = { R.id.related_rating_blank1, R.id.related_rating_blank2,
					R.id.related_rating_blank3, R.id.related_rating_blank4 };
			int[] itemIds = { R.id.related_item1, R.id.related_item2, R.id.related_item3, R.id.related_item4 };
			int size = Math.min(activity.relatedApps.size(), itemIds.length);
			for (int i = 0; i < size; i++) {
				// Clicking a slot passes that related AppItem to AppInfoRelatedClickListener.
				View itemView = (RelativeLayout) activity.findViewById(itemIds[i]);
				AppItem related = (AppItem) activity.relatedApps.get(i);
				itemView.setOnClickListener(new AppInfoRelatedClickListener(activity, related));
				// The loader key is the slot index as a string, and the callback gets the full
				// icon-id array.
				new ImageLoader().loadBitmap(String.valueOf(i),
						((AppItem) activity.relatedApps.get(i)).getLogoUrl(),
						new RelatedIconLoadCallback(activity, iconIds));
				((TextView) activity.findViewById(nameIds[i]))
						.setText(((AppItem) activity.relatedApps.get(i)).getName());
				TextView ratingView = (TextView) activity.findViewById(ratingIds[i]);
				// Same star rule as in bindAppInfo: a rating of 4 gives four filled stars and one
				// blank.
				int rating = Integer.parseInt(((AppItem) activity.relatedApps.get(i)).getRating());
				String stars = "";
				for (int j = 0; j < rating; j++)
					stars = stars + "★";
				ratingView.setText(stars);
				TextView ratingBlankView = (TextView) activity.findViewById(ratingBlankIds[i]);
				String blankStars = "";
				for (int j = 0; j < 5 - rating; j++)
					blankStars = blankStars + "★";
				ratingBlankView.setText(blankStars);
			}
		}
	}

	static void markChecked(AppInfoActivity activity) {
		activity.firstCheck = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Only id 0 yields a dialog, a cancelable indeterminate spinner; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage("请稍候，正在加载数据...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			dialog = loadingDialog;
			break;
		default:
		}
		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			// The dismiss listener is set each time dialog 0 is shown.
			dialog.setOnDismissListener(new DismissRemoveDialogListener(this));

			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAppInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * app is non-null whenever screenshotContainer is set, since bindAppInfo assigns the container
	 * only inside its app check.
	 */
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(downloadReceiver);
		if (screenshotContainer != null) {
			int size = app.getScreenshots() == null ? 0 : app.getScreenshots()
					.size();
			for (int i = 0; i < size; i++)
				((ImageView) screenshotContainer.getChildAt(i))
						.setImageDrawable(null);
			screenshotContainer.removeAllViews();

			screenshotContainer = null;
		}
		// References are cleared after the views that use them have been emptied.
		context = null;
		iconView = null;
		app = null;
		super.onDestroy();
	}
}
