/*
 * Single shared skinning helper. load reads a named theme's images from the app's assets under
 * Image/<theme>/ and sets them as backgrounds on a fixed set of views in an activity, first
 * recycling the bitmaps of the previously loaded theme. Plain backgrounds come from one pair of
 * parallel arrays, and pressed/normal image pairs come from another. A separate pair of arrays
 * holds button ids and server paths of equal length. load must run after the activity's views
 * exist, because it looks each view up by id.
 */
package com.dorrefen.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class ThemeManager {
    /**
     * Created on the first getInstance call and shared afterwards; nothing resets it.
     */
    private static ThemeManager instance = null;
    private Context context;
    private String logTag = "FirstActivity";
    private int homeIndex = 0;
    private int shareIndex = 1;
    private int filterIndex = 2;
    private int frameIndex = 3;
    private int editIndex = 4;
    private int cropIndex = 5;
    private int rotateIndex = 6;
    private int textIndex = 7;
    private int stickerIndex = 8;
    private int effectIndex = 9;
    private int collageIndex = 10;
    private int photoIndex = 11;
    /**
     * Twelve server paths, read by getUrl; buttonIds has the same length.
     */
    private String[] urls = {"Server?aid=set_menu", "Server?aid=myphoto_custommode", "Server?aid=location", "Server?aid=follow_me", "Server?aid=nearPlace&amp;method=selectCheckInPlace", "Server?aid=[=#FriendsMode]", "Server?aid=login_nearby", "Server?aid=heat_pic", "Server?aid=channel&amp;defaultFramework=false", "Server?aid=to_search_personinfo", "Server?aid=user_home&amp;method=personalIndex", "Server?aid=user_home&amp;method=personalIndex"};
    private int[] buttonIds = {R.id.set, R.id.digus, R.id.foots, R.id.fans, R.id.checkin, R.id.left_top, R.id.right_top, R.id.left_bottom, R.id.right_bottom, R.id.find, R.id.personphoto, R.id.username};
    private String imageDir = "Image/";
    /**
     * Set by load to imageDir + theme + "/"; empty until load runs.
     */
    private String imageBasePath = "";
    /**
     * Parallel to backgroundFiles: entry i of each names a view and its image, and both hold ten
     * entries.
     */
    private int[] backgroundIds = {R.id.head_back, R.id.back, R.id.menu, R.id.change, R.id.messagenum, R.id.newfannum, R.id.icon_set, R.id.icon_message, R.id.icon_find, R.id.back_head_pic};
    private String[] backgroundFiles = {"head_back.png", "back.jpg", "buttons_back.png", "change.png", "nums.png", "nums.png", "ico_setting.png", "ico_message.png", "ico_findperson.png", "head_pic.png"};
    /**
     * Parallel to stateImageNames, with thirteen entries each; each image pair lists the normal
     * image first, then the pressed one.
     */
    private int[] stateViewIds = {R.id.digus, R.id.foots, R.id.fans, R.id.checkin, R.id.left_top, R.id.right_top, R.id.left_bottom, R.id.right_bottom, R.id.middle, R.id.set, R.id.message, R.id.find, R.id.username};
    private String[][] stateImageNames = {new String[]{"info_button.png", "info_button_focus.png"}, new String[]{"info_button.png", "info_button_focus.png"}, new String[]{"info_button.png", "info_button_focus.png"}, new String[]{"checkin_button.png", "checkin_button_focus.png"}, new String[]{"left_top.png", "left_top_focus.png"}, new String[]{"right_top.png", "right_top_focus.png"}, new String[]{"left_bottom.png", "left_bottom_focus.png"}, new String[]{"right_bottom.png", "right_bottom_focus.png"}, new String[]{"middle.png", "middle_focus.png"}, new String[]{"bottom_button.png", "bottom_button_focus.png"}, new String[]{"bottom_button.png", "bottom_button_focus.png"}, new String[]{"bottom_button.png", "bottom_button_focus.png"}, new String[]{"name.png", "bottom_button_focus.png"}};
    /**
     * Non-null only while load runs; loadDrawable depends on it.
     */
    private AssetManager assets = null;
    /**
     * Every bitmap decoded by loadDrawable, kept so that the next load can recycle it.
     */
    ArrayList recycledBitmaps = new ArrayList();

    private ThemeManager() {
    }

    /**
     * Decodes imageBasePath + imageName from the assets, e.g. theme "blue" with "back.jpg" gives
     * Image/blue/back.jpg; on IOException it prints the stack trace and returns null.
     */
    private Drawable loadDrawable(String imageName) {
        String url = String.valueOf(this.imageBasePath) + imageName;
        Drawable drawable = null;
        try {
            InputStream stream = this.assets.open(url);
            Bitmap bt = BitmapFactory.decodeStream(stream);
            this.recycledBitmaps.add(bt);
            drawable = new BitmapDrawable(bt);
            stream.close();
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return drawable;
        }
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public final String getUrl(int key) {
        // Keys outside 0 to 11 return null; for example, 12 is one past the end.
        if (key < 0 || key >= this.urls.length) {
            return null;
        }
        return this.urls[key];
    }

    public final void load(Context context, String theme) {
        // Free the bitmaps of the previously loaded theme
        Iterator it = this.recycledBitmaps.iterator();
        while (it.hasNext()) {
            Bitmap bitmap = (Bitmap) it.next();
            bitmap.recycle();
        }
        // Cleared so the next load does not iterate bitmaps that are already recycled; this load's
        // decodes refill the list.
        this.recycledBitmaps.clear();
        this.context = context;
        this.imageBasePath = String.valueOf(this.imageDir) + theme + "/";
        this.assets = this.context.getAssets();
        int bgLength = this.backgroundIds.length;
        for (int i = 0; i < bgLength; i++) {
            // context must be an Activity whose layout contains every listed id; otherwise the
            // cast fails or the view is null.
            View view = ((Activity) context).findViewById(this.backgroundIds[i]);
            String backgroundFileName = this.backgroundFiles[i];
            Drawable drawable = loadDrawable(backgroundFileName);
            view.setBackgroundDrawable(null);
            view.setBackgroundDrawable(drawable);
        }
        int stateLength = this.stateViewIds.length;
        for (int i = 0; i < stateLength; i++) {
            View view = ((Activity) context).findViewById(this.stateViewIds[i]);
            String normalFileName = this.stateImageNames[i][0];
            String pressedFileName = this.stateImageNames[i][1];
            StateListDrawable stateDrawable = new StateListDrawable();
            // The pressed state is added first because a StateListDrawable uses the first state
            // set that matches the view's current state.
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, loadDrawable(pressedFileName));
            stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, loadDrawable(normalFileName));
            view.setBackgroundDrawable(null);
            view.setBackgroundDrawable(stateDrawable);
        }
        // Dropped after use, so a loadDrawable call made outside load would find it null.
        this.assets = null;
    }

    public final int[] getButtonIds() {
        // Returns the internal array itself: twelve ids, the same count as getUrl's valid keys.
        return this.buttonIds;
    }
}
