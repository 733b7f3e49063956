/*
 * Keeps one user's settings as strings in a static in-memory map and writes a copy of that map to
 * a per-user file through TaskQueue after every put. getInstance must be called first, because it
 * picks the user and sets up the map that the other methods read. When the user id changes, it
 * loads that user's map from the file. Saves run later on TaskQueue's worker thread, so a put
 * returns before its data is written.
 */
package basic.common.cache2;

import android.content.Context;

import basic.common.util.AppPaths;

import java.util.HashMap;

public class SettingsCache {
	private static final String TAG = "a";
	/**
	 * The instance is created eagerly and holds no state of its own, since every field is static.
	 */
	private static SettingsCache instance = new SettingsCache();
	private static HashMap<String, String> cache;
	private static long userId;
	
	private SettingsCache(){
		
	}
	
	/**
	 * There are three cases. Id 0 gets a new empty map on every call and reads nothing from disk.
	 * A new id loads that user's file, or gets an empty map when readObject returns null. The same
	 * id as before keeps its map and only creates one if none exists yet.
	 */
	public static SettingsCache getInstance(Context context, long userId){
		if(userId == 0){
			SettingsCache.userId = 0;
			cache = new HashMap<String, String>();
		}
		else if(SettingsCache.userId != userId){
			SettingsCache.userId = userId;
			String filePath = AppPaths.getUserDir(context, userId) + "settingManager_1";
			HashMap<String, String> map = (HashMap<String, String>) AppPaths.readObject(filePath);
			if(map != null){
				cache = map;
			}else{
				cache = new HashMap<String, String>();
			}
		}else if(cache  == null){
			cache = new HashMap<String, String>();
		}
		
		return instance;
	}
	
	public void putString(Context context, String key, String value){
		getCache().put(key, value);
		saveCache(context);
	}
	
	public void putNumber(Context context, String key, Number value){
		// The number is stored through its toString, so 3 becomes "3" and 2.5 becomes "2.5";
		// getLong can read back only the first one.
		putString(context, key, value + "");
	}
	
	public String getString(String key, String defaultValue){
		String value = getCache().get(key);
		if(value == null){
			return defaultValue;
		}
		
		return value;
	}

	/**
	 * A missing key gives null, which makes parseLong throw, so the default is returned; a stored
	 * "2.5" also falls back to the default.
	 */
	public long getLong(String key, long defaultValue){
		String value = getCache().get(key);
		try{
			return Long.parseLong(value);
		}catch(Exception e){
			return defaultValue;
		}
	}
	
	private synchronized static HashMap<String, String> getCache(){
		return cache;
	}
	
	/**
	 * The worker thread serializes this snapshot rather than the live map. A shallow clone is
	 * enough because the keys and values are immutable Strings.
	 */
	private synchronized static HashMap<String, String> copyCache(){
		return (HashMap<String, String>)getCache().clone();
	}
	
	private static void saveCache(final Context context){
		final long uid = userId;
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				AppPaths.saveObject(context, "settingManager_1", uid, copyCache());
			}
		};
		
		TaskQueue queue = TaskQueue.getInstance();
		// Type 100 marks settings saves. TaskQueue may drop a save when others of this type are
		// waiting, but a waiting save copies the map only when it runs, so it still picks up the
		// latest puts.
		queue.postTask(100, task);
	}
}
