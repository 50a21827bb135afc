package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets background work and the main looper run until a condition holds, for 15 s at most. */
public class Looping {

    public static boolean until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** As until, failing the test when the condition does not come to hold in time. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        if (!until(done)) {
            throw new AssertionError("timed out");
        }
    }
}
