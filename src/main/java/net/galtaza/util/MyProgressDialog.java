/*
 * A Dialog styled with R.style.NewDialog whose only content is a wrap-content ProgressBar. The
 * shorter show overloads fill in defaults (indeterminate false, cancelable false, no cancel
 * listener) and all funnel into the six-argument version. That version sets the title and cancel
 * behaviour, builds the spinner and then shows the dialog.
 */
package net.galtaza.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.galtaza.hwahwa.R;

class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public void show(Context context, CharSequence title, CharSequence message) {
        show(context, title, message, false);
    }

    public void show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        show(context, title, message, indeterminate, false, null);
    }

    public void show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Title, cancelability and listener are applied before show(), so they hold from the moment
     * the dialog appears. A null listener clears any earlier one.
     */
    public void show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
        setTitle(title);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);

        // 여기서 인자값으로 받은 context 로 ProgressBar 를 생성해서 뷰로 설정한다
        ProgressBar progressBar = new ProgressBar(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The content view is replaced on each call, so repeated shows on one instance always hold
        // a single fresh spinner.
        setContentView(progressBar, params);

        show();
    }

}
