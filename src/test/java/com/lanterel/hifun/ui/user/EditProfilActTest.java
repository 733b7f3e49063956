/*
 * Walks the editing of the signed-in user's own profile: the right button of the top bar on the
 * own person page opens EditProfilAct, and its rows start the text editor, the sex menu dialog and
 * the image picker. Each result is fed back with receiveResult, as the system would deliver it.
 * Each change is checked on the server's user record, in the contact the app keeps and on screen.
 * A second test opens EditActivity through Navigator and checks that a blank entry is refused.
 * Users come from People, which works on the shared backend store.
 */
package com.lanterel.hifun.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.login.LoginAccount;
import basic.common.widget.activity.EditActivity;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.ui.common.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static com.lanterel.hifun.ui.user.People.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the own profile from the own page: the name typed in the text editor, the sex picked
 * and the avatar picked are saved on the server and in the profile the app keeps; the editor
 * refuses an empty name.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfilActTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.shared();
    }

    @Test
    public void savesTheNameTheSexAndTheAvatar() throws Exception {
        // The editor's prefilled text is checked against this starting name.
        Store.User me = People.signIn("Old Name");
        PersonInformationAct page = People.open(PersonInformationAct.class,
                from -> Navigator.startPersonInformation(from, me.id));
        // On the user's own page the right button leads to EditProfilAct, whereas on another
        // person's page it opens SettingFriendAct.
        People.tapRight(page);
        Intent next = LoginAccount.nextStarted();
        assertEquals(EditProfilAct.class.getName(), next.getComponent().getClassName());
        // The screen is built from the intent the page started, so it gets the extras the app
        // passes.
        EditProfilAct edit = Robolectric.buildActivity(EditProfilAct.class, next).setup().get();
        TextView name = edit.findViewById(R.id.tv_name);
        assertEquals("Old Name", name.getText().toString());

        edit.findViewById(R.id.rl_name).performClick();
        Intent editorIntent = LoginAccount.nextStarted();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, editorIntent).setup().get();
        EditText text = editor.findViewById(R.id.et_content);
        assertEquals("Old Name", text.getText().toString());
        // The spaces are trimmed before saving: " New Name " ends as "New Name" on screen, on the
        // server and in the kept contact.
        text.setText(" New Name ");
        People.tapRight(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's result goes back to the edit screen, which saves it on the server; the
        // label changes after the reply, so the test waits for it.
        shadowOf(edit).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idleUntil(() -> name.getText().toString().equals("New Name"));
        assertEquals("New Name", me.nickname);
        assertEquals("New Name", LXApplication.getInstance().getContact2().getName());

        edit.findViewById(R.id.rl_sex).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu)).performItemClick(null, 1, 1);
        TextView sex = edit.findViewById(R.id.tv_sex);
        idleUntil(() -> sex.getText().toString().equals("Female"));
        assertEquals(2, me.sex);

        edit.findViewById(R.id.rl_avatar).performClick();
        Intent picker = LoginAccount.nextStarted();
        assertEquals("com.lanterel.hifun.action.view", picker.getAction());
        // A real 8x8 red PNG is written to a temporary file, so the uploaded bytes can be compared
        // and the shown images checked by a pixel.
        File picture = File.createTempFile("avatar", ".png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        Files.write(picture.toPath(), bytes);
        Intent picked = new Intent().putStringArrayListExtra("images_strlist",
                new ArrayList<>(Arrays.asList(picture.getPath())));
        // The picker's result lists one path under "images_strlist", and the edit screen uploads
        // that file.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, picked);
        // the profile keeps the picture's address without the server's host
        idleUntil(() -> !LXApplication.getInstance().getContact2().getLogo().isEmpty());
        assertTrue(me.avatar.endsWith(LXApplication.getInstance().getContact2().getLogo()));
        // The store keeps uploads under the part of the avatar address from "upload/" onward, and
        // those bytes must equal the ones written.
        assertArrayEquals(bytes, store().uploads.get(me.avatar.substring(me.avatar.indexOf("upload/"))));
        // the new picture shows on the edit screen, the own page and the "me" panel
        idleUntil(() -> showsRed(edit.findViewById(R.id.iv_avatar)));
        idleUntil(() -> showsRed(page.findViewById(R.id.logoView).findViewById(R.id.img_contact_logo)));
        // MainActivity is opened on the mine tab to check that its panel shows the new avatar as
        // well.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(edit, MainActivity.class).putExtra("tab", R.id.rbMine)).setup();
        View panel = main.get().findViewById(R.id.information_view);
        idleUntil(() -> showsRed(panel.findViewById(R.id.logoView).findViewById(R.id.img_contact_logo)));
        main.destroy();
        // Follows the destroy of this MainActivity, so the ad managers it set up are not kept for
        // the next test.
        LoginAccount.forgetAdManagers();
    }

    /**
     * Reads the centre pixel (4, 4) of the 8x8 bitmap; any drawable that is not a bitmap gives
     * false, so polling goes on until the loaded picture is set.
     */
    private static boolean showsRed(View image) {
        Drawable drawable = ((ImageView) image).getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(4, 4) == Color.RED;
    }

    @Test
    public void theEditorRefusesAnEmptyName() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The call passes null in the fifth place, and the field opens empty.
        Navigator.startEditActivity(from, 1, 1, 20, null, "Name", "Not filled", "Enter your name", "Save");
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("", ((EditText) editor.findViewById(R.id.et_content)).getText().toString());

        ((EditText) editor.findViewById(R.id.et_content)).setText("   ");
        People.tapRight(editor);
        assertEquals("Content cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getResultIntent());
    }
}
