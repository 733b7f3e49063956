/*
 * Bottom-sheet share menu: a dialog that, when created, builds a four-column grid of share targets
 * from paired name and icon resource arrays filtered by shareType, plus a row of up to four action
 * tiles (report, save, collect, delete) controlled by integer flags. Tapping a target reads the
 * tile's label text back and switches on it. Depending on the label, it hands an in-app route
 * number to OnWayClickListener, checks that a client app is installed and stamps a platform onto
 * ShareParams, or copies a link; ShareConfig.share then runs for any params whose platform is
 * non-empty. Action tiles and onClick report numbered options to OnReportActionListener. Layout
 * building happens in onCreate, which the first show() triggers, so shareType, the flags and
 * shareParams must be in place before showAtBottom.
 */
package basic.common.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.common.model.CloudContact;
import basic.common.share.target.ShareParams;
import basic.common.share2.WxShareHelper;
import basic.common.util.DeviceUtils;
import basic.common.util.DisplayUtils;
import basic.common.util.ImageLoader2;
import basic.common.util.ImageUrlUtil;
import basic.common.util.StringUtils;
import basic.common.widget.adapter.BaseSwipeListAdapter;
import basic.common.widget.adapter.ViewHolder;
import basic.common.widget.image.CircularImage;
import basic.common.widget.view.GridSpacingItemDecoration;
import basic.common.widget.view.NoScrollGridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.manager.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享弹框
 */
public class CusShareMenuDialog extends Dialog implements View.OnClickListener {

