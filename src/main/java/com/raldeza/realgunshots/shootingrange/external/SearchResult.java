/*
 * Wraps one image search hit, held either as an XML DOM node whose children are named with a "d:"
 * prefix or as a local file path, and loads its thumbnail and full-size bitmaps on demand. The
 * metadata getters read direct child elements through GetNodeInSubNode and GetNodeText. The
 * loaders download on the calling thread when given no callback; otherwise they start a
 * DownloadThread or LocalFileThread and hand the result to a CallBack. Loaded bitmaps stay in
 * thumbnail and original until the Recycle methods free them. The background variants build their
 * callbacks from searchDialogActivity, so that field must be set first.
 */
package com.raldeza.realgunshots.shootingrange.external;

import android.graphics.Bitmap;
import android.os.Environment;

import com.raldeza.realgunshots.SearchDialogActivity;

import java.io.File;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchResult {
   SearchResult(Bitmap small, Bitmap big) {
      thumbnail = small;
      original = big;
   }

   SearchResult(String local) {
      localFile = local;
   }

   SearchResult(Node n) {
      currentNode = n;
   }

   public boolean isCancelled = false;
   String localFile = "";
   String localStoreTarget = "";
   Bitmap thumbnail = null;
   Bitmap original = null;
   Node currentNode;
   SearchDialogActivity searchDialogActivity;

   /**
    * Matches the d:ContentType text case-insensitively by substring, so "image/jpeg" gives ".jpg".
    * An unknown type returns null, and so does any exception, such as a missing node.
    */
   public String GetSuffix() {
      try {
         Node tn = GetNodeInSubNode(currentNode, "d:ContentType");
         String contentType = GetNodeText(tn).toLowerCase();
         if (contentType.contains("jpeg"))
            return ".jpg";

         if (contentType.contains("png"))
            return ".png";

         if (contentType.contains("gif"))
            return ".gif";
      } catch (Exception ex) {

      }
      return null;
   }

   /**
    * Accepts only portrait images whose sides are both at most 512 and whose type is known. For
    * example, 300x400 passes, 600x800 fails on size, and 400x400 fails because the height must
    * exceed the width. Missing or non-numeric sizes throw and give false.
    */
   public boolean IsSuitableTarget() {
      if (currentNode == null)
         return false;

      try {
         Node tn = GetNodeInSubNode(currentNode, "d:Width");
         int width = Integer.parseInt(GetNodeText(tn));
         tn = GetNodeInSubNode(currentNode, "d:Height");
         int height = Integer.parseInt(GetNodeText(tn));
         if (width > 512 || height > 512)
            return false;

         if (height <= width)
            return false;

         if (GetSuffix() == null)
            return false;

         return true;
      } catch (Exception ex) {
         return false;
      }
   }

   public String GetOriginalURL() {
      if (currentNode == null)
         return "";
      Node tn = GetNodeInSubNode(currentNode, "d:MediaUrl");
      return GetNodeText(tn);
   }

   /**
    * With a null callback the download runs on the caller's thread and its bitmap is returned.
    * Otherwise a thread is started and null is returned at once, and the bitmap arrives through
    * the callback.
    */
   private Bitmap GetBitMap(String url, CallBack callback) {
      DownloadThread thread = new DownloadThread();
      thread.url = url;
      thread.callback = callback;
      if (callback == null) {
         return thread.Download();
      } else {
         thread.start();
         return null;
      }
   }

   /**
    * The image is written to one fixed file name in external storage, with the suffix taken from
    * the content type. localStoreTarget keeps that path so it can be found after the download.
    */
   private void GetStream(String url, CallBack callback) {
      DownloadThread thread = new DownloadThread();
      thread.url = url;
      thread.callback = callback;
      File outFile = new File(Environment.getExternalStorageDirectory(),
            "sampledev.guns.target" + GetSuffix());
      thread.storeLocation = outFile.getPath();
      localStoreTarget = outFile.getPath();
      if (callback == null) {
         thread.Download();
      } else {
         thread.start();
      }
   }

   /**
    * Always asynchronous, so it returns null and the bitmap only arrives through the callback.
    * Callers pass imageType 0 for a thumbnail and 1 for an original.
    */
   private Bitmap GetBitMapFromLocal(String path, CallBack callback,
         int imageType) {
      LocalFileThread thread = new LocalFileThread();
      thread.path = path;
      thread.callback = callback;
      thread.imageType = imageType;
      thread.start();
      return null;
   }

   /**
    * Searches direct children only and returns the first whose name matches ignoring case, or null
    * if none does.
    */
   private Node GetNodeInSubNode(Node node, String nodeName) {
      NodeList list = node.getChildNodes();
      for (int i = 0; i < list.getLength(); i++) {
         Node n = list.item(i);
         if (n.getNodeName().equalsIgnoreCase(nodeName))
            return n;
      }
      return null;
   }

   /**
    * Joins the node values of all children, so a node with no children gives "". The node itself
    * must not be null.
    */
   private String GetNodeText(Node node) {
      String re = "";
      NodeList list = node.getChildNodes();
      for (int i = 0; i < list.getLength(); i++) {
         if (list.item(i) != null)
            re += list.item(i).getNodeValue();
      }
      return re;
   }

   public void DownloadOriginalInBackGround() {
      CallBack callback = new DownloadStartCallBack(searchDialogActivity, this);
      Node tn = GetNodeInSubNode(currentNode, "d:MediaUrl");
      String url = GetNodeText(tn);
      GetStream(url, callback);
   }

   public Bitmap GetThumbnailCache() {
      return thumbnail;
   }

   /**
    * Returns the cached thumbnail, or null while the background load is still running.
    */
   public Bitmap GetThumbnailInBackGround() {
      CallBack callBack = new ThumbnailCallBack(searchDialogActivity, this);
      return GetThumbnail(callBack);
   }

   public Bitmap GetThumbnail() {
      return GetThumbnail(null);
   }

   public Bitmap GetThumbnail(CallBack callback) {
      if (thumbnail == null) {
         if (localFile.length() != 0) {
            // The return value is ignored here, so for a local file the thumbnail is set only when
            // the callback stores it.
            GetBitMapFromLocal(localFile, callback, 0);
         } else {
            // A remote thumbnail URL sits one level deeper, under d:Thumbnail, than the full
            // image's d:MediaUrl.
            Node tn = GetNodeInSubNode(currentNode, "d:Thumbnail");
            Node urlNode = GetNodeInSubNode(tn, "d:MediaUrl");
            String url = GetNodeText(urlNode);
            thumbnail = GetBitMap(url, callback);
         }
      }
      return thumbnail;
   }

   public Bitmap GetOriginal() {
      return GetOriginal(null);
   }

   public Bitmap GetOriginal(CallBack callback) {
      if (original == null) {
         if (localFile.length() != 0) {
            // GetBitMapFromLocal returns null, so original stays null until something stores the
            // loaded bitmap.
            original = GetBitMapFromLocal(localFile, callback, 1);
         } else {
            Node tn = GetNodeInSubNode(currentNode, "d:MediaUrl");
            String url = GetNodeText(tn);
            original = GetBitMap(url, callback);
         }
      }
      return original;
   }

   /**
    * recycle() frees the bitmap's pixel memory. Clearing the field makes the next GetThumbnail
    * load it again instead of returning a recycled bitmap.
    */
   public void RecycleThumbnail() {
      if (localFile == null && currentNode == null)
         return;
      if (thumbnail != null) {
         thumbnail.recycle();
      }
      thumbnail = null;
   }

   public void RecycleOriginal() {
      if (localFile == null && currentNode == null)
         return;
      if (original != null) {
         original.recycle();
      }
      original = null;
   }
}
