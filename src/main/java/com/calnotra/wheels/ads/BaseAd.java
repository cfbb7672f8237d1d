package com.calnotra.wheels.ads;

/**
 * Common shape of the ad wrappers. The ready flag is set by each wrapper's load callback.
 */
public abstract class BaseAd {

    private boolean ready;

    public abstract void load();

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
