package com.lee.retrofit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Observes a LiveData and runs the main looper until it posts a value (postValue from OkHttp's
 * thread reaches observers only when the main looper runs).
 */
public final class LiveDataTestUtil {

    public static <T> T await(LiveData<T> data) throws InterruptedException {
        // One-element arrays let the anonymous observer write results out, since it can only
        // capture effectively final locals.
        final Object[] value = new Object[1];
        final boolean[] posted = new boolean[1];
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                value[0] = t;
                // The flag is kept apart from the value because a posted null is a real result.
                posted[0] = true;
            }
        };
        data.observeForever(observer);
        long end = System.currentTimeMillis() + 10_000;
        while (!posted[0] && System.currentTimeMillis() < end) {
            // idle() runs posted tasks so the value reaches onChanged. The sleep gives the network
            // thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The observer is detached before the check, so a timeout does not leave it attached.
        data.removeObserver(observer);
        if (!posted[0]) {
            fail("no value posted within 10 s");
        }
        @SuppressWarnings("unchecked") T t = (T) value[0];
        return t;
    }
}
