/*
 * Runs PicSelectAct against a content provider registered under the MediaStore authority, which
 * serves JPEG files written to the app's external Camera folder. Before each test, two 40 by 30
 * images are written, the provider's static list is refilled and the provider is registered.
 * openPicker goes through PicSelector to get the intent, builds the picker from it and idles the
 * main looper so the query results reach the grid. checkBox lays out the grid so its cells exist.
 * done taps the top bar's container 4 and returns the result intent, after asserting RESULT_OK and
 * that the picker is finishing.
 */
package basic.common.widget.view.selectphoto.widget;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import basic.common.util.PicSelector;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album picker (job 42): lists the pictures of MediaStore and returns the checked ones, up to
 * the count its opener allows.
 */
@RunWith(RobolectricTestRunner.class)
public class PicSelectActTest {

    /** MediaStore's images as the device's media provider would give them. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test fills the list the provider reads; takePictures clears and refills
         * it before each test, so pictures from another test do not show.
         */
        static final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query, whatever its projection, selection or order, returns the same three
            // columns, path, byte size and file name, with one row per file in list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME});
            for (File picture : pictures) {
                cursor.addRow(new Object[]{picture.getPath(), picture.length(), picture.getName()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type, insert, delete and update return null or 0; only query gives data.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File first, second;

    @Before
    public void takePictures() throws Exception {
        File camera = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera");
        // Creates the folder so ImageIO can write into it; the picker lists the folder as the
        // album "Camera".
        camera.mkdirs();
        first = picture(camera, "IMG_1.jpg");
        second = picture(camera, "IMG_2.jpg");
        // Cleared first, since the static list outlives each test.
        MediaProvider.pictures.clear();
        MediaProvider.pictures.addAll(Arrays.asList(first, second));
        // Registers the provider under MediaStore.AUTHORITY, so the picker's MediaStore queries
        // reach query above.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private static File picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // An all-black 40 by 30 RGB image encoded as JPEG, giving a real file with nonzero length
        // for the SIZE column.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The picker as PicSelector opens it, allowing that many pictures. */
    private PicSelectAct openPicker(int count) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The count argument is the most pictures the picker allows; the empty list starts it with
        // nothing checked.
        PicSelector.getInstance().openPicSelect(from, count, new ArrayList<String>(), false, false, 0, 7);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Resolves the intent through the package manager to confirm it reaches PicSelectAct.
        assertEquals(PicSelectAct.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        PicSelectAct picker = Robolectric.buildActivity(PicSelectAct.class, intent).setup().get();
        // Idling lets the picker's media load finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static CheckBox checkBox(PicSelectAct picker, int cell) {
        GridView grid = picker.findViewById(R.id.gv_photos);
        // A GridView that has not been laid out has no child views; measuring and laying it out at
        // 480 by 800 creates the cells, so getChildAt can return them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.getChildAt(cell).findViewById(R.id.child_checkbox);
    }

    private static Intent done(PicSelectAct picker) {
        Topbar topbar = picker.findViewById(R.id.topbar);
        // The done action is fired by an ACTION_UP touch sent to the top bar's container 4.
        topbar.getContainer(4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void listsThePicturesOfTheDeviceAndReturnsTheOneChecked() {
        PicSelectAct picker = openPicker(9);

        GridView grid = picker.findViewById(R.id.gv_photos);
        assertEquals(2, grid.getAdapter().getCount());
        ListView albums = picker.findViewById(R.id.lv_albums);
        // Item 1 of the album list names the Camera folder with its count of 2.
        assertEquals("Camera (2)", albums.getAdapter().getItem(1));
        // Only the second cell is checked, so the result holds just its path.
        checkBox(picker, 1).performClick();

        assertEquals(Arrays.asList(second.getPath()), done(picker).getStringArrayListExtra("images_strlist"));
    }

    @Test
    public void refusesMorePicturesThanItsOpenerAllows() {
        PicSelectAct picker = openPicker(1);

        // With a limit of 1, checking the first cell uses it up; the click on the second is
        // refused, the box stays unchecked and a toast names the limit.
        checkBox(picker, 0).performClick();
        CheckBox other = checkBox(picker, 1);
        other.performClick();

        assertFalse(other.isChecked());
        assertEquals("Most choice1", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(first.getPath()), done(picker).getStringArrayListExtra("images_strlist"));
    }
}
