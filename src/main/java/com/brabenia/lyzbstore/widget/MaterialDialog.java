/*
 * Collects the title, message, button texts and listeners through chained setters, and builds a
 * Dialog with the MyDialog style only on the first show(). Later show() calls reuse that dialog,
 * so title, message or button changes made after the first show do not appear. Only the
 * outside-touch setting is applied again on each show(). dismiss() does nothing before the first
 * show().
 */
package com.brabenia.lyzbstore.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabenia.lyzbstore.R;

/**
 * 提示对话框: title, message and up to two buttons, set in a chain and shown with show().
 * The dialog itself is built on the first show(), so the setters may run on any thread.
 * A button whose text is empty stays hidden.
 */
public class MaterialDialog {
    private Context mContext;
    /**
     * Null until the first show(), then kept for the life of this object.
     */
    private Dialog mDialog;
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mNegativeText;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;
    private boolean mCanceledOnTouchOutside = true;

    public MaterialDialog(Context context) {
        this.mContext = context;
    }

    public MaterialDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MaterialDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        if (mDialog == null) {
            // Inflated without a parent; the dialog's setContentView attaches it.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_materialdialog, null);
            ((TextView) view.findViewById(R.id.material_title)).setText(mTitle);
            ((TextView) view.findViewById(R.id.material_message)).setText(mMessage);
            setButton((Button) view.findViewById(R.id.material_positive), mPositiveText, mPositiveListener);
            setButton((Button) view.findViewById(R.id.material_negative), mNegativeText, mNegativeListener);
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(view);
        }
        // This sits outside the build step, so a changed setting still takes effect on a repeated
        // show().
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Empty or null text hides the button. Otherwise a click only runs the given listener, so that
     * listener must call dismiss() if the dialog should close.
     */
    private void setButton(Button button, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }
}
