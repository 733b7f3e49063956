package basic.common.share.target;

import android.content.Context;

/**
 * 短信分享
 */
public class SmsShare extends ShareChannel {

	/**
	 * The factory builds this target for the "ShortMessage" name.
	 */
	public SmsShare(Context context) {
		super(context);
	}

	@Override
	public void share(ShareParams shareParams) {
	}
}
