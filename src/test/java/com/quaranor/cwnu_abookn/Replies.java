/*
 * Each round on the test thread runs every pending main-looper task, tests the condition, then
 * sleeps 20 ms; a condition that never holds costs the full timeout and gives false.
 */
package com.quaranor.cwnu_abookn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** loopj hands each reply to the main looper: idle it until the condition holds or time runs out. */
class Replies {
    static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
