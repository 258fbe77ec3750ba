/*
 * Represents a generic type application such as Map<String, Integer>, holding the raw class, an
 * optional owner and the type arguments. Each of these passes through Types.canonicalize on
 * construction. equals defers to Types.equals against any ParameterizedType, while hashCode and
 * toString are computed here from the three stored parts.
 */
package reflect.types;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

public final class ParameterizedTypeImpl implements ParameterizedType, Serializable {
    public final Type ownerType;
    public final Type rawType;
    public final Type[] typeArguments;

    public ParameterizedTypeImpl(Type ownerType, Class<?> rawType, Type... typeArguments) {
        Objects.requireNonNull(rawType);
        // An owner is required only for a non-static class that has a declaring class; for such a
        // member class a null ownerType falls through to the exception, while top-level and static
        // nested classes accept null.
        if (ownerType != null || Modifier.isStatic(rawType.getModifiers()) || rawType.getDeclaringClass() == null) {
            this.ownerType = ownerType == null ? null : Types.canonicalize(ownerType);
            this.rawType = Types.canonicalize(rawType);
            // The varargs array is cloned before being canonicalized in place, so the caller's
            // array is left untouched and later changes to it cannot reach this object.
            this.typeArguments = typeArguments.clone();
            for (int i = 0; i < this.typeArguments.length; i++) {
                // Each argument must be non-null and not primitive; the first failure aborts
                // construction.
                Objects.requireNonNull(this.typeArguments[i]);
                Types.checkNotPrimitive(this.typeArguments[i]);
                this.typeArguments[i] = Types.canonicalize(this.typeArguments[i]);
            }
            return;
        }
        throw new IllegalArgumentException("Must specify owner type for " + rawType);
    }

    public final boolean equals(Object other) {
        return (other instanceof ParameterizedType) && Types.equals(this, (ParameterizedType) other);
    }

    public final Type[] getActualTypeArguments() {
        // Returns a copy so callers cannot change the stored arguments.
        return this.typeArguments.clone();
    }

    public final Type getOwnerType() {
        return this.ownerType;
    }

    public final Type getRawType() {
        return this.rawType;
    }

    public final int hashCode() {
        // XOR of the argument-array hash, the raw type hash and the owner hash, with a missing
        // owner contributing 0.
        int result = Arrays.hashCode(this.typeArguments) ^ this.rawType.hashCode();
        return result ^ (this.ownerType != null ? this.ownerType.hashCode() : 0);
    }

    public final String toString() {
        Type[] types = this.typeArguments;
        int length = types.length;
        if (length == 0) {
            return Types.typeToString(this.rawType);
        }
        // Capacity guess of 30 characters per part: two arguments reserve (2 + 1) * 30 = 90
        // characters.
        StringBuilder sb = new StringBuilder((types.length + 1) * 30);
        sb.append(Types.typeToString(this.rawType));
        sb.append("<");
        sb.append(Types.typeToString(types[0]));
        for (int i = 1; i < length; i++) {
            sb.append(", ");
            sb.append(Types.typeToString(types[i]));
        }
        sb.append(">");
        return sb.toString();
    }
}
