/*
 * Starts an image picker activity through an implicit intent with a custom action and data URI. It
 * passes the selected list, the entry position and two display flags as extras, and sets
 * AppConfig's poll interval just before launching. The unchecked path launches at once. The
 * checked path installs a permission callback on an AbsBaseFragmentActivity, requests permissions
 * under code 1100, and launches only from that callback.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import basic.common.config.ApiConfig;
import basic.common.controller.IPermissionEnum;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import com.lanterel.hifun.config.AppConfig;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class PicSelector {
	// 图片缓存目录
	private static final String		cameraDir	= StorageUtil.BASE_DIR + File.separator + "image" + File.separator
															+ "camera" + File.separator;

	/**
	 * Built from ApiConfig.apiBaseUrl when the single instance is created.
	 */
	public final String				uploadUrl	= ApiConfig.apiBaseUrl + "file/upload";

	private static PicSelector	instance;

	protected PicSelector() {
	}

	public static PicSelector getInstance() {
		if (instance == null) {
			instance = new PicSelector();
		}
		return instance;
	}

	/**
	 * 跳转到选择头像
	 * 
	 * @param activity
	 * @param pollTime
	 *            轮询时间
	 * @param selectedList
	 *            已经选中图片列表
	 * @param showBtnRl
	 *            需要调用显示“上次”布局
	 * @param btnIsIn
	 *            “上次”布局是否可以显示是否在其中
	 * @param position
	 *            点进来的第几个
	 * @param requestCode
	 */
	public void openPicSelect(Activity activity, int pollTime, List<?> selectedList, boolean showBtnRl,
			boolean btnIsIn, int position, int requestCode) {
		// Always takes the unchecked path, so no permissions are requested.
		openPicSelectChecked(activity, pollTime, selectedList, showBtnRl, btnIsIn, position, false, requestCode);
	}

	/**
	 * 跳转到选择头像
	 * 
	 * @param activity
	 * @param pollTime
	 *            轮询时间
	 * @param selectedList
	 *            已经选中图片列表
	 * @param showLastRl
	 *            需要调用显示“上次”布局
	 * @param btnIsIn
	 *            “上次”布局是否可以显示是否在其中
	 * @param position
	 *            点进来的第几个
	 * @param checked
	 *            跳转之前需校验权限
	 * @param requestCode
	 */
	public void openPicSelectChecked(Activity activity, int pollTime, List<?> selectedList, boolean showLastRl,
			boolean btnIsIn, int position, boolean checked, int requestCode) {
		if (!checked) {
			Intent intent = new Intent("com.lanterel.hifun.action.view");
			intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
			Bundle bundle = new Bundle();
			// The list is cast to Serializable for the bundle, so a list type that does not
			// implement it throws ClassCastException here.
			bundle.putSerializable("list", (Serializable) selectedList);
			intent.putExtra("bundle", bundle);
			intent.putExtra("pos", position);
			// The caller's showLastRl travels under the key showBtmRl, and btnIsIn travels under
			// showVideo.
			intent.putExtra("showBtmRl", showLastRl);
			intent.putExtra("showVideo", btnIsIn);
			AppConfig.setPollIntervalSeconds(pollTime);
			activity.startActivityForResult(intent, requestCode);

		} else {
			// The checked path needs an AbsBaseFragmentActivity; any other Activity fails this
			// cast.
			final AbsBaseFragmentActivity baseActivity = (AbsBaseFragmentActivity) activity;
			final List<?> list = selectedList;
			baseActivity.setPermissionCallback(new AbsBaseFragmentActivity.PermissionResultCallback() {

				@Override
				public boolean onPermissionResult(int code, IPermissionEnum.PERMISSION[] permissions, boolean[] pass) {
					if (code == 1100) {
						// pass[1] lines up with the second permission in the request below, which
						// is storage. Without it, nothing is launched and false is returned.
						if (pass[1]) {
							boolean openCamera = false;
							if (pass[0]) {
								openCamera = true;
							} else {
								// Without camera permission, only positions of 1 or less still
								// open the picker, and showBtmRl is then forced false. For
								// example, position 2 with the camera denied returns false and
								// launches nothing.
								if (position > 1) {
									return false;
								}
							}
							// 跳转到选择头像
							Intent intent = new Intent("com.lanterel.hifun.action.view");
							intent.setData(Uri.parse("lianxi_ismpbc://pic/select"));
							Bundle bundle = new Bundle();
							bundle.putSerializable("list", (Serializable) list);
							intent.putExtra("bundle", bundle);
							intent.putExtra("pos", position);
							intent.putExtra("showBtmRl", openCamera && showLastRl);
							intent.putExtra("showVideo", btnIsIn);
							AppConfig.setPollIntervalSeconds(pollTime);
							baseActivity.startActivityForResult(intent, requestCode);
							return true;
						}
					}
					return false;
				}
			});
			// The callback is set before the request is made. When btnIsIn is true, RECORD_AUDIO
			// is added to the request, and the same flag is sent as showVideo.
			if(btnIsIn){
				// 同时申请相机、存储和录音权限
				baseActivity.requestPermissions(1100, new IPermissionEnum.PERMISSION[] {
				IPermissionEnum.PERMISSION.CAMERA, 
				IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE,
				//语音权限
				IPermissionEnum.PERMISSION.RECORD_AUDIO
						});
			}else{
				baseActivity.requestPermissions(1100, new IPermissionEnum.PERMISSION[] {
						IPermissionEnum.PERMISSION.CAMERA, 
						IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE});
			}
		}

	}
}
