/*
 * Loads a typeface from the assets and puts it under the family name in Typeface's static
 * sSystemFontMap, using reflection, so that later lookups of that name by family return it.
 */
package com.obtaren.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Makes a font from the assets the one the platform gives for a family name (e.g. "monospace").
 */
public class FontChanger {

	@SuppressWarnings("unchecked")
	public static void setDefaultFont(Context context, String familyName, String assetPath) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
		// Any reflection failure, such as the field being absent on a platform, is swallowed, and
		// the call then changes nothing.
		try {
			Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
			// Needed because the field is private; it has to be set before the map is read.
			mapField.setAccessible(true);
			((Map<String, Typeface>) mapField.get(null)).put(familyName, typeface);
		} catch (Exception e) {
		}
	}
}
