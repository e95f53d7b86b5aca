/*
 * Shows a progress dialog whose content is a RoundProgressBar from dialog_progress_layout, driven
 * by setMaxp and setContent; touching outside does not close it, and the first back press is
 * consumed.
 */
package com.brabenia.lyzbstore.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.widget.RoundProgressBar;

public class LyProgressDialog extends ProgressDialog {
    private RoundProgressBar dialog_iv;

    public LyProgressDialog(Context context) {

        super(context, R.style.MyDialog);
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    /**
     * dialog_iv is assigned in onCreate, so this and setMaxp work only after the dialog has been
     * created, e.g. by show(); before that they throw NullPointerException.
     */
    public void setContent(int p) {
        dialog_iv.setProgress(p);
    }

    public void setMaxp(int maxp) {
        dialog_iv.setMax(maxp);
    }

    private void initView() {
        setContentView(R.layout.dialog_progress_layout);
        dialog_iv = (RoundProgressBar) findViewById(R.id.progrssbar);
    }

    /**
     * Returns true for the first back press, consuming it; super.onKeyDown is not called, so the
     * dialog's default back handling is skipped and other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // 只拦截返回键事件
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }

}
