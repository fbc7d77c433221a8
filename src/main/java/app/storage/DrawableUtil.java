/*
 * Builds rounded-rectangle GradientDrawables in code, one filled with a single color and one with
 * a color gradient along a given orientation. Both enable dithering and apply the same radius to
 * every corner.
 */
package app.storage;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

    /**
     * 创建实心圆角图片
     *
     * @param solidColor   填充颜色
     * @param cornerRadius 圆角大小
     */
    public static GradientDrawable createSolidRoundRect(int solidColor, float cornerRadius) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setDither(true);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(solidColor);

        return drawable;
    }

    public static GradientDrawable createGradientRoundRect(GradientDrawable.Orientation orientation, int[] colors, float radius) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setDither(true);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
