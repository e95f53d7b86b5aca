/*
 * Bottom action sheet offering two payment choices and a cancel button. The constructor prepares a
 * Dialog with the ActionSheet style. showDialog inflates the layout, makes this object the click
 * handler for all three buttons, and shows the sheet. onClick turns the pressed button into a
 * number for onSelectItem.
 */
package com.brabenia.dialog;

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

public class LyPayDialog implements View.OnClickListener {

	private Context mContext;
	private onSelectItem mItem;
	
	private Dialog dialog;

	public LyPayDialog(Context context,onSelectItem Item){
		mContext=context;
		mItem=Item;
		
		dialog= new Dialog(mContext, R.style.ActionSheet);
	}
	/**
	 * 弹出框
	 */
	public Dialog showDialog() {
		
		LinearLayout root = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_actionsheet_call, null);
		root.setMinimumWidth(10000);
		TextView alipay_tv = (TextView) root.findViewById(R.id.alipay_tv);
		TextView wechat_tv = (TextView) root.findViewById(R.id.wechat_tv);
		TextView cancle_tv = (TextView) root.findViewById(R.id.cancle_tv);
		alipay_tv.setOnClickListener(this);		
		wechat_tv.setOnClickListener(this);		
		cancle_tv.setOnClickListener(this);	
		
		Window wind = this.dialog.getWindow();
		WindowManager.LayoutParams wl = wind.getAttributes();
	
		wl.x = -100;//窗口在x轴的偏移量
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		// Unlike LyChooseDialog, touching outside does not close this sheet.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(root);
		dialog.show();	

		return dialog;
	}
	@Override
	public void onClick(View v) {
		// alipay_tv reports 0 and wechat_tv reports 1; cancle_tv closes the sheet without calling
		// mItem, and any other id is ignored.
		switch (v.getId()) {
		case R.id.alipay_tv:
			// The callback runs before dismiss, and mItem must be non-null.
			mItem.setOnSelectClick(0);
			dialog.dismiss();
			break;	
		case R.id.wechat_tv:
			mItem.setOnSelectClick(1);
			dialog.dismiss();
			break;	
		case R.id.cancle_tv:
			dialog.dismiss();
			break;	
		default:
			break;
		}
	}
	public interface onSelectItem{
		public void setOnSelectClick(int Tag);
	}

}
