/*
 * Shows a payment success or failure screen and after a three-second countdown moves to an order
 * list screen. The "page" extra picks both the result shown and where the user is sent. initData
 * schedules runnable on handler. Runnable then reposts itself every second and sends handler an
 * empty message, and handler counts down and navigates. onStop and onRestart pause and resume the
 * countdown.
 */
package com.brabenia.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabenia.base.CdBaseActivity;
import com.brabenia.lyzbstore.R;
import com.brabenia.widgets.CdActionBar;

/**
 * 支付结果界面
 */

public class LyPayResultActivity extends CdBaseActivity {
    private CdActionBar actionBar;
    private ImageView pay_img;
    private TextView pay_tv;
    private TextView alipay_tv;
    private int page;
    /**
     * Seconds left in the countdown; each handler message subtracts one, so starting from 3 the
     * screen moves on at the third tick.
     */
    private int number = 3;
    /**
     * Runs on the main thread once per tick: decrements number and refreshes the text (the three
     * ticks show 2, 1, 0). At zero it opens the screen chosen by page, 0 to LyMyOrderActivity and
     * 1 to LyWaitPayActivity, then finishes this activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            number--;
            alipay_tv.setText("页面将在"+number+"秒后跳转...");
            if(number == 0){
                Intent intent = null;
                switch (page){
                    case 0:
                        intent = new Intent(LyPayResultActivity.this,LyMyOrderActivity.class);
                        break;
                    case 1:
                        intent = new Intent(LyPayResultActivity.this,LyWaitPayActivity.class);
                        break;
                }
                LyPayResultActivity.this.startActivity(intent);
                LyPayResultActivity.this.finish();
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before sending the tick keeps one message per second flowing until
            // onStop removes the pending runnable.
            handler.postDelayed(runnable, 1000);
            handler.sendMessage(new Message());
        }
    };

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_ly_pay_result);
    }

    @Override
    protected void findViewById() {
        actionBar = (CdActionBar) findViewById(R.id.actionbar);
        pay_img = (ImageView) findViewById(R.id.wechat_img);
        pay_tv = (TextView) findViewById(R.id.wechat_finsh_tv);
        alipay_tv = (TextView) findViewById(R.id.wechat_tv);
    }

    @Override
    protected void initData() {
        handler.postDelayed(runnable,1000);
        // Defaults to 1, so a missing extra is shown as a failed payment.
        page = getIntent().getIntExtra("page",1);
        switch (page){
            case 0:
                pay_img.setBackground(getResources().getDrawable(R.drawable.pay_succeed));
                pay_tv.setText("支付成功");
                break;
            case 1:
                pay_img.setBackground(getResources().getDrawable(R.drawable.pay_failure));
                pay_tv.setText("支付失败");
                break;
        }
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle("支付结果");
        actionBar.hideLeftActionButton();
        actionBar.hideRightActionButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the countdown while the screen is hidden; number keeps its value, so onRestart
        // resumes the count rather than restarting it.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(runnable, 1000);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press, so the user leaves this screen only through the countdown.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) ? true
                : super.onKeyDown(keyCode, event);
    }
}
