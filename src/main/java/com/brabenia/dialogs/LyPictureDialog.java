/*
 * Bottom sheet for picking a picture option, with the same three-row structure and codes as the
 * pay sheet but inflated from dialog_picture_layout. Each showDialog call builds and shows a fresh
 * layout. onClick reports 0 for alipay_tv, 1 for wechat_tv, or closes without a callback for
 * cancle_tv.
 */
package com.brabenia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

/**
 * 
 * （选择照片）
 */
public class LyPictureDialog implements View.OnClickListener {

	private Dialog dialog;
	private Context mContext;
	private onSelectItem mItem;

	public LyPictureDialog(Context context, onSelectItem item) {
		this.mContext = context;
		this.mItem = item;
		dialog = new Dialog(mContext, R.style.ActionSheet);
	}

	public Dialog showDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_picture_layout, null);
		layout.setMinimumWidth(10000);
		// dialog_picture_layout must contain views with these three ids. A missing id gives null
		// here, and the setOnClickListener call below then throws.
		TextView alipay_tv = (TextView) layout.findViewById(R.id.alipay_tv);
		TextView wechat_tv = (TextView) layout.findViewById(R.id.wechat_tv);
		TextView cancle_tv = (TextView) layout.findViewById(R.id.cancle_tv);
		alipay_tv.setOnClickListener(this);
		wechat_tv.setOnClickListener(this);
		cancle_tv.setOnClickListener(this);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = -100;// 设置x坐标
		params.y = -1000;// 设置y坐标
		params.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(params);
		// Not closable by outside touches, so the user leaves through a row, the cancel row or the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}

	public interface onSelectItem {
		void setOnSelectClick(int posion);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat_tv:
			// mItem is not null-checked, so a null callback passed to the constructor throws on
			// the first option tap.
			mItem.setOnSelectClick(1);
			dialog.dismiss();
			break;
		case R.id.alipay_tv:
			mItem.setOnSelectClick(0);
			dialog.dismiss();
			break;
		case R.id.cancle_tv:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
