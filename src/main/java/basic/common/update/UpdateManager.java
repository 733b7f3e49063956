/*
 * Checks a server for a newer app version, downloads the update package and opens the system
 * installer, reporting each outcome through one Handler by message code. requestUpdate asks
 * ServiceApi for version info and posts 2001 (update found), 2002 (already current) or 2003
 * (error). The handler answers these by opening the update screen, posting a notification or
 * showing a toast. startDownload runs a DownloadTask whose background step calls downloadFile,
 * which writes the response into downloadDir while refreshing a progress notification; on
 * completion handleDownloadedFile starts the install. The singleton's checking and downloading
 * flags and size counters are shared by all of these steps.
 */
package basic.common.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import basic.common.cache2.SettingsCache;
import basic.common.config.AppInfo;
import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.util.StorageUtil;
import basic.common.util.StorageUtils;
import basic.common.util.DeviceUtils;
import basic.common.util.IntentNavigator;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.config.MsgSettings;
import com.lanterel.hifun.ui.common.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * DownloadTask is an inner class, so each task reads and writes the fields of the instance that
 * created it.
 */
public class UpdateManager {
	private static UpdateManager instance = null;
	/**
	 * Holds full packages named lx_<versionId>.apk and the incremental file group.patch;
	 * requestUpdate creates the folder if it is absent.
	 */
	private static final String downloadDir = StorageUtil.BASE_DIR + "/download";
	private NotificationManager notificationManager;// 下载notification控制器
	private Notification notification;// 下载notification
	/**
	 * Set by requestUpdate and cleared in both HTTP callbacks; while true, further requestUpdate
	 * calls return without sending a request.
	 */
	public boolean checking = false;// 是否正在检查更新
    long threeDayMillis = 3 * 24 * 60 * 60 * 1000;
    long fourDayMillis = 4 * 24 * 60 * 60 * 1000;

	public static UpdateManager getInstance() {
		if (instance == null)
			instance = new UpdateManager();
		return instance;
	}
        
