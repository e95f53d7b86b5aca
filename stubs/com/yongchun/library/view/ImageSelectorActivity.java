// Stand-in for the yongchun image selector library (com.yongchun.library.view.ImageSelectorActivity):
// the library is not served by any package registry reachable here. Only the members the app calls.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stands for the device's image picker. It returns at once: RESULT_OK with the image paths given,
 * comma separated, by the system property {@code imageselector.paths} (at most the number allowed,
 * one in single mode) as an ArrayList of String under the extra "outputList"; RESULT_CANCELED when
 * the property is unset or empty. The result goes to the starter's onActivityResult with request
 * code 66.
 */
public class ImageSelectorActivity extends Activity {

    private static final String PATHS_PROPERTY = "imageselector.paths";
    private static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    private static final String EXTRA_SELECT_MODE = "SelectMode";
    private static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    private static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    private static final String EXTRA_ENABLE_CROP = "EnableCrop";
    private static final int MODE_SINGLE = 2;

    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow,
                             boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, isShow);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
        activity.startActivityForResult(intent, 66);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(EXTRA_SELECT_MODE, 0) == MODE_SINGLE
                ? 1 : getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        ArrayList<String> images = new ArrayList<String>();
        String paths = System.getProperty(PATHS_PROPERTY);
        if (paths != null) {
            for (String path : paths.split(",")) {
                if (!path.trim().isEmpty() && images.size() < max) {
                    images.add(path.trim());
                }
            }
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("outputList", images));
        }
        finish();
    }
}
