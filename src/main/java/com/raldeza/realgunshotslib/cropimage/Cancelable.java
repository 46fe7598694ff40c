/*
 * Declares a result that can be waited on, fetched, or asked to cancel.
 */
package com.raldeza.realgunshotslib.cropimage;

import java.util.concurrent.ExecutionException;

public interface Cancelable<T> {
    public T get() throws InterruptedException, ExecutionException;
    public void await() throws InterruptedException;
    public boolean requestCancel();
}
