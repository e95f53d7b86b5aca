/*
 * Collects a feedback text, an optional phone number and up to five pictures, uploads the pictures
 * one at a time and then posts the feedback. Selected pictures live in the static
 * ImageBitmap.list, which initData empties and which the grid adapter, the camera result and the
 * submit chain all read. Submitting starts a chain: each upload reply arrives on handler and
 * either starts the next upload or, once every picture has a returned body, sends the feedback
 * JSON, whose reply arrives on feedHandler. Both handlers treat message what Integer.MIN_VALUE as
 * a server reply and Integer.MAX_VALUE as a failed request.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.adapters.LySettingImageAdapter;
import com.brabenia.base.CdBaseActivity;
import com.brabenia.dialogs.LyPictureDialog;
import com.brabenia.entitys.LySettingImageEntity;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.serverdatas.SettingServerData;
import com.brabenia.utils.FileUtils;
import com.brabenia.utils.ImageBitmap;
import com.brabenia.utils.JSONUtils;
import com.brabenia.widgets.CdActionBar;
import com.brabenia.widgets.LyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述 意见反馈
 */
public class LyCommentActivity extends CdBaseActivity implements
		View.OnClickListener, LyPictureDialog.onSelectItem {
	private CdActionBar actionBar;
	// 意见反馈
	private EditText setting_ed;
	// 电话号码
	private EditText setting_phone_ed;
	// 提交反馈
	private TextView submit_setting_tv;
	/**
	 * Sends the picture uploads and the feedback post; replies come back through the Handler
	 * passed to each call.
	 */
	private SettingServerData data;
	/**
	 * Server-returned body for each uploaded picture, in upload order; its size is compared with
	 * ImageBitmap.list to tell when every picture is done.
	 */
	private List<String> fileList;
	// 存放图片
	private LyGridView noScrollgridview;
	private LySettingImageAdapter adapter;
	/**
	 * Request codes matched in onActivityResult: camera capture, album picker and picture viewer.
	 */
	private static final int TAKE_PICTURE = 608;
	private static final int TAKE_PHOTO = 610;
	private static final int TAKE_GALLERY = 609;
	// 图片的ID
	private int index = 0;

	@Override
	protected void bindViews() {
		setContentView(R.layout.activity_ly_comment);
	}

	@Override
	protected void findViewById() {
		actionBar = (CdActionBar) findViewById(R.id.actionbar);
		setting_ed = (EditText) findViewById(R.id.setting_ed);
		noScrollgridview = (LyGridView) findViewById(R.id.noScrollgridview);
		setting_phone_ed = (EditText) findViewById(R.id.setting_phone_ed);
		submit_setting_tv = (TextView) findViewById(R.id.submit_setting_tv);
		submit_setting_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		data = new SettingServerData(this);
		fileList = new ArrayList<String>();
		// The list is static, so pictures left from an earlier visit are dropped before the
		// adapter is built on it.
		if (ImageBitmap.list.size() > 0) {
			ImageBitmap.list.clear();
		}
		adapter = new LySettingImageAdapter(this, ImageBitmap.list);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A position equal to the picture count is the cell after the last picture, so it
				// opens the picker dialog; any smaller position opens that picture in the viewer,
				// with its index passed as ID.
				if (position == ImageBitmap.list.size()) {
					// 显示选择照片编辑查看
					LyPictureDialog dialog = new LyPictureDialog(
							LyCommentActivity.this, LyCommentActivity.this);
					dialog.showDialog();
				} else {
					// 跳到查看图片的地方
					Intent intent = new Intent(LyCommentActivity.this,
							LySettingGalleryActivity.class);
					intent.putExtra("ID", position);
					startActivityForResult(intent, TAKE_GALLERY);
				}
			}
		});
	}

	@Override
	protected void initActionBar() {
		actionBar.setTitle("意见反馈");
		actionBar.setLeftActionButton(R.drawable.actionbar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						backView();
					}
				});
		actionBar.setRightIconActionButton(R.drawable.nav_menu,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						// Dims the window to half opacity while the menu popup is shown below the
						// icon.
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);
						LyPopwindow popwindow = new LyPopwindow(
								LyCommentActivity.this);
						PopupWindow popupWindow = popwindow.getPopupWindow();
						if (popupWindow != null) {
							popupWindow.showAsDropDown(v, 0, 0);
						}
					}
				});
	}

	/**
	 * 处理返回的消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Upload reply. A head.code of "200" records body as the next picture's server
			// reference; any other code closes the dialog and stops the chain without a message.
			case Integer.MIN_VALUE:
				String result1 = (String) msg.obj;
				JSONObject object = JSONUtils.toJsonObject(result1);
				JSONObject jsonObject = JSONUtils.getJsonObject(object, "head");
				String code = (String) JSONUtils.get(jsonObject, "code", "");
				if (code.equals("200")) {
					fileList.add((String) JSONUtils.get(object, "body", ""));
					// Example with three pictures: the first two replies leave fileList at 1 and
					// then 2, so index moves to 1 and then 2 and those pictures upload; the third
					// reply makes the sizes equal and the feedback is sent with Img1 to Img3.
					if (fileList.size() == ImageBitmap.list.size()) {
						JSONObject jsonObject1 = new JSONObject();
						try {
							jsonObject1.put("MemberId",
									System.currentTimeMillis());
							jsonObject1.put("DContext", setting_ed.getText()
									.toString().trim());
							jsonObject1.put("EType", 1);
							jsonObject1.put("Mobile ", setting_phone_ed
									.getText().toString().trim());
							for (int i = 0; i < fileList.size(); i++) {
								jsonObject1.put("Img" + (i + 1),
										fileList.get(i));
							}

						} catch (JSONException e) {
							// A put failure is only logged; the object built so far is still sent.
							e.printStackTrace();
						}

						data.appFeedback(jsonObject1.toString(), feedHandler);
					} else {
						index++;
						// Guards the list lookup; once index reaches the list size, no further
						// upload is started.
						if (index < ImageBitmap.list.size())
							data.updatefile(ImageBitmap.list.get(index)
									.getBitmap(), handler);
					}

				} else {
					hideDialog();
				}
				break;
			// Request failure closes the dialog and reports the upload as failed; references
			// already collected stay in fileList until the next submit clears it.
			case Integer.MAX_VALUE:
				hideDialog();
				showToast("上传失败");
				break;

			}
		};
	};

	/**
	 * 处理返回的消息
	 */
	private Handler feedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The dialog is closed before parsing, so it closes on every outcome, including a
			// parse error.
			case Integer.MIN_VALUE:
				hideDialog();
				String result1 = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result1);
					String code = object.getJSONObject("head").getString(
							"code");
					if (code.equals("200")) {
						// FileUtils.deleteDir runs only on a "200" reply, before the screen is
						// left.
						FileUtils.deleteDir();
						showToast("提交成功");
						backView();
					} else {
						showToast("提交失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// A failed feedback request only closes the dialog, with no message.
			case Integer.MAX_VALUE:
				hideDialog();
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_setting_tv:
			// Empty or whitespace-only feedback is rejected before any network work.
			if (setting_ed.getText().toString().trim().isEmpty()) {
				showToast("用户意见不能为空");
				return;
			}
			showDialog();
			// Resetting fileList and index lets a repeated submit restart the chain from the first
			// picture.
			fileList.clear();
			index = 0;
			if (ImageBitmap.list.size() > 0) {
				// Only the first upload starts here; handler starts each later one.
				data.updatefile(ImageBitmap.list.get(0).getBitmap(), handler);
			} else {
				JSONObject jsonObject1 = new JSONObject();
				try {
					jsonObject1.put("MemberId", System.currentTimeMillis());
					jsonObject1.put("DContext", setting_ed.getText()
							.toString().trim());
					jsonObject1.put("EType", 1);
					jsonObject1.put("Mobile ", setting_phone_ed.getText()
							.toString().trim());
					// fileList was just cleared, so this loop adds no ImgN fields and the post
					// carries only the text and phone.
					for (int i = 0; i < fileList.size(); i++) {
						jsonObject1.put("Img" + (i + 1), fileList.get(i));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				data.appFeedback(jsonObject1.toString(), feedHandler);
			}
			break;
		}
	}

	@Override
	public void setOnSelectClick(int which) {
		// which is the row chosen in LyPictureDialog: 0 opens the album picker, 1 the system
		// camera.
		switch (which) {
		case 0:// 从相册中选取
			Intent intent = new Intent(this, LySettingPhotoActivity.class);
			startActivityForResult(intent, TAKE_PHOTO);
			break;
		case 1:// 拍照
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// No output URI is given, so the camera returns a small Bitmap in the data extra that
			// onActivityResult reads.
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case TAKE_PICTURE:
			// A cancelled capture fails the RESULT_OK test; a capture made while five pictures are
			// already held is dropped.
			if (resultCode == RESULT_OK && ImageBitmap.list.size() < 5) {
				Bitmap potoBt = (Bitmap) data.getExtras().get("data");
				String fileName = String.valueOf(System.currentTimeMillis());
				LySettingImageEntity entity = new LySettingImageEntity();
				entity.setBitmap(potoBt);
				// The stored name is the capture time in milliseconds followed by .JPEG.
				entity.setImageName(fileName + ".JPEG");
				ImageBitmap.list.add(entity);
				adapter.updateList(ImageBitmap.list);
			}
			break;
		// The viewer and album results are not read; the grid is just rebuilt from
		// ImageBitmap.list.
		case TAKE_GALLERY:
			adapter.updateList(ImageBitmap.list);
			break;
		case TAKE_PHOTO:
			adapter.updateList(ImageBitmap.list);
			break;
		}
	}

}
