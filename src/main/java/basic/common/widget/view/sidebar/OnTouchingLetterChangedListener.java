/*
 * Callbacks a side bar fires as a finger presses, drags across and lifts from its letters.
 */
package basic.common.widget.view.sidebar;

import android.support.annotation.Nullable;

/**
 * 点击字母监听接口
 */
public interface OnTouchingLetterChangedListener {

    void onLetterTouching(@Nullable String s, boolean isOnTouch);
    void onLetterChanged(String selectLetter, int position, float y);

}
