/*
 * Shows the media items passed in the launching Intent in a swipeable full-screen pager, with a
 * page counter, a top bar that taps toggle, and a long-press menu that saves the current image.
 * launchStartActivityIfNeeded reads the extras and resolves remote paths against the media domain.
 * When the first item carries row-layout strings, it also reorders the list into grid order, and
 * the adapter is then built over that same list. Saving downloads the file through ImageLoader2
 * and posts it to messageHandler, which copies it into SAVE_IMAGE_DIR and has the media scanner
 * index it. With a transition animation requested, back presses wait until onTransform reports
 * readiness, then play the adapter's reverse transform before finishing.
 */
package com.lanterel.hifun.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.common.config.ApiConfig;
import basic.common.http.HTTPException;
import basic.common.http.HttpCallback2;
import basic.common.model.CloudContact;
import basic.common.model.MediaResource;
import basic.common.util.AppPaths;
import basic.common.util.BitmapUtil;
import basic.common.util.DeviceUtils;
import basic.common.util.ImageLoader2;
import basic.common.util.ImageUrlUtil;
import basic.common.util.OriginalPicCache;
import basic.common.util.StorageUtil;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.CusListMenuDialog;
import basic.common.widget.view.CusTouchViewPager;
import basic.common.widget.view.LXDialog;
import basic.common.widget.view.SmoothImageView;
import basic.common.widget.view.previewphoto.callback.PreviewCallbacks;

