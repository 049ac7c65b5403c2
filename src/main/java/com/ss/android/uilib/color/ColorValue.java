package com.ss.android.uilib.color;

/**
 * A color as "#AARRGGBB" with an alpha fraction (0 to 1) that ColorEvaluator interpolates; the
 * evaluator also keeps the blended color as an int.
 */
public class ColorValue {
    private final String color;
    private final float alpha;
    private int colorInt;

    public ColorValue(String color, float alpha) {
        this.color = color;
        this.alpha = alpha;
    }

    public String getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getColorInt() {
        return colorInt;
    }

    public void setColorInt(int colorInt) {
        this.colorInt = colorInt;
    }
}
