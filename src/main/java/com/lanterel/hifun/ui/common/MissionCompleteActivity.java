/*
 * Shows a reward screen after a task. The gold earned comes from the launching Intent and the
 * running total from the application's user info. A horizontal list of recommended games is filled
 * asynchronously by GameUtil.loadGameList. onCreate binds the views through ButterKnife and then
 * calls setupViews, which needs those bound fields. Tapping a recommended game opens it, using the
 * task id mapped by GameUtil.mapMissionType, and closes this screen.
 */
package com.lanterel.hifun.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.ui.game.adapter.LandscapeItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MissionCompleteActivity extends Activity {

    @BindView(R.id.tv_gold_num)
    TextView tvGoldNum;
    @BindView(R.id.tv_total_gold)
    TextView tvTotalGold;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.banner_container)
    FrameLayout bannerContainer;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    @BindView(R.id.recommend_layout)
    View recommendLayout;

    private int rewardGold;
    private int taskId;
    private BaseQuickAdapter adapter;
    /**
     * Backs the adapter until a load succeeds, then is replaced by the loaded list; the item click
     * handler reads this field, so it must stay the same list the adapter shows.
     */
    private List<RecommendGame> recommendGames  = new ArrayList<>();
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_complete);
        // Must follow setContentView, because binding looks up views in the content just set, and
        // must come before setupViews, which uses the bound fields.
        ButterKnife.bind(this);
        setupViews();
    }

    @OnClick(R.id.iv_del)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_del:
                finish();
                // Zero animation resources close the screen with no transition.
                overridePendingTransition(0,0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume while onDestroy clears it, so the flag is cleared only when
        // this activity is destroyed, not when it is paused.
        UserModel.setIsShowDialog(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserModel.setIsShowDialog(false);
    }

    private void setupViews() {
        //若是手机则隐藏banner
        if(!ToastUtil.isTablet(this)){
            bannerContainer.setVisibility(View.GONE);
        }

        long totalMoney = LXApplication.getInstance().getUserInfo().getGoldInfo().getTotal();
        // Missing extras fall back to 0 gold, shown as "+ 0", and to task id -1, which is still
        // passed to GameUtil.mapMissionType when a game is opened.
        rewardGold = getIntent().getIntExtra("game_reward", 0);
        taskId = getIntent().getIntExtra("task_id", -1);

        tvGoldNum.setText("+ " + rewardGold);
        tvTotalMoney.setText("" + StringUtils.formatMoney(totalMoney));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecommend.setLayoutManager(layoutManager);
        rvRecommend.addItemDecoration(new LandscapeItemDecoration(ToastUtil.dpToPx(5.0F)));

        adapter = new BaseQuickAdapter<RecommendGame,BaseViewHolder>(R.layout.item_recommend_game, recommendGames) {
            @Override
            protected void convert(BaseViewHolder holder, RecommendGame recommendGame) {
                bindGameItem(holder, recommendGame);
            }

            protected void bindGameItem(BaseViewHolder holder, RecommendGame recommendGame) {
                holder.setText(R.id.tv_name, recommendGame.getName());
                ImageView imageView = holder.getView(R.id.iv_image);
                ImageLoader2.getInstance().load(MissionCompleteActivity.this, imageView, recommendGame.getSmall_img(), R.drawable.bg_game_logo_white, R.drawable.bg_game_logo_white);
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes recommendGames, which onSuccess keeps identical to the adapter's
            // data; the screen finishes right after the game is launched.
            GameUtil.openGame(this, recommendGames.get(position), GameUtil.mapMissionType(taskId));
            finish();
        });
        adapter.bindToRecyclerView(rvRecommend);

        GameUtil.loadGameList(new RecommendGameCallback() {
            @Override
            public void onSuccess(List<RecommendGame> recommendGameList) {
                // Posting to the UI thread lets the callback arrive on any thread before the field
                // and the adapter are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replacing the field before setNewData keeps the click handler and the
                        // adapter reading one list; for example, a load of 4 games makes positions
                        // 0 to 3 valid for both.
                        recommendGames = recommendGameList;
                        adapter.setNewData(recommendGames);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailed() {
                //失败隐藏推荐游戏列表
                runOnUiThread(() -> recommendLayout.setVisibility(View.GONE));
            }
        });
    }
}
