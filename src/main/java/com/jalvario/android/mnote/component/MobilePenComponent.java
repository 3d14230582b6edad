/*
 * Abstract base for components that keep a reference to an Activity and must implement start and
 * stop; finalize drops that reference.
 */
package com.jalvario.android.mnote.component;

import android.app.Activity;

abstract class MobilePenComponent {
    protected Activity parent = null;

    public MobilePenComponent(Activity parent) {
        super();

        this.parent = parent;
    }

    @Override
    protected void finalize() throws Throwable {
        parent = null;

        super.finalize();
    }

    public abstract void start();

    public abstract void stop();
}
