/*
 * Shows a centered popup with the gold just earned, the cached gold total, an optional invite
 * button and a horizontal list of recommended games. The constructor builds the popup and the
 * adapter, then starts an asynchronous game-list load. On success the new list is swapped in on
 * the UI thread; on failure the recommendation section is hidden. The adapter and the item click
 * handler both read the games field, so the two must keep pointing at the same list. show()
 * displays the popup only over an Activity that is not finishing.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.ui.game.adapter.LandscapeItemDecoration;
import com.lanterel.hifun.ui.mission.InviteActivity;

import java.util.ArrayList;
import java.util.List;

public class GetExtraRewardWindow {

    private Context context;
    private View contentView;
    private CustomPopup popup;
    private FrameLayout bannerContainer;

    public GetExtraRewardWindow(Context context, int gold, boolean hideBanner, boolean hideGetButton) {
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.cus_get_extra_reward_window, null, false);

        // The popup takes focus but outside taps do not close it. The close image, the invite
        // button and a game item each call popup.onDismiss() instead.
        this.popup = new CustomPopup.Builder(this.context)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(false)
                .create();

        // The total is read once from the application's cached contact and is not refreshed while
        // the popup is open.
        long total = LXApplication.getInstance().getContact2().getGoldInfo().getTotal();
        ((TextView)contentView.findViewById(R.id.tv_gold_num)).setText("+ " + gold);
        ((TextView)contentView.findViewById(R.id.tv_total_money)).setText("" + StringUtils.formatNumber(total));
        TextView getButton = (TextView)contentView.findViewById(R.id.tv_get_30);
        if (hideGetButton) {
            getButton.setVisibility(View.GONE);
        } else {
            getButton.setVisibility(View.VISIBLE);
        }

        getButton.setOnClickListener(v -> {
            Navigator.startActivity(context, new Intent(context, InviteActivity.class));
            this.popup.onDismiss();
        });

        ImageView delImg = (ImageView)contentView.findViewById(R.id.iv_del);
        delImg.setOnClickListener(v -> {
            this.popup.onDismiss();
        });

        bannerContainer = (FrameLayout)contentView.findViewById(R.id.banner_container);
        View recommendLayout = contentView.findViewById(R.id.recommend_layout);
        RecyclerView recommendView = (RecyclerView)contentView.findViewById(R.id.rv_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(listContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendView.setLayoutManager(layoutManager);

        LandscapeItemDecoration decoration =
                new LandscapeItemDecoration(ToastUtil.dp2px(5));
        recommendView.addItemDecoration(decoration);

        // Field initializers run before the constructor body, so games is already the empty list
        // here even though it is declared at the bottom. The adapter therefore starts with no
        // items.
        BaseQuickAdapter gameAdapter = new BaseQuickAdapter<RecommendGame, BaseViewHolder>(
                R.layout.item_recommend_game, games) {
            @Override
            protected void convert(BaseViewHolder helper, RecommendGame game) {
                bindGame(helper, game);
            }

            protected void bindGame(BaseViewHolder helper, RecommendGame game) {
                helper.setText(R.id.tv_name, game.getName());
                ImageView imageView = helper.getView(R.id.iv_image);
                ImageLoader2.getInstance().load(mContext, imageView,
                        game.getSmall_img(),
                        R.drawable.bg_game_logo_white,
                        R.drawable.bg_game_logo_white);
            }
        };

        // The position is looked up in the games field, which onSuccess replaces together with the
        // adapter data, so the index matches the tapped item. The value 11 is passed through to
        // openGame as is.
        gameAdapter.setOnItemClickListener((adapter, view, position) -> {
            GameUtil.openGame(context, games.get(position), 11);
            this.popup.onDismiss();
        });

        gameAdapter.bindToRecyclerView(recommendView);

        GameUtil.loadGameList(new RecommendGameCallback() {
            // The list swap is posted to the Activity's UI thread because adapter changes must
            // happen there. This cast requires the context to be an Activity.
            @Override
            public void onSuccess(List<RecommendGame> list) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reassigning the field keeps the click handler indexing the same list the
                        // adapter now displays.
                        games = list;
                        gameAdapter.setNewData(games);
                        gameAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailed() {
                // On failure the whole recommendation section is hidden rather than left showing
                // an empty list.
                recommendLayout.setVisibility(View.GONE);
            }
        });
    }

    public void show() {
        if (context instanceof Activity) {
            if ( ((Activity)context).isFinishing() )
                return;
            // The popup is shown at the center with no offset, and only when the context is an
            // Activity that is not finishing.
            popup.showAtLocation(contentView.getRootView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    private Context listContext;
    /**
     * Starts as an empty list so the adapter has a valid list before the load finishes. It is
     * replaced as a whole on success.
     */
    private List<RecommendGame> games = new ArrayList<>();
    private boolean loading = false;
}
