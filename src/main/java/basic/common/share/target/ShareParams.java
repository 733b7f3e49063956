/*
 * Mutable bag of share inputs, filled by the caller and read by one ShareChannel, which reads only
 * its own subset. WechatShare branches on shareType. QqShare reads title, targetUrl, summary,
 * imageUrl, imageOnly and remoteImage. SmsShare reads text.
 */
package basic.common.share.target;

import android.graphics.Bitmap;

public class ShareParams {
	/**
	 * QqShare sends it as a network address or a local path according to remoteImage; WechatShare
	 * passes it only for the web page type 16.
	 */
	private String imageUrl;
	private String targetUrl;
	/**
	 * Read only by WechatShare's image share, shareType 1.
	 */
	private Bitmap bitmap;
	private String title;
	private String summary;
	private int category;
	private int priority;
	
	private String extraText;//扩展信息

	/**
	 * 是否是纯图片消息，true：纯图片消息 false：文字+图片的消息
	 */
	private boolean imageOnly = false;
	
	/**
	 * True sends imageUrl to QQ as a network address, false as a local file path; the default is
	 * false.
	 */
	private boolean remoteImage = false;
	
	/**
	 * Chooses WechatShare's call: 0 text with link, 1 bitmap, 5 video, 16 web page; other values
	 * share nothing through WeChat. The default 0 means a WeChat share with no type set sends
	 * text.
	 */
	private int shareType;

	private String audioUrl;
	private String videoPath;

	/**
	 * The channel name ShareConfig.share is called with (CusShareMenuDialog sets it on a tap).
	 */
	private String platform;
	/**
	 * The text SmsShare sends.
	 */
	private String text;
	/**
	 * 分享内容类型: the source the caller sets with setFromType, recorded through UserModel.setShare
	 * and reported by ShareReporter.
	 */
	private int contentType;
	private int contentSkinType;
	private String imagePath;
	private int channel;
	private boolean cacheEnabled;
	private boolean finishOnShare;
	private boolean webPage;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getExtraText() {
		return extraText;
	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public boolean isImageOnly() {
		return imageOnly;
	}

	public void setImageOnly(boolean imageOnly) {
		this.imageOnly = imageOnly;
	}

	public boolean isRemoteImage() {
		return remoteImage;
	}

	public void setRemoteImage(boolean remoteImage) {
		this.remoteImage = remoteImage;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getPriority() {
		return priority;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getContentType() {
		return contentType;
	}

	/**
	 * Writes contentType, so this setter and getContentType differ in name but share one field.
	 */
	public void setFromType(int fromType) {
		this.contentType = fromType;
	}

	public int getContentSkinType() {
		return contentSkinType;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public void setFinishOnShare(boolean finishOnShare) {
		this.finishOnShare = finishOnShare;
	}

	public void setWebPage(boolean webPage) {
		this.webPage = webPage;
	}

}
