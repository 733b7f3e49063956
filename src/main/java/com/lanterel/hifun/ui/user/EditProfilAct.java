package com.lanterel.hifun.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.http.HttpCallback;
import basic.common.model.CloudContact;
import basic.common.network.util.NetworkErrors;
import basic.common.util.ImageLoader2;
import basic.common.util.ImageUrlUtil;
import basic.common.util.PicSelector;
import basic.common.util.StringUtils;
import basic.common.util.net.RetrofitHelper;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.activity.EditActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusListMenuDialog;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.UserApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 编辑个人资料: the user's own avatar, name and sex. The name is typed in EditActivity, the sex
 * picked from a menu and the avatar from the picture picker. Each change is saved at once
 * (user/upInfo/, the avatar uploaded to user/upAvatar/), then kept as the user's profile and
 * announced as "update.my.profile.success", which the person page redraws from.
 */
public class EditProfilAct extends AbsBaseFragmentActivity implements View.OnClickListener {

    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_AVATAR = 2;

    private ImageView avatarImage;
    private TextView nameText;
    private TextView sexText;
    private CloudContact contact;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void initContent(View view) {
        Topbar topbar = getView(R.id.topbar);
        topbar.setTitle(getString(R.string.edit_profile_title));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });
        avatarImage = getView(R.id.iv_avatar);
        nameText = getView(R.id.tv_name);
        sexText = getView(R.id.tv_sex);
        getView(R.id.rl_avatar).setOnClickListener(this);
        getView(R.id.rl_name).setOnClickListener(this);
        getView(R.id.rl_sex).setOnClickListener(this);
        bindProfile();
    }

    private void bindProfile() {
        contact = LXApplication.getInstance().getContact2();
        if (StringUtils.isEmpty(contact.getLogo())) {
            ImageLoader2.getInstance().loadResource(activity, avatarImage, R.mipmap.default_logo);
        } else {
            ImageLoader2.getInstance().load(activity, avatarImage, ImageUrlUtil.resolveUrl(contact.getLogo()), R.mipmap.default_logo, R.mipmap.default_logo);
        }
        // Empty fields show "Not filled", which the editor opens as an empty text.
        nameText.setText(StringUtils.isEmpty(contact.getName()) ? "Not filled" : contact.getName());
        // 性别 1 男 2 女
        if (contact.getGender() == 1) {
            sexText.setText("Male");
        } else if (contact.getGender() == 2) {
            sexText.setText("Female");
        } else {
            sexText.setText("Not filled");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_avatar:
                // One picture at most.
                PicSelector.getInstance().openPicSelect(activity, 1, new ArrayList<String>(), false, false, 0, REQUEST_AVATAR);
                break;
            case R.id.rl_name:
                Navigator.startEditActivity(activity, REQUEST_NAME, 1, 20, null, "Name",
                        nameText.getText().toString(), "Enter your name", "Save");
                break;
            case R.id.rl_sex:
                showSexDialog();
                break;
            default:
                break;
        }
    }

    private void showSexDialog() {
        CusListMenuDialog dialog = new CusListMenuDialog(activity, new String[]{"Male", "Female"});
        dialog.setOnMenuItemClickListener(new CusListMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(BaseAdapter adapter, int position) {
                // Position 0 is 1 (male), position 1 is 2 (female).
                updateInfo(null, position + 1);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_NAME) {
            updateInfo(data.getStringExtra(EditActivity.EXTRA_VALUE), 0);
        } else if (requestCode == REQUEST_AVATAR) {
            ArrayList<String> paths = data.getStringArrayListExtra("images_strlist");
            if (paths != null && paths.size() > 0 && StringUtils.isNotEmpty(paths.get(0))) {
                uploadAvatar(new File(paths.get(0)));
            }
        }
    }

    /**
     * Sends the name (when given) or the sex (when above 0); the other is left as it is.
     */
    private void updateInfo(final String name, final int sex) {
        showWaitDialogDefault();
        UserApi.updateInfo(name, null, sex, null, null, null, new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                dismissDialog();
                if (StringUtils.isNotEmpty(name)) {
                    contact.setName(name);
                }
                if (sex > 0) {
                    contact.setGender(sex);
                }
                saveProfile();
            }

            @Override
            public void onError(Object tag, String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Posts the picture as a multipart form to the URL UserApi builds; the reply's "msg" is the
     * profile with the new "logo".
     */
    private void uploadAvatar(File file) {
        showWaitDialogDefault();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request request = new Request.Builder().url(UserApi.getUpAvatarUrl()).post(body).build();
        RetrofitHelper.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onUploaded(null, NetworkErrors.getErrorMessage(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                try {
                    JSONObject json = new JSONObject(text);
                    if (json.optInt("code") == 200) {
                        onUploaded(json.optJSONObject("msg").optString("logo"), null);
                    } else {
                        onUploaded(null, json.optString("msg"));
                    }
                } catch (Exception e) {
                    onUploaded(null, NetworkErrors.getErrorMessage(e));
                }
            }
        });
    }

    private void onUploaded(final String logo, final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (logo == null) {
                    showToast(error);
                    return;
                }
                contact.setLogo(logo);
                saveProfile();
            }
        });
    }

    private void saveProfile() {
        LXApplication.getInstance().updateCloudContact(contact);
        Navigator.postMyProfileSuccess(eventBus);
        bindProfile();
    }
}
