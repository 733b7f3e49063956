/*
 * Decodes QR codes from image files or bitmaps and acts on the decoded text. decodeFromPath first
 * downsamples the file with decodeSampledBitmap. decodeResult then feeds the bitmap through
 * BitmapLuminanceSource and HybridBinarizer into QRCodeReader. handleResult matches the text
 * against known query-parameter patterns to open a person page or finish the activity, and
 * otherwise falls back to showTextResult. One shared instance comes from getInstance, and its
 * handler decodes bitmaps posted with what 1001 and reports to the listener.
 */
package basic.common.qrcode;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import basic.common.config.ApiConfig;
import basic.common.util.DeviceUtils;
import basic.common.util.StringUtils;
import basic.common.util.UrlUtil;
import basic.common.widget.view.LXDialog;

import com.lanterel.hifun.api.Navigator;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

/**
 * 功能描述： 二维码扫描引擎
 */
public class QrCodeScanner {
	
	/**
	 * Created on the first getInstance call; the constructor is private, so this is the only way
	 * to get one.
	 */
	private static QrCodeScanner instance;
	
	/**
	 * Written only by the handler, together with resultFound, each time a bitmap is decoded.
	 */
	private Result lastResult;
	private boolean resultFound = false;
	
	/**
	 * Built from ApiConfig.apiHost; handleResult matches scanned text against QRCODE_PAGE_URL and
	 * QRCODE_PAGE_LINK.
	 */
	public final static String ACCOUNT_CARD_URL = ApiConfig.apiHost+"/mspace/accountCard.jsp?accountId=";
	public final static String ACCOUNT_CARD_LINK = ApiConfig.apiHost+"/mspace/accountCard.jsp?accountId=";
	public final static String QRCODE_PAGE_URL = ApiConfig.apiHost+"/m/qrcode.jsp";
	public final static String QRCODE_PAGE_LINK = ApiConfig.apiHost+"/m/qrcode.jsp";
	public final static String GROUP_CARD_URL = ApiConfig.apiHost+"/mspace/groupCard.jsp";
		
