/*
 * Loads one Typeface from an asset path when constructed. replaceFonts then walks a view tree
 * depth-first, setting that font on each TextView, Buttons and EditTexts included, and descending
 * into every nested ViewGroup.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets one font from the assets on every TextView under a view group.
 */
public class ReplaceFont {

    private final Typeface typeface;

    public ReplaceFont(AssetManager assets, String assetPath) {
        typeface = Typeface.createFromAsset(assets, assetPath);
    }

    public void replaceFonts(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Groups are checked first, so a ViewGroup is searched for children rather than styled
            // itself.
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
