/*
 * Holds one image's id, thumbnail and full paths, plus a selection flag; it is serializable.
 */
package com.obbetor.cly.microgramlifes.image;

import java.io.Serializable;

/**
 *文件路径等数据信息
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected=false;
}
