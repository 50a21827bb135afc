package testing;

import java.lang.reflect.Field;

/** Sets a static field that a test must reset, since Robolectric keeps such state between tests. */
public class Statics {

    public static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
