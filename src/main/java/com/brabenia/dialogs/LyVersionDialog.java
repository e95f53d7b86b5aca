/*
 * Modal dialog that shows a text passed by the caller and offers two buttons: cancelling dismisses
 * it and hands the stored context to AppManager's AppExit, while confirming only forwards the
 * click to a listener set through setOnItemClickListener. The layout is inflated in onCreate, so
 * the listener can be set any time before the confirm button is tapped. Touches outside and the
 * first back-key press are kept from closing it.
 */
package com.brabenia.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;
import com.brabenia.lyzbstore.manager.AppManager;

public class LyVersionDialog extends Dialog {
    private Context context;
    private String content;

    public LyVersionDialog(Context context, String content) {
        this(context,0,content);
    }

    public LyVersionDialog(Context context, int theme, String content) {
        super(context, R.style.BaseDialogStyle);
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.content = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_version_layout);
        TextView version_content_tv = (TextView) this.findViewById(R.id.version_content_tv);
        TextView version_cancle_tv = (TextView) this.findViewById(R.id.version_cancle_tv);
        TextView version_sure_tv = (TextView) this.findViewById(R.id.version_sure_tv);
        version_content_tv.setText(content);
        version_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppManager.getAppManager().AppExit(context);
            }
        });
        version_sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button does not dismiss the dialog itself; with no listener set, a
                // tap does nothing.
                if (click!=null){
                    click.onItemClickListener(v);
                }
            }
        });
    }

    private OnItemClick click;
    public interface OnItemClick{
        void onItemClickListener(View view);
    }

    public void setOnItemClickListener(OnItemClick click){
        this.click = click;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the first back press reports it handled; repeated key events and all
        // other keys return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
