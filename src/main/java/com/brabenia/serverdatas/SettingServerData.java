/*
 * Handles settings-page uploads. updatefile writes a Bitmap to a JPEG under FileUtils.SDPATH
 * through saveBitmap and posts that file with the token and certificate. appFeedback posts a JSON
 * string. Both use PostNoServer, and the Handler receives the reply.
 */
package com.brabenia.serverdatas;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.brabenia.base.CdBaseHttpUtils;
import com.brabenia.project.Login;
import com.brabenia.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 设置页面数据请求
 */
public class SettingServerData extends CdBaseHttpUtils {
	private String TAG = "LySettingServerData";

	public SettingServerData(Context context) {
		super(context);
	}

	/**
	 * 图片上传
	 */
	public void updatefile(Bitmap file, Handler handler) {
		// A null bitmap sends nothing and leaves the handler without any message.
		if (file != null) {
			RequestParams params = new RequestParams();
			params.put("token", application.getToken());
			params.put("certificate", Login.getCertificate(context));
			try {
				// If the saved file is missing, no upload is sent and the handler gets a failure.
				params.put("file", new File(saveBitmap(file)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(Integer.MAX_VALUE);
				return;
			}

			PostNoServer(application.getUrl() + "UploadFile", params, handler,
					TAG);
			Log.d(TAG, params.toString());
		}

	}

	/***
	 * 储存bitmap到本地并得到路径
	 */

	private String saveBitmap(Bitmap bitmap) {
		String s = "";
		File file;
		BufferedOutputStream bos = null;
		try {
			boolean isFileExist = FileUtils.isFileExist("");
			if (!isFileExist)
				FileUtils.createSDDir("");
			// The file name is System.currentTimeMillis() followed by .jpg, appended directly to
			// SDPATH. SDPATH must therefore already end with a separator for the file to land
			// inside that directory.
			s = FileUtils.SDPATH + System.currentTimeMillis() + ".jpg";
			file = new File(s);
			bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Quality 100 is the highest JPEG setting, so the bitmap is stored with the least
			// compression loss.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			s = "";
		} finally {
			// The stream is closed here as well, so it is released when compress or flush throws.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The path is "" when saving failed.
		return s;
	}

	/**
	 * APP反馈接口
	 */
	public void appFeedback(String jsonData, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("token", application.getToken());
		params.put("certificate", Login.getCertificate(context));
		params.put("jsonData", jsonData);
		// jsonData is sent as one string field, and its content is not validated here.
		PostNoServer(application.getUrl() + "AppFeedback", params, handler,TAG);

	}
}
