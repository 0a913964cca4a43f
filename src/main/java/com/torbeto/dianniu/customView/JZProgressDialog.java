/*
 * Subclasses ProgressDialog, passing the context and optional theme straight to the platform
 * constructors, and implements Runnable with a run method that does nothing.
 */
package com.torbeto.dianniu.customView;

import android.app.ProgressDialog;
import android.content.Context;

public class JZProgressDialog extends ProgressDialog implements Runnable {

    public JZProgressDialog(Context context) {
        super(context);
    }

    public JZProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void run() {
	}

}
