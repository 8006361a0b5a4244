/*
 * Android Handler subclass that only keeps the Context passed to its constructor.
 */
package com.renrovio.zbqt.activity.adv;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
