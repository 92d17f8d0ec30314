package com.ralledor.maxis7567.filmjazab.player;

import android.graphics.Color;

/**
 * The player's subtitle settings, kept through DataBasePlayerSetting as JSON. The defaults apply
 * while nothing is saved.
 */
public class Setting {
    // text size in sp
    private float textSize = 20;
    // ARGB colours
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    // distance from the bottom as a fraction of the view's height
    private float position = 0.08f;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }
}
