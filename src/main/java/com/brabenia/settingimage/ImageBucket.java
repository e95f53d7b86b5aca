/*
 * Holds one folder's name, an image count and its list of image entities.
 */
package com.brabenia.settingimage;

import com.brabenia.entitys.LySettingImageEntity;

import java.util.List;

/**
 * 封装父文件夹
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<LySettingImageEntity> imageList;
}
