package org.anddev.andengine.util;

/**
 * Stand-in for AndEngine's MathUtils: not the real library.
 */
public class MathUtils {
	public static final float DEG_TO_RAD = (float) (Math.PI / 180);

	public static float degToRad(final float pDegree) {
		return DEG_TO_RAD * pDegree;
	}

	public static float bringToBounds(final float pMinValue, final float pMaxValue, final float pValue) {
		return Math.max(pMinValue, Math.min(pMaxValue, pValue));
	}
}
