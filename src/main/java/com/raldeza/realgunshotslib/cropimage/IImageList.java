/*
 * Declares a parcelable list of IImage entries that can be looked up by index or Uri, removed, and
 * opened or closed against a ContentResolver.
 */
package com.raldeza.realgunshotslib.cropimage;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
    int getCount();
    boolean isEmpty();
    IImage getImageAt(int i);
    IImage getImageForUri(Uri uri);
    HashMap<String, String> getBucketIds();
    int getImageIndex(IImage image);
    void open(ContentResolver cr);
    void close();
    /**
     * May throw IOException while it handles the thumbnail of entry i.
     */
    void checkThumbnail(int i) throws IOException;
    boolean removeImage(IImage image);
    boolean removeImageAt(int i);
	void deactivate();
}
