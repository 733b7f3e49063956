/*
 * Persists the current account's game-invite list as a serialized object under the app's files
 * directory. A static in-memory copy is kept in step with each load and save, and each save is
 * announced on the default EventBus.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;

import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.model.game.RecommendGame;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GameInviteCache {

	private static ArrayList<RecommendGame> cachedGames = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public static ArrayList<RecommendGame> loadGameInvites(Context context) {
		ArrayList<RecommendGame> list;
		String path = context.getFilesDir().getPath() + "/";
		String fileName = "ImGameInvite1" + LXApplication.getInstance().getAccountId();
		// A missing or unreadable file yields null, which becomes an empty list; the static cache
		// is replaced either way.
		list = (ArrayList<RecommendGame>) AppPaths.readObject(path + fileName);
		if (list == null) {
			list = new ArrayList<>();
		}

		cachedGames.clear();
		cachedGames.addAll(list);

		return list;
	}

	public static void saveGameInvites(Context context, ArrayList<RecommendGame> list) {
		cachedGames.clear();
		cachedGames.addAll(list);

		String path = context.getFilesDir().getPath() + "/";
		String fileName = "ImGameInvite1" + LXApplication.getInstance().getAccountId();
		AppPaths.writeObject(path, fileName, cachedGames);

		// Subscribers receive this Intent as the event object once the write has been requested.
		Intent i = new Intent("com.lanterel.hifun.action.custom.imgameinvite.success");
		EventBus.getDefault().post(i);
	}
}
