package basic.common.widget.view.selectphoto.entity;

import java.io.Serializable;

/**
 * One picture of the album picker: its folder, size, name and path, and whether it is checked.
 * One made with no arguments is the camera tile's empty cell.
 */
public class ImageBean implements Serializable {

	/**
	 * Keeps serialized beans readable while the class's fields stay the same.
	 */
	private static final long serialVersionUID = 3513532950718226612L;

	private String folder;
	private long size;
	private String name;
	/**
	 * Empty rather than null on the no-argument bean, so lookups of its path in the checked list
	 * get a string.
	 */
	private String path = "";
	private boolean checked;

	public ImageBean() {
	}

	public ImageBean(String folder, long size, String name, String path, boolean checked) {
		this.folder = folder;
		this.size = size;
		this.name = name;
		this.path = path;
		this.checked = checked;
	}

	public String getPath() {
		return path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
