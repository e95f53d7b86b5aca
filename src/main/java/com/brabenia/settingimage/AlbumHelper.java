/*
 * Keeps one shared instance that reads the media store into albums on request. init() takes a
 * ContentResolver once and marks the albums as stale. getImagesBucketList() reads them again when
 * they are stale or a refresh is asked for; otherwise it returns the albums read before. Each read
 * first maps every image id to its thumbnail path, then walks all the images and groups them by
 * bucket id in the order each bucket is first seen.
 */
package com.brabenia.settingimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brabenia.entitys.LySettingImageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images from the media store and groups them by album (bucket).
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver resolver;
	private final HashMap<String, String> thumbnails = new HashMap<String, String>();
	private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean built = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/** A screen that opens the albums starts here: what it then asks for is read afresh. */
	public void init(Context context) {
		if (resolver == null) {
			// Only the first context's resolver is kept; later init calls just mark the albums as
			// stale.
			resolver = context.getContentResolver();
		}
		built = false;
	}

	/**
	 * @param refresh read the media store again instead of the albums read before
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !built) {
			build();
		}
		// Returns a new list on each call, but it holds the helper's own bucket objects until the
		// next read replaces them.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void build() {
		thumbnails.clear();
		buckets.clear();
		Cursor thumbs = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (thumbs != null) {
			while (thumbs.moveToNext()) {
				thumbnails.put(thumbs.getString(0), thumbs.getString(1));
			}
			thumbs.close();
		}
		Cursor images = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, null);
		if (images != null) {
			while (images.moveToNext()) {
				String id = images.getString(0);
				String bucketId = images.getString(2);
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = images.getString(3);
					bucket.imageList = new ArrayList<LySettingImageEntity>();
					buckets.put(bucketId, bucket);
				}
				LySettingImageEntity entity = new LySettingImageEntity();
				entity.imagePath = images.getString(1);
				// Null when the media store has no thumbnail for this image.
				entity.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(entity);
				// count stays equal to the size of imageList.
				bucket.count++;
			}
			images.close();
		}
		built = true;
	}
}
