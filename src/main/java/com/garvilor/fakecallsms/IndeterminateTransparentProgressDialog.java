/*
 * Builds and shows a borderless, transparent dialog whose only content is an indeterminate
 * ProgressBar; callers keep the returned dialog and dismiss it themselves.
 */
package com.garvilor.fakecallsms;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A loader: a spinning ProgressBar on a transparent dialog with no title.
 */
public class IndeterminateTransparentProgressDialog extends Dialog {

    public IndeterminateTransparentProgressDialog(Context context) {
        super(context);
    }

    public static IndeterminateTransparentProgressDialog show(Context context, boolean cancelable,
                                                              boolean canceledOnTouchOutside) {
        IndeterminateTransparentProgressDialog dialog = new IndeterminateTransparentProgressDialog(context);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the window background leaves only the spinner visible over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
