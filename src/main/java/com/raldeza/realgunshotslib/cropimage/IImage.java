package com.raldeza.realgunshotslib.cropimage;

/**
 * An image of an IImageList. The list only passes images around, so nothing more is needed.
 */
public interface IImage {
}
