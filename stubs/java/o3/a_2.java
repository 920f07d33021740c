// Stand-in for kotlin.internal.PlatformImplementations (obfuscated as o3.a_2): only the members this project calls.
package o3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class a_2 {

    /**
     * addSuppressed: looks up Throwable.addSuppressed by reflection and calls it when the runtime
     * has it; otherwise the exception is dropped.
     */
    public void a(Throwable cause, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        Method method;
        try {
            method = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return;
        }
        method.invoke(cause, exception);
    }
}
