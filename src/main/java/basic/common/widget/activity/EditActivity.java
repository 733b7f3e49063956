package basic.common.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import basic.common.util.StringUtils;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

/**
 * 编辑文本界面: one text to type, opened by Navigator.startEditActivity for a result. The
 * right-hand button hands the text back, trimmed, as the EXTRA_VALUE extra with RESULT_OK.
 * <p>
 * Extras: "title", "default_value" (the text it starts with), EXTRA_TIP (a line under the field),
 * EXTRA_HINT_BORDER (the field's hint), "right_text" (the button's text, "Save" when empty),
 * "mode" (2: several lines, otherwise one), "count_limit" (the most characters, 0 for no limit)
 * and "showtype" (1: an empty text is refused).
 */
public class EditActivity extends AbsBaseFragmentActivity {

    public static final String EXTRA_TIP = "tip";
    public static final String EXTRA_HINT_BORDER = "hint_border";
    public static final String EXTRA_VALUE = "value";

    private String title;
    private String defaultValue;
    private String tip;
    private String hint;
    private String rightText;
    private int mode;
    private int countLimit;
    private int showType;

    private EditText contentEdit;

    @Override
    protected void onReceiveExtras(Bundle bundle) {
        // Without extras, every field stays null or 0: no title, the "Save" text, one line, no
        // limit, and showType 0, so an empty text is accepted.
        if (bundle != null) {
            title = bundle.getString("title");
            defaultValue = bundle.getString("default_value");
            tip = bundle.getString(EXTRA_TIP);
            hint = bundle.getString(EXTRA_HINT_BORDER);
            rightText = bundle.getString("right_text");
            mode = bundle.getInt("mode");
            countLimit = bundle.getInt("count_limit");
            // When the key is missing, showtype falls back to 1, so an empty text is refused. mode
            // and count_limit fall back to 0.
            showType = bundle.getInt("showtype", 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initContent(View view) {
        Topbar topbar = getView(R.id.topbar);
        topbar.setTitle(title);
        topbar.setRightText(StringUtils.isEmpty(rightText) ? getString(R.string.edit_save) : rightText, 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
                // Leaving by the back button sets no result, so the caller gets RESULT_CANCELED.
                finish();
            }

            @Override
            public void onRightClick(View v) {
                save();
            }
        });

        contentEdit = getView(R.id.et_content);
        if (mode == 2) {
            contentEdit.setSingleLine(false);
            contentEdit.setMinLines(4);
        } else {
            contentEdit.setSingleLine(true);
        }
        if (countLimit > 0) {
            // The filter is set before setText, and setText applies filters, so a longer default
            // text is cut to the limit too.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countLimit)});
        }
        contentEdit.setHint(hint);
        contentEdit.setText(defaultValue);
        // The cursor goes to the end, so typing continues the given text.
        contentEdit.setSelection(contentEdit.getText().length());

        TextView tipText = getView(R.id.tv_tip);
        tipText.setText(tip);
        tipText.setVisibility(StringUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    private void save() {
        // The text is trimmed before the check, so a text of only spaces counts as empty.
        String value = contentEdit.getText().toString().trim();
        if (showType == 1 && StringUtils.isEmpty(value)) {
            showToast(R.string.edit_empty);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_VALUE, value);
        setResult(RESULT_OK, data);
        finish();
    }
}
