/*
 * Custom title bar that inflates a fixed layout into itself and offers setters for a title, a left
 * button and two right-side slots. The first right slot shows either an icon or a text, and the
 * second shows a separate text. Showing one slot hides the other, so the last right-side setter
 * called decides what is visible. Every constructor runs init, so the child views are cached and
 * the setters can be used right after construction.
 */
package com.brabenia.lyzbstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

public class CdActionBar extends FrameLayout {
	private TextView title;
	private TextView actionbar_left;
	private ImageView right_img;
	private TextView right_text;
	private TextView right_text2;
	private LinearLayout right_layout;
	private LinearLayout right_layout2;
	
	public CdActionBar(Context context) {
		super(context);
		init();
	}
	
	public CdActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CdActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.actionbar_layout, this);
		title = (TextView) findViewById(R.id.title);
		actionbar_left = (TextView) findViewById(R.id.actionbar_left);
		right_text = (TextView) findViewById(R.id.right_text);
		right_img = (ImageView) findViewById(R.id.right_img);
		right_layout = (LinearLayout) findViewById(R.id.right_layout);
		right_layout2 = (LinearLayout) findViewById(R.id.right_layout2);
		right_text2 = (TextView) findViewById(R.id.right_text2);
	}
	
	public void setTitle(String text){
		title.setText(text);
	}
	
	public void setLeftActionButton(int resId,OnClickListener mOnClickListener){
		actionbar_left.setOnClickListener(mOnClickListener);
		actionbar_left.setVisibility(View.VISIBLE);
	}
	
	public void hideLeftActionButton(){
		actionbar_left.setVisibility(View.GONE);
	}
	
	/**
	 * Hides both right slots along with the icon and text of the first; right_text2 keeps its own
	 * visibility but disappears with its parent layout.
	 */
	public void hideRightActionButton(){
		right_layout.setVisibility(View.GONE);
		right_layout2.setVisibility(View.GONE);
		right_text.setVisibility(View.GONE);
		right_img.setVisibility(View.GONE);
	}
	
	/**
	 * The listener goes on the enclosing layout rather than the image, so the whole slot is
	 * tappable, and the slot's text is hidden so only the icon shows.
	 */
	public void setRightIconActionButton(int resId,OnClickListener mOnClickListener){
		right_layout2.setVisibility(View.GONE);
		right_img.setImageResource(resId);
		right_layout.setOnClickListener(mOnClickListener);
		right_layout.setVisibility(View.VISIBLE);
		right_img.setVisibility(View.VISIBLE);
		right_text.setVisibility(View.GONE);
	}
	
	public void setRightTextActionButton(String content,OnClickListener mOnClickListener){
		right_layout2.setVisibility(View.GONE);
		right_text.setText(content);
		right_layout.setOnClickListener(mOnClickListener);
		right_layout.setVisibility(View.VISIBLE);
		right_text.setVisibility(View.VISIBLE);
		right_img.setVisibility(View.GONE);
	}
	
	/**
	 * Uses the second right slot and hides the first, so an icon or text button set earlier
	 * disappears.
	 */
	public void setRightText(String text,OnClickListener listener){
		right_layout.setVisibility(View.GONE);
		right_text2.setText(text);
		right_layout2.setOnClickListener(listener);
		right_layout2.setVisibility(View.VISIBLE);
		right_text2.setVisibility(View.VISIBLE);
	}
	
}