	/**
	 * 获取单例
	 */
	public static QrCodeScanner getInstance(){
		if(instance == null){
			instance = new QrCodeScanner();
		}
		return instance;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance, so the
	 * first getInstance call must run on a thread that has one.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1001:
					// A message with what 1001 must carry a Bitmap in obj. The listener always
					// gets a null Result when nothing was decoded.
					Bitmap bitmap = (Bitmap)msg.obj;
					lastResult = decodeResult(bitmap);
					if(lastResult != null){
						resultFound = true;
					}else{
						resultFound = false;
					}
					if(listener != null){
						listener.onResult(resultFound,lastResult);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	private QrCodeScanner(){
	}
	
	/**
	 * 对图片进行位图采样处理
	 * @param imagepath 图片路径
	 */
	public Bitmap decodeSampledBitmap(String imagepath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions, without allocating pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagepath,options);
		// The sample size is the height divided by 400 in integer division. A 1700-pixel-tall
		// image gives 4, so it decodes at about 425 pixels tall. Heights under 400 give 0, which
		// is raised to 1.
		options.inSampleSize = options.outHeight /400;
		if(options.inSampleSize <= 0){
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagepath,options);
	}
	
	/**
	 * 分析二维码图片
	 * @param mBitmap 待解析的位图
	 */
	public Result decodeResult(Bitmap mBitmap){
		Result result = null;
		try{
			Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			// A null bitmap, including one from an unreadable file in decodeFromPath, yields null.
			if(mBitmap == null){
				return null;
			}
		    BitmapLuminanceSource source = new BitmapLuminanceSource(mBitmap);
		    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		    QRCodeReader reader = new QRCodeReader();  
		    result = reader.decode(bitmap,hints);
		}catch(Exception e){
			// 解析失败时返回null
		}
	    // Any exception leaves result null, so null covers both "no code found" and "decoding
	    // failed".
	    return result;
	}
	/** 扫描二维码图片的方法 */
	public Result decodeFromPath(String path){
		Bitmap bitmap = decodeSampledBitmap(path);
		Result result = decodeResult(bitmap);
		return result; 
	}
	
	/**
	 * 处理结果,需要判断扫描所得到的结果
	 * @param obj
	 * @param isFinish
	 */
	public void handleResult(Activity activity, Result obj,boolean isFinish){
		if(obj == null){
			return;
		}
		try{
			// The order of checks matters. Text containing both reset parameters is handled first,
			// and any other text containing "accountId" is taken before the QR page URLs are
			// tested.
			if(obj.getText().toString().contains("resetQRCodeTime") && obj.getText().toString().contains("showAccountId")){
				Uri parse = Uri.parse(obj.getText().toString());
				// A missing or non-numeric parameter makes parseLong throw, and the outer catch
				// then shows the raw text.
				long accountId = Long.parseLong(parse.getQueryParameter("showAccountId"));
				long resetQRCodeTime = Long.parseLong(parse.getQueryParameter("resetQRCodeTime"));
				handleResetQrCode(activity,accountId,resetQRCodeTime,isFinish);
			}else if(obj.getText().toString().contains("accountId")){
				Uri parse = Uri.parse(obj.getText().toString());
				long lianxiId = Long.parseLong(parse.getQueryParameter("accountId"));
				Navigator.startPersonInformation(activity, lianxiId, "2");
				if(isFinish){
					activity.finish();
				}
			}else if(obj.getText().toString().contains(QRCODE_PAGE_URL) || obj.getText().toString().contains(QRCODE_PAGE_LINK)){
				Uri parse = Uri.parse(obj.getText().toString());
				// The person id is stype minus 1,000,000, so stype 1000123 opens person 123.
				long lianxizqId = Long.parseLong(parse.getQueryParameter("stype"));
				Log.i("lx", "lianxizqId "+lianxizqId);
				Navigator.startPersonInformation(activity, lianxizqId-1000000L, "2");
				if(isFinish){
					activity.finish();
				}
			}else if(obj.getText().toString().contains("joinChatGroup") ){
				Log.v("test", "obj.getText().toString()="+obj.getText().toString());
				Uri parse = Uri.parse(obj.getText().toString());
				long joinChatGroupId = Long.parseLong(parse.getQueryParameter("joinChatGroupId"));
				// Privacy defaults to 1 when it is absent or not a number. The activity is
				// finished only when privacy is not 3 and isFinish is set.
				int privacy = 1;
				try {
					privacy = Integer.parseInt(parse.getQueryParameter("privacy"));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if(privacy != 3 && isFinish){
					activity.finish();
				}
			}else{
				showTextResult(activity,obj.getText().toString(),isFinish);
			}
		}catch(Exception e){
			showTextResult(activity,obj.getText().toString(),isFinish);
			e.printStackTrace();
		}
	}
	
	/**
	 * 直接显示文本内容
	 * @param activity
	 * @param text
	 * @param isFinish
	 */
	public void showTextResult(final Activity activity,final String text,final boolean isFinish){
		// Text judged a URL is opened directly; anything else is shown in a dialog.
		if(StringUtils.isNotEmpty(text) && StringUtils.isUrl(text)){
			UrlUtil.openUrl(activity, text);
		}else{
			new LXDialog.Builder(activity).setTitle("扫描结果:").setMessage(text).setPositiveButton("复制内容", new LXDialog.Builder.ButtonClickListener() {
				@Override
				public void onClick3(DialogInterface dialog, View v) {
					// After copying, when isFinish is set, CaptureActivity is started and the
					// current activity finished.
					DeviceUtils.copyText(activity, text);
					if(isFinish){
						Intent intent = new Intent(activity, CaptureActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}
			}).setNegativeButton("确定", new LXDialog.Builder.ButtonClickListener() {
				@Override
				public void onClick3(DialogInterface dialog, View v) {
					// Behaves like the copy button, but without copying.
					if(isFinish){
						Intent intent = new Intent(activity, CaptureActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}
			}).create().show();
		}
	}
	
	/**
	 * 处理刷新二维码
	 * @param activity
	 * @param accountId
	 * @param resetQRCodeTime
	 * @param isFinish
	 */
	private void handleResetQrCode(Activity activity,long accountId,long resetQRCodeTime,boolean isFinish){

	}
	
	private OnResultListener listener;
	
	/**
	 * 功能描述：分析结果监听器
	 */
	public static interface OnResultListener{
		/**
		 * isMatch is true exactly when obj is non-null.
		 */
		public void onResult(boolean isMatch,Result obj);
	}
	

}
