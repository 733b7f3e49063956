/*
 * Builds an input row from cus_login_edit_layout with a left icon, an edit text, a clear icon and
 * a right-side text button, and exposes setters and getters so screens can configure each part. A
 * text watcher shows the clear icon only while clearEnabled is true and the field has text;
 * tapping the icon empties the field, which in turn hides it again.
 */
package basic.common.login;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.util.StringUtils;

import com.lanterel.hifun.R;

public class LoginEditLayout extends LinearLayout {
    public final static String TAG = "LoginEditLayout";

    private Context context;
    private ImageView leftIcon;
    private ImageView delIcon;
    private EditText editText;
    private TextView rightText;
    /**
     * Public and mutable; setRightBackground writes it and the watcher reads it on every text
     * change, so a new value shows at the next edit.
     */
    public boolean clearEnabled = true;

    public LoginEditLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoginEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Both constructors call this, and it must finish before any setter runs, since every setter
     * uses the views found here.
     */
    private void initView() {
        isInEditMode();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_login_edit_layout, this);

        //绑定控件
        leftIcon = (ImageView) findViewById(R.id.iv_left_icon);
        delIcon = (ImageView) findViewById(R.id.iv_del_icon);
        editText = (EditText) findViewById(R.id.et_center);
        rightText = (TextView) findViewById(R.id.iv_right_button);

        //监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the field's current text rather than s; typing one character shows the
                // icon, deleting it hides the icon again.
                if (clearEnabled && StringUtils.isNotEmpty(editText.getText().toString())) {
                    delIcon.setVisibility(VISIBLE);
                } else {
                    delIcon.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        delIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                editText.setText("");
            }
        });
    }

    /**
     * 设置左边的icon
     */
    public void setIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    /**
     * 输入框提示
     */
    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * 获取输入框内文字
     */
    public String getEditTextString() {
        return editText.getText().toString();
    }

    public void setRightText(String name) {
        rightText.setText(name);
    }


    /**
     * Always turns off the clear icon, because it passes false.
     */
    public void setRightImg(int resId) {
        setRightBackground(resId, false);
    }

    /**
     * 设置右边按钮背景图
     *
     * @param resId
     * @param clearEnabled 是否启用delIcon
     */
    public void setRightBackground(int resId, boolean clearEnabled) {
        this.clearEnabled = clearEnabled;
        if (!clearEnabled) {
            rightText.setVisibility(View.VISIBLE);
            delIcon.setVisibility(View.GONE);
        }
        rightText.setBackgroundResource(resId);
    }

    public TextView getRightText() {
        return rightText;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Plain text input with a password transformation masks each character on screen, while
     * getEditTextString still returns the typed text.
     */
    public void setPasswordMode() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }

}
