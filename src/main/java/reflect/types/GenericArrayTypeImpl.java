/*
 * Represents an array whose element type is generic, printing as the component followed by []. The
 * component is stored as returned by Types.canonicalize, and equals defers to Types.equals against
 * any GenericArrayType.
 */
package reflect.types;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Objects;

public final class GenericArrayTypeImpl implements GenericArrayType, Serializable {
    public final Type componentType;

    public GenericArrayTypeImpl(Type type) {
        Objects.requireNonNull(type);
        this.componentType = Types.canonicalize(type);
    }

    public final boolean equals(Object other) {
        return (other instanceof GenericArrayType) && Types.equals(this, (GenericArrayType) other);
    }

    public final Type getGenericComponentType() {
        return this.componentType;
    }

    public final int hashCode() {
        // Hashes only the component, so arrays of equal component types hash alike.
        return this.componentType.hashCode();
    }

    public final String toString() {
        return Types.typeToString(this.componentType) + "[]";
    }
}
