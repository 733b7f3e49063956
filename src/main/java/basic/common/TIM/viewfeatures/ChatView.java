/*
 * Callback contract for a chat screen, so callers can drive it: loading indicators, notices and a
 * recommended game, TIMMessage list updates and drafts, scrolling to or locating a message,
 * reporting a failed message, and asking for camera and microphone permission before voice sending
 * starts.
 */
package basic.common.TIM.viewfeatures;

import com.lanterel.hifun.model.game.RecommendGame;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

public interface ChatView {
    void showLoading();
    void hideLoading();
    void showRecommendGame(RecommendGame recommendGame);
    void showNotice(String message);
    void onStart();
    void onResume();
    void onDestroyView();
    void showDraft(TIMMessageDraft draft);
    void notifyDataChanged();
    void addMessage(TIMMessage message);
    void addMessages(List<TIMMessage> messages);
    void refreshList();
    void showEmptyView();
    void clearMessages();
    void scrollToEnd();
    void onMessageError(int code, String msg, TIMMessage message);
    void locateMessage(TIMMessageLocator message);
    void requestCameraPermission();
    void requestVoicePermission();
    void startSendVoice();
}
