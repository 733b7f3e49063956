/*
 * Shows a message at the top of the screen and moves between four states. In expand, the
 * single-line frame is visible. In shrink, the multi-line frame is visible. In hide, only the hide
 * icon shows. Exit makes the bar gone. setMsg puts the text in both TextViews, lifts the height
 * limits and requests a layout, so that onLayout records the full multi-line height. switchState
 * then animates multiLineText between the single-line height and that recorded height when moving
 * between expand and shrink. If a new switch interrupts an animation, animationProgress lets it
 * resume from the height already reached.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.hifun.R;

/**
 * 顶部信息提醒栏
 * 
 */
public class TopMsgBar extends RelativeLayout {

	private Context context;

	private View singleLineFrame;
	private View multiLineFrame;

	private TextView singleLineText;
	private TextView multiLineText;

	private View hideIcon;
	private View btnHide;
	private View btnNotDisplay;

	/**
	 * setMsg raises this so the next onLayout captures multiLineHeight again.
	 */
	private boolean firstLayout = true;
	private int multiLineHeight = 0;

	public static final int HIDE_STATE_EXPAND = 0;
	public static final int HIDE_STATE_SHRINK = 1;
	public static final int HIDE_STATE_HIDE = 2;
	public static final int HIDE_STATE_EXIT = 3;

	/**
	 * Starts as exit, so init's updateVisibility leaves the bar gone until setMsg is called.
	 */
	private int state = HIDE_STATE_EXIT;

	/**
	 * Last interpolated time of the height animation; 1 when none was cut short. It scales both
	 * the start height and the duration of the next animation.
	 */
	private float animationProgress = 1.0f;

	private String msg = "";

	public TopMsgBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public TopMsgBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.layout_top_msg_bar, this);

		singleLineFrame = findViewById(R.id.single_line_frame);
		multiLineFrame = findViewById(R.id.multi_line_frame);

		singleLineText = (TextView) findViewById(R.id.single_line_text);
		multiLineText = (TextView) findViewById(R.id.multi_line_text);

		hideIcon = findViewById(R.id.hide_icon);
		btnHide = findViewById(R.id.btn_hide);
		btnNotDisplay = findViewById(R.id.btn_not_display);
		singleLineFrame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (state == HIDE_STATE_EXPAND) {
					switchState(HIDE_STATE_EXPAND, HIDE_STATE_SHRINK);
				}
			}
		});
		multiLineText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (state == HIDE_STATE_SHRINK) {
					switchState(HIDE_STATE_SHRINK, HIDE_STATE_EXPAND);
				}
			}
		});
		hideIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (state == HIDE_STATE_HIDE) {
					switchState(HIDE_STATE_HIDE, HIDE_STATE_EXPAND);
				}
			}
		});
		btnHide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The hide and do-not-display buttons work from any state, so switchState falls to
				// its last branch and only updates visibility.
				switchState(state, HIDE_STATE_HIDE);
			}
		});
		btnNotDisplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				switchState(state, HIDE_STATE_EXIT);
			}
		});

		updateVisibility();
	}

	public void setMsg(String text) {

		this.msg = text;

		setVisibility(View.VISIBLE);
		firstLayout = true;
		singleLineText.setText(text);
		multiLineText.setText(text);
		multiLineText.clearAnimation();
		singleLineText.clearAnimation();
		// Undoes heights fixed by earlier setHeight calls, so the next layout measures the text at
		// its natural height.
		multiLineText.setMaxHeight(Integer.MAX_VALUE);
		multiLineText.setMinHeight(0);

		state = HIDE_STATE_EXPAND;

		updateVisibility();

		requestLayout();
	}

	private void switchState(int oldState, int newState) {

		state = newState;

		multiLineText.clearAnimation();

		if ((oldState == HIDE_STATE_EXPAND) && (newState == HIDE_STATE_SHRINK)) {
			updateVisibility();
			final int singleHeight = singleLineText.getHeight();
			// Example: a single-line height of 40 and a multiLineHeight of 120 give diff 80. At
			// progress 1 the animation runs from 40 to 120 over 300 ms. At progress 0.5 it starts
			// at 80, adds 40 and lasts 150 ms.
			final float diff = multiLineHeight - singleHeight;
			// resume from the progress of an interrupted animation
			final int startHeight = (int) (singleHeight + (1 - animationProgress) * diff);
			final int delta1 = (int) (animationProgress * diff);
			multiLineText.setHeight(singleHeight);

			// A change of 10 px or less is applied at once, without animation.
			if (Math.abs(delta1) <= 10) {
				animationProgress = 1.0f;
				multiLineText.setHeight(startHeight + delta1);
			} else {
				Animation anim1 = new Animation() {

					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {

						animationProgress = interpolatedTime;

						multiLineText
								.setHeight((int) (startHeight + delta1 * interpolatedTime));
					}
				};
				anim1.setDuration((long) (300 * animationProgress));
				multiLineText.startAnimation(anim1);
			}
		} else if ((oldState == HIDE_STATE_SHRINK)
				&& (newState == HIDE_STATE_EXPAND)) {
			// diff is negative here, e.g. 40 - 120 = -80, so the height runs from 120 down toward
			// 40.
			final float diff = singleLineText.getHeight() - multiLineHeight;
			// resume from the progress of an interrupted animation
			final int startHeight = (int) (multiLineHeight + (1 - animationProgress) * diff);
			final int delta = (int) (animationProgress * diff);

			// The visibility update waits for the end of the animation, because expand hides the
			// multi-line frame and the collapse would not be seen.
			if (Math.abs(delta) <= 10) {
				updateVisibility();
				animationProgress = 1.0f;
				multiLineText.setHeight(startHeight + delta);
			} else {

				Animation anim = new Animation() {

					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {

						animationProgress = interpolatedTime;

						multiLineText
								.setHeight((int) (startHeight + delta * interpolatedTime));
					}
				};
				anim.setDuration((long) (300 * animationProgress));
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {

						updateVisibility();
					}
				});
				multiLineText.startAnimation(anim);
			}
		} else {
			updateVisibility();
		}
	}

	private synchronized void updateVisibility() {
		// Each state sets its own views. Exit only hides the whole bar and leaves the children as
		// they were.
		if (state == HIDE_STATE_EXPAND) {
			setVisibility(View.VISIBLE);
			hideIcon.setVisibility(View.GONE);
			multiLineFrame.setVisibility(View.INVISIBLE);
			singleLineFrame.setVisibility(View.VISIBLE);
		}

		if (state == HIDE_STATE_SHRINK) {
			setVisibility(View.VISIBLE);
			hideIcon.setVisibility(View.GONE);
			singleLineFrame.setVisibility(View.INVISIBLE);
			multiLineFrame.setVisibility(View.VISIBLE);
		}

		if (state == HIDE_STATE_HIDE) {
			setVisibility(View.VISIBLE);
			hideIcon.setVisibility(View.VISIBLE);
			singleLineFrame.setVisibility(View.INVISIBLE);
			multiLineFrame.setVisibility(View.INVISIBLE);
		}

		if (state == HIDE_STATE_EXIT) {
			setVisibility(View.GONE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The height is re-read while it is still 0, in case the first layout after setMsg
		// happened before the text had been measured.
		if (firstLayout || multiLineHeight == 0) {
			multiLineHeight = multiLineText.getHeight();
			firstLayout = false;
		}
	}
}
