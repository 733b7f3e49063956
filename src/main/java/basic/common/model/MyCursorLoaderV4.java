/*
 * Support-library counterpart of the pausable loader. onStartLoading withholds starts while
 * paused, resume() replays a withheld start, and forced loads pass through a DelayedTrigger whose
 * callback, onTriggered, re-enters onForceLoad for id 2 or onStartLoading for id 1.
 */
package basic.common.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import basic.common.util.DelayedTrigger;

public class MyCursorLoaderV4 extends CursorLoader implements DelayedTrigger.TriggerListener
 {

	private boolean isPause = false;
	private boolean isPauseAfterOneReqComing = false;
	private boolean hasChangeWhenPause = false;
	private boolean isDirectlyLoadOnce = false;
	private DelayedTrigger intervalTimeController = new DelayedTrigger(1, 0);
	private DelayedTrigger onForceController;

	public MyCursorLoaderV4(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
		intervalTimeController.setListener(this);
		onForceController = new DelayedTrigger(2, 200);
		onForceController.setListener(this);
	}
	
	@Override
	public Cursor loadInBackground() {
		return super.loadInBackground();
	}
	
	@Override
	protected void onForceLoad() {
		if(!onForceController.schedule()) {
			return;
		}
		super.onForceLoad();
	}
	
	@Override
	protected void onStartLoading() {
		// A direct-load request outranks any pause and is consumed by the first start that sees
		// it, so it lets exactly one load through.
		if(isDirectlyLoadOnce) {
			isDirectlyLoadOnce = false;
			super.onStartLoading();
			return;
		}
		if(isPause) {
			if(!isPauseAfterOneReqComing) {
				hasChangeWhenPause = true;
				return;
			}
			isPauseAfterOneReqComing = false;

		}
		super.onStartLoading();
		
	}
	
	public void pause() {
		isPause = true;
	}
	
	public void setPauseAfterOneReqComing() {
		isPause = true;
		isPauseAfterOneReqComing = true;
	}
	
	public void resume() {
		isPause = false;
		isPauseAfterOneReqComing = false;
		// Both pause flags are cleared before the replay, so the replayed onStartLoading reaches
		// the normal start instead of being withheld again.
		if(hasChangeWhenPause) {
			onStartLoading();
		}
	}
	
	public void setDirectlyLoadOnce() {
		isDirectlyLoadOnce = true;
	}

	@Override
	public void onTriggered(int id) {
		if(id == 1) {
			intervalTimeController.skipNext();
			onStartLoading();
		}
		if(id == 2) {
			onForceController.skipNext();
			onForceLoad();
		}
		
	}

}
