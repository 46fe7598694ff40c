/*
 * Runs a game state's InitResources on a background thread, with no progress handler, while
 * holding the state's monitor.
 */
package com.raldeza.realgunshots.vs;

import android.util.Log;

class CacheLoadThread extends Thread {
   GameBaseState state;

   @Override
   public void run() {
      Log.v("DEBUGTAG3", state.toString());
      synchronized (state) {
         state.InitResources(null);
      }
   }
}
