/*
 * REACTS TO AN OBSERVED LIFECYCLE'S RESUME AND DESTROY EVENTS THROUGH @OnLifecycleEvent METHODS.
 * THE DESTROY HANDLER HAS AN EMPTY BODY.
 */
package com.welrenix.myclass;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class UpdateManager implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // ALWAYS THROWS NullPointerException
        throw null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {

    }
}
