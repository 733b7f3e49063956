/*
 * Feeds the picture gallery small PNGs served by the backend's upload map and watches what it
 * loads and saves. The first test opens at the second picture, waits for the image with that
 * picture's size, saves it through the long-press menu, and checks the saved bytes and the media
 * scan broadcast. The second test deletes the first picture through the activity-result path and
 * saves the one left. The third loads a picture whose path has no leading slash. Each image is
 * recognised by its pixel size, because each picture has a different size.
 */
package com.lanterel.hifun.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import basic.common.model.MediaResource;
import basic.common.widget.view.previewphoto.view.PhotoView;

import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.ImagePagerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture gallery (job 43): shows the pictures its intent names, loaded from the media server,
 * and saves the one shown to the phone's gallery folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchGalleryActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the shared backend that serves the uploaded pictures.
        BackendServer.shared();
    }

    /**
     * Builds a solid-colour PNG; the size is what later tells the pictures apart.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Wraps a server path in a media resource, the form the gallery's intent carries.
     */
    private static MediaResource picture(String path) {
        MediaResource media = new MediaResource();
        media.setFilePath(path);
        return media;
    }

    @Test
    public void showsTheGivenPicturesAndSavesTheOneShown() throws Exception {
        byte[] red = png(60, 40, Color.RED);
        byte[] blue = png(30, 50, Color.BLUE);
        // Upload keys have no leading slash, while the paths given to the gallery below have one.
        BackendServer.shared().store().uploads.put("upload/gallery/red.png", red);
        BackendServer.shared().store().uploads.put("upload/gallery/blue.png", blue);
        ArrayList<MediaResource> pictures = new ArrayList<>();
        pictures.add(picture("/upload/gallery/red.png"));
        pictures.add(picture("/upload/gallery/blue.png"));
        // The click index 1 selects the second picture, so the counter reads "2/2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchGalleryActivity.class)
                .putExtra("mediaList", pictures).putExtra("clickIndex", 1);

        TouchGalleryActivity gallery = Robolectric.buildActivity(TouchGalleryActivity.class, intent).setup().get();

        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.images_num)).getText().toString());
        ImagePagerAdapter pages = (ImagePagerAdapter) ((ViewPager) gallery.findViewById(R.id.gallery_viewer)).getAdapter();
        // Only the page at index 1 is checked, and blue is the picture expected there.
        PhotoView shown = pages.getPhotoView(1);
        // The blue picture is 30 by 50, so a drawable of that size shows that the second picture
        // loaded, not the first.
        idleUntil(() -> {
            Drawable drawable = shown.getDrawable();
            return drawable != null && drawable.getIntrinsicWidth() == 30 && drawable.getIntrinsicHeight() == 50;
        });

        // A long press opens the menu dialog, and its first item saves the picture.
        shown.performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
        // The save finishes asynchronously and reports the saved file's path in a toast after a
        // fixed prefix.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存于"));

        // The file path is whatever follows the prefix in the toast text.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片保存于".length()));
        assertArrayEquals(blue, Files.readAllBytes(saved.toPath()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast must be the media scan for the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void deletingTheFirstPictureShowsTheOneLeft() throws Exception {
        byte[] green = png(20, 30, Color.GREEN);
        BackendServer.shared().store().uploads.put("upload/gallery/yellow.png", png(40, 20, Color.YELLOW));
        BackendServer.shared().store().uploads.put("upload/gallery/green.png", green);
        ArrayList<MediaResource> pictures = new ArrayList<>();
        pictures.add(picture("/upload/gallery/yellow.png"));
        pictures.add(picture("/upload/gallery/green.png"));
        // With no click index the gallery opens at the first picture, so the counter reads "1/2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchGalleryActivity.class).putExtra("mediaList", pictures);
        TouchGalleryActivity gallery = Robolectric.buildActivity(TouchGalleryActivity.class, intent).setup().get();
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.images_num)).getText().toString());

        // Delivers the result for request code 10002 with RESULT_OK, which drops the picture being
        // shown, leaving only green and a counter of "1/1".
        shadowOf(gallery).callOnActivityResult(10002, Activity.RESULT_OK, null);
        assertEquals("1/1", ((TextView) gallery.findViewById(R.id.images_num)).getText().toString());
        ImagePagerAdapter pages = (ImagePagerAdapter) ((ViewPager) gallery.findViewById(R.id.gallery_viewer)).getAdapter();
        // The one page left is at index 0, and saving it must give the green picture's bytes.
        pages.getPhotoView(0).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存于"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片保存于".length()));
        assertArrayEquals(green, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void loadsAPictureWhosePathHasNoLeadingSlash() {
        BackendServer.shared().store().uploads.put("upload/gallery/plain.png", png(70, 20, Color.CYAN));
        ArrayList<MediaResource> pictures = new ArrayList<>();
        // The path has no leading slash, yet the gallery must still load it; the 70 by 20 size
        // confirms it did.
        pictures.add(picture("upload/gallery/plain.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchGalleryActivity.class).putExtra("mediaList", pictures);

        TouchGalleryActivity gallery = Robolectric.buildActivity(TouchGalleryActivity.class, intent).setup().get();

        PhotoView shown = ((ImagePagerAdapter) ((ViewPager) gallery.findViewById(R.id.gallery_viewer)).getAdapter()).getPhotoView(0);
        idleUntil(() -> {
            Drawable drawable = shown.getDrawable();
            return drawable != null && drawable.getIntrinsicWidth() == 70 && drawable.getIntrinsicHeight() == 20;
        });
    }
}
