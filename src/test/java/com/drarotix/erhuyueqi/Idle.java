package com.drarotix.erhuyueqi;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support: runs the main looper until a condition holds, and reads the app's private state. */
public final class Idle {
    private Idle() {
    }

    public static void until(BooleanSupplier condition) {
        // Gives up after 10 s with a test failure.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything due on the main looper before each check. The 10 ms sleep lets
            // background threads, such as the HttpUtils thread, get on with their work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The value of a private field of the app's own objects, for a test that reads their state. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        // getDeclaredField sees only one class, so superclasses are searched too. The declaration
        // nearest the object's own class wins.
        for (Class<?> k = target.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