import basic.common.util.StatusBarUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.ImagePagerAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchGalleryActivity extends AbsBaseFragmentActivity
        implements View.OnClickListener, HttpCallback2, SmoothImageView.OnTransformListener, PreviewCallbacks.ViewTapListener {
    public static int TYPE_NORMAL = 1;
    public static int TYPE_TRANSPOND = 2;
    private LinearLayout transpondLayout;
    public static int REQUEST_CODE_SELECT_FRIEND = 1001;
    private ArrayList<CloudContact> selectedFriends;
    /**
     * Start rectangle of the tapped thumbnail, read from the extras; it reaches the adapter only
     * when needTransitionAnimation is set.
     */
    private int picStartX, picStartY, picWidth, picHeight;
    private int changeHeight;
    /**
     * Read from the intent with a default of true; when false, long presses are not consumed and
     * no save menu opens.
     */
    private boolean showBottomDialog;
    private static String[] MENU_ITEMS_IMAGE = new String[]{"发送", "保存图片", "删除"};// 菜单内容
    private static String[] MENU_ITEMS_IMAGE_QR = new String[]{"发送", "保存图片", "识别图中二维码"};
    private static String[] MENU_ITEMS_VIDEO = new String[]{"保存视频", "删除"}; // 菜单内容
    private RelativeLayout topBar, bottomBar;
    private ImageButton menuButton;
    /**
     * Initial page taken from the "clickIndex" extra, default 0, and applied once in initContent.
     */
    private int clickIndex;
    private int mediaType = TYPE_NORMAL;
    private long fromAid, resourceId;
    private boolean haveTranspond;

    private CusTouchViewPager viewPager;
    private FrameLayout containerLayout;
    private LinearLayout descLayout;
    private TextView imagesNumText, commentCountText, praiseCountText, commentText, dateText, contentText;
    private CheckBox praiseCheckBox;
    private InputMethodManager inputMethodManager;

    private ImagePagerAdapter pagerAdapter;
    /**
     * Keyed by resolved URL, with every entry false at start; items that share a URL collapse into
     * one key.
     */
    private Map<String, Boolean> fileCheckMap = new HashMap<String, Boolean>();
    /**
     * Replaced in launchStartActivityIfNeeded before the adapter is created, so the adapter holds
     * the intent's list and not this empty initial one.
     */
    private ArrayList<MediaResource> mediaList = new ArrayList<MediaResource>();

    /**
     * Page currently shown; save, forward, delete and back all act on mediaList.get(currentIndex).
     */
    private int currentIndex = 0;
    private String savedVideoPath; // 保存视频的路径
    /**
     * Ends with a slash, so plain concatenation with a file name yields a full path.
     */
    private static final String SAVE_IMAGE_DIR = StorageUtil.getAppDir() + "/save_img/";
    /**
     * Set by saveCurrentImage and read only when handler message 20 arrives, so a second save
     * started before the first download finishes changes the name the first file is copied to.
     */
    private String savedFileName = "default_pic";
    private boolean needTransitionAnimation;
    /**
     * Stays false until onTransform fires; onBackPressed ignores presses before then.
     */
    private boolean animationReady = false;
    /**
     * Handler case 1 compresses this bitmap to JPEG at quality 85 and recycles it, so it cannot be
     * reused after a save.
     */
    protected Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_touchgallery;
    }

    @Override
    protected void onReceiveExtras(Bundle bundle) {
        // Without a bundle, every transition field keeps its default of zero or false.
        if (bundle != null) {
            needTransitionAnimation = bundle.getBoolean("INTENT_NEED_TRANSITION_ANIMATION", false);
            picStartX = bundle.getInt("INTENT_PIC_START_X", 0);
            picStartY = bundle.getInt("INTENT_PIC_START_Y", 0);
            picWidth = bundle.getInt("INTENT_PIC_WIDTH", 0);
            picHeight = bundle.getInt("INTENT_PIC_HEIGHT", 0);
            changeHeight = bundle.getInt("INTENT_CHANGE_HEIGHT", 0);
        }
        super.onReceiveExtras(bundle);
    }

    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void setStatusBarColor() {
        // Makes the status bar transparent; initStatusBar is overridden as empty so only this
        // colouring applies.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
    }

    @Override
    protected void initContent(View view) {
        // Must run first, because it fills mediaList, clickIndex and haveTranspond, which the
        // adapter and bindViews read.
        launchStartActivityIfNeeded();
        bindViews();
        // Top padding equal to the status bar height keeps the content below the transparent
        // status bar.
        containerLayout.setPadding(0, DeviceUtils.getStatusBarHeight(activity), 0, 0);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        pagerAdapter = new ImagePagerAdapter(this, mediaList);
        if (needTransitionAnimation) {
            // Transform parameters and the listener are set only when animation was requested;
            // otherwise onTransform is never expected to run.
            pagerAdapter.setTransformParams(picStartX, picStartY, picWidth, picHeight, changeHeight);
            pagerAdapter.setTransformListener(this);
        }
        pagerAdapter.setViewTapListener(this);
        menuButton.setOnClickListener(this);
        // Keeps one page on each side of the current one built.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(clickIndex);
        // The page-change listener is added afterwards, so the counter for the first page has to
        // be set directly here.
        updatePageIndex(clickIndex);
        praiseCheckBox.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each swipe makes the top bar visible again, even if a tap had hidden it.
                topBar.setVisibility(View.VISIBLE);
                updatePageIndex(position);
            }

            @Override
            public void onPageScrolled(int state, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        pagerAdapter.setLongClickListener(new ImagePagerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {
                // Returning true consumes the long press once the save menu opens; false lets the
                // press carry on.
                if (showBottomDialog) {
                    initViews();
                    return true;
                }
                return false;
            }
        });
        pagerAdapter.setTapListener(new ImagePagerAdapter.OnItemTapListener() {
            @Override
            public void onItemTap(View view, int position) {
                // Toggles between VISIBLE and INVISIBLE with no animation, unlike the fading done
                // in onViewTap.
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.INVISIBLE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                }
                MediaResource obj = mediaList.get(position);

            }
        });
    }

    protected void launchStartActivityIfNeeded() {
        Intent intent = getIntent();
        clickIndex = intent.getIntExtra("clickIndex", 0);
        mediaType = intent.getIntExtra("type", TYPE_NORMAL);
        // fromAid and id fall back to -1 when the extras are absent.
        fromAid = intent.getLongExtra("fromAid", -1);
        resourceId = intent.getLongExtra("id", -1);
        haveTranspond = intent.getBooleanExtra("isHaveTranspond", false);
        showBottomDialog = intent.getBooleanExtra("isShowBottomDialog", true);
        mediaList = (ArrayList<MediaResource>) intent.getSerializableExtra("mediaList");
        // After this call, mediaList is the list returned by resolveFilePaths, with remote paths
        // already resolved.
        mediaList = (ArrayList<MediaResource>) resolveFilePaths(mediaList);
        if (mediaList.size() > 0) {
            MediaResource mediaResource = mediaList.get(0);
            int fileType = mediaResource.getFileType();
            // Reorders only when the first item has both layout strings. Each item goes to
            // computePosition's index; positions outside the list are clamped to the last index.
            if (StringUtils.isNotEmpty(mediaList.get(0).getRowCountAryAndroid())
                    && StringUtils.isNotEmpty(mediaList.get(0).getRowCountAry())) {
                MediaResource[] photoArray = new MediaResource[mediaList.size()];
                for (MediaResource media : mediaList) {
                    int position = computePosition(media.getRowCountAry(), media.getRowCountAryAndroid());
                    if (position < 0 || position > mediaList.size() - 1) {
                        position = mediaList.size() - 1;
                    }
                    // On a collision the item moves to the first null slot. At most size-1 slots
                    // are filled when an item is placed, so a free slot always exists and every
                    // slot ends up filled.
                    if (photoArray[position] != null) {
                        position = firstEmptySlot(photoArray);
                    }
                    photoArray[position] = media;
                }
                // The list is refilled in place with the reordered array, keeping the same list
                // object.
                mediaList.clear();
                Collections.addAll(mediaList, photoArray);
            }
        }
        if (mediaList.size() > 0) {
            for (MediaResource media : mediaList) {
                // Keys use the same resolved form as the stored paths.
                fileCheckMap.put(ImageUrlUtil.resolveUrl(media.getFilePath(), ApiConfig.mediaDomain), false);
            }
        }
    }

    /**
     * Changes each non-local item's path in place and returns a new list holding the same objects;
     * a null or empty input is returned unchanged.
     */
    public static List<MediaResource> resolveFilePaths(List<MediaResource> list) {
        if (list != null && list.size() > 0) {
            List<MediaResource> newList = new ArrayList<>();
            for (MediaResource mediaResource : list) {
                String url = mediaResource.getFilePath();
                if (!ImageUrlUtil.isLocalFile(url)) {
                    mediaResource.setFilePath(ImageUrlUtil.resolveUrl(url, ApiConfig.mediaDomain));
                }
                newList.add(mediaResource);
            }
            return newList;
        }
        return list;
    }

    private static int firstEmptySlot(MediaResource[] array) {
        // Returns the index of the first null entry, or the last index when none is null.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                return i;
            }
        }
        return array.length - 1;
    }

    // 根据每行图片数和所在行列计算图片在列表中的位置
    private static int computePosition(String rowCountStr, String rowCountAndroid) {
        // Reads the first rowCountAndroid value as a row number and the second as a column. It
        // sums the item counts of all earlier rows from rowCountStr, then adds the column: "3,2,4"
        // with "2,1" gives 3+2+1 = 6. A parse error or missing element is caught and returns
        // whatever had been summed so far.
        if (StringUtils.isEmpty(rowCountStr) || StringUtils.isEmpty(rowCountAndroid)) {
            return 0;
        }
        String rowCountAndroids[] = rowCountAndroid.split(",");
        String rowCounts[] = rowCountStr.split(",");
        int positon = 0;
        if (rowCountAndroids != null) {
            try {
                int row = Integer.parseInt(rowCountAndroids[0]);
                if (rowCounts == null) {
                    return 0;
                }
                for (int i = 0; i < row; i++) {
                    positon += Integer.parseInt(rowCounts[i]);
                }
                positon += Integer.parseInt(rowCountAndroids[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return positon;
    }

    /**
     * Looks up the views and wires the click handlers. The forward row's visibility depends on
     * haveTranspond, so the intent must be read before this runs.
     */
    private void bindViews() {
        imagesNumText = getView(R.id.images_num);
        containerLayout = getView(R.id.fl_container);
        descLayout = getView(R.id.ll_desc);
        topBar = getView(R.id.top_bar);
        bottomBar = getView(R.id.rl_bottombar);
        viewPager = (CusTouchViewPager) getView(R.id.gallery_viewer);
        menuButton = getView(R.id.ibtn_menu);
        commentCountText = getView(R.id.tv_comment_count);
        praiseCountText = getView(R.id.tv_praise_count);
        commentText = getView(R.id.tv_comment);
        praiseCheckBox = getView(R.id.cb_priase);
        dateText = getView(R.id.tv_date);
        contentText = getView(R.id.tv_content);
        transpondLayout = getView(R.id.ll_transpond);
        commentText.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        praiseCountText.setOnClickListener(this);
        transpondLayout.setOnClickListener(this);
        if (haveTranspond) {
            transpondLayout.setVisibility(View.VISIBLE);
        } else {
            transpondLayout.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        // A one-entry menu; selecting index 0 saves the image on the current page.
        String arr[] = {"保存图片"};
        CusListMenuDialog dialog = new CusListMenuDialog(this, arr);
        dialog.setOnMenuItemClickListener(new CusListMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(BaseAdapter parent, int index) {
                if (index == 0) {
                    saveCurrentImage();
                }
            }
        });
        if (null != dialog && !dialog.isShowing()) {
            dialog.showMenu();
        }
    }

    private void updatePageIndex(int index) {
        currentIndex = index;
        if (imagesNumText != null) {
            // Shows a 1-based counter: index 0 of 5 items reads "1/5".
            imagesNumText.setText(index + 1 + "/" + mediaList.size());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // With exactly one item, a tap closes the gallery instead of toggling the bar.
        if (mediaList != null && mediaList.size() == 1) {
            onBackPressed();
            return;
        }
        if (topBar != null) {
            // isShown is true only when the bar and all its ancestors are visible.
            if (topBar.isShown()) {
                fadeOutTopBar();
            } else {
                fadeInTopBar();
            }
        }
    }

    private void fadeInTopBar() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation((float) 0.0, (float) 1.0);
        fadeInAnimation.setDuration(500);
        // The bar is made visible before the fade starts, so the animation has something to draw.
        topBar.setVisibility(View.VISIBLE);

        topBar.startAnimation(fadeInAnimation);
    }

    private void fadeOutTopBar() {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation((float) 1.0, (float) 0.0);
        fadeOutAnimation.setDuration(500);
        topBar.setVisibility(View.GONE);
        topBar.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_transpond:
                MediaResource resource = mediaList.get(currentIndex);
                // For items of type 5 whose path does not start with "/upload", the path is
                // treated as a local file. Files of 50 * 1024 * 1024 = 52,428,800 bytes or more
                // show a dialog and stop. File.length returns 0 for a missing file, so a missing
                // file passes this check.
                if (resource.getFileType() == 5) {
                    String url = resource.getFilePath();
                    // 判断是否为本地视频
                    if (!url.startsWith("/upload")) {
                        File shortVideoFile = new File(url);
                        if (shortVideoFile.length() >= 50 * 1024 * 1024) {
                            showFileTooLargeDialog();
                            return;
                        }
                    }
                }
                break;
            case R.id.tv_praise_count:
            // Tapping either count closes the screen.
            case R.id.tv_comment_count:
                finish();
                break;
        }
    }

    /**
     * 保存图片
     */
    protected void saveCurrentImage() {
        // The name is the 14-digit yyyyMMddHHmmss stamp plus ".jpg", so two saves within the same
        // second share a name.
        long time = System.currentTimeMillis();
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String photoPath = mediaList.get(currentIndex).getFilePath();
        savedFileName = sdf.format(d) + ".jpg";
        downloadImage(photoPath, savedFileName);
    }

    /**
     * 下载文件
     */
    private void downloadImage(String fileURL, final String localFileName) {
        // If OriginalPicCache holds a local copy of the URL, that path is used as the source
        // instead.
        if (OriginalPicCache.getInstance().isRead(fileURL)) {
            String path = OriginalPicCache.getInstance().getPath(fileURL);
            fileURL = path;
        }
        String newUrl = ImageUrlUtil.resolveUrl(fileURL);
        ImageLoader2.getInstance().downloadFile(activity, newUrl, new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable com.bumptech.glide.request.transition.Transition<? super File> transition) {
                // Only a file that is ready and exists leads to a save. It is passed as message 20
                // so the copy runs on messageHandler's thread.
                if (resource != null && resource.exists()) {
                    Message message = new Message();
                    message.what = 20;
                    message.obj = resource;
                    messageHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity, and
     * its toasts and broadcasts run there.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 writes the bitmap field to SAVE_IMAGE_DIR under the name in msg.obj, asks
                // the scanner to index it, then recycles the bitmap.
                case 1:
                    String filePath = (String) msg.obj;
                    File fileDir = new File(SAVE_IMAGE_DIR);
                    // If mkdirs fails, the FileOutputStream below throws FileNotFoundException,
                    // which is caught and only printed.
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    File destFile = new File(SAVE_IMAGE_DIR + filePath);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                        bos.flush();
                        bos.close();
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(SAVE_IMAGE_DIR + filePath)));
                        sendBroadcast(intent);
                        BitmapUtil.recycleBitmap(bitmap);
                        Toast.makeText(activity, "图片保存于" + SAVE_IMAGE_DIR + filePath, Toast.LENGTH_LONG).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 20 copies the downloaded file to SAVE_IMAGE_DIR + savedFileName, reading
                // the name when the message is handled rather than when the save was started.
                case 20:
                    File desFile = (File) msg.obj;
                    File fileDir1 = new File(SAVE_IMAGE_DIR);
                    if (!fileDir1.exists()) {
                        fileDir1.mkdirs();
                    }
                    File destFile1 = new File(SAVE_IMAGE_DIR + savedFileName);
                    try {
                        AppPaths.copyFile(desFile, destFile1, true);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(SAVE_IMAGE_DIR + savedFileName)));
                        sendBroadcast(intent);
                        Toast.makeText(activity, "图片保存于" + SAVE_IMAGE_DIR + savedFileName, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 10001 expects an Integer in msg.obj; a value above 0 leads to scanning
                // savedVideoPath, anything else shows a failure toast.
                case 10001:
                    hideWaitDialog();
                    int result = (Integer) msg.obj;
                    if (result > 0) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(savedVideoPath)));
                        sendBroadcast(intent);
                        Toast.makeText(activity, "视频保存于" + savedVideoPath, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onComplete(Object tag, String json) {
        try {
            // A field "s" equal to 1 counts as success. Only the "sendPraise" and "sendComment"
            // tags get a success toast; other tags succeed silently, and a body that is not JSON
            // is only printed.
            JSONObject jo = new JSONObject(json);
            String msg = jo.optString("msg");
            int s = jo.optInt("s");
            int errorCode = jo.optInt("errorCode");
            if (s == 1) {
                if (tag.equals("sendPraise")) {
                    Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tag.equals("sendComment")) {
                    Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
                Log.e("TAG", "errorcode" + errorCode + "msg" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Object tag, HTTPException ex) {
        Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for REQUEST_CODE_SELECT_FRIEND (1001) are ignored. Request 1 shows a success
        // toast when friends were picked, and 10002 with RESULT_OK deletes the current item.
        if (requestCode == REQUEST_CODE_SELECT_FRIEND) {
            return;
        }

        if (requestCode == 1) {
            if (data != null) {
                selectedFriends = (ArrayList<CloudContact>) data
                        .getSerializableExtra("selected_friend");
                if (selectedFriends != null && selectedFriends.size() > 0) {
                    MediaResource resource = mediaList.get(currentIndex);
                    showToast(R.string.transpond_success);
                }
            }
        } else if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            deleteCurrentImage();
        }
    }

    @Override
    public void onBackPressed() {
        if (needTransitionAnimation) {
            if (!animationReady)
                return;

            // tryTransformIn returns true when the reverse animation starts. After 50 ms the bar
            // is hidden and the background cleared so the shrinking image shows over what lies
            // behind; finish then comes from onTransform(2).
            if (pagerAdapter.tryTransformIn(mediaList.get(currentIndex).getFilePath())) {
                topBar.postDelayed(new Runnable() {
                    public void run() {
                        topBar.setVisibility(View.INVISIBLE);
                        containerLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, 50);
            } else
                finish();
        } else
            super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a fade-out, including when finish is called
        // from onTransform.
        overridePendingTransition(0, R.anim.anim_alpha_out);
    }

    @Override
    public void onTransform(int position) {
        // Value 2 finishes and 99 marks readiness only; any other value also turns the background
        // black, so back presses are accepted from then on.
        if (position == 2) {
            finish();
        } else if (position == 99) {
            animationReady = true;
        } else {
            containerLayout.setBackgroundColor(Color.BLACK);
            animationReady = true;
        }
    }

    /**
     * 删除当前图片
     */
    private void deleteCurrentImage() {

        // The delete event is posted before removal, so it carries the removed item's
        // getFromPersonAid.
        Intent intent = new Intent("com.lianxi.action.ACTION_DELETE_IMG_GALLERY");
        intent.putExtra("id", mediaList.get(currentIndex).getFromPersonAid());
        eventBus.post(intent);

        mediaList.remove(currentIndex);
        if (mediaList.size() == 0) {
            finish();
        } else {
            // The index steps back one page, floored at 0: deleting index 2 of 4 leaves 3 items
            // and moves to index 1. Removing the last remaining item finishes the screen instead.
            if (currentIndex > mediaList.size()) {
                currentIndex = mediaList.size() - 1;
            } else {
                currentIndex = Math.max(currentIndex - 1, 0);
            }
            // The adapter is refreshed before the pager moves, so setCurrentItem works on the
            // shortened list.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            updatePageIndex(currentIndex);
        }
    }

    private void showFileTooLargeDialog() {
        // A single-button dialog whose button only dismisses it; nothing is sent.
        new LXDialog.Builder(activity).setHideCancel(true).setMessage("内容超过50M，暂时无法发送")
                .setPositiveButton("我知道了", new LXDialog.Builder.ButtonClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, View which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

}
