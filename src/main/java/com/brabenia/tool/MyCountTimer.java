package com.brabenia.tool;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The 60-second wait before a verification code can be sent again: the button is disabled and
 * counts down, then offers to send again.
 */
public class MyCountTimer extends CountDownTimer {

    private final Button button;

    public MyCountTimer(Button button) {
        super(60000, 1000);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
