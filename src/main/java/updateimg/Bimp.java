/*
 * Static list of selected images, shared by every class that uses it.
 */
package updateimg;

import java.util.ArrayList;

/**
 * 选中的图片
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
