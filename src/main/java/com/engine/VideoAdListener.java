/*
 * Callback invoked when a video ad ends, with a skipped flag.
 */
package com.engine;

public interface VideoAdListener {
    public abstract void onVideoAdCompleted(boolean isSkip);
}
