/*
 * Builds a drop-down navigation menu as a PopupWindow and sends taps on its five rows to
 * activities. One shared instance is the click listener for every row. onClick launches intents
 * from the activity stored by setContent, finishes that activity, dismisses the popup and clears
 * the stored activity. Because of this, setContent must run again before each later use.
 */
package com.brabenia.tool;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabenia.lyzbstore.LyCertificateActivity;
import com.brabenia.lyzbstore.LyHomeActivity;
import com.brabenia.lyzbstore.R;

public class LyPopwindow implements View.OnClickListener{
	private Activity context;
	private static LyPopwindow INSTANCE = new LyPopwindow();
	public static LyPopwindow getInstance() {
        return INSTANCE;
    }
    
    public void setContent(Activity context) {
        this.context = context;
    }
    private TextView pop_cart_tv;
    private PopupWindow currentPopup;
    /**
     * Inflates the menu with the activity passed in here, not with the field set by setContent.
     * Each call makes a new window and replaces currentPopup, so a tap dismisses only the newest
     * window.
     */
    public PopupWindow getPopupWindow(Activity context) {
    	LinearLayout enter_layout;
    	LinearLayout sort_layout;
    	LinearLayout convert_layout;
    	LinearLayout cart_layout;
    	LinearLayout center_layout;
    	
        int mypopwindowheigth=LayoutParams.WRAP_CONTENT;
        // The width is a fixed 160 dp converted to pixels for the screen density; the height
        // follows the content.
        int mypopwindowwidth=LyDensityUtils.dp2px(context, 160);
        //PopupWindow的布局View
        View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_layout, null);
        
        // Passing true as the last argument makes the window focusable, so it takes touch and key
        // focus while shown.
        PopupWindow popupWindow = new PopupWindow(v,mypopwindowwidth,mypopwindowheigth,true);
        currentPopup = popupWindow;
        //将这个属性设置为true，点击别处即可使popunwindow消失
        popupWindow.setOutsideTouchable(true);
       
        // On older platform versions, closing the window by touching outside it needs a background
        // drawable to be set.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popunwindow_background));
		
		enter_layout=(LinearLayout) v.findViewById(R.id.shop_layout);
		enter_layout.setOnClickListener(this);
		sort_layout=(LinearLayout) v.findViewById(R.id.sort_layout);
		sort_layout.setOnClickListener(this);
		convert_layout=(LinearLayout) v.findViewById(R.id.convert_layout);
		convert_layout.setOnClickListener(this);
		cart_layout=(LinearLayout) v.findViewById(R.id.cart_layout);
		cart_layout.setOnClickListener(this);
		center_layout=(LinearLayout) v.findViewById(R.id.center_layout);
		center_layout.setOnClickListener(this);
		
		pop_cart_tv=(TextView) v.findViewById(R.id.pop_cart_tv);
		
		pop_cart_tv.setText("2");
		
        return popupWindow;
    }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.shop_layout:
			intent = new Intent(context, LyHomeActivity.class);
			// The allorder extra picks the page LyHomeActivity opens: 0 here, 1 for sort, 2 for
			// cart, 3 for center.
			intent.putExtra("allorder", 0);
			context.startActivity(intent);
			// The activity is finished before dismissCurrent runs, because dismissCurrent nulls
			// the context this step still needs.
			context.finish();
			dismissCurrent();
			break;
		case R.id.sort_layout:
			intent = new Intent(context, LyHomeActivity.class);
			intent.putExtra("allorder", 1);
			context.startActivity(intent);
			context.finish();
			
			dismissCurrent();
			break;
		case R.id.convert_layout:
			// The convert row opens LyCertificateActivity with no extra.
			intent = new Intent(context, LyCertificateActivity.class);
			context.startActivity(intent);
			context.finish();
			
			dismissCurrent();
			break;
		case R.id.cart_layout:
			intent = new Intent(context, LyHomeActivity.class);
			intent.putExtra("allorder", 2);
			context.startActivity(intent);
			context.finish();
			
			dismissCurrent();
			break;
		case R.id.center_layout:
			intent = new Intent(context, LyHomeActivity.class);
			intent.putExtra("allorder", 3);
			context.startActivity(intent);
			context.finish();
			
			dismissCurrent();
			break;

		default:
			break;
		}
	}

	private void dismissCurrent() {
		if (currentPopup != null) {
			currentPopup.dismiss();
			currentPopup = null;
		}
		// Clears the stored activity. A tap that comes before setContent is called again would use
		// a null context.
		context = null;
	}
}
