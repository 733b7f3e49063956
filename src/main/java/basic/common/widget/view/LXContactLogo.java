/*
 * Renders a contact avatar from cus_contact_logo: a circular logo, a corner image and a gender
 * icon. bindContact loads the image, sets the gender icon, wires up click handling and can resize
 * the view. On tap, a custom ClickListener takes priority. Without one, the contact detail page
 * opens with roomId when it is nonzero, or else with srcRoomId and sourceType. Those three values
 * and both listeners are read at click time, so they may be set before or after binding.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import basic.common.util.DisplayUtils;
import basic.common.util.ImageLoader2;
import basic.common.util.ImageUrlUtil;
import basic.common.util.IntentNavigator;
import basic.common.util.StringUtils;
import basic.common.widget.image.CircularImage;

import com.lanterel.hifun.R;

/**
 * 头像
 */
public class LXContactLogo extends RelativeLayout {
    public Context context;
    private RelativeLayout rootLayout;
    protected CircularImage border;
    protected CircularImage logo;
    protected ImageView genderIcon;
    /**
     * Passed to the detail page only on the srcRoomId path, when roomId is 0.
     */
    private String sourceType = "5";
    private ClickListener clickListener;
    private long roomId, srcRoomId;
    private LongClickListener longClickListener;

    public interface LongClickListener {
        void onLongClick2();
    }

    public interface ClickListener {
        void onClick2();
    }

    public ClickListener getmClickListener() {
        return clickListener;
    }

    public void setmClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LongClickListener getmLongClickListener() {
        return longClickListener;
    }

    public void setmLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public LXContactLogo(Context context) {
        this(context, null);
    }

    public LXContactLogo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LXContactLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_contact_logo, this);
        // setLogoSize replaces this view's own layout params through this alias.
        rootLayout = this;
        logo = (CircularImage) findViewById(R.id.img_contact_logo);
        border = (CircularImage) findViewById(R.id.img_contact_corner);
        genderIcon = (ImageView) findViewById(R.id.iv_gender_contact);
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setLogoResource(int resId) {
        // A later bindContact with clickable true calls setOnClickListener, and that makes the
        // view clickable again.
        setClickable(false);
        logo.setImageResource(resId);
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * uid2 is the contact opened on click. An empty url loads the default_logo resource. size is
     * in dp, and 0 keeps the layout's sizes. sex 1 and 2 pick the boy and girl icons. A false
     * clickable installs nothing, but listeners from an earlier bind stay in place.
     */
    public void bindContact(final long uid, final long uid2, String url, boolean raw, int size, boolean clickable, final int sex) {

        // Any non-empty string counts as a URL here. It is passed through ImageUrlUtil.resolveUrl,
        // with default_logo as both the placeholder and the error image.
        boolean isHttp = StringUtils.isNotEmpty(url);

        if (!isHttp) {
            ImageLoader2.getInstance().loadResource(context, logo,
                    R.mipmap.default_logo);
        } else {
            ImageLoader2.getInstance().load(context, logo,
                    ImageUrlUtil.resolveUrl(url), R.mipmap.default_logo, R.mipmap.default_logo);
        }

        //部分地方没有角标，只有头像
        if (raw) {
            // The corner image ends up hidden whichever way raw is set.
            border.setVisibility(View.GONE);
        } else {
            border.setVisibility(View.GONE);
        }

        // Any sex value other than 1 or 2, such as the 0 used by the two-argument bind, hides the
        // icon.
        if (sex == 1) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.mipmap.icon_gender_boy);
        } else if (sex == 2) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.mipmap.icon_gender_girl);
        } else {
            genderIcon.setVisibility(View.GONE);
        }

        if (clickable) {
            // The detail-page click is only installed when uid2 is positive. A listener added
            // later is still honoured because it is checked at click time.
            if (uid2 > 0) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Any exception from the navigation call is printed and swallowed, so a
                        // failed open does not crash the tap.
                        try {
                            if (clickListener != null) {
                                clickListener.onClick2();
                                return;
                            }
                            // A nonzero roomId uses the three-argument open, which omits
                            // sourceType.
                            if (roomId != 0) {
                                IntentNavigator.openContactDetail(context, roomId, uid2);
                            } else {
                                IntentNavigator.openContactDetail(context, srcRoomId, uid2, sourceType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // This block can replace the detail listener above. Example: uid2 is 42 and a
            // long-click listener is set. The detail listener is installed first, then
            // overwritten, so a tap only calls clickListener if one exists.
            if (uid2 <= 0 || longClickListener != null) {
                setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null)
                            longClickListener.onLongClick2();
                        // Returns true even without a listener, so a long press never falls
                        // through to a click.
                        return true;
                    }
                });
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onClick2();
                    }
                });

            }
        }


        if (size > 0) {
            setLogoSize(size, size);
        }

    }

    public long getSrcRoomId() {
        return srcRoomId;
    }

    public void setSrcRoomId(long srcRoomId) {
        this.srcRoomId = srcRoomId;
    }

    public void bind(long uid, String url, final int sex) {
        // Binds with uid 0, raw, no resize and clickable, which is the path that opens the detail
        // page for a positive uid.
        bindContact(0, uid, url, true, 0, true, sex);
    }

    public void bind(long uid, String url) {
        bindContact(0, uid, url, true, 0, true, 0);
    }

    /**
     * Example with w = h = 40: the logo is dp2px(40), the corner image dp2px(45) and the container
     * dp2px(45) + dp2px(5), roughly 50 dp.
     */
    private void setLogoSize(int w, int h) {
        int logow = DisplayUtils.dp2px(context, w);
        int logoh = DisplayUtils.dp2px(context, h);
        // The corner image is 5 dp larger than the logo, and the container is 5 dp larger than
        // the corner image.
        int corner_w = DisplayUtils.dp2px(context, w + 5);
        int corner_h = DisplayUtils.dp2px(context, h + 5);
        int logoContainerW = corner_w + DisplayUtils.dp2px(context, 5);
        int logoContainerH = corner_h + DisplayUtils.dp2px(context, 5);

        FrameLayout.LayoutParams logoLayoutParam = new FrameLayout.LayoutParams(logow, logoh);
        logoLayoutParam.gravity = Gravity.CENTER;
        logo.setLayoutParams(logoLayoutParam);
        FrameLayout.LayoutParams cornerLayoutParam = new FrameLayout.LayoutParams(corner_w, corner_h);
        border.setLayoutParams(cornerLayoutParam);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(logoContainerW, logoContainerH);
        rootLayout.setLayoutParams(layoutParams);
    }

    public CircularImage getBorder() {
        return border;
    }

    /**
     * Only swaps the reference used by this class; the view already in the layout stays where it
     * is.
     */
    public void setBorder(CircularImage border) {
        this.border = border;
    }

    public CircularImage getLogo() {
        return logo;
    }

    /**
     * Like setBorder, this changes only the field, not the inflated hierarchy.
     */
    public void setLogo(CircularImage logo) {
        this.logo = logo;
    }

}
