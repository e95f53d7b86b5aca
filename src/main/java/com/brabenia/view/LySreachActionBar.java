/*
 * The same title bar as the plain action bar, but inflated from the search layout, with an extra
 * right_sreach_layout region that takes its own click listener. The constructors end in init,
 * which inflates the layout into this FrameLayout and stores each child before any setter runs.
 * The right area shows text or an icon, depending on which setter ran last.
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

public class LySreachActionBar extends FrameLayout {

    private TextView title;
    private TextView actionbar_left;
    private TextView right_text;
    private ImageView right_img;
    private LinearLayout right_sreach_layout;
    private LinearLayout right_layout;

    public LySreachActionBar(Context context) {
        super(context);
        init();
    }

    public LySreachActionBar(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so inflation from XML also reaches init through the three-argument
        // constructor.
        this(context, attrs, 0);
    }

    public LySreachActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.actionbar_sreach_layout, this);
        title = ((TextView) findViewById(R.id.title));
        actionbar_left = ((TextView) findViewById(R.id.actionbar_left));
        right_text = ((TextView) findViewById(R.id.right_text));
        right_img = ((ImageView) findViewById(R.id.right_img));
        
        right_layout = ((LinearLayout) findViewById(R.id.right_layout));
        // hideRightActionButton does not touch this view, so its visibility stays as the layout
        // declares it.
        right_sreach_layout=(LinearLayout) findViewById(R.id.right_sreach_layout);
    }

    public void setTitle(String str){
        title.setText(str);
    }
    public void setLeftActionButton(int res,OnClickListener listener){
    	// Puts the icon on the left side of the TextView; a 0 for a side means no drawable there.
    	actionbar_left.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    	actionbar_left.setOnClickListener(listener);
    	actionbar_left.setVisibility(View.VISIBLE);
    }
    
    public void hideLeftActionButton(){
    	actionbar_left.setVisibility(View.GONE);
    }
    /**
     * Hides the container and both children. Each right-side setter makes the container visible
     * again, so showing the area needs no separate call.
     */
    public void hideRightActionButton(){
    	right_layout.setVisibility(View.GONE);
    	right_text.setVisibility(View.GONE);
    	right_img.setVisibility(View.GONE);
    }
    public void setRightIconActionButton(int res,OnClickListener listener){
    	right_img.setImageResource(res);
    	// The click target is the container, so the same listener covers the whole right area.
    	right_layout.setOnClickListener(listener);
    	right_layout.setVisibility(View.VISIBLE);
    	right_img.setVisibility(View.VISIBLE);
    	right_text.setVisibility(View.GONE);
    }
    
    public void setRightTextActionButton(String str,OnClickListener listener){
    	right_text.setText(str);
    	right_layout.setOnClickListener(listener);
    	right_layout.setVisibility(View.VISIBLE);
    	right_text.setVisibility(View.VISIBLE);
    	right_img.setVisibility(View.GONE);
    }
    public void setRightSreachButton(OnClickListener listener){
    	// Only attaches the listener; visibility and content stay as the layout defines them.
    	right_sreach_layout.setOnClickListener(listener);
    }
}
