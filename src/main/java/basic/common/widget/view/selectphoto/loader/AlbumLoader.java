/*
 * Reads JPEG and PNG images, plus GIFs on request, from the MediaStore external images table
 * newest first. It groups them by parent folder name and turns each group into an AlbumBean.
 * groupByFolder also appends every accepted image to a flat list held by the instance, which
 * getImages and getFirstPath read. That list grows with each loadAlbums call until clear is
 * called.
 */
package basic.common.widget.view.selectphoto.loader;

import android.database.Cursor;
import android.provider.MediaStore;

import basic.common.widget.application.LXApplication;
import basic.common.widget.view.selectphoto.entity.AlbumBean;
import basic.common.widget.view.selectphoto.entity.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumLoader {
	List<ImageBean> images = new ArrayList<ImageBean>();

	public void clear(){
		images.clear();
	}

	public List<AlbumBean> loadAlbums(boolean containGif,boolean addItem) {
		Cursor cursor = null;
		// Sorting newest first makes each folder list start with its latest image, which becomes
		// the album thumbnail.
		String order = MediaStore.Images.Media.DATE_MODIFIED + " desc";
		if (containGif) {
			String select = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
					+ MediaStore.Images.Media.MIME_TYPE + "=?";
			String[] selectionArgs = { "image/jpeg", "image/png" ,"image/gif"};
			cursor = LXApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, select, selectionArgs, order);
		} else {
			String select = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
			String[] selectionArgs = { "image/jpeg", "image/png" };
			cursor = LXApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, select, selectionArgs,
					order);
		}
		HashMap<String, List<ImageBean>> folderDatas;
		try {
			folderDatas = groupByFolder(cursor);
		} finally {
			// Closing in finally releases the cursor even if grouping throws.
			cursor.close();
		}
		List<AlbumBean> lists = new ArrayList<AlbumBean>();
		// HashMap iteration gives no fixed album order.
		for (Map.Entry<String, List<ImageBean>> obj : folderDatas.entrySet()) {
			String folderName = obj.getKey();
			ImageBean ab = obj.getValue().get(0);
			AlbumBean ai = null;
			// With addItem a blank ImageBean is prepended and counted: a folder of 4 images gives
			// count 5 and 5 list entries, and the thumbnail still comes from the first real image.
			if(addItem){
				ai = new AlbumBean(folderName, obj.getValue().size() + 1,
						obj.getValue(), ab.getPath());
				ai.images.add(0, new ImageBean());
			}else{
				ai = new AlbumBean(folderName, obj.getValue().size(),
						obj.getValue(), ab.getPath());
			}
			lists.add(ai);
		}
		return lists;

	}

	private HashMap<String, List<ImageBean>> groupByFolder(Cursor cursor) {
		HashMap<String, List<ImageBean>> folderData = new HashMap<String, List<ImageBean>>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
			String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
			// Rows with size 0, and images whose parent folder is named crop, are left out of both
			// the albums and the flat list.
			if (size == 0) {
				continue;
			}
			// Grouping uses only the folder name, so different directories with the same name
			// merge into one album.
			String folder = new File(path).getParentFile().getName();
			if("crop".equals(folder)){
				continue;
			}

			this.images.add(new ImageBean(folder, size, name, path,false));
			List<ImageBean> temp = null;
			if (folderData.containsKey(folder)) {
				temp = folderData.get(folder);
				temp.add(new ImageBean(folder, size, name, path,false));
			} else {
				temp = new ArrayList<ImageBean>();
				temp.add(new ImageBean(folder, size, name, path,false));
			}
			folderData.put(folder, temp);
		}
		return folderData;
	}

	public List<ImageBean> getImages(){
		return images;
	}

	public String getFirstPath(){
		// Returns an empty string rather than null when nothing has been loaded.
		if(images.size() == 0){
			return "";
		}
		return images.get(0).getPath();
	}
	
}
