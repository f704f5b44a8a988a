/*
 * Click handler for a skin button: the view's tag picks a theme name by index, and that name is
 * committed with need_change set before returning to the first screen.
 */
package com.dorrefen.app;

import android.content.SharedPreferences;
import android.view.View;

final class SkinChangeListener implements View.OnClickListener {
    private ChangeActivity activity;

    SkinChangeListener(ChangeActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The tag must be an integer string that indexes themeNames, or parsing or indexing
        // throws.
        int index = Integer.valueOf(v.getTag().toString()).intValue();
        SharedPreferences.Editor editor = this.activity.prefs.edit();
        editor.putString("change_skin", this.activity.themeNames[index]);
        editor.putBoolean("need_change", true);
        editor.commit();
        this.activity.returnToFirst();
    }
}
