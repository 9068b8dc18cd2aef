package com.bririlor.prilara.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets once and keeps them by asset path.
 */
public class FontManager {

    private static FontManager instance;

    private final AssetManager assetManager;

    private final Map<String, Typeface> fonts = new HashMap<>();

    private FontManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public static void init(AssetManager assetManager) {
        if (instance == null) {
            instance = new FontManager(assetManager);
        }
    }

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * Returns null when the asset can't be read as a font.
     */
    public Typeface getFont(String asset) {
        if (!fonts.containsKey(asset)) {
            Typeface font = null;
            try {
                font = Typeface.createFromAsset(assetManager, asset);
            } catch (RuntimeException e) {
                // callers log that no font could be created
            }
            fonts.put(asset, font);
        }
        return fonts.get(asset);
    }
}
