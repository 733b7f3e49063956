/*
 * Feeds pictures to CaptureActivity through its album path and checks the outcome. A QR code made
 * by QrCodeEncoder opens its link in a view intent, while a blank white picture brings the
 * not-found toast. save writes a Bitmap to a temporary PNG with the JVM's ImageIO. scanFromAlbum
 * opens the scanner, taps the top bar's album entry and returns that file's path as the album's
 * result.
 */
package basic.common.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import basic.common.config.H5Urls;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a QR picture (job 44): the invite card's code (QrCodeEncoder, as the wallet makes it)
 * picked from the album opens its link; a picture without a code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** The picture as a PNG file (written by the JVM: the legacy shadows read its pixels back). */
    private static File save(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills ARGB ints row by row with stride width, the same layout setRGB takes for
        // TYPE_INT_ARGB, so the pixels copy over unchanged.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        // createTempFile gives each call its own file name, so the two tests never share a
        // picture.
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Opens the scanner, taps "Album" and picks the picture there. */
    private static CaptureActivity scanFromAlbum(File picture) {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Topbar topbar = scanner.findViewById(R.id.topbar);
        // Container 4 of the top bar is the album entry; a bare ACTION_UP event is enough to
        // trigger it.
        topbar.getContainer(4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent album = nextStarted();
        // The album is started by this custom action rather than by a component name.
        assertEquals("com.lanterel.hifun.action.view", album.getAction());
        // The album's result hands back a list holding the one file path under images_strlist.
        shadowOf(scanner).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "images_strlist", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        return scanner;
    }

    @Test
    public void theInviteCodePickedFromTheAlbumOpensItsLink() throws Exception {
        String link = H5Urls.inviteLandingUrl + "username=Ann&code=AB12";
        // The link is built from the configured invite URL, so the check below compares the exact
        // decoded text with it.
        File card = save(QrCodeEncoder.createQrBitmap(link, 450, 450));

        CaptureActivity scanner = scanFromAlbum(card);

        Intent[] opened = new Intent[1];
        // Decoding finishes after the result is delivered, so the view intent is polled.
        idleUntil(() -> (opened[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(link, opened[0].getDataString());
    }

    @Test
    public void aPictureWithoutACodeIsRefused() throws Exception {
        // A plain white 300 by 300 bitmap holds no code to find.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);

        CaptureActivity scanner = scanFromAlbum(save(photo));

        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(scanner.getString(R.string.qrcode_not_found), ShadowToast.getTextOfLatestToast());
        // Nothing was started and the scanner stays open.
        assertNull(nextStarted());
        assertFalse(scanner.isFinishing());
    }
}