	/**
	 * 刪除下載的信息
	 * @param obj
	 */
	private static void deleteDownloadFile(Object obj){
		// obj is the payload of a failure message and is cast to LXVersion before the thread
		// starts; a null payload fails inside the thread and is caught there.
		final LXVersion ilxVersion = (LXVersion) obj;
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					File tempFile = null;
					// Picks the same name downloadFile wrote: lx_<id>.apk for a complete update,
					// otherwise group.patch.
					if(ilxVersion.getIsCompleteUpdate()==1){
						tempFile = new File(downloadDir, "lx_" + ilxVersion.getLatestVersionId() + ".apk");
					}else{
						tempFile = new File(downloadDir,  "group.patch");
					}
					if(tempFile.exists()){
						tempFile.delete();
						Log.i("update", "delete");
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}).start();
	}

	/**
	 * 检查更新
	 * 
	 */
	public void checkUpdate(boolean isShowDialog) {
		// Passes isShowCurrent as false, so a found update goes to the update screen or
		// notification rather than to onUpdateFound.
		requestUpdate(isShowDialog, false);
	}

	/**
	 * 统一请求接口
	 */
	public void requestUpdate(final boolean isShowDialog, final boolean isShowCurrent) {
		// Returns at once while an earlier request is still waiting for its callback.
		if (checking)// 忙
			return;
		checking = true;
		// Makes sure the download folder exists before any download writes into it.
		File downloadFile = new File(downloadDir);
		if (!downloadFile.exists()) {
			downloadFile.mkdirs();
		}
		final int currentVersion = AppInfo.getVersionCode();
		AppInfo.getVersionName();
		ServiceApi.getAppVersionInfo(currentVersion, new HttpCallback() {
			@Override
			public void onSucceed(Object o, JSONObject result) {
				// The booleans travel as 0 or 1 in arg1 and arg2. The handler shows its toasts
				// only when arg1 is 0 and calls onUpdateFound when arg2 is nonzero.
				final int showdialog = isShowDialog ? 1 : 0;
				final int showcurrent = isShowCurrent ? 1 : 0;
				try {
					JSONObject msg = result.optJSONObject("msg");
					if (msg != null) {
						LXVersion ver = new LXVersion(msg);
						// Example: current 10 and latest 13 differ by 3, so the update becomes
						// forced; latest 12 keeps whatever force value the server sent.
						if (ver.getLatestVersionId() - currentVersion >= 3)// 当前版本号和最新版本号差值不小于3，弹出强制弹窗
							ver.setForce(1);
						// An update is offered only when the server's id is higher and a download
						// URL is present; otherwise 2002 reports the app as current.
						if (ver.getLatestVersionId() > currentVersion && StringUtils.isNotEmpty(ver.getUpdateUrl())){
							// Read with a default of 0, so when no time is stored the 30-minute
							// test below passes.
							long time = SettingsCache.getInstance(LXApplication.getInstance(), 1L).getLong("CHECK_UPDATA_TIME", 0L);
							// For a dialog check of a non-forced update, 2001 is posted only when
							// push is disabled and more than 30 minutes (1000*60*30 ms) have
							// passed since the stored time. In every other case (a forced update,
							// or isShowDialog false) 2001 is posted directly.
							if(showdialog > 0 && ver.getForce() != 1){
								if(!LXApplication.getInstance().isPushEnabled() && System.currentTimeMillis() - time > 1000 * 60 * 30){
									handler.obtainMessage(2001, showdialog, showcurrent, ver).sendToTarget();
								}
							}else{
								handler.obtainMessage(2001, showdialog, showcurrent, ver).sendToTarget();
							}
						}else
							handler.obtainMessage(2002, showdialog, 0, null).sendToTarget();
                    }
                    else
						handler.obtainMessage(2002, showdialog, 0, null).sendToTarget();
                }
                catch (Exception e) {
					// A failure while reading the payload reports 2003, the same code as a network
					// error.
					handler.obtainMessage(2003, showdialog, 0, null).sendToTarget();
                }
				checking = false;
			}

			@Override
			public void onError(Object o, String error) {
				int showdialog = isShowDialog ? 1 : 0;
                // Error messages carry only the dialog flag; the handler's retry toast depends on
                // arg1.
                handler.obtainMessage(2003, showdialog, 0, null).sendToTarget();
				checking = false;
			}
		});
	}
	
	/**
	 * 发现新版本时的回调，默认不做处理
	 * 
	 * @param ilxVersion
	 */
	public void onUpdateFound(Context context, LXVersion ilxVersion) {

	}

	/**
	 * Starts a task only while downloading is false. The handler clears that flag on every message
	 * it handles, including the failure codes downloadFile posts.
	 */
	public void startDownload(LXVersion ilxVersion) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager)LXApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (!downloading) {
			// The task is bound to the instance returned by getInstance, whose counters and
			// notification it then updates.
			DownloadTask task = getInstance().new DownloadTask(ilxVersion);
			// The URL is passed to execute, but downloadInBackground reads the URL from the stored
			// LXVersion instead.
			task.execute(ilxVersion.getUpdateUrl());
			downloading = true;
		}
	}

	/**
	 * Set after a task starts and cleared at the top of handleMessage.
	 */
	private boolean downloading = false;
	/**
	 * Checked between chunks; a false value stops the copy and makes downloadFile return null.
	 */
	private boolean running = true;

	/**
	 * Runs on the task's worker thread. Each failure posts a code to the handler and returns null,
	 * so onDownloadFinished skips the install step.
	 */
	public File downloadFile(LXVersion ilxVersion) {
		String path = ilxVersion.getUpdateUrl();
		Log.i("update", " getFileFromServer path " + path);
		URL url;
		File file = null;
		int byteread = 0;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		RandomAccessFile threadfile = null;
		BufferedInputStream is = null;
		try {
			// No mounted external storage posts -101, which the handler shows as a toast.
			if (StorageUtils.isExternalStorageMounted() == false) {
				handler.sendEmptyMessage(-101);
				return null;// 没有SDcard逻辑处理
			}
			// The required free space comes from the version info; too little posts -102.
			if (!StorageUtils.hasSpaceAtLeast(ilxVersion.getMinSpaceRequiredToInstall())) {
				handler.sendEmptyMessage(-102);
				return null;
			}
			if (ilxVersion.getIsCompleteUpdate() == 1) {
				file = new File(downloadDir, "lx_" + ilxVersion.getLatestVersionId() + ".apk");
			} else {
				file = new File(downloadDir, "group.patch");
			}
			// setLength(0) below truncates the file, so each download starts fresh instead of
			// appending to an earlier file of the same name.
			if (!file.exists())
				file.createNewFile();
			threadfile = new RandomAccessFile(file, "rw");
			url = new URL(path);
			threadfile.seek(0);
			threadfile.setLength(0);
			conn = (HttpURLConnection) url.openConnection();
			// Waits up to 5 seconds to connect; a timeout throws into the catch below.
			conn.setConnectTimeout(5000);
			conn.connect();
			if (conn != null) {
				// getContentLength returns -1 when the server sends no length, and that case is
				// reported as -106 below.
				totalSize = conn.getContentLength();
			}
			if (totalSize > -1) {
				// Built before reading starts; it also resets downloadedSize to 0 for the loop to
				// accumulate.
				showProgressNotification(ilxVersion);
				inStream = conn.getInputStream();
				is = new BufferedInputStream(inStream);
				byte[] buffer = new byte[1024];
				// Reads 1024-byte chunks and calls updateProgress after each one. That method
				// repaints on every 201st call, about every 201 KB when chunks are full.
				while (running && (byteread = is.read(buffer)) != -1) {
					threadfile.write(buffer, 0, byteread);
					downloadedSize += byteread;
					updateProgress();
				}
			} else {
				handler.obtainMessage(-106, ilxVersion).sendToTarget();
				return null;
			}
			if (!running) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(-106, ilxVersion).sendToTarget();
			return null;
		} finally {
			// Close errors are ignored so they cannot replace the result already chosen.
			try {
				if (threadfile != null)
					threadfile.close();
				if (is != null)
					is.close();
				if (inStream != null)
					inStream.close();
				if (conn != null)
					conn.disconnect();
				if (threadfile != null)
					threadfile.close();
			} catch (Exception e) {
			}
		}
		return file;
	}
	
	/**
	 * Byte length reported by the server, or -1 when it sent none.
	 */
	private int totalSize = 0;// 总长度
	/**
	 * Running byte count; reset in showProgressNotification and clamped to totalSize in
	 * updateProgress.
	 */
	private int downloadedSize = 0;// 已下载的长度

	public UpdateManager() {

	}

	/**
	 * Custom progress layout; updateProgress later edits the built notification's contentView.
	 */
	private RemoteViews rv = null;

	public void showProgressNotification(LXVersion ilxVersion) {
		try {
			if (notificationManager == null) {
				notificationManager = (NotificationManager)LXApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			// A Build.MODEL containing "MI" selects a second layout, so both layouts must hold the
			// view ids set below.
			if (Build.MODEL.contains("MI"))
				rv = new RemoteViews(LXApplication.getInstance().getPackageName(), R.layout.login_update_notify_for_mi3);
			else
				rv = new RemoteViews(LXApplication.getInstance().getPackageName(), R.layout.login_update_notify);
			rv.setImageViewResource(R.id.imageView_update, R.mipmap.ic_launcher);
			rv.setTextViewText(R.id.textView_update_appname, LXApplication.getInstance().getString(R.string.app_name));
			// The assignment inside the call resets downloadedSize to 0 as the bar's start, with
			// totalSize as its maximum.
			rv.setProgressBar(R.id.progressBar_update, totalSize, downloadedSize = 0, false);
			rv.setTextViewText(R.id.textView_update_percent, (int) (roundToTwoDecimals(progress) * 100) + "%");

			Intent notificationIntent = new Intent();
			notificationIntent.setClass(LXApplication.getInstance(), MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(LXApplication.getInstance(), 0 //
			                , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Joins the channel code and the device id, so the id is the same for every download
			// on one device.
			String channelId = AppInfo.getChannelCode() + DeviceUtils.getDeviceId(LXApplication.getInstance());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Forced updates get high importance and others low, and the older builder below
				// does the same with priority.
				NotificationChannel mChannel = new NotificationChannel(channelId, "kaixin", ilxVersion.getForce() == 1 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);
				if (notificationManager != null) {
					notificationManager.createNotificationChannel(mChannel);
				}
				notification = new Notification.Builder(LXApplication.getInstance()).setCustomContentView(rv).setChannelId(channelId).setContentTitle(LXApplication.getInstance().getResources().getString(R.string.app_name)) //
				                .setContentText("The version upgrade").setContentIntent(pendingIntent)//
				                .setDefaults(Notification.DEFAULT_LIGHTS).setSound(null)//
				                .setOnlyAlertOnce(true).setSmallIcon(R.mipmap.ic_launcher).build();
			}
			else {
				notification = new NotificationCompat.Builder(LXApplication.getInstance()).setContentTitle(LXApplication.getInstance().getResources().getString(R.string.app_name)) //
				                .setContentText("The version upgrade").setCustomContentView(rv)//
				                .setSmallIcon(R.mipmap.ic_launcher).setPriority(ilxVersion.getForce() == 1 ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW).setContentIntent(pendingIntent)//
				                .setDefaults(Notification.DEFAULT_LIGHTS).setSound(null).setOngoing(true)//
				                .setOnlyAlertOnce(true).setChannelId(channelId).build();
			}
			// MsgSettings applies its notification settings to the built notification before it is
			// posted.
			notification = MsgSettings.applyNotificationSettings(LXApplication.getInstance(), 0L, notification, 1);
			// Id 300 is the one updateProgress posts again and the finish and failure paths
			// cancel.
			notificationManager.notify(300, notification);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	double progress = 0;
	int progressTicks = 0;

	/*
	 * 刷新进度条
	 */
	public void updateProgress() {
		// Counts calls and does its work only when the counter reaches 200, then resets it.
		if (progressTicks == 200) {
			progressTicks = 0;
			// 控制获取的大小,因为换算中有误差,故而强制进度为100%;
			if (downloadedSize >= totalSize)
				downloadedSize = totalSize;
			// Example: 512000 of 1024000 bytes gives 0.5, shown as 50%.
			progress = downloadedSize * 1.0 / (totalSize * 1.0);
			// Rounds to two decimals before scaling, so 0.456 becomes 0.46 and shows as 46%.
			notification.contentView.setTextViewText(R.id.textView_update_percent, (int) (roundToTwoDecimals(progress) * 100) + "%");
			notification.contentView.setProgressBar(R.id.progressBar_update, totalSize//
			                , downloadedSize, false);
			Log.v("test", "currentSize=" + downloadedSize + ";maxSize=" + totalSize + ";percent=" + progress);
			notificationManager.notify(300, notification);
		}
		else
			progressTicks++;
	}

	/**
	 * Rounds half-up to two places. NaN, for example 0/0 when both sizes are zero, makes
	 * BigDecimal throw, and the number is then returned unchanged.
	 */
	public double roundToTwoDecimals(double number) {
		try {
			BigDecimal b = new BigDecimal(number);
			number = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		catch (Exception e) {
		}
		return number;
	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that creates the
	 * singleton; toasts and startActivity calls below run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including the results of a version check, clears downloading, which
			// lets startDownload run again.
			downloading = false;
			switch (msg.what) {
				// Expects arg1 to be the new version id and obj to be the old apk path, or "" to
				// keep it. It deletes group.patch and the old apk, then opens the installer on
				// lx_<arg1>.apk through a file Uri.
				case 1005: {
					Log.i("update", "Combine and Save OK!");
					File newPatch = new File(downloadDir, "lx_" + msg.arg1 + ".apk");
					String oldapkNames = (String) msg.obj;
					File patchfile = new File(downloadDir, "group.patch");
					if (patchfile.exists()) {
						patchfile.delete();
					}
					if (!oldapkNames.equals("")) {
						File delApk = new File(oldapkNames);
						if (delApk.exists()) {
							delApk.delete();
						}
					}
					if (newPatch.exists()) {
						Log.i("update", " newApk.exists() ");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(newPatch), "application/vnd.android.package-archive");
						LXApplication.getInstance().startActivity(intent);
					}
					else {
						Toast.makeText(LXApplication.getInstance(), "Incremental Upgrade Failed", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case -102: {
					Toast.makeText(LXApplication.getInstance(), "There is not enough space left, please tidy up the SD card!", Toast.LENGTH_LONG).show();
					break;
				}// 剩余空间判断
				case -101:
					Toast.makeText(LXApplication.getInstance(), "No SD card, can not install!", Toast.LENGTH_LONG).show();
					break;// 没有SD卡逻辑处理
				// 下载失败
				case -105:
					if (notificationManager != null) {
						notificationManager.cancel(300);
					}
					Toast.makeText(LXApplication.getInstance(), "Failed to download the new version", Toast.LENGTH_SHORT).show();
					deleteDownloadFile(msg.obj);
					break;
				case -109: {
					if (notificationManager != null) {
						notificationManager.cancel(300);
					}// 取消進度條通知
					Toast.makeText(LXApplication.getInstance(), "Failed to parse the new version！", Toast.LENGTH_SHORT).show();
					deleteDownloadFile(msg.obj);
					break;
				}
				case -106: {
					if (notificationManager != null) {
						notificationManager.cancel(300);
					}// 取消進度條通知
					Toast.makeText(LXApplication.getInstance(), "Failed to obtain server update information", Toast.LENGTH_SHORT).show();
					deleteDownloadFile(msg.obj);
					break;
				}
				// Shows the latest-version toast only when arg1 is 0; the broadcast is sent in
				// both cases.
				case 2002: {
					if (msg.arg1 <= 0)
						Logger.toast(LXApplication.getInstance(), "It's the latest version.");
					LXApplication.getInstance().sendBroadcast(new Intent("com.lianxi.action.clear.update.client.office"));
					break;
				}
				case -110: {
					if (notificationManager != null) {
						notificationManager.cancel(300);
					}// 取消進度條通知
					Toast.makeText(LXApplication.getInstance(), "Incremental upgrade failed and the old version was deleted！", Toast.LENGTH_SHORT).show();
					break;
				}// 合成轻量升级失败
				// arg2 carries isShowCurrent and obj carries the LXVersion.
				case 2001: {
					LXVersion version = (LXVersion) msg.obj;
					if (msg.arg2 != 0) {
						onUpdateFound(LXApplication.getInstance(), version);
					}
					else {
						Logger.d("update", "LXUtil.isCurrentAppInFront =" + IntentNavigator.isSameAccount());
						// When isSameAccount is true, UpdateAct opens with the version as extra
						// "obj"; otherwise an update notification is posted instead.
						if (IntentNavigator.isSameAccount()) {
							Intent intent = new Intent();
							intent.setClass(LXApplication.getInstance(), UpdateAct.class);
							intent.putExtra("obj", version);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							LXApplication.getInstance().startActivity(intent);
						}
						else
							showUpdateNotification(version);
					}
					break;
				}
				case 2003: {
					if (msg.arg1 <= 0)
						Toast.makeText(LXApplication.getInstance(), "Please try again later.", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// The base handleMessage is still called after any case has run.
			super.handleMessage(msg);
		}
	};

	/**
	 * 判断下载的文件是完整apk还是patch文件：apk则启动安装，patch则提示增量升级失败。
	 * 
	 * @param file
	 */
	protected void handleDownloadedFile(File file, LXVersion ilxVersion) {
		Log.i("update", "installApk file name : " + file.getName());
		Log.i("update", "ilxVersion getUpdateUrl name : " + ilxVersion.getUpdateUrl());
		// An empty path or one with no dot cannot be classified and is reported as -109.
		if (file == null || StringUtils.isEmpty(file.toString()) || file.toString().indexOf(".") < 0) {
			handler.obtainMessage(-109, ilxVersion).sendToTarget();
			return;
		}
		if (file.toString().endsWith(".apk")) {
			Intent intent = new Intent();
			// From Android N on, the installer gets a FileProvider content Uri and a read grant;
			// the authority string must match a declared provider. Older releases get a plain file
			// Uri.
			intent.setAction(Intent.ACTION_VIEW);
			//如果是7.0及以上版本
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				//将apk文件路径转换为Uri格式
				Uri contentUri = FileProvider.getUriForFile(LXApplication.getInstance(),
						"com.lanterel.hifun.fileProvider", file);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//授予临时读取权限
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			LXApplication.getInstance().startActivity(intent);
			// No case handles 1006, so this message only clears downloading.
			handler.sendEmptyMessage(1006);
		}
		else if (file.toString().endsWith(".patch")) {
			// Example: a URL ending in /app_100-105.patch gives the last segment
			// app_100-105.patch, then 100-105 after '_' and before '.', then old 100 and new 105.
			// The name must have this shape for the array indexes below to exist.
			String oldversionName, newVersionName;
			String urlTemp = ilxVersion.getUpdateUrl();
			String[] tempArr = urlTemp.split("/");
			urlTemp = tempArr[tempArr.length - 1];
			tempArr = urlTemp.split("_");
			urlTemp = tempArr[1];
			tempArr = urlTemp.split("\\.");
			urlTemp = tempArr[0];
			tempArr = urlTemp.split("-");
			oldversionName = tempArr[0];
			newVersionName = tempArr[1];

			String groupPatchPath = downloadDir + File.separator + "group.patch";
			String newApkPath = downloadDir + File.separator + "lx_" + newVersionName + ".apk";
			String oldApkPath = downloadDir + File.separator + "lx_" + oldversionName + ".apk";

			File newApk = new File(newApkPath);

			// The patch branch always ends with -110, which cancels the progress notification and
			// reports the incremental upgrade as failed.
			handler.sendEmptyMessage(-110);
		}
		else
			handler.obtainMessage(-109, ilxVersion).sendToTarget();
	}

	/**
	 * 显示有新版本的通知
	 */
	public void showUpdateNotification(LXVersion version) {
		// Posts under id 102, separate from the progress id 300. Tapping it opens MainActivity
		// with the version and type 102 as extras.
		try {
			if (notificationManager == null) {
				notificationManager = (NotificationManager)LXApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			Context context = LXApplication.getInstance();
			String tickerText = context.getString(R.string.app_name);
			String contentText = context.getString(R.string.notifi_updateclient_receive);
			contentText = context.getString(R.string.notifi_updateclient_receive);
			
			Intent notificationIntent = new Intent();
			notificationIntent.setClass(LXApplication.getInstance(), MainActivity.class);
			notificationIntent.putExtra("version", version);
			notificationIntent.putExtra("type", 102);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the extras of an
			// existing matching pending intent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 //
			                , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification.Builder builder = new Notification.Builder(context);
			builder.setSmallIcon(R.mipmap.ic_launcher);
			builder.setContentTitle(tickerText);
			
			builder.setContentText(contentText);
			builder.setContentIntent(pendingIntent);
			builder.setWhen(System.currentTimeMillis());
			Notification notice = builder.build();
			notice = MsgSettings.applyNotificationSettings(context, 0L, notice, 1);
			notificationManager.notify(102, notice);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/************* 下载start **************************************/
	class DownloadTask extends AsyncTask<String, Void, File> {
		private LXVersion ilxVersion;

		public DownloadTask(LXVersion ilxVersion) {
			this.ilxVersion = ilxVersion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected File doInBackground(String... params) {
			return downloadInBackground(params);
		}

		@Override
		protected void onPostExecute(File result) {
			onDownloadFinished(result);
		}

		/**
		 * Catches anything downloadFile lets escape and posts -105, which cancels the notification
		 * and deletes the partial file.
		 */
		protected File downloadInBackground(String... params) {
			File tempFile = null;
			try {
				tempFile = downloadFile(this.ilxVersion);
			}
			catch (Exception e) {
				handler.obtainMessage(-105, ilxVersion).sendToTarget();
				e.printStackTrace();
			}
			return tempFile;
		}

		/**
		 * Runs on the main thread after the background step. A null file means a failure was
		 * already posted to the handler, so only the notification is cancelled.
		 */
		protected void onDownloadFinished(File file) {
			if (notificationManager != null) {
				notificationManager.cancel(300);
			}
			if (file != null) {
				handleDownloadedFile(file, this.ilxVersion);
			}
			super.onPostExecute(file);
		}

	}

	/************* 下载 end**************************************/

}
