/*
 * Lets the user check pictures from the albums AlbumLoader returns and hands their paths back.
 * loadAlbums builds album 0 from every image plus one album per folder, restores the check marks
 * from the paths passed in, and shows album 0 through PhotoGridAdapter; the album list switches
 * the grid to another album. The grid reports each check to the listener here, which keeps
 * selected up to date, and Done returns selected with RESULT_OK.
 */
package basic.common.widget.view.selectphoto.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;
import basic.common.widget.view.selectphoto.entity.AlbumBean;
import basic.common.widget.view.selectphoto.entity.ImageBean;
import basic.common.widget.view.selectphoto.loader.AlbumLoader;

import com.lanterel.hifun.R;
import com.lanterel.hifun.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The album picker (ChatCoverDetailAct, and PicSelector through the action
 * com.lanterel.hifun.action.view): the pictures of MediaStore (AlbumLoader), all of them first,
 * then one album per folder (a tap on the title lists the albums). Up to AppConfig's count can be
 * checked (PhotoGridAdapter); 'Done' returns their paths as the string list "images_strlist".
 * The extra bundle "list" holds the paths checked already.
 */
public class PicSelectAct extends AbsBaseFragmentActivity {

    /**
     * How many pictures are checked, for the grid's limit.
     */
    public interface MaxCountProvider {
        int getSelectedCount();
    }

    /**
     * Told of each picture checked or unchecked in the grid.
     */
    public interface ItemCheckListener {
        void onItemChecked(ImageBean image, boolean checked);

        void onCheckChanged();
    }

    private Topbar topbar;
    private ListView albumList;
    private PhotoGridAdapter adapter;
    private final List<AlbumBean> albums = new ArrayList<>();
    /**
     * Checked paths in the order they were checked; seeded from the intent, kept in step by the
     * grid listener and returned by Done.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_pic_select;
    }

    @Override
    protected void onReceiveExtras(Bundle extras) {
        // Reads the "bundle" extra from the intent itself, not from extras; entries of "list" that
        // are not Strings are skipped.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null && bundle.getSerializable("list") instanceof List) {
            for (Object path : (List<?>) bundle.getSerializable("list")) {
                if (path instanceof String) {
                    selected.add((String) path);
                }
            }
        }
    }

    @Override
    protected void initContent(View content) {
        topbar = getView(R.id.topbar);
        GridView grid = getView(R.id.gv_photos);
        albumList = getView(R.id.lv_albums);

        // The count comes from selected, so paths passed in through the intent count as already
        // checked.
        adapter = new PhotoGridAdapter(this, grid, new MaxCountProvider() {
            @Override
            public int getSelectedCount() {
                return selected.size();
            }
        });
        adapter.setSelectListener(new ItemCheckListener() {
            @Override
            public void onItemChecked(ImageBean image, boolean checked) {
                // Removing first keeps each path once; re-adding puts it at the end, so the list
                // keeps the order of checking.
                selected.remove(image.getPath());
                if (checked) {
                    selected.add(image.getPath());
                }
            }

            @Override
            public void onCheckChanged() {
                showDoneCount();
            }
        });
        grid.setAdapter(adapter);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                // Done returns paths in check order; Back finishes without a result, so the caller
                // gets RESULT_CANCELED.
                Intent data = new Intent();
                data.putStringArrayListExtra("images_strlist", selected);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onTitleClick(View view) {
                albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions match albums, since loadAlbums builds the names in that order,
                // with the all-pictures album at 0.
                showAlbum(albums.get(position));
                albumList.setVisibility(View.GONE);
            }
        });
        // Must follow the adapter and list set-up above: loading fills albumList and shows the
        // first album through adapter.
        loadAlbums();
        showDoneCount();
    }

    private void loadAlbums() {
        AlbumLoader loader = new AlbumLoader();
        List<AlbumBean> folders = loader.loadAlbums(true, false);
        List<ImageBean> all = loader.getImages();
        // Album 0 collects every image the loader gathered, ahead of the per-folder albums.
        albums.add(new AlbumBean(getString(R.string.pic_select_all), all.size(), all, loader.getFirstPath()));
        albums.addAll(folders);
        List<String> names = new ArrayList<>();
        for (AlbumBean album : albums) {
            for (ImageBean image : album.images) {
                // Each image's check mark is restored from the paths passed in, in every album.
                image.setChecked(selected.contains(image.getPath()));
            }
            names.add(album.folderName + " (" + album.count + ")");
        }
        albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        showAlbum(albums.get(0));
    }

    private void showAlbum(AlbumBean album) {
        topbar.setTitle(album.folderName);
        adapter.setFolder(album);
    }

    private void showDoneCount() {
        // Fills the Done text with the checked count and the picker's limit, e.g. 2 and 9.
        topbar.setRightText(getString(R.string.pic_select_done, selected.size(), AppConfig.pollIntervalSeconds), 4);
    }
}
