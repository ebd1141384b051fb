/*
 * A Runnable that injects a synchronous key down and up for its stored key code through
 * Instrumentation.
 */
package com.evmeria.android.utils;

import android.app.Instrumentation;

final class KeyPressTask implements Runnable {
    final int keyCode;

    KeyPressTask(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public void run() {
        Instrumentation inst = new Instrumentation();
        inst.sendKeyDownUpSync(keyCode);
    }
}
