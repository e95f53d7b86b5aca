/*
 * A menu screen for the user's orders: three rows each open a separate order-list screen, and the
 * action bar offers back navigation and a dimmed popup menu. It loads no data of its own, so
 * initData is left empty.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.project.LyPopwindow;
import com.brabenia.widgets.CdActionBar;

/**
 * 我的订单
 */
public class LyMyOrderActivity extends CdBaseActivity implements View.OnClickListener{

    private CdActionBar actionBar;
    /**
     * Each row layout acts as a button, and onClick tells them apart by view ID.
     */
    private LinearLayout waitpay_layout,shiwu_layout,duihuan_layout;
    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_ly_myorder);
    }

    @Override
    protected void findViewById() {
        actionBar=(CdActionBar)findViewById(R.id.actionbar);

        waitpay_layout=(LinearLayout)findViewById(R.id.waitpay_layout);
        waitpay_layout.setOnClickListener(this);

        shiwu_layout=(LinearLayout)findViewById(R.id.shiwu_layout);
        shiwu_layout.setOnClickListener(this);

        duihuan_layout=(LinearLayout)findViewById(R.id.duihuan_layout);
        duihuan_layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initActionBar() {

        actionBar.setTitle("全部订单");
        actionBar.setLeftActionButton(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView();
            }
        });
        actionBar.setRightIconActionButton(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the window to half opacity behind the popup menu, which is shown under the
                // icon only when LyPopwindow provides one.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                LyPopwindow popwindow=new LyPopwindow(LyMyOrderActivity.this);
                PopupWindow popupWindow=popwindow.getPopupWindow();
                if(popupWindow!=null){
                    popupWindow.showAsDropDown(v,0,0);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // waitpay_layout opens LyWaitPayActivity, shiwu_layout opens LyRealPayActivity and
        // duihuan_layout opens LyCertificatePayActivity, none of them with extras.
        switch (v.getId()){
            case R.id.waitpay_layout:
                Intent intent=new Intent(this,LyWaitPayActivity.class);
                startActivity(intent);
                break;
            case R.id.shiwu_layout:
                Intent intent2=new Intent(this,LyRealPayActivity.class);
                startActivity(intent2);
                break;
            case R.id.duihuan_layout:
                Intent intent3=new Intent(this,LyCertificatePayActivity.class);
                startActivity(intent3);
                break;
            default:break;
        }
    }
}
