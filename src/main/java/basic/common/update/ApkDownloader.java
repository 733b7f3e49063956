/*
 * Downloads an APK from a URL into one fixed file under the app's download directory, shows a
 * custom progress notification while streaming, then opens the system package installer. download
 * fills in a default title and description and passes an ApkDownLoad to startDownload, which runs
 * a DownloadTask. The task's background step calls fetchApkFile, which checks storage, truncates
 * the target file, streams the body and calls updateProgress after each chunk; its UI-thread step
 * cancels notification 300 and calls installApk. Failures post negative codes to the shared
 * handler, which shows toasts and deletes the file. Progress counters, the notification and its
 * views are fields of the one singleton that every task is bound to.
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

import basic.common.config.AppInfo;
import basic.common.log.Logger;
import basic.common.util.StorageUtil;
import basic.common.util.StorageUtils;
import basic.common.util.DeviceUtils;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.config.MsgSettings;
import com.lanterel.hifun.ui.common.MainActivity;
import com.lanterel.hifun.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新功能的实现
 *
 */
public class ApkDownloader {
	private static String TAG = "b";
	/**
	 * Created lazily on the first getInstance call; startDownload binds each DownloadTask to this
	 * instance, so all downloads share its fields.
	 */
	private static ApkDownloader instance = null;

	private NotificationManager notificationManager;
	private Notification notification;
	private static final String downloadDir = StorageUtil.BASE_DIR + "/download";

	/**
	 * Fraction from 0 to 1 computed at the last notification refresh; updateTicks counts chunks
	 * since that refresh.
	 */
	double progress = 0;
	int updateTicks = 0;
	/**
	 * When false, the read loop stops and fetchApkFile returns null, so nothing is installed.
	 */
	private boolean downloading = true;

	/**
	 * Taken from the response's Content-Length, which is -1 when the server does not send it.
	 */
	private int totalSize = 0;
	private int downloadedSize = 0;

	private RemoteViews remoteViews = null;

	public static ApkDownloader getInstance() {
		if (instance == null) {
			instance = new ApkDownloader();
		}
		return instance;
	}

