/*
 * Base of every share target: holds the Context and declares share(ShareParams).
 */
package basic.common.share.target;

import android.content.Context;

public abstract class ShareChannel {

	protected Context context;
	
	public ShareChannel(Context context){
		this.context = context;
	}
	
	public abstract void share(ShareParams shareParams);
}
