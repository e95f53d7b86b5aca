/*
 * Dialog with a title and yes/no buttons taken from a fixed layout, with setters for their texts
 * and click handlers.
 */
package com.brabenia.lyzbstore.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

public class CustomDialog extends Dialog {
	private Button btnYes;
	private Button btnNo;
	private TextView textTitle;
	   /**
	    * Inflates the layout without a parent, caches the title and both buttons, then makes the
	    * view the dialog's content.
	    */
	   private void setDialogView() {
		   View mView = LayoutInflater.from(getContext()).inflate(
			 R.layout.layout_dialog, null);
			 textTitle = (TextView)mView.findViewById(R.id.textExitTitle);
			 btnYes = (Button) mView.findViewById(R.id.btnExitYes);
			 btnNo = (Button) mView.findViewById(R.id.btnExitNo);
			 super.setContentView(mView);
	   }
	public CustomDialog(Context context) {
		super(context, R.style.LoginDialogStyle);
		setDialogView();
	}
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * The setters below rely on the views cached by setDialogView, which only the one-argument
	 * constructor runs.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	
	public void setDialogTitle(String str){
		textTitle.setText(str);
	}
	
	public void setYesText(String str){
		btnYes.setText(str);
	} 
	
	public void setNoText(String str){
		btnNo.setText(str);
	} 
	
	public void setOnPositiveListener(android.view.View.OnClickListener listener){
		btnYes.setOnClickListener(listener);
	}
	public void setOnNegativeListener(android.view.View.OnClickListener listener){
		btnNo.setOnClickListener(listener);
	}
}