	/**
	 * Removes the downloaded file on a separate thread, so the file delete runs off the handler's
	 * thread.
	 */
	private static void deleteOldApk(final Object obj) {
		final ApkDownLoad apkDownLoad = (ApkDownLoad) obj;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(downloadDir, "kaixin_other.apk");
					if (file.exists()) {
						file.delete();
						Logger.debug(TAG, "delete");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * An empty URL is logged and ignored; an empty title or description falls back to the app name
	 * string.
	 */
	public void download(String downloadUrl, String title, String desc) {
		if (StringUtils.isEmpty(downloadUrl)) {
			Logger.error("Download address cannot be empty");
			return;
		}
		if (StringUtils.isEmpty(title)) {
			title = LXApplication.getInstance().getResources().getString(R.string.app_name);
		}
		if (StringUtils.isEmpty(desc)) {
			desc = LXApplication.getInstance().getResources().getString(R.string.app_name);
		}
		ApkDownLoad apkDownLoad = new ApkDownLoad(downloadUrl, title, desc);
		startDownload(apkDownLoad);
	}

	/**
	 * The directory and notification manager must exist before the task runs, because fetchApkFile
	 * writes into the folder and posts notifications.
	 */
	public void startDownload(ApkDownLoad apkDownLoad) {
		File folder = new File(downloadDir);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		if (null == notificationManager) {
			notificationManager = (NotificationManager) LXApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		}

		getInstance().new DownloadTask(apkDownLoad).execute(apkDownLoad.getDownLoadUrl());
	}

	/**
	 * Receives codes posted from the background thread and shows toasts on this handler's looper:
	 * -101 no external storage, -102 too little space, -105 an exception escaped the download,
	 * -106 no usable server response. The last two also cancel notification 300 and delete the
	 * file.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -101:
					Toast.makeText(LXApplication.getInstance(), "Unable to install without SD card！", Toast.LENGTH_LONG).show();
					break;
				case -102:
					Toast.makeText(LXApplication.getInstance(), "There is not enough space left, please tidy up the SD card!", Toast.LENGTH_LONG).show();
					break;
				case -105:
					if (notificationManager != null) {
						notificationManager.cancel(300);
					}
					Toast.makeText(LXApplication.getInstance(), "Download failed", Toast.LENGTH_SHORT).show();
					deleteOldApk(msg.obj);
					break;
				case -106:
					if (notificationManager != null) {
						notificationManager.cancel(300);
					}
					Toast.makeText(LXApplication.getInstance(), "Failed to obtain server download information", Toast.LENGTH_SHORT).show();
					deleteOldApk(msg.obj);
					break;
			}
			super.handleMessage(msg);
		}
	};

	class DownloadTask extends AsyncTask<String, Integer, File> {
		private ApkDownLoad apkDownLoad;

		public DownloadTask(ApkDownLoad apkDownLoad) {
			this.apkDownLoad = apkDownLoad;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected File doInBackground(String... params) {
			return fetchFile(params);
		}

		@Override
		protected void onPostExecute(File file) {
			handleResult(file);
		}

		/**
		 * Any exception escaping fetchApkFile becomes a -105 message and a null result.
		 */
		protected File fetchFile(String... params) {
			try {
				return fetchApkFile(apkDownLoad);
			} catch (Exception e) {
				handler.obtainMessage(-105, apkDownLoad).sendToTarget();
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the background step; the notification is cancelled whether
		 * or not the download succeeded, and a null result means the failure was already reported.
		 */
		protected void handleResult(File result) {
			if (null != notificationManager) {
				notificationManager.cancel(300);
			}
			if (result != null) {
				installApk(result, apkDownLoad);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 具体网络下载动作，下载到本地并返回本地储存路径
	 */
	public File fetchApkFile(ApkDownLoad apkDownLoad) {
		// Returns the written file, or null after posting a failure code; the path stopped by the
		// downloading flag returns null without a message.
		String path = apkDownLoad.getDownLoadUrl();

		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;

		Logger.debug(TAG, " getFileFromServer path " + path);
		File file = null;
		try {
			if (!StorageUtils.isExternalStorageMounted()) {
				handler.sendEmptyMessage(-101);
				return null;
			}

			if (!StorageUtils.hasSpaceAtLeast(apkDownLoad.getMinSpaceRequiredToInstall())) {
				handler.sendEmptyMessage(-102);
				return null;
			}

			// The same file name is reused, so each download overwrites the previous one; seek and
			// setLength(0) truncate it so a shorter new APK leaves no trailing bytes from an older
			// one.
			file = new File(downloadDir, "kaixin_other.apk");
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new RandomAccessFile(file, "rw");
			fos.seek(0);
			fos.setLength(0);

			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.connect();
			if (conn != null) {
				totalSize = conn.getContentLength();
			}

			// A missing Content-Length gives -1 and is reported as -106; a reported length of 0
			// still enters the streaming branch.
			if (totalSize > -1) {
				// Called before streaming because it resets downloadedSize to 0 and creates the
				// notification that updateProgress edits.
				showNotification(apkDownLoad);
				is = conn.getInputStream();
				bis = new BufferedInputStream(is);
				byte[] bys = new byte[1024];
				int len;
				// Reads up to 1024 bytes per pass and appends exactly the bytes returned, since a
				// read may return fewer than the buffer size.
				while (downloading && ((len = bis.read(bys)) != -1)) {
					fos.write(bys, 0, len);
					downloadedSize += len;
					updateProgress();
				}
				if (!downloading) {
					return null;
				}
			} else {
				handler.obtainMessage(-106, apkDownLoad).sendToTarget();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(-106, apkDownLoad).sendToTarget();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return file;
	}

	/**
	 * Builds notification 300, the id that updateProgress refreshes and that the handler and
	 * handleResult cancel. Errors are printed and swallowed, so streaming continues without a
	 * notification.
	 */
	public void showNotification(ApkDownLoad apkDownLoad) {
		try {
			if (null == notificationManager) {
				notificationManager = (NotificationManager) LXApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			}

			// Devices whose model string contains "MI" get a separate layout; both layouts must
			// hold the image, name, progress bar and percent views set below.
			if (Build.MODEL.contains("MI")) {
				remoteViews = new RemoteViews(LXApplication.getInstance().getPackageName(), com.lanterel.hifun.R.layout.login_update_notify_for_mi3);
			} else {
				remoteViews = new RemoteViews(LXApplication.getInstance().getPackageName(), com.lanterel.hifun.R.layout.login_update_notify);
			}

			remoteViews.setImageViewResource(com.lanterel.hifun.R.id.imageView_update, com.lanterel.hifun.R.mipmap.icon_apk_download);
			remoteViews.setTextViewText(com.lanterel.hifun.R.id.textView_update_appname, apkDownLoad.getTitle());
			downloadedSize = 0;
			remoteViews.setProgressBar(com.lanterel.hifun.R.id.progressBar_update, totalSize, downloadedSize, false);
			remoteViews.setTextViewText(com.lanterel.hifun.R.id.textView_update_percent, (int) (roundTwoPlaces(progress) * 100) + "%");

			Intent intent = new Intent();
			intent.setClass(LXApplication.getInstance(), MainActivity.class);//click notify 跳转MainActivity
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pIntent = PendingIntent.getActivity(LXApplication.getInstance(), 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// On API 26 and above a notification must name a registered channel, so one is created
			// with this id before building.
			final String channelId = AppInfo.getChannelCode() + DeviceUtils.getDeviceId(LXApplication.getInstance());
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationChannel channel = new NotificationChannel(channelId, "kaixin_other",
						NotificationManager.IMPORTANCE_LOW);
				if (notificationManager != null) {
					notificationManager.createNotificationChannel(channel);
				}
				notification = new Notification.Builder(LXApplication.getInstance())
						.setCustomContentView(remoteViews)
						.setChannelId(channelId)
						.setContentTitle(apkDownLoad.getTitle())
						.setContentText(apkDownLoad.getDesc())
						.setContentIntent(pIntent)
						.setDefaults(Notification.DEFAULT_LIGHTS)
						.setSound(null)
						.setOnlyAlertOnce(true)
						.setSmallIcon(com.lanterel.hifun.R.mipmap.icon_apk_download)
						.build();
			} else {
				notification = new NotificationCompat.Builder(LXApplication.getInstance())
						.setContentTitle(apkDownLoad.getTitle())
						.setContentText(apkDownLoad.getDesc())
						.setCustomContentView(remoteViews)
						.setSmallIcon(com.lanterel.hifun.R.mipmap.icon_apk_download)
						.setPriority(Notification.PRIORITY_LOW)
						.setContentIntent(pIntent)
						.setDefaults(Notification.DEFAULT_LIGHTS)
						.setSound(null)
						.setOngoing(true)
						.setOnlyAlertOnce(true)
						.setChannelId(channelId)
						.build();
			}

			// The returned notification replaces the built one, and updateProgress edits its
			// contentView.
			notification = MsgSettings.applyNotificationSettings(LXApplication.getInstance(), 0L, notification, 1);
			notificationManager.notify(300, notification);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The notification is refreshed only when updateTicks reaches 200, then the counter resets, so
	 * one refresh happens per 201 calls. Example: downloadedSize 1,000,000 of totalSize 2,000,000
	 * gives progress 0.5 and the text "50%"; a downloaded count above the total is clamped so the
	 * bar never passes 100%.
	 */
	public void updateProgress() {
		if (updateTicks == 200) {
			updateTicks = 0;
			if (downloadedSize >= totalSize) {
				downloadedSize = totalSize;
			}
			progress = (downloadedSize * 1.0) / (totalSize * 1.0);

			notification.contentView.setTextViewText(com.lanterel.hifun.R.id.textView_update_percent, (int) (roundTwoPlaces(progress) * 100) + "%");
			notification.contentView.setProgressBar(com.lanterel.hifun.R.id.progressBar_update, totalSize, downloadedSize, false);
			Log.v("test", "currentSize=" + downloadedSize + ";maxSize=" + totalSize + ";percent=" + progress);
			notificationManager.notify(300, notification);
		} else {
			updateTicks++;
		}
	}

	/**
	 * Rounds half up to two decimals through BigDecimal, e.g. 0.456 becomes 0.46, shown as 46%.
	 * NaN or infinity makes the BigDecimal constructor throw, and the value is then returned
	 * unchanged.
	 */
	public double roundTwoPlaces(double value) {
		try {
			BigDecimal bd = new BigDecimal(value);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			return bd.doubleValue();
		} catch (Exception ex) {
			return value;
		}
	}

	protected void installApk(File result, ApkDownLoad apkDownLoad) {
		try {
			Logger.debug(TAG, "installApk file name : " + result.getName());
			Logger.debug(TAG, "ilxVersion getUpdateUrl name : " + apkDownLoad.getDownLoadUrl());
			// A path with no dot, or not ending in ".apk", is reported with code -109 instead of
			// launching the installer.
			if (result == null || StringUtils.isEmpty(result.toString()) || result.toString().indexOf(".") <= -1) {
				handler.obtainMessage(-109, apkDownLoad).sendToTarget();
				return;
			}
			if (result.toString().endsWith(".apk")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= 24) {
					Uri apkUri = FileProvider.getUriForFile(LXApplication.getInstance(), "com.lanterel.hifun.fileProvider", result);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 添加这一句表示对目标应用临时授权该Uri所代表的文件
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

				} else {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
				}
				LXApplication.getInstance().startActivity(intent);
				handler.sendEmptyMessage(1006);
			} else {
				handler.obtainMessage(-109, apkDownLoad).sendToTarget();
			}

		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(-109, apkDownLoad).sendToTarget();
		}
	}

}
