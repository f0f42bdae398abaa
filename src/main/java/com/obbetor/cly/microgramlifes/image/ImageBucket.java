/*
 * Groups one named bucket's images; count is set separately from imageList.
 */
package com.obbetor.cly.microgramlifes.image;

import java.util.List;

/**
 * 封装图片等信息
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
