/*
 * Offers share targets for one RecommendGame as a dialog that sits on the right edge in landscape
 * or along the bottom otherwise. The landscape flag given to the constructor picks both the layout
 * inflated in onCreate and the window placement in show. The friends option hands the game to
 * Navigator's friend picker. The other three options report codes 1, 2 and 3 to the ShareListener,
 * so setShareListener must be called before any of them is tapped. Every option closes the dialog
 * after acting. In both orientations show places super.show() between GameUtil.setNotFocusable and
 * GameUtil.clearNotFocusable, and calls keepImmersive before focus is restored.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.util.GameUtil;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.model.game.RecommendGame;

public class GameShareDialog extends AlertDialog {
public interface ShareListener
  {
    public void onShare(int from);
  }

private Context context;
private RecommendGame game;
private ShareListener shareListener;

private boolean landscape = false;

private LinearLayout rootLayout;
public GameShareDialog(@NonNull Context context, int themeResId,RecommendGame game,boolean landscape) {
    super(context, themeResId);
    this.context = context;
    this.landscape = landscape;
    this.game = game;
}

public void setShareListener(ShareListener shareListener)
{
    this.shareListener = shareListener;
}


@Override
protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate and setContentView, because a window feature cannot be
    // requested once content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    if(landscape)
    {
        setContentView(R.layout.view_share_game_lanscape);
    }else{
        setContentView(R.layout.view_share_game);
    }
    setCanceledOnTouchOutside(true);
    setCancelable(true);
    ((TextView)findViewById(R.id.tv_friends)).setOnClickListener(v ->
    {
        Navigator.startSelectFriendToShareGame(context,game,0x53);
        dismiss();
    });
    ((TextView)findViewById(R.id.tv_facebook)).setOnClickListener(v ->
    {
        // The listener tells the three external targets apart only by this number: 1 here, 2 and 3
        // for the next two options.
        shareListener.onShare(1);
        dismiss();
    });
    ((TextView)findViewById(R.id.tv_whatsapp)).setOnClickListener(v ->
    {
        shareListener.onShare(2);
        dismiss();
    });
    ((TextView)findViewById(R.id.tv_more)).setOnClickListener(v ->
    {
        shareListener.onShare(3);
        dismiss();
    });
    // In landscape, show() reads this view only after super.show(). That call runs onCreate on the
    // first display, so the field is set by then.
    rootLayout = (LinearLayout) findViewById(R.id.ll_root);
}

@Override
public void show() {
    if(landscape)
    {
        Window window = getWindow();
        GameUtil.setNotFocusable(window);
        super.show();
        // The root's height becomes the full display height and its width wraps its content. The
        // context must be an Activity, or the casts below fail.
        FrameLayout.LayoutParams linearParams  =  (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        linearParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        linearParams.height=((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        rootLayout.setLayoutParams(linearParams);
        // The window is sized the same way, full display height by content width, so together with
        // the right gravity it forms a full-height side panel.
        WindowManager.LayoutParams layoutParams =  window.getAttributes();                      layoutParams.width= WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        window.setAttributes(layoutParams);
        GameUtil.keepImmersive(window);
        GameUtil.clearNotFocusable(window);
        window.setGravity(Gravity.RIGHT);
    }else {
        Window window = getWindow();
        // Gravity is set before showing so the sheet appears anchored to the bottom.
        window.setGravity(Gravity.BOTTOM);
        GameUtil.setNotFocusable(window);
        super.show();
        GameUtil.keepImmersive(window);
        GameUtil.clearNotFocusable(window);
        // 应用重设 Dialog 宽度
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Set after super.show() so the shown window spans the full width and takes the height of
        // its content.
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }
}


}
