package window.layout;

import java.lang.reflect.Method;

/**
 * A registered listener: remove() takes the proxy off the component through its remove method.
 */
public final class ListenerRegistration {
    private final Method removeMethod;
    private final Object component;
    private final Object listener;

    public ListenerRegistration(Method removeMethod, Object component, Object listener) {
        this.removeMethod = removeMethod;
        this.component = component;
        this.listener = listener;
    }

    public void remove() throws ReflectiveOperationException {
        removeMethod.invoke(component, listener);
    }
}
