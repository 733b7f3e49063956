/*
 * Extends the framework CursorLoader so that starts can be withheld while paused and replayed on
 * resume, and so that forced loads are routed through a DelayedTrigger. The pause state lives in
 * four flags that onStartLoading checks. onTriggered is the DelayedTrigger callback: it re-enters
 * onStartLoading for id 1 or onForceLoad for id 2.
 */
package basic.common.model;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import basic.common.util.DelayedTrigger;

/**
 * 可暂停的CursorLoader，暂停期间的数据变化在恢复后再加载
 */
public class MyCursorLoader extends CursorLoader implements DelayedTrigger.TriggerListener {

	private boolean isPause = false;
	private boolean isPauseAfterOneReqComing = false;
	private boolean hasChangeWhenPause = false;
	private boolean isDirectlyLoadOnce = false;
	private DelayedTrigger intervalTimeController = new DelayedTrigger(1, 0);
	private DelayedTrigger onForceController;

	public MyCursorLoader(Context context, Uri uri, String[] projection, String selection,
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
		// When schedule() returns false the load is not run here; onTriggered with id 2 later
		// calls skipNext() and re-enters this method, which passes through the same check.
		if(!onForceController.schedule()) {
			return;
		}
		super.onForceLoad();
	}
	
	@Override
	protected void onStartLoading() {
		// Example: after setPauseAfterOneReqComing(), the first start loads and clears that flag.
		// A second start is withheld and marks hasChangeWhenPause, and resume() replays it.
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
