/*
 * A custom title bar that inflates actionbar_layout into itself and shows a title, a left button
 * and one right-side action. The right action is an icon or a text, never both. Every constructor
 * ends in init, the two-argument one through the three-argument one with style 0, so the child
 * views are ready before any setter is called.
 */
package com.brabenia.widgets;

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
	private TextView right_text;
	private ImageView right_img;
	private LinearLayout right_layout;
	
	public CdActionBar(Context context) {
		super(context);
		init();
	}

	public CdActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CdActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.actionbar_layout, this);
		title = (TextView) findViewById(R.id.title);
		actionbar_left = (TextView) findViewById(R.id.actionbar_left);
		right_text = (TextView) findViewById(R.id.right_text);
		right_img=(ImageView) findViewById(R.id.right_img);
		right_layout=(LinearLayout) findViewById(R.id.right_layout);
	}

	public void setTitle(String string) {
		title.setText(string);
	}

	/**
	 * resid becomes the left compound drawable of the text view; 0 shows no drawable.
	 */
	public void setLeftActionButton(int resid, OnClickListener listener) {
		actionbar_left.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
		actionbar_left.setOnClickListener(listener);
		actionbar_left.setVisibility(View.VISIBLE);
	}

	public void hideLeftActionButton() {
		actionbar_left.setVisibility(View.GONE);
	}
	/**
	 * The container and both children are hidden, and each right-side setter shows the container
	 * again.
	 */
	public void hideRightActionButton() {
		right_layout.setVisibility(View.GONE);
		right_text.setVisibility(View.GONE);
		right_img.setVisibility(View.GONE);
	}
	/**
	 * The listener goes on right_layout, so the whole right area is clickable; showing the icon
	 * hides the text, and setRightTextActionButton does the reverse.
	 */
	public void setRightIconActionButton(int resId,OnClickListener listener) {
		right_img.setImageResource(resId);
		right_layout.setOnClickListener(listener);
		right_layout.setVisibility(View.VISIBLE);
		right_img.setVisibility(View.VISIBLE);
		right_text.setVisibility(View.GONE);
		
	}
	public void setRightTextActionButton(String strText,OnClickListener listener) {
		right_text.setText(strText);
		right_layout.setOnClickListener(listener);
		right_layout.setVisibility(View.VISIBLE);
		right_text.setVisibility(View.VISIBLE);
		right_img.setVisibility(View.GONE);
	}
}
