package org.anddev.andengine.engine.options.resolutionpolicy;

/**
 * Stand-in for AndEngine's IResolutionPolicy: not the real library. How the render view is sized.
 */
public interface IResolutionPolicy {
}
