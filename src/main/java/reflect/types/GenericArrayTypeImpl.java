package reflect.types;

import reflect.types.d_2;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * equals accepts any GenericArrayType implementation. hashCode depends only on the component type.
 */
public final class GenericArrayTypeImpl implements GenericArrayType, Serializable {
    public final Type componentType;

    public GenericArrayTypeImpl(Type type) {
        Objects.requireNonNull(type);
        this.componentType = d_2.a(type);
    }

    public final boolean equals(Object other) {
        return (other instanceof GenericArrayType) && d_2.e(this, (GenericArrayType) other);
    }

    public final Type getGenericComponentType() {
        return this.componentType;
    }

    public final int hashCode() {
        return this.componentType.hashCode();
    }

    public final String toString() {
        // Prints the component type followed by [].
        return d_2.l(this.componentType) + "[]";
    }
}
