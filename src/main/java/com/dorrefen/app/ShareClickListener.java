/*
 * Click handler that raises a StringFlagEventArgs, carrying a fixed command path with its flag set
 * to true, through the application's event dispatcher, then finishes the PagePrettify activity.
 */
package com.dorrefen.app;

import android.view.View;

import com.norsazo.common.Environment;
import com.norsazo.menu.StringFlagEventArgs;

final class ShareClickListener implements View.OnClickListener {
    private PagePrettify prettify;

    ShareClickListener(PagePrettify prettify) {
        this.prettify = prettify;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Environment.getApplication() must return this package's Application, or the cast below
        // throws ClassCastException.
        if (!"Mail/CommonShowToCapture_Cmd?FromUrl=index&bUserRedirect=true".equals("")) {
            ((Application) Environment.getApplication()).getEventDispatcher()
                    .raise(new StringFlagEventArgs("Mail/CommonShowToCapture_Cmd?FromUrl=index&bUserRedirect=true", true));
            this.prettify.finish();
        }
    }
}
