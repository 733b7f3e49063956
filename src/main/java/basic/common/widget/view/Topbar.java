package basic.common.widget.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.hifun.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title bar whose left, right and right2 layers are inflated lazily from ViewStubs. In the
 * javadocs, layers 1, 3 and 4 mean LAYER_LEFT, LAYER_RIGHT2 and LAYER_RIGHT.
 */
public class Topbar extends RelativeLayout {

	private static final int LAYER_LEFT = 1;
	private static final int LAYER_MIDDLE = 2;
	private static final int LAYER_RIGHT2 = 3;
	private static final int LAYER_RIGHT = 4;

	/**
	 * Only STYLE_BLACK and STYLE_RED change the appearance; any other value keeps the current
	 * look.
	 */
	private static final int STYLE_DEFAULT = 0;
	private static final int STYLE_BLACK = 1;
	private static final int STYLE_RED = 3;

	private RelativeLayout rootLayout;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private RelativeLayout rightLayout2;
	private RelativeLayout middleLayout;
	protected TextView titleText;
	private ImageView sideIcon;
	private RelativeLayout sideIconLayout;
	private ViewStub leftStub;
	private ViewStub rightStub;
	private ViewStub rightStub2;
	private View line;

	private LayoutInflater inflater;

	private int topBarStyle = 0;
	protected int layoutResId = R.layout.topbar_layout;

	private Context context;
	private OnTitleClickListener titleClickListener;
	private TopbarListener listener;

	private boolean rightClickable = true;
	private int pendingIndex = -1;

	public Topbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public Topbar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	protected void init() {
		// In edit mode nothing is inflated and every view field stays null.
		if (isInEditMode()) {
			return;
		}
		this.setBackgroundColor(context.getResources().getColor(
				R.color.topbar_background));
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResId, this);

		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		middleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
		titleText = (TextView) findViewById(R.id.topbar_title);
		sideIcon = (ImageView) findViewById(R.id.topbar_side_icon);
		sideIconLayout = (RelativeLayout) findViewById(R.id.topbar_side_icon_lay);
		leftStub = (ViewStub) findViewById(R.id.left_layout);
		rightStub = (ViewStub) findViewById(R.id.right_layout);
		rightStub2 = (ViewStub) findViewById(R.id.right_layout2);
		line = findViewById(R.id.line);
		line.setVisibility(GONE);
		// The left layer is always inflated at init, carrying the back icon.
		setLayerImage(R.drawable.topbar_goback_selector,
				LAYER_LEFT);

