package com.brabenia.entitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A picture for the feedback: one of the device's images (imagePath, thumbnailPath) or a photo
 * just taken (bitmap).
 */
public class LySettingImageEntity {
    public String imagePath;
    public String thumbnailPath;
    private String imageName;
    private Bitmap bitmap;

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The photo, read from imagePath (scaled down to at most about 800 px) the first time when
     * only the path is known.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= 800 || options.outHeight / (sample * 2) >= 800) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }
}
