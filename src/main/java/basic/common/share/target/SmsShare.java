package basic.common.share.target;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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

	/**
	 * Opens the SMS app with the params' text as the message body.
	 */
	@Override
	public void share(ShareParams shareParams) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", shareParams.getText());
		context.startActivity(intent);
	}
}