		// topBarStyle is still 0 here, so this call changes nothing; styles apply only through a
		// later setTopBarStyle.
		setTopBarStyle(topBarStyle);
	}

	/**
	 * Show title and the align layers' visibility; will NOT reset layers'
	 * contents.
	 * 
	 * @param title
	 *            Title content
	 * @param layer1Visible
	 *            If true, layer 1 will be visible
	 * @param layer3Visible
	 *            If true, layer 3 will be visible
	 * @param layer4Visible
	 *            If true, layer 4 will be visible
	 */
	@Deprecated
	public void setTitleAndVisibility(String title, boolean layer1Visible,
			boolean layer3Visible, boolean layer4Visible) {
		setTitle(title);
		setLayersVisible(layer1Visible, layer3Visible, layer4Visible);
	}

	/**
	 * Show title and visible layer 1;
	 * 
	 * @param title
	 *            Title content
	 */
	public void showTitle(String title) {
		setTitleWithButton(title, 0);
	}

	/**
	 * Show title and visible layers 1 and 4; use the specified button icon to
	 * layer 4
	 * 
	 * @param title
	 *            Title content
	 * @param buttonImageRes
	 *            The resource ID of the button icon
	 */
	public void setTitleWithButton(String title, int buttonImageRes) {
		setTitleWithButtonAndListener(title, buttonImageRes, null);
	}

	/**
	 * Show title and visible layers 1 and 4; use the specified button icon to
	 * layer 4; also set the click listener to the topbar. Without a button
	 * only layer 1 is shown and the listener is not set.
	 * 
	 * @param title
	 *            Title content
	 * @param buttonImageRes
	 *            The resource ID of the button icon
	 * @param listener
	 *            Topbar Click listener
	 */
	public void setTitleWithButtonAndListener(String title,
			int buttonImageRes, TopbarListener listener) {

		setTitle(title);

		// A zero or negative id shows only the left layer, and the listener is ignored.
		if (buttonImageRes <= 0) {
			setLayersVisible(true, false, false);
			return;
		}
		setLayersVisible(true, false, true);
		try {
			// The resource type picks image or text. Other types leave layer 4's content as is. An
			// unknown id is logged, and the listener is still set.
			String resType = getResources().getResourceTypeName(
					buttonImageRes);

			if (resType.equalsIgnoreCase("drawable")) {
				setLayerImage(buttonImageRes, LAYER_RIGHT);
			} else if (resType.equalsIgnoreCase("string")) {
				setLayerText(getResources().getString(buttonImageRes),
						LAYER_RIGHT);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		if (listener != null) {
			setmListener(listener);
		}
	}

	/**
	 * Set topbar style.
	 * 
	 * @param topBarStyle
	 *            topbar style
	 */
	public void setTopBarStyle(int topBarStyle) {

		this.topBarStyle = topBarStyle;
		// Switching back to STYLE_DEFAULT does not restore the earlier background or back icon.
		if (this.topBarStyle != STYLE_DEFAULT) {
			if (this.topBarStyle == STYLE_BLACK) {
				setBackgroundImageRes(R.color.black);
				setLayerImage(R.drawable.topbar_back_white,
						LAYER_LEFT);
			} else if (this.topBarStyle == STYLE_RED) {
				setBackgroundImageRes(R.color.public_txt_color_f54b5b);
				setLayerImage(R.drawable.topbar_back_white,
						LAYER_LEFT);
				setTitleTextColor(R.color.white);
				// getButton2 and getButton3 inflate the right layers if needed, so this style
				// makes both of them appear.
				getButton1().setTextColor(getResources().getColor(R.color.white));
				getButton2().setTextColor(getResources().getColor(R.color.white));
				getButton3().setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Set layer visibilities; will NOT reset layers' contents.
	 * 
	 * @param layer1Visible
	 *            If true, layer 1 will be visible
	 * @param layer3Visible
	 *            If true, layer 3 will be visible
	 * @param layer4Visible
	 *            If true, layer 4 will be visible
	 */
	public void setLayersVisible(boolean layer1Visible, boolean layer3Visible,
			boolean layer4Visible) {

		// Layer 3 is never shown without layer 4.
		if (!layer4Visible) {
			layer3Visible = false;
		}

		if (layer1Visible) {
			inflateLayer(LAYER_LEFT);
		} else {
			if (leftLayout != null) {
				leftLayout.setVisibility(View.GONE);
			}
		}

		if (layer4Visible) {
			inflateLayer(LAYER_RIGHT);
		} else {
			if (rightLayout != null) {
				rightLayout.setVisibility(View.GONE);
			}
		}

		if (layer3Visible) {
			inflateLayer(LAYER_RIGHT2);
		} else {
			if (rightLayout2 != null) {
				rightLayout2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dynamically inflate layer [layerNumber]
	 * 
	 * @param layerNumber
	 *            The layer number to inflate
	 */
	private void inflateLayer(final int layerNumber) {
		RelativeLayout layout = null;
		ViewStub stub = null;

		// Only LAYER_LEFT, LAYER_RIGHT and LAYER_RIGHT2 have a stub; any other number leaves stub
		// null.
		switch (layerNumber) {
		case LAYER_LEFT:
			layout = leftLayout;
			stub = leftStub;
			break;
		case LAYER_RIGHT:
			layout = rightLayout;
			stub = rightStub;
			break;
		case LAYER_RIGHT2:
			layout = rightLayout2;
			stub = rightStub2;
			break;
		}

		if (layout == null) {
			layout = (RelativeLayout) stub.inflate();
			switch (layerNumber) {
			case LAYER_LEFT:
				leftLayout = layout;
				break;
			case LAYER_RIGHT:
				rightLayout = layout;
				break;
			case LAYER_RIGHT2:
				rightLayout2 = layout;
				break;
			}

			LayerHolder holder = new LayerHolder();
			// The holder is stored as the layout's tag, and every accessor reads it from there.
			layout.setTag(holder);
			holder.button = (TextView) layout.findViewById(R.id.topbar_button);
			holder.button.setVisibility(View.VISIBLE);
			holder.button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.messageCount = (TextView) layout
					.findViewById(R.id.topbar_message_count);
			holder.messageCount.setVisibility(View.GONE);
			// The button and count are not clickable, so touches reach the layout's own listener.
			holder.button.setClickable(false);
			holder.image = (ImageView) layout.findViewById(R.id.topbar_img);
			holder.messageCount.setClickable(false);
			holder.messagePoint = (TextView) layout.findViewById(R.id.iv_msg_point);
			// Consumes every event except UP. UP fires the layer click wherever the finger lifts.
			layout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						handleLayerClick(layerNumber);
						JSONObject params = new JSONObject();
						try {
							params.put("", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						flag = false;
						break;
					}
					return flag;
				}
			});
		} else {
			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Retrieve the layout object of specified layer number
	 * 
	 * @param layerNumber
	 *            Layer to get
	 * @return Layout object of specified layer number
	 */
	public RelativeLayout getLayer(int layerNumber) {
		// Returns null for unknown layer numbers. Asking for LAYER_MIDDLE hides the title and side
		// icon.
		RelativeLayout layout = null;
		switch (layerNumber) {
		case LAYER_LEFT:
			if (leftLayout == null) {
				inflateLayer(LAYER_LEFT);
			}
			layout = leftLayout;
			break;
		case LAYER_MIDDLE:
			titleText.setVisibility(View.GONE);
			sideIcon.setVisibility(View.GONE);
			if (middleLayout == null) {
				inflateLayer(LAYER_MIDDLE);
			}
			layout = middleLayout;
			break;
		case LAYER_RIGHT2:
			if (rightLayout2 == null) {
				inflateLayer(LAYER_RIGHT2);
			}
			layout = rightLayout2;
			break;
		case LAYER_RIGHT:
			if (rightLayout == null) {
				inflateLayer(LAYER_RIGHT);
			}
			layout = rightLayout;
			break;
		}
		return layout;
	}

	/**
	 * Clear the content and image of the specified layer
	 * 
	 * @param layerNumber
	 *            Specified layer
	 * @return Layout object of specified layer number
	 */
	public RelativeLayout clearLayer(int layerNumber) {
		// Hides only the button and count; the image keeps its visibility.
		RelativeLayout layout2 = getLayer(layerNumber);
		LayerHolder holder = (LayerHolder) layout2.getTag();
		holder.button.setVisibility(View.GONE);
		holder.messageCount.setVisibility(View.GONE);

		return layout2;
	}

	/**
	 * Set the images of layers 1, 3 and 4; also show 3 layers on topbar.
	 * 
	 * @param layer1Image
	 *            Layer 1 image resource ID
	 * @param layer2Image
	 *            Layer 3 image resource ID
	 * @param layer4Image
	 *            Layer 4 image resource ID
	 */
	public void setLayerImages(int layer1Image, int layer2Image, int layer4Image) {
		if (layer1Image <= 0)
			setLayerImage(R.drawable.topbar_goback_selector, LAYER_LEFT);
		setLayerImage(layer1Image, LAYER_LEFT);
		setLayerImage(layer2Image, LAYER_RIGHT2);
		setLayerImage(layer4Image, LAYER_RIGHT);
	}

	/**
	 * Set the layer's image, and hide text, message counts.
	 * 
	 * @param layer
	 *            Layer to set
	 * @param imageRes
	 *            Image resource ID
	 */
	public void setLayerImage(int imageRes, int layer) {
		// Always inflates the layer and resets its background. A non-positive imageRes changes
		// nothing else.
		RelativeLayout layoutView = getLayer(layer);
		layoutView.setBackgroundResource(R.color.transparent);
		LayerHolder holder = (LayerHolder) layoutView.getTag();
		if (imageRes > 0) {
			layoutView.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
			holder.button.setText("");
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageResource(imageRes);
			holder.messageCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the layer's text, and hide image and message counts.
	 * 
	 * @param layer
	 *            Layer to set
	 * @param content
	 *            Text content
	 */
	public void setLayerText(String content, int layer) {
		RelativeLayout layoutView = getLayer(layer);
		layoutView.setBackgroundResource(R.color.transparent);
		LayerHolder holder = (LayerHolder) layoutView.getTag();
		// Empty or null text only blanks the button; the image and layer visibility are untouched.
		if (!TextUtils.isEmpty(content)) {
			holder.button.setBackgroundResource(android.R.color.transparent);
			holder.button.setText(content);
			holder.button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// Unit defaults to sp, matching the 16sp set in inflateLayer.
			holder.button.setTextSize(16);
			// Fits the button to its text plus 5px: text measuring 60px gives width 65.
			int len = (int) (holder.button.getPaint().measureText(content)) + 5;
			holder.button.getLayoutParams().width = len;
			holder.button.requestLayout();

			holder.button.setVisibility(View.VISIBLE);
			holder.messageCount.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
		} else {
			holder.button.setText("");
		}
	}

	/**
	 * 根据颜色设置右边文字颜色
	 * 
	 * @param color
	 */
	public void setRightTextColor(int color) {
		// Only 0 is ignored; colors whose alpha is 0x80 or above are negative as ints and still
		// apply.
		if (color != 0) {
			RelativeLayout layoutView = getLayer(LAYER_RIGHT);

			layoutView.setBackgroundResource(R.color.transparent);
			LayerHolder holder = (LayerHolder) layoutView.getTag();
			holder.button.setTextColor(color);
		}
	}

	/**
	 * Set the texts of layers 1, 3 and 4; also show 3 layers on topbar.
	 * 
	 * @param layer1Text
	 *            Layer 1 text
	 * @param layer2Text
	 *            Layer 3 text
	 * @param layer4Text
	 *            Layer 4 text
	 */
	public void setLayerTexts(String layer1Text, String layer2Text,
			String layer4Text) {
		setLayerText(layer1Text, LAYER_LEFT);
		setLayerText(layer2Text, LAYER_RIGHT2);
		setLayerText(layer4Text, LAYER_RIGHT);
	}

	/**
	 * Set the layer's image; same as setLayerImage.
	 */
	public void setRightButton(int imageRes, int layer) {
		setLayerImage(imageRes, layer);
	}

	public void setRightIcon(int imageRes, int layer) {
		setLayerImage(imageRes, layer);
	}

	public void setIcon(int imageRes, int layer) {
		setLayerImage(imageRes, layer);
	}

	public void setButtonImage(int imageRes, int layer) {
		setLayerImage(imageRes, layer);
	}

	/**
	 * Set the layer's text; same as setLayerText.
	 */
	public void setRightButton(String content, int layer) {
		setLayerText(content, layer);
	}

	public void setRightText(String content, int layer) {
		setLayerText(content, layer);
	}

	/**
	 * Same as setLayerTexts.
	 */
	public void setButtonTexts(String layer1Text, String layer2Text,
			String layer4Text) {
		setLayerTexts(layer1Text, layer2Text, layer4Text);
	}

	/**
	 * Same as setLayersVisible.
	 */
	public void setOptions(boolean layer1Visible, boolean layer3Visible,
			boolean layer4Visible) {
		setLayersVisible(layer1Visible, layer3Visible, layer4Visible);
	}

	/**
	 * Same as setTitleWithButtonAndListener.
	 */
	public void initTitle(String title, int buttonImageRes,
			TopbarListener listener) {
		setTitleWithButtonAndListener(title, buttonImageRes, listener);
	}

	/**
	 * The layout of the specified layer, for callers that put their own views in it; same as
	 * getLayer.
	 */
	public RelativeLayout getContainer(int layerNumber) {
		return getLayer(layerNumber);
	}

	/**
	 * Set the side image.
	 * 
	 * @param drawRes
	 *            The side image resource ID.
	 */
	public void setTitleSideImg(int drawRes) {
		if (drawRes > 0) {
			sideIcon.setVisibility(View.VISIBLE);
			sideIcon.setImageResource(drawRes);
		}
	}

	/**
	 * Get button 1
	 * 
	 * @return Button 1
	 */
	@Deprecated
	public TextView getButton1() {
		if (leftLayout == null) {
			inflateLayer(LAYER_LEFT);
		}
		LayerHolder holder = (LayerHolder) leftLayout.getTag();
		return holder.button;
	}

	/**
	 * Get image 1
	 * 
	 * @return Button 1
	 */
	@Deprecated
	public TextView getImage1() {
		if (leftLayout == null) {
			inflateLayer(LAYER_LEFT);
		}
		LayerHolder holder = (LayerHolder) leftLayout.getTag();
		return holder.button;
	}

	/**
	 * Get button 2
	 * 
	 * @return Button 2
	 */
	@Deprecated
	public TextView getButton2() {
		if (rightLayout2 == null) {
			inflateLayer(LAYER_RIGHT2);
		}
		LayerHolder holder = (LayerHolder) rightLayout2.getTag();
		return holder.button;
	}

	/**
	 * Get image 2
	 * 
	 * @return Button 2
	 */
	@Deprecated
	public TextView getImage2() {
		if (rightLayout2 == null) {
			inflateLayer(LAYER_RIGHT2);
		}
		LayerHolder holder = (LayerHolder) rightLayout2.getTag();
		return holder.button;
	}

	/**
	 * Get button 3
	 * 
	 * @return Button 3
	 */
	@Deprecated
	public TextView getButton3() {
		if (rightLayout == null) {
			inflateLayer(LAYER_RIGHT);
		}
		LayerHolder holder = (LayerHolder) rightLayout.getTag();
		return holder.button;
	}

	/**
	 * Get image 3
	 * 
	 * @return Button 3
	 */
	@Deprecated
	public TextView getImage3() {
		if (rightLayout == null) {
			inflateLayer(LAYER_RIGHT);
		}
		LayerHolder holder = (LayerHolder) rightLayout.getTag();
		return holder.button;
	}

	/**
	 * Get the current title string.
	 * 
	 * @return Title string
	 */
	public String getTitle() {
		return titleText.getText().toString();
	}

	/**
	 * Get title object
	 * 
	 * @return Title object
	 */
	public TextView getTitleView() {
		return titleText;
	}

	public void setTitleTextColor(int intcolor) {
		// Takes a color resource id, not a color value.
		titleText.setTextColor(context.getResources().getColor(intcolor));
	}

	/**
	 * Set the title string.
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleText.setText(title);
		titleText.setCompoundDrawables(null, null, null, null);
	}

	public void setTitleRightDrawable(Drawable draw) {
		titleText.setCompoundDrawables(null, null, draw, null);
		titleText.setCompoundDrawablePadding(20);
	}

	public void setTitleCanClick(boolean flag) {

		// The click goes to titleClickListener and then the TopbarListener as set at click time;
		// with neither set, clicks do nothing.
		titleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dispatchTitleClick(v);
			}
		});
	}

	/**
	 * Set the background image resource.
	 * 
	 * @param res
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setBackgroundImageRes(int res) {
		// Resolves the resource as a drawable, so color ids such as R.color.black work too.
		rootLayout.setBackground(context.getResources().getDrawable(res));
	}

	/**
	 * Each layer's click goes down its chain of names until the one the caller wrote: left to
	 * back to logo, right to icon, right2 to more, title to center to middle.
	 */
	public static interface TopbarListener {

		public default void onLeftClick(View leftLayout) { onBackClick(leftLayout); }

		public default void onBackClick(View leftLayout) { onLogoClick(leftLayout); }

		public default void onLogoClick(View leftLayout) {}

		public default void onRightClick(View rightLayout) { onIconClick(rightLayout); }

		public default void onIconClick(View rightLayout) {}

		public default void onRight2Click(View rightLayout2) { onMoreClick(rightLayout2); }

		public default void onMoreClick(View rightLayout2) {}

		public default void onTitleClick(View title) { onCenterClick(title); }

		public default void onCenterClick(View title) { onMiddleClick(title); }

		public default void onMiddleClick(View title) {}
	}

	public static interface OnTitleClickListener {

		public void onTitleClick(View view);
	}

	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public void setRootLayout(RelativeLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	public OnTitleClickListener getmTListener() {
		return titleClickListener;
	}

	public void setmTListener(OnTitleClickListener mTListener) {
		this.titleClickListener = mTListener;
	}

	public void setmListener(TopbarListener listener) {
		this.listener = listener;
	}

	public TopbarListener getmListener() {
		return listener;
	}

	public class LayerHolder {
		public TextView button;
		public TextView messagePoint;
		public TextView messageCount;
		public ImageView image;
	}

	private void handleLayerClick(int layerNumber) {
		switch (layerNumber) {
		case LAYER_LEFT:
			if (listener == null) {
				// With no listener, the left layer finishes the hosting Activity, if the context
				// is one.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			} else {
				listener.onLeftClick(leftLayout);
			}
			break;
		case LAYER_RIGHT:
			// Only the right layer honours rightClickable; right2 always forwards.
			if (rightClickable && (listener != null)) {
				listener.onRightClick(rightLayout);
			}
			break;
		case LAYER_RIGHT2:
			if (listener != null) {
				listener.onRight2Click(rightLayout2);
			}
			break;
		}
	}

	public void setRightAreaTextBtnClickable(boolean isClickable) {

		rightClickable = isClickable;

		// Inflates the right layer if absent, which also makes it visible.
		RelativeLayout layoutView = getLayer(LAYER_RIGHT);

		LayerHolder holderRight = (LayerHolder) layoutView.getTag();

		if (isClickable) {
			int color = context.getResources().getColor(R.color.black);

			holderRight.button.setTextColor(color);
		} else {
			// nearly transparent black
			int color = 0x0A000000;
			holderRight.button.setTextColor(color);
		}
	}

	public void dispatchTitleClick(View v) {
		if (titleClickListener != null) {
			titleClickListener.onTitleClick(v);
		}
		if (listener != null) {
			listener.onTitleClick(v);
		}
	}

	public View getLine() {
		return line;
	}

	public void setLine(View line) {
		this.line = line;
	}
}
