package reflect.types;

import androidx.core.app.x_2;

import reflect.types.d_2;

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
        // An owner type is required only for a non-static nested class. Top-level and static
        // nested raw types may pass a null owner.
        if (ownerType != null || Modifier.isStatic(rawType.getModifiers()) || rawType.getDeclaringClass() == null) {
            this.ownerType = ownerType == null ? null : d_2.a(ownerType);
            this.rawType = d_2.a(rawType);
            // The arguments are cloned, so changing the caller's array later does not affect this
            // instance. Each argument must be non-null.
            this.typeArguments = (Type[]) typeArguments.clone();
            int t = this.typeArguments.length;
            for (int i = 0; i < t; i++) {
                Objects.requireNonNull(this.typeArguments[i]);
                d_2.c(this.typeArguments[i]);
                Type[] typeArr = this.typeArguments;
                typeArr[i] = d_2.a(typeArr[i]);
            }
            return;
        }
        // Construction never completes on this path: if the call returns, throw null raises a
        // NullPointerException.
        x_2.e(rawType, "Must specify owner type for ");
        throw null;
    }

    public final boolean equals(Object other) {
        return (other instanceof ParameterizedType) && d_2.e(this, (ParameterizedType) other);
    }

    public final Type[] getActualTypeArguments() {
        // Returns a copy so that callers cannot alter the stored arguments.
        return (Type[]) this.typeArguments.clone();
    }

    public final Type getOwnerType() {
        return this.ownerType;
    }

    public final Type getRawType() {
        return this.rawType;
    }

    public final int hashCode() {
        // XOR of the argument, raw and owner hashes. A null owner contributes 0.
        int result = Arrays.hashCode(this.typeArguments) ^ this.rawType.hashCode();
        Type type = this.ownerType;
        return result ^ (type != null ? type.hashCode() : 0);
    }

    public final String toString() {
        Type[] types = this.typeArguments;
        int length = types.length;
        // With no arguments, only the raw type is printed, without angle brackets.
        if (length == 0) {
            return d_2.l(this.rawType);
        }
        // The capacity allows about 30 characters per type. For example, 2 arguments reserve 90.
        StringBuilder sb = new StringBuilder((types.length + 1) * 30);
        sb.append(d_2.l(this.rawType));
        sb.append("<");
        sb.append(d_2.l(types[0]));
        for (int i = 1; i < length; i++) {
            sb.append(", ");
            sb.append(d_2.l(types[i]));
        }
        sb.append(">");
        return sb.toString();
    }
}
