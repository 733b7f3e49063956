/*
 * Builds the side-drawer profile panel: it inflates one layout, caches its child views, fills them
 * from the application's current contact and binds each entry to a navigation call. All
 * constructors go through initView, which must finish before updateContact runs, because
 * updateContact writes into the cached views. updateContact can be called again later with a newer
 * contact. Each call refreshes texts and visibilities, registers the banner click handler again
 * and reloads banners. bannerList is shared: loadBanners replaces it from BannerInitializeUtil,
 * and the banner click handler reads it by the clicked position.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.model.CloudContact;
import basic.common.util.GameUtil;
import basic.common.util.GlideImageLoader;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.sys.BannerBean;
import com.lanterel.hifun.model.user.UIShowConfig;
import com.lanterel.hifun.presenter.mission.MissionListUtil;
import com.lanterel.hifun.presenter.user.BannerInitializeUtil;
import com.lanterel.hifun.presenter.user.UiShowInitializeUtil;
import com.lanterel.hifun.ui.common.CommonWebViewActivity;
import com.lanterel.hifun.ui.mission.ConsumeRewardLotteryActivity;
import com.lanterel.hifun.ui.mission.InviteActivity;
import com.lanterel.hifun.ui.user.WalletHomeAct;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayoutInformationView extends RelativeLayout {

    /**
     * Set in initView and used for resources, intents and navigation in every click handler.
     */
    private Context context;

    /**
     * Filled once in initView from the application; later updateContact calls get their contact as
     * a parameter and do not reassign this field.
     */
    private CloudContact contact;

    private RelativeLayout rootLayout;

    private TextView inviteCodeView;

    private TextView withdrawView;

    private TextView inviteView;

    private TextView contactsView;

    private TextView propView;

    private TextView walletView;

    private TextView taskCenterView;

    private TextView taskRedDotView;

    private TextView settingsView;

    private TextView feedbackView;

    private Banner banner;

    private TextView withdrawFunctionView;
    private TextView taskFunctionView;
    private TextView inviteFunctionView;
    private TextView walletFunctionView;

    private LXContactLogo logoView;

    private ImageView genderIcon;

    private TextView nameView;

    private TextView idView;

    private View tokenDivider;

    private TextView allView;

    private TextView earnedView;

    private TextView tokenTextView;

    private LinearLayout todayGoldLayout;

    private LinearLayout todayTimeLayout;

    private LinearLayout allGoldLayout;

    private TextView loginView;

    private final String className = getClass().getName();

    /**
     * Banner entries in the same order as the images handed to the banner, so a click position
     * indexes straight into this list. Each loadBanners call replaces it, and it becomes null if
     * BannerInitializeUtil returns null.
     */
    private List<BannerBean> bannerList = new ArrayList<>();

    /**
     * All three constructors build the same content through initView; attrs and defStyleAttr reach
     * only the RelativeLayout base.
     */
    public DrawerLayoutInformationView(Context context) {
        super(context);
        initView(context);
    }

    public DrawerLayoutInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawerLayoutInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout as its children, so every
        // findViewById below searches the inflated layout; all lookups must follow this call.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_my_information_home, this);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);
        withdrawView = (TextView) findViewById(R.id.tv_tixian);
        inviteView = (TextView) findViewById(R.id.tv_invite);
        contactsView = (TextView) findViewById(R.id.tv_contacts);
        propView = (TextView) findViewById(R.id.tv_prop);
        walletView = (TextView) findViewById(R.id.tv_wallet);
        taskCenterView = (TextView) findViewById(R.id.tv_rwzx);
        taskRedDotView = (TextView) findViewById(R.id.red_rwzx_num);
        settingsView = (TextView) findViewById(R.id.tv_set);
        feedbackView = (TextView) findViewById(R.id.tv_feedback);
        banner = (Banner) findViewById(R.id.banner);
        withdrawFunctionView = (TextView) findViewById(R.id.tv_function_tx);
        taskFunctionView = (TextView) findViewById(R.id.tv_function_zq);
        inviteFunctionView = (TextView) findViewById(R.id.tv_function_yq);
        walletFunctionView = (TextView) findViewById(R.id.tv_function_qb);

        logoView = (LXContactLogo) findViewById(R.id.logoView);
        genderIcon = (ImageView) findViewById(R.id.iv_big_gender);
        nameView = (TextView) findViewById(R.id.tv_name);
        idView = (TextView) findViewById(R.id.tv_id);
        tokenDivider = findViewById(R.id.view_token);
        allView = (TextView) findViewById(R.id.tv_all);
        earnedView = (TextView) findViewById(R.id.tv_earned);
        tokenTextView = (TextView) findViewById(R.id.tv_token);
        todayGoldLayout = (LinearLayout) findViewById(R.id.ll_today_gold);
        todayTimeLayout = (LinearLayout)findViewById(R.id.ll_today_time);
        allGoldLayout = (LinearLayout) findViewById(R.id.ll_all);
        inviteView = (TextView) findViewById(R.id.tv_invite);
        loginView = (TextView) findViewById(R.id.tv_login);

        // The panel is filled right away from the application's current contact; if that is null,
        // updateContact returns early and the views keep their layout defaults.
        contact = LXApplication.getInstance().getContact2();
        updateContact(contact);

        // Listeners are bound after the first update, once every cached view reference is set.
        setClickListeners();
    }

    /**
     * 更新个人资料
     *
     * @param contact 个人资料
     */
    public void updateContact(CloudContact contact) {
        // A null contact leaves every view unchanged, including the banner, which then stays
        // unconfigured until a later call with a non-null contact.
        if (contact == null) {
            return;
        }
        // Gender 2 picks the girl icon and any other value the boy icon; a value of 0 or below
        // hides the icon, so the choice only shows for positive values.
        genderIcon.setImageResource(contact.getGender() == 2 ? R.mipmap.icon_gender_girl : R.mipmap.icon_gender_boy);
        genderIcon.setVisibility(contact.getGender() > 0 ? VISIBLE : GONE);

        logoView.bind(contact.getId(), contact.getLogo());
        logoView.getBorder().setImageResource(R.color.white);
        nameView.setText(contact.getName());

        // Gold amounts go through StringUtils.formatGold; the empty-string prefix turns the result
        // into a String for setText.
        allView.setText("" + StringUtils.formatGold(contact.getGoldInfo().getTotal()));

        earnedView.setText("" + StringUtils.formatGold(contact.getGoldInfo().getToday()));

        tokenTextView.setText("" + contact.getTodayTime());

        // 注册三天内且未填写邀请人时显示邀请码入口
        if (System.currentTimeMillis() - LXApplication.getInstance().getContact2().getA_time() < 3 * 24 * 60 * 60 * 1000
                && LXApplication.getInstance().getContact2().getInvite_uid() <= 0) {
            // The window is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int. The
            // check reads getA_time and getInvite_uid from the application's contact, not from the
            // contact parameter, and also needs getInvite_uid to be 0 or below.
            inviteCodeView.setVisibility(View.VISIBLE);
        } else {
            inviteCodeView.setVisibility(View.GONE);
        }
        //提现
        if (UiShowInitializeUtil.getInstance().getUiShowMap().containsKey("shop")) {
            // The withdraw entry shows only when a "shop" config exists and its is_show is any
            // value other than 2; a missing key hides it too.
            UIShowConfig shopUIShow = UiShowInitializeUtil.getInstance().getUiShowMap().get("shop");
            if (shopUIShow.getIs_show() != 2) {
                withdrawView.setVisibility(View.VISIBLE);
            } else
                withdrawView.setVisibility(View.GONE);
        } else {
            withdrawView.setVisibility(View.GONE);
        }

        // Refreshes the task badge with the current mission count on every profile update.
        updateMissionRedDot();

        // Each updateContact call sets a new listener in place of the previous one. The listener
        // reads bannerList at click time, so it sees the list from the latest loadBanners.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //如果bannerList为空,跳转失败
                if (null == bannerList || (null != bannerList && bannerList.size() == 0)) {
                    BannerInitializeUtil.getInstance().getBannerList();
                }
                //bannerList为空或位置越界时不处理
                if (null == bannerList || (null != bannerList && bannerList.size() <= position)) {
                    // Returns on a null list or a position past the end, e.g. position 3 on a list
                    // of 3 entries.
                    return;
                }
                // is_relative 1 routes inside the app by relative_path "1" to "4", and is_relative
                // 2 opens img_link in the web view; any other value, or an unmatched path, does
                // nothing.
                if (bannerList.get(position).getIs_relative() == 1) {
                    // relative_path must be non-null when is_relative is 1, since equals is called
                    // on it.
                    if (bannerList.get(position).getRelative_path().equals("1")) {
                        //跳转到指定游戏
                        List<RecommendGame> recommendGameList = GameUtil.getGameList();
                        if (recommendGameList != null) {
                            // Every game whose id equals the banner's game_id is opened, so
                            // duplicate ids would open more than once; no match or a null game
                            // list does nothing.
                            for (RecommendGame item : recommendGameList) {
                                if (item.getId() == bannerList.get(position).getGame_id()) {
                                    GameUtil.openGame(context, item, 21);
                                }
                            }
                        }
                    } else if (bannerList.get(position).getRelative_path().equals("2")) {
                        //跳转至邀请界面
                        Intent intent = new Intent(context, InviteActivity.class);
                        // The invite and lottery targets go through Navigator.startActivity, while
                        // the web target calls context.startActivity directly.
                        Navigator.startActivity(context, intent);
                    } else if (bannerList.get(position).getRelative_path().equals("3")) {
                        //跳转至任务界面
                        Navigator.startMainActivity(context, 2);
                    } else if (bannerList.get(position).getRelative_path().equals("4")) {
                        //跳转至大转盘界面
                        Intent intent = new Intent(context, ConsumeRewardLotteryActivity.class);
                        Navigator.startActivity(context, intent);
                    }

                } else if (bannerList.get(position).getIs_relative() == 2) {
                    //跳转至h5
                    context.startActivity(new Intent(context, CommonWebViewActivity.class)
                            .putExtra(CommonWebViewActivity.EXTRA_URL, bannerList.get(position).getImg_link()));
                }
            }
        });

        // Style, image loader and a 3000 ms autoplay delay are set before loadBanners starts
        // playback.
        banner.setBannerStyle(0);
        banner.setImageLoader(new GlideImageLoader());
        banner.setDelayTime(3000);
        loadBanners();
    }

    /**
     * 任务数量
     */
    public void updateMissionRedDot() {
        // missionNum is read twice. The string resource is formatted with the count and parsed as
        // HTML, so markup in the resource renders in the badge; a count of 0 or less hides the
        // badge.
        if (MissionListUtil.getInstance().missionNum() > 0) {
            taskRedDotView.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.subtitle_me_task), MissionListUtil.getInstance().missionNum())));
            taskRedDotView.setVisibility(VISIBLE);
        } else {
            taskRedDotView.setVisibility(GONE);
        }
    }

    /**
     * 绑定点击事件
     */
    private void setClickListeners() {
        //头像
        logoView.setmClickListener(new LXContactLogo.ClickListener() {
            @Override
            public void onClick2() {
                // Opens the profile of the logged-in account id, which the id label below also
                // uses.
                Navigator.startPersonInformation(context, LXApplication.getInstance().getAccountId());
            }
        });

        // An empty listener makes the root clickable, so taps on blank parts of the panel are
        // consumed here instead of reaching views beneath the drawer.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //id
        idView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startPersonInformation(context, LXApplication.getInstance().getAccountId());
            }
        });

        // The total-gold block, the today-gold block, the wallet entry and the bottom wallet
        // shortcut all open the same wallet screen.
        allGoldLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WalletHomeAct.class);
                Navigator.startActivity(context, intent);
            }
        });
        //我的金币
        todayGoldLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WalletHomeAct.class);
                Navigator.startActivity(context, intent);
            }
        });

        todayTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens tab index 0 of the main activity; the task-center entries use index 2.
                Navigator.startMainActivity(context, 0);
            }
        });
        //提现
        withdrawView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startStoreList(context);
            }
        });
        //邀请
        inviteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InviteActivity.class);
                Navigator.startActivity(context, intent);
            }
        });
        //联系人
        contactsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startContacts(context);
            }
        });
        //道具
        propView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startMyProp(context);
            }
        });
        //钱包
        walletView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WalletHomeAct.class);
                Navigator.startActivity(context, intent);
            }
        });

        //任务中心
        taskCenterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到有底部导航栏的任务中心页面
                Navigator.startMainActivity(context, 2);
            }
        });
        //设置
        settingsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startSettings(context);
            }
        });

        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startHelpFeedBack(context);
            }
        });

        //底部功能菜单
        withdrawFunctionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same store-list target as the withdraw entry; the four bottom shortcuts repeat
                // the withdraw, task, invite and wallet entries above.
                Navigator.startStoreList(context);
            }
        });
        //任务中心
        taskFunctionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到有底部导航栏的任务中心页面
                Navigator.startMainActivity(context, 2);
            }
        });
        //邀请
        inviteFunctionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InviteActivity.class);
                Navigator.startActivity(context, intent);
            }
        });
        //钱包
        walletFunctionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WalletHomeAct.class);
                Navigator.startActivity(context, intent);
            }
        });

    }

    /**
     * Exposes the invite-code entry. The setter only swaps the reference that updateContact later
     * shows or hides.
     */
    public TextView getTv_invite_code() {
        return inviteCodeView;
    }

    public void setTv_invite_code(TextView inviteCodeView) {
        this.inviteCodeView = inviteCodeView;
    }

    /**
     * Replaces bannerList with the current list from BannerInitializeUtil and collects one image
     * per entry in the same order, so click positions match list indexes. A null or empty list
     * hides the banner and leaves its previous images untouched.
     */
    public void loadBanners() {
        bannerList = BannerInitializeUtil.getInstance().getBannerList();
        if (null != bannerList && bannerList.size() > 0) {
            banner.setVisibility(VISIBLE);
            List<String> images = new ArrayList<>();
            for (int i = 0; i < bannerList.size(); i++) {
                images.add(bannerList.get(i).getImg());
            }
            //设置图片集合
            if (images != null && images.size() > 0 && banner != null) {
                banner.setImages(images);
                // Starts autoplay with the 3000 ms delay set in updateContact.
                banner.start();
            }
        } else {
            banner.setVisibility(GONE);
        }
    }
}
