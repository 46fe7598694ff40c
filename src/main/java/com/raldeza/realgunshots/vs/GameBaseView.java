/*
 * Provides a SurfaceView whose drawing runs on a dedicated CanvasThread. Surface callbacks and
 * lifecycle calls are forwarded to that thread, which blocks while paused, unfocused or without a
 * surface. Otherwise it loops: it locks the canvas, waits out the frame latency, calls
 * Renderer.drawFrame and posts the canvas. The thread's flags are guarded by its own monitor.
 * setRenderer must run before any forwarded call, because each of them uses mCanvasThread.
 */
package com.raldeza.realgunshots.vs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameBaseView extends SurfaceView implements SurfaceHolder.Callback {
   public interface Renderer {
      void sizeChanged(int w, int h);

      void drawFrame(Canvas canvas);
   }

   /**
    * Returns null here. Subclasses can override it to expose their state.
    */
   public GameBaseState getState() {
      return null;
   }

   private void init() {
      mHolder = getHolder();
      mHolder.addCallback(this);
      mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
   }

   public GameBaseView(Context context) {
      super(context);
      init();
   }

   public GameBaseView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public SurfaceHolder getSurfaceHolder() {
      return mHolder;
   }

   /**
    * Creates and starts the drawing thread. Surface and lifecycle callbacks fail if they arrive
    * before this.
    */
   public void setRenderer(Renderer renderer) {
      mCanvasThread = new CanvasThread(mHolder, renderer);
      mCanvasThread.start();
   }

   public void surfaceCreated(SurfaceHolder holder) {
      mCanvasThread.surfaceCreated();
   }

   public void surfaceDestroyed(SurfaceHolder holder) {
      mCanvasThread.surfaceDestroyed();
   }

   public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
      mCanvasThread.onWindowResize(w, h);
   }

   public void onPause() {
      mCanvasThread.onPause();
   }

   public void onResume() {
      mCanvasThread.onResume();
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      mCanvasThread.onWindowFocusChanged(hasFocus);
   }

   public void setEvent(Runnable r) {
      mCanvasThread.setEvent(r);
   }

   public void clearEvent() {
      mCanvasThread.clearEvent();
   }

   @Override
   protected void onDetachedFromWindow() {
      // This call the mCanvasThread to exit, and this method won't
      // return until the mCanvasThread has exited
      super.onDetachedFromWindow();
      mCanvasThread.requestExitAndWait();
   }

   public void stopDrawing() {
      mCanvasThread.requestExitAndWait();
   }

   /**
    * Read and cleared by the drawing thread under its lock. It starts true so the renderer gets a
    * size on its first pass.
    */
   private boolean mSizeChanged = true;
   private SurfaceHolder mHolder;
   private CanvasThread mCanvasThread;
   /**
    * Minimum milliseconds between frames; 0 turns pacing off. SetFrameLatency zeroes lastFrame so
    * the next frame is not delayed.
    */
   private long mFrameLatency = 0;
   private long lastFrame = 0;

   public void SetFrameLatency(int latency) {
      mFrameLatency = latency;
      lastFrame = 0;
   }

   class CanvasThread extends Thread {
      CanvasThread(SurfaceHolder holder, Renderer renderer) {
         super();
         mDone = false;
         mWidth = 0;
         mHeight = 0;
         mRenderer = renderer;
         mSurfaceHolder = holder;
         setName("CanvasThread");
      }

      @Override
      public void run() {
         while (!mDone) {
            // Update sizeChanged and wait events.
            boolean tellRendererSurfaceChanged;
            int w, h;
            synchronized (this) {
               // The event runs on the drawing thread on every pass while the lock is held, so a
               // slow event also blocks the callbacks that synchronize on this thread.
               if (mEvent != null)
                  mEvent.run();
               if (needToWait()) {
                  // Waiting in a loop re-checks every condition after each wakeup. An interrupt is
                  // ignored and the wait goes on.
                  while (needToWait()) {
                     try {
                        wait();
                     } catch (InterruptedException ex) {
                     }
                  }
               }
               // requestExitAndWait sets mDone and notifies, so the thread leaves here without
               // drawing again.
               if (mDone) {
                  break;
               }
               // The size is copied under the lock and the renderer is called outside it, so
               // callbacks on the UI thread don't wait on drawing.
               tellRendererSurfaceChanged = mSizeChanged;
               w = mWidth;
               h = mHeight;
               mSizeChanged = false;
            }
            if (tellRendererSurfaceChanged) {
               mRenderer.sizeChanged(w, h);
            }
            // No drawing happens until a real size has arrived through onWindowResize.
            if (w > 0 && h > 0) {
               Canvas canvas = mSurfaceHolder.lockCanvas();

               long now = System.currentTimeMillis();
               // For example, with a latency of 33 and the last frame 20 ms ago, the thread sleeps
               // 13 ms while holding the locked canvas.
               long passed = now - lastFrame;
               lastFrame = now;
               if (passed < mFrameLatency) {
                  try {
                     Thread.sleep(mFrameLatency - passed);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
               }
               // lockCanvas can return null when the surface is not available; that frame is then
               // skipped.
               if (canvas != null) {
                  try {
                     // Renderer exceptions are caught so the canvas is still unlocked and posted
                     // and the loop keeps running.
                     mRenderer.drawFrame(canvas);
                  }
                  catch (Exception ex) {
                     ex.printStackTrace();
                  }
                  mSurfaceHolder.unlockCanvasAndPost(canvas);
               }
            }
         }
      }

      private boolean needToWait() {
         return (mPaused || (!mHasFocus) || (!mHasSurface) || mContextLost)
               && (!mDone);
      }

      public void surfaceCreated() {
         synchronized (this) {
            mHasSurface = true;
            mContextLost = false;
            notify();
         }
      }

      public void surfaceDestroyed() {
         synchronized (this) {
            mHasSurface = false;
            notify();
         }
      }

      /**
       * No notify is needed, because pausing only adds a reason to wait, which the thread sees on
       * its next pass.
       */
      public void onPause() {
         synchronized (this) {
            mPaused = true;
         }
      }

      public void onResume() {
         synchronized (this) {
            mPaused = false;
            notify();
         }
      }

      public void onWindowFocusChanged(boolean hasFocus) {
         synchronized (this) {
            mHasFocus = hasFocus;
            // Only gaining focus can release a waiting thread. Losing focus takes effect on the
            // next pass.
            if (mHasFocus == true) {
               notify();
            }

         }
      }

      /**
       * Setting mSizeChanged makes the next pass call sizeChanged with these values.
       */
      public void onWindowResize(int w, int h) {
         synchronized (this) {
            mWidth = w;
            mHeight = h;
            mSizeChanged = true;
         }
      }

      public void requestExitAndWait() {
         // don't call this from mCanvasThread thread or it is a guaranteed
         // deadlock!
         synchronized (this) {
            mDone = true;
            notify();
         }
         try {
            join();
         } catch (InterruptedException ex) {
            // The interrupt flag is restored so the caller can still see that it was interrupted.
            Thread.currentThread().interrupt();
         }
      }

      private Runnable mEvent;

      public void setEvent(Runnable r) {
         synchronized (this) {
            mEvent = r;
         }
      }

      public void clearEvent() {
         synchronized (this) {
            mEvent = null;
         }
      }

      private boolean mHasSurface;
      private boolean mContextLost;
      private boolean mHasFocus;
      private boolean mPaused;

      private boolean mDone;
      private int mWidth;
      private int mHeight;

      private Renderer mRenderer;
      private SurfaceHolder mSurfaceHolder;
   }

}
