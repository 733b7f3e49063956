/*
 * Carries one folder of the album picker: its name, image count, thumbnail path and image list.
 */
package basic.common.widget.view.selectphoto.entity;

import java.util.ArrayList;
import java.util.List;

/**图册*/  
public class AlbumBean {
	public String folderName;
	public int count;
	public String thumbnail;
	public List<ImageBean> images = new ArrayList<ImageBean>();
	public AlbumBean() {
	}
	
	public AlbumBean(String folderName, int count, List<ImageBean> sets, String thumbnail) {
		this.folderName = folderName;
		this.count = count;
		// The given list is stored as is and replaces the empty default, so later changes to it
		// show here.
		this.images = sets;
		this.thumbnail = thumbnail;
	}
	@Override
	public String toString() {
		return "AlbumBean [folderName=" + folderName + ", count=" + count + ", sets=" + images + ", thumbnail=" + thumbnail + "]";
	}
}
