/*
 * Wraps an AlertDialog instead of extending Dialog. The constructor inflates the view, fills in
 * the granted amount and the current total taken from the application's contact data, and starts
 * loading recommended games into a horizontal list. The results are posted to the UI thread
 * through the Activity. show sets a shared flag in UserModel, and the dismiss listener clears it
 * however the dialog closes.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.util.GameUtil;
import basic.common.util.ImageLoader2;
import basic.common.util.RecommendGameCallback;
import basic.common.util.StringUtils;
import basic.common.util.ToastUtil;
import basic.common.widget.application.LXApplication;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.ui.game.adapter.LandscapeItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the gold just granted and the user's new total, with recommended games to play next; a
 * game opens with the given game source. The context must be an Activity.
 */
public class GoldRewardDialog {

    private final AlertDialog dialog;

    public GoldRewardDialog(Context context, int gold, int gameSource) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gold_reward, null, false);
        // setCancelable(true) lets the back key close the dialog; that path also reaches the
        // dismiss listener set below.
        dialog = new AlertDialog.Builder(context, R.style.dialog)
                .setView(view)
                .setCancelable(true)
                .create();
        ((TextView) view.findViewById(R.id.tv_gold_num)).setText("+ " + gold);
        ((TextView) view.findViewById(R.id.tv_total_gold)).setText(context.getString(R.string.mission_total_gold) + " "
                + StringUtils.formatCount(LXApplication.getInstance().getContact2().getGoldInfo().getTotal()));
        view.findViewById(R.id.iv_del).setOnClickListener(v -> dialog.dismiss());
        // The close icon, the back key and a tap on a game all end here, so the flag always falls
        // back to false after show set it to true.
        dialog.setOnDismissListener(d -> UserModel.setIsShowDialog(false));

        // The click handler reads this same list, the one handed to the adapter, by the tapped
        // position.
        final List<RecommendGame> games = new ArrayList<>();
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        // Items are spaced 5 dp apart, converted to pixels for the decoration.
        rv.addItemDecoration(new LandscapeItemDecoration(ToastUtil.dp2px(5)));
        final BaseQuickAdapter<RecommendGame, BaseViewHolder> adapter = new BaseQuickAdapter<RecommendGame, BaseViewHolder>(R.layout.item_recommend_game, games) {
            @Override
            protected void convert(BaseViewHolder helper, RecommendGame item) {
                helper.setText(R.id.tv_name, item.getName());
                ImageLoader2.getInstance().load(context, (ImageView) helper.getView(R.id.iv_image),
                        item.getSmall_img(), R.drawable.bg_game_logo_white, R.drawable.bg_game_logo_white);
            }
        };
        // Opening a game also dismisses the dialog, which in turn clears the shown flag.
        adapter.setOnItemClickListener((a, v, position) -> {
            GameUtil.openGame(context, games.get(position), gameSource);
            dialog.dismiss();
        });
        adapter.bindToRecyclerView(rv);
        // Looked up before loading starts, so the failure path can hide the whole recommendation
        // section and leave only the gold figures.
        final View recommendLayout = view.findViewById(R.id.recommend_layout);
        // Both answers come on a background thread.
        GameUtil.loadGameList(new RecommendGameCallback() {
            // Adapter data must change on the UI thread, which is why the list is replaced through
            // runOnUiThread.
            @Override
            public void onSuccess(List<RecommendGame> data) {
                ((Activity) context).runOnUiThread(() -> adapter.replaceData(data));
            }

            // On failure the section is hidden rather than left as an empty strip.
            @Override
            public void onFailed() {
                ((Activity) context).runOnUiThread(() -> recommendLayout.setVisibility(View.GONE));
            }
        });
    }

    public void show() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        // The flag is set only after show returns; the dismiss listener registered in the
        // constructor clears it.
        UserModel.setIsShowDialog(true);
    }
}
