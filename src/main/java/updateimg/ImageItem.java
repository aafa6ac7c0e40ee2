/*
 * Describes one picked image: its id, thumbnail and full paths, a selection flag that starts
 * false, and a Bitmap held behind accessors.
 */
package updateimg;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 
 * 图片对象
 * 
 */
public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
