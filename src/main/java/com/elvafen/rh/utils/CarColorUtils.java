/*
 * Reads car colour names and their integer values from two array resources through the given
 * context.
 */
package com.elvafen.rh.utils;

import android.content.Context;

import com.elvafen.rh.R;

public class CarColorUtils {
	
	public static String[] getCarColors(Context context) {
		return context.getResources().getStringArray(R.array.car_colors);
	}
	
	public static int[] getCarColorValues(Context context) {
		return context.getResources().getIntArray(R.array.car_colors_value);
	}
	
}
