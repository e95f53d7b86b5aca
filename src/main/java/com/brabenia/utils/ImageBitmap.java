package com.brabenia.utils;

import com.brabenia.entitys.LySettingImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for the feedback, shared by the feedback, album and preview screens.
 */
public class ImageBitmap {
	public static List<LySettingImageEntity> list = new ArrayList<LySettingImageEntity>();
}
