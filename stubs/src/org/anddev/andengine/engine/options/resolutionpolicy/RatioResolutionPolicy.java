package org.anddev.andengine.engine.options.resolutionpolicy;

/**
 * Stand-in for AndEngine's RatioResolutionPolicy: not the real library. It would fit the render
 * view to the ratio for drawing; the stand-in draws nothing and maps touches by the view's own size,
 * so the view keeps the size its layout gives it.
 */
public class RatioResolutionPolicy implements IResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
