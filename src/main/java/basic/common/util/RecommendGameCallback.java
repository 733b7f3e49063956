/*
 * Reports a recommended-game load: the list through onSuccess, or onFailed with no details.
 */
package basic.common.util;

import com.lanterel.hifun.model.game.RecommendGame;

import java.util.List;

public interface RecommendGameCallback {
	public void onSuccess(List<RecommendGame> recommendGames);
	public void onFailed();
}