    private ImageView deleteImageView;
    private TextView shareTextView;
    private TextView deleteTextView;
    private Activity activity;
    /**
     * Called for the WeChat, QQ and Weibo targets after their platform is stamped and before
     * ShareConfig.share runs; null is allowed and skipped.
     */
    public OnShareListener shareListener;
    private NoScrollGridView friendGridView, funcGridView;
    private ShareParams shareParams;// 分享参数
    /**
     * Option flags read by setupOption: 0 leaves a tile untouched, 1 or 2 makes it tappable, and
     * any other value greys it out; a nonzero flag also puts its tile in the action grid, and
     * collectFlag 2 switches the collect label.
     */
    private int deleteFlag, reportFlag, saveFlag, collectFlag;
    /**
     * Selects which share targets bindViews keeps: 0 all of them, 1, 2 and 4 fixed subsets matched
     * by label, 3 none; it is read only once, during onCreate.
     */
    private int shareType = 0;
    private int showCount = 10;
    private ContactAdapter contactAdapter;
    private GroupShareAdapter shareAdapter;
    private OnReportActionListener onReportActionListener;
    /**
     * Backing list for shareAdapter, filled in bindViews in resource-array order.
     */
    private List<ShareItem> shareItems = new ArrayList();
    private RecyclerView recyclerView;
    private LinearLayout friendLayout, thirdPartLayout, collectLayout, saveGalleryLayout, reportLayout, otherLayout, deleteLayout, rootLayout;
    /**
     * Link used by the copy and SMS targets; when it is empty, those branches fall back to
     * ShareConfig.EVENT_URL followed by shareId.
     */
    private String shareUrl = null;
    private long shareId;
    private int shareEnabled = 1;// 为 1 时允许分享
    /**
     * A tap while sharing is disabled closes the dialog and shows a toast without notifying
     * anyone; otherwise the dialog closes first, then the tapped contact's account id goes to
     * contactSelectListener, with a null item reported as id 0.
     */
    private NoScrollGridView.OnItemClickListener groupItemListener = new NoScrollGridView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (shareEnabled != 1) { // 分享权限控制
                CusShareMenuDialog.this.dismiss();
                Toast.makeText(activity, "该帖子禁止分享", Toast.LENGTH_SHORT).show();
                return;
            }
            CusShareMenuDialog.this.dismiss();
            CloudContact contact = (CloudContact) parent.getItemAtPosition(position);
            if (contact == null) {
                if (contactSelectListener != null) {
                    contactSelectListener.onContactSelected(0);
                }
                return;
            }
            if (contactSelectListener != null) {
                contactSelectListener.onContactSelected(contact.getAccountId());
            }
        }
    };
    private OnWayClickListener onWayClickListener;
    private OnContactSelectListener contactSelectListener;
    /**
     * Routes a target tap by its visible label text, so every case string below must match an
     * entry in R.array.share_names_all exactly; an unmatched or missing label (wayText stays
     * empty) hits default, and only the platform check after the switch runs.
     */
    private BaseQuickAdapter.OnItemClickListener shareAdapterItemClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            TextView shareWay = (TextView) view.findViewById(R.id.share_way);
            String wayText = "";
            if (shareWay != null) {
                // Trimmed so that whitespace around the string resource does not break the match.
                wayText = shareWay.getText().toString().trim();
            }

            // The permission check comes after reading the label but before any side effect, so a
            // disabled post never changes shareParams.
            if (shareEnabled != 1) { // 分享权限控制
                CusShareMenuDialog.this.dismiss();
                Toast.makeText(activity, "该帖子禁止分享", Toast.LENGTH_SHORT).show();
                return;
            }

            // Dismissed before dispatch, so listeners, toasts and the share call all run with the
            // menu already closed.
            CusShareMenuDialog.this.dismiss();
            switch (wayText) {
                // The three in-app routes map to wayId 0, 1 and 2 and never set a platform, so no
                // ShareConfig.share follows them unless shareParams already carries one.
                case "联兮好友":
                    if (onWayClickListener != null) {
                        onWayClickListener.onWayClick(0);
                    }
                    break;
                case "联兮朋友圈":
                    if (onWayClickListener != null) {
                        onWayClickListener.onWayClick(1);
                    }
                    break;
                case "更多分享":
                    if (onWayClickListener != null) {
                        onWayClickListener.onWayClick(2);
                    }
                    break;
                case "微信好友":
                    // Install check gates the share; on success the platform name goes onto
                    // shareParams, shareListener is told, and UserModel.setShare gets the content
                    // and skin types, code 4, 0L and a last argument of 1 (2 for moments), in the
                    // same order as ShareReporter.reportShare's parameters.
                    if (WxShareHelper.isWeChatInstalled(activity)) {
                        shareParams.setPlatform("Wechat");
                        if (shareListener != null) {
                            shareListener.onShare();
                        }
                        UserModel.setShare(shareParams.getContentType(), shareParams.getContentSkinType(), 4, 0L, 1);
                    } else {
                        Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "微信朋友圈":
                    if (WxShareHelper.isWeChatInstalled(activity)) {
                        shareParams.setPlatform("WechatMoments");
                        if (shareListener != null) {
                            shareListener.onShare();
                        }
                        UserModel.setShare(shareParams.getContentType(), shareParams.getContentSkinType(), 4, 0L, 2);
                    } else {
                        Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "QQ好友":
                    // The QQ targets follow the WeChat pattern, but with code 9 in the third
                    // argument.
                    if (WxShareHelper.isQqInstalled(activity)) {
                        shareParams.setPlatform("QQ");
                        if (shareListener != null) {
                            shareListener.onShare();
                        }
                        UserModel.setShare(shareParams.getContentType(), shareParams.getContentSkinType(), 9, 0L, 1);
                    } else {
                        Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "QQ空间":
                    if (WxShareHelper.isQqInstalled(activity)) {
                        shareParams.setPlatform("QZone");
                        if (shareListener != null) {
                            shareListener.onShare();
                        }
                        UserModel.setShare(shareParams.getContentType(), shareParams.getContentSkinType(), 9, 0L, 2);
                    } else {
                        Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "微博":
                    // Weibo is checked by package name and, unlike WeChat and QQ, makes no
                    // UserModel.setShare call.
                    if (DeviceUtils.isAppInstalled(activity, "com.sina.weibo")) {
                        shareParams.setPlatform("Sinaweibo");
                        if (shareListener != null) {
                            shareListener.onShare();
                        }
                    } else {
                        Toast.makeText(activity, "请先安装微博~", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Copying sets no platform, so the ShareConfig.share call after the switch runs
                // only if shareParams already holds a platform from an earlier tap.
                case "复制链接":
                    if (StringUtils.isNotEmpty(shareUrl)) {
                        DeviceUtils.copyToClipboard(activity, shareUrl);
                    } else {
                        // With no explicit URL, the link is built from the id, e.g. EVENT_URL + 123.
                        DeviceUtils.copyToClipboard(activity, ShareConfig.EVENT_URL + shareId);
                    }
                    break;
                case "短信":
                    // SMS writes the message body into shareParams: with a URL and existing text,
                    // e.g. text "abc" and URL "u", it becomes "abc u 【精英】", or uses the 【圈子】 tag
                    // when the text contains 圈子; with no text it is the share_to_sms string, a
                    // colon and the URL; with no URL it is that prefix plus EVENT_URL and shareId.
                    shareParams.setPlatform("ShortMessage");
                    if (StringUtils.isNotEmpty(shareUrl)) {
                        if (StringUtils.isNotEmpty(shareParams.getText())) {
                            if (shareParams.getText().contains("圈子")) {
                                shareParams.setText(shareParams.getText() + " " + shareUrl + " 【圈子】");
                            } else {
                                shareParams.setText(shareParams.getText() + " " + shareUrl + " 【精英】");
                            }
                        } else {
                            shareParams.setText(activity.getString(R.string.share_to_sms) + ":" + shareUrl);
                        }
                    } else {
                        shareParams.setText(activity.getString(R.string.share_to_sms) + ":" + ShareConfig.EVENT_URL + shareId);
                    }
                    break;
                case "保存图片":
                    // 通知保存图片到相册
                    Intent intent = new Intent("com.lianxi.action_save_img_to_gallery");
                    // The save request is posted as an Intent object on EventBus, so only EventBus
                    // subscribers for Intent events receive it, not Android broadcast receivers.
                    EventBus.getDefault().post(intent);
                    break;
                default:
                    break;
            }
            // Single exit point for platform shares; it runs after any branch that left a
            // non-empty platform on shareParams, including one set by an earlier tap on this same
            // instance.
            if (shareParams != null && StringUtils.isNotEmpty(shareParams.getPlatform())) {
                ShareConfig.share(activity, shareParams.getPlatform(), false, shareParams);
            }
        }
    };

    /**
     * context must be an Activity, because it is cast for toasts, resources and the owner
     * activity; any other context throws ClassCastException here. No views are touched yet; they
     * are built in onCreate.
     */
    public CusShareMenuDialog(Context context, String shareUrl, ShareParams shareParams, int shareType, int showCount) {
        super(context, R.style.DialogMenu_STYLE);
        this.shareUrl = shareUrl;
        this.activity = (Activity) context;
        this.shareType = shareType;
        this.showCount = showCount;
        this.shareParams = shareParams;
        setOwnerActivity(activity);
    }

    /**
     * 加载Layout
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // requestWindowFeature has to come before setContentView in initLayout, otherwise Android
        // throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initLayout();
        // Must follow initLayout, because setItemListeners dereferences friendGridView and
        // shareAdapter, which bindViews creates.
        setItemListeners();
    }

    private void initLayout() {
        setContentView(R.layout.cus_group_sharemenu);
        bindViews();
    }

    /**
     * 绑定组件
     */
    private void bindViews() {
        friendGridView = (NoScrollGridView) findViewById(R.id.share_friend_gridview);
        friendLayout = (LinearLayout) findViewById(R.id.ll_share_friend);
        thirdPartLayout = (LinearLayout) findViewById(R.id.ll_share_third_part);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        findViewById(R.id.empty_no_friend);
        shareTextView = (TextView) findViewById(R.id.shareTxt);
        otherLayout = (LinearLayout) findViewById(R.id.otherLayout);
        rootLayout = (LinearLayout) findViewById(R.id.layout);

        reportLayout = (LinearLayout) findViewById(R.id.reportLl);
        deleteImageView = (ImageView) findViewById(R.id.deleteImg);
        saveGalleryLayout = (LinearLayout) findViewById(R.id.saveGalleryLl);
        collectLayout = (LinearLayout) findViewById(R.id.collectLl);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLl);
        deleteTextView = (TextView) findViewById(R.id.delete_txt);
        funcGridView = (NoScrollGridView) findViewById(R.id.share_func_gridview);

        findViewById(R.id.btn_cancle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // Names and icons are paired by index, so both arrays need the same order and at least as
        // many icons as names.
        String[] shareNames = activity.getResources().getStringArray(R.array.share_names_all);
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.share_icons_all);
        // Type 0 keeps every target and is the only branch that explicitly shows thirdPartLayout;
        // types 1, 2 and 4 keep only the labels named in their conditions, while type 3 and
        // unknown values add nothing and leave friendLayout as inflated.
        if (shareType == 0) {
            friendLayout.setVisibility(View.GONE);
            thirdPartLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < shareNames.length; i++) {
                ShareItem item = new ShareItem();
                item.setIcon(icons.getDrawable(i));
                item.setTitle(shareNames[i]);
                shareItems.add(item);
            }
        } else if (shareType == 1) {
            friendLayout.setVisibility(View.GONE);
            for (int i = 0; i < shareNames.length; i++) {
                if (shareNames[i].equals("联兮好友") || shareNames[i].equals("更多分享")) { // 只显示联兮好友和更多分享
                    ShareItem item = new ShareItem();
                    item.setIcon(icons.getDrawable(i));
                    item.setTitle(shareNames[i]);
                    shareItems.add(item);
                }
            }
        } else if (shareType == 2) {
            friendLayout.setVisibility(View.GONE);
            for (int i = 0; i < shareNames.length; i++) {
                if (shareNames[i].equals("联兮好友")) { // 只显示联兮好友
                    ShareItem item = new ShareItem();
                    item.setIcon(icons.getDrawable(i));
                    item.setTitle(shareNames[i]);
                    shareItems.add(item);
                }
            }
        } else if (shareType == 3) {
            // 不添加分享项
        } else if (shareType == 4) {
            friendLayout.setVisibility(View.GONE);
            for (int i = 0; i < shareNames.length; i++) {
                if (shareNames[i].equals("联兮好友") || shareNames[i].equals("联兮朋友圈")) {
                    ShareItem item = new ShareItem();
                    item.setIcon(icons.getDrawable(i));
                    item.setTitle(shareNames[i]);
                    shareItems.add(item);
                }
            }
        }

        // Four columns with 10dp spacing; the adapter receives shareItems already filled by the
        // branches above.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtils.dp2px(activity, 10), true));
        recyclerView.setHasFixedSize(true);
        shareAdapter = new GroupShareAdapter(activity, shareItems);
        recyclerView.setAdapter(shareAdapter);

        // Only the delete and report flags decide whether the action grid is visible; otherLayout
        // is hidden either way.
        if (deleteFlag == 0 && reportFlag == 0) {
            otherLayout.setVisibility(View.GONE);
            funcGridView.setVisibility(View.GONE);
        } else {
            otherLayout.setVisibility(View.GONE);

            funcGridView.setVisibility(View.VISIBLE);
        }
        // 举报+保存+收藏+删除
        funcGridView.setNumColumns(5);
        contactAdapter = new ContactAdapter(activity);
        List<CloudContact> items = new ArrayList<>();
        // Each action is a placeholder CloudContact whose negative account id (-1 report, -2 save,
        // -3 collect, -4 delete) tells bindContact which tile to draw; each is added only when its
        // flag is nonzero, always in this order.
        CloudContact report = new CloudContact();
        report.setAccountId(-1);
        if (reportFlag != 0) {
            items.add(report);
        }

        CloudContact save = new CloudContact();
        save.setAccountId(-2);
        if (saveFlag != 0) {
            items.add(save);
        }

        CloudContact collect = new CloudContact();
        collect.setAccountId(-3);
        if (collectFlag != 0) {
            items.add(collect);
        }

        CloudContact delete = new CloudContact();
        delete.setAccountId(-4);
        if (deleteFlag != 0) {
            items.add(delete);
        }


        // With all four flags set the list holds four entries, which is exactly what
        // ContactAdapter can show, since it caps at five slots and returns null for the fifth.
        contactAdapter.setItems(items);
        funcGridView.setAdapter(contactAdapter);
    }

    /**
     * Applies one flag to one tile: 0 changes nothing; 1 or 2 sets the enabled image, attaches the
     * handler and uses black text; any other value sets the disabled image and grey text with no
     * handler, so tapping does nothing. Every caller passes the same drawable for both states.
     */
    private void setupOption(int option, ImageView iv, View view, TextView tv, int enabledRes, int disabledRes, View.OnClickListener onClickListener) {
        if (option == 0) { // 不处理
        } else if (option == 1 || option == 2) { // 可操作
            iv.setImageResource(enabledRes);
            view.setOnClickListener(onClickListener);
            tv.setTextColor(activity.getResources().getColor(R.color.black));
        } else { // 展示为不可用
            iv.setImageResource(disabledRes);
            tv.setTextColor(activity.getResources().getColor(R.color.public_bg_color_999999));
        }
    }

    public interface OnShareListener {
        void onShare();
    }

    /**
     * Receives the tapped contact's account id, or 0 when the tapped slot holds no contact.
     */
    public interface OnContactSelectListener {
        void onContactSelected(long accountId);
    }

    /**
     * wayId is 0, 1 or 2 for the three in-app routes matched in shareAdapterItemClickListener.
     */
    public interface OnWayClickListener {
        void onWayClick(int wayId);
    }

    public void setOnWayClickListener(OnWayClickListener onWayClickListener) {
        this.onWayClickListener = onWayClickListener;
    }

    /**
     * 在底部显示弹框
     */
    public void showAtBottom() {
        // Sizes the window to the full screen width, anchors it to the bottom with the menu
        // animation and lets outside taps cancel; show() then triggers onCreate on the first call,
        // which builds the menu from the current fields.
        Window window = getWindow();
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        window.setWindowAnimations(R.style.share_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = -1;
        wl.y = -1;
        wl.width = screenWidth;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * add ClickListener
     */
    public void setItemListeners() {
        // Needs onCreate to have run first; called earlier, friendGridView and shareAdapter are
        // still null and this throws NullPointerException.
        friendGridView.setOnItemClickListener(groupItemListener);
        shareAdapter.setOnItemClickListener(shareAdapterItemClickListener);
    }

    /**
     * Adapter for the action grid: it shows at most maxCount slots, draws real contacts (positive
     * ids) with logo and name, draws negative-id placeholders as option tiles, and turns anything
     * else into a "more contacts" tile.
     */
    class ContactAdapter extends BaseSwipeListAdapter {
        private int maxCount = 5;

        public ContactAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Returns the smaller of the item count and maxCount; e.g. 3 items give 3 slots, 7
            // items give 5.
            if (items == null || items.isEmpty()) {
                return 0;
            }
            if (super.getCount() < maxCount) {
                return super.getCount();
            }
            return maxCount;
        }

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        public CloudContact getContact(int position) {
            if (items == null || items.size() == 0) {
                return null;
            }
            // Only the first maxCount - 1 positions return a contact; e.g. with 7 items, positions
            // 0 to 3 return items and position 4 returns null, which is drawn as the "more" tile.
            if (position < items.size() && position < maxCount - 1) {
                return (CloudContact) items.get(position);
            }
            return null;
        }

        @Override
        public void bindItem(ViewHolder holder, Object t) {
            bindContact(holder, (CloudContact) t);
        }

        public void bindContact(ViewHolder holder, CloudContact item) {
            final int position = holder.getPosition();
            CircularImage logo = (CircularImage) holder.findView(R.id.logo);
            TextView name = (TextView) holder.findView(R.id.name);
            View root = holder.findView(R.id.root);
            // A null item, or a position past the list end, falls to the else branch and becomes
            // the "more contacts" tile, which gets no click handler here.
            if (item != null && position < items.size()) {
                // Positive ids are real contacts; an id of 0, or a negative id outside -1 to -4,
                // matches no branch and leaves the views as they were.
                if (item.getAccountId() > 0) {
                    ImageLoader2.getInstance().load(context, logo, ImageUrlUtil.toSmallThumbnail(item.getLogo()));
                    name.setText(item.getName());
                } else if (item.getAccountId() == -1) {
                    name.setText("举报");
                    // Each option handler calls onReportActionListener with a fixed code (report
                    // 0, save 1, collect 2, delete 3) and dismisses only when a listener is set,
                    // so with no listener a tap does nothing.
                    setupOption(reportFlag, logo, root, name, R.drawable.share_dialog_icon_report, R.drawable.share_dialog_icon_report, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onReportActionListener != null) {
                                onReportActionListener.onReportAction(0);
                                CusShareMenuDialog.this.dismiss();
                            }
                        }
                    });
                } else if (item.getAccountId() == -2) {
                    name.setText("保存相册");
                    setupOption(saveFlag, logo, root, name, R.drawable.share_dialog_icon_save, R.drawable.share_dialog_icon_save, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onReportActionListener != null) {
                                onReportActionListener.onReportAction(1);
                                CusShareMenuDialog.this.dismiss();
                            }
                        }
                    });

                } else if (item.getAccountId() == -3) {
                    // collectFlag 2 shows the cancel label; setupOption treats 1 and 2 alike, so
                    // code 2 is reported in both cases.
                    name.setText(collectFlag == 2 ? "取消收藏" : "收藏");
                    setupOption(collectFlag, logo, root, name, R.drawable.share_dialog_icon_collect, R.drawable.share_dialog_icon_collect, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onReportActionListener != null) {
                                onReportActionListener.onReportAction(2);
                                CusShareMenuDialog.this.dismiss();
                            }
                        }
                    });

                } else if (item.getAccountId() == -4) {
                    name.setText("清除视频");
                    setupOption(deleteFlag, logo, root, name, R.drawable.share_dialog_icon_delete, R.drawable.share_dialog_icon_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onReportActionListener != null) {
                                onReportActionListener.onReportAction(3);
                                CusShareMenuDialog.this.dismiss();
                            }
                        }
                    });

                }
            } else {
                name.setText("更多联系人");
                ImageLoader2.getInstance().loadResource(context, logo, R.drawable.share_dialog_icon_more_person);
            }
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_talk_group_member_list;
        }

        @Override
        protected boolean allowNullItem() {
            // Returns true; getItem yields null for the last slot and when the list is empty.
            return true;
        }
    }

    /**
     * Option codes: 0 report, 1 save to gallery, 2 collect or cancel collect, 3 delete; the action
     * tiles and onClick send the same codes.
     */
    public interface OnReportActionListener {

        void onReportAction(int option);
    }

    @Override
    public void onClick(View view) {
        // Maps the four option layout ids to the same codes as the action tiles; other ids are
        // ignored, and when no listener is set nothing happens, not even a dismiss.
        if (view.getId() == R.id.reportLl) {
            if (onReportActionListener != null) {
                onReportActionListener.onReportAction(0);
                this.dismiss();
            }
        } else if (view.getId() == R.id.saveGalleryLl) {
            if (onReportActionListener != null) {
                onReportActionListener.onReportAction(1);
                this.dismiss();
            }
        } else if (view.getId() == R.id.collectLl) {
            if (onReportActionListener != null) {
                onReportActionListener.onReportAction(2);
                this.dismiss();
            }
        } else if (view.getId() == R.id.deleteLl) {
            if (onReportActionListener != null) {
                onReportActionListener.onReportAction(3);
                this.dismiss();
            }
        }

    }

}
