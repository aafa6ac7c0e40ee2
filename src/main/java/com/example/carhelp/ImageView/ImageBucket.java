/*
 * Plain holder pairing a folder name with its image items and a count.
 */
package com.example.carhelp.ImageView;

import java.util.List;

import updateimg.ImageItem;

/**
 * 
 * 文件夹对象
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
