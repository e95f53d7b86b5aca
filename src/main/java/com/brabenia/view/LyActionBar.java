/*
 * A custom title bar that inflates its layout into itself and offers setters for a title, a left
 * button, and a right area. The left button is a TextView with a compound drawable. The right area
 * shows either text or an icon. Every constructor ends in init, so the child views are looked up
 * once and are ready before any setter runs.
 */
package com.brabenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

public class LyActionBar extends FrameLayout {

    private TextView title;
    private TextView actionbar_left;
    private TextView right_text;
    private ImageView right_img;
    private LinearLayout right_layout;

    public LyActionBar(Context context) {
        super(context);
        init();
    }

    public LyActionBar(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so inflation from XML also reaches init through the three-argument
        // constructor.
        this(context, attrs, 0);
    }

    public LyActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.actionbar_layout, this);
        title = ((TextView) findViewById(R.id.title));
        actionbar_left = ((TextView) findViewById(R.id.actionbar_left));
        right_text = ((TextView) findViewById(R.id.right_text));
        right_img = ((ImageView) findViewById(R.id.right_img));
        
        right_layout = ((LinearLayout) findViewById(R.id.right_layout));
    }

    public void setTitle(String str){
        title.setText(str);
    }
    public void setLeftActionButton(int res,OnClickListener listener){
    	// Puts the icon on the left side of the TextView; 0 for the other sides means no drawable
    	// there.
    	actionbar_left.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    	actionbar_left.setOnClickListener(listener);
    	actionbar_left.setVisibility(View.VISIBLE);
    }
    
    public void hideLeftActionButton(){
    	actionbar_left.setVisibility(View.GONE);
    }
    public void hideRightActionButton(){
    	right_layout.setVisibility(View.GONE);
    	right_text.setVisibility(View.GONE);
    	right_img.setVisibility(View.GONE);
    }
    public void setRightIconActionButton(int res,OnClickListener listener){
    	right_img.setImageResource(res);
    	// The listener goes on the whole right_layout rather than on the image. The whole area is
    	// tappable, and text mode uses the same container.
    	right_layout.setOnClickListener(listener);
    	right_layout.setVisibility(View.VISIBLE);
    	right_img.setVisibility(View.VISIBLE);
    	// Hiding the text keeps icon mode and text mode exclusive; calling the other setter
    	// switches modes.
    	right_text.setVisibility(View.GONE);
    }
    
    public void setRightTextActionButton(String str,OnClickListener listener){
    	right_text.setText(str);
    	right_layout.setOnClickListener(listener);
    	right_layout.setVisibility(View.VISIBLE);
    	right_text.setVisibility(View.VISIBLE);
    	right_img.setVisibility(View.GONE);
    }

}
