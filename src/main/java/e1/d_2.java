package e1;

import java.lang.reflect.Method;

/**
 * A registered listener: remove() takes the proxy off the component through its remove method.
 */
public final class d_2 {
    private final Method removeMethod;
    private final Object component;
    private final Object listener;

    public d_2(Method removeMethod, Object component, Object listener) {
        this.removeMethod = removeMethod;
        this.component = component;
        this.listener = listener;
    }

    public void remove() throws ReflectiveOperationException {
        removeMethod.invoke(component, listener);
    }
}
