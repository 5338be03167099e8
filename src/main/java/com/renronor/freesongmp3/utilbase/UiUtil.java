package com.renronor.freesongmp3.utilbase;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * View helpers.
 */
public class UiUtil {

    /**
     * Fonts already read from the assets, by asset path, so each font file is read once.
     */
    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    /**
     * The font stored under assetPath in the app's assets, e.g. "fonts/FF_DIN_Condensed_Regular.otf".
     */
    public static Typeface getFont(Context context, String assetPath) {
        synchronized (fontCache) {
            Typeface typeface = fontCache.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                fontCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    public static void setFontForControl(TextView textView, Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
