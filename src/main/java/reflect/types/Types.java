/*
 * Helpers for reflective types: canonicalize turns an array class or any ParameterizedType,
 * GenericArrayType or WildcardType into this package's own implementation of that kind, equals
 * compares two types by structure whatever their implementations, and the check methods reject bad
 * arguments with an IllegalArgumentException. Canonical forms matter because equals compares a
 * Class only with Class.equals, so String[].class and a generic array of String differ until the
 * class is canonicalized.
 */
package reflect.types;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.Objects;

/**
 * Helpers shared by the type implementations of this package.
 */
public final class Types {
    /**
     * Zero-length arrays cannot change, so this one instance can be shared.
     */
    public static final Type[] EMPTY_TYPE_ARRAY = new Type[0];

    /**
     * The canonical form: an array class becomes a GenericArrayTypeImpl and any other
     * ParameterizedType, GenericArrayType or WildcardType this package's implementation of it.
     */
    public static Type canonicalize(Type type) {
        if (type instanceof Class) {
            Class<?> c = (Class<?>) type;
            // For example, String[].class becomes a GenericArrayTypeImpl of String.class, while
            // String.class itself is returned as it is.
            return c.isArray() ? new GenericArrayTypeImpl(c.getComponentType()) : c;
        } else if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            // A raw type that is not a Class makes this cast throw ClassCastException.
            return new ParameterizedTypeImpl(p.getOwnerType(), (Class<?>) p.getRawType(), p.getActualTypeArguments());
        } else if (type instanceof GenericArrayType) {
            return new GenericArrayTypeImpl(((GenericArrayType) type).getGenericComponentType());
        } else if (type instanceof WildcardType) {
            WildcardType w = (WildcardType) type;
            return new WildcardTypeImpl(w.getUpperBounds(), w.getLowerBounds());
        }
        // A TypeVariable, any other Type and null come back unchanged.
        return type;
    }

    public static void checkArgument(boolean condition) {
        // The exception carries no message.
        if (!condition) throw new IllegalArgumentException();
    }

    /**
     * Rejects a primitive class, which cannot be a type argument or a bound.
     */
    public static void checkNotPrimitive(Type type) {
        // Any type that is not a Class passes, and so does a reference class; int.class fails.
        checkArgument(!(type instanceof Class) || !((Class<?>) type).isPrimitive());
    }

    /**
     * Equality by structure, whatever the implementations of the two types.
     */
    public static boolean equals(Type a, Type b) {
        // Also true when both are null; a null a with a non-null b falls through to the final
        // false.
        if (a == b) {
            return true;
        } else if (a instanceof Class) {
            // A Class never equals a GenericArrayType here, even for the same array type.
            return a.equals(b);
        } else if (a instanceof ParameterizedType) {
            if (!(b instanceof ParameterizedType)) return false;
            ParameterizedType pa = (ParameterizedType) a;
            ParameterizedType pb = (ParameterizedType) b;
            // The owner may be null, hence Objects.equals. The arguments are compared by their own
            // equals methods through Arrays.equals, not by recursing into this method.
            return Objects.equals(pa.getOwnerType(), pb.getOwnerType())
                    && pa.getRawType().equals(pb.getRawType())
                    && Arrays.equals(pa.getActualTypeArguments(), pb.getActualTypeArguments());
        } else if (a instanceof GenericArrayType) {
            if (!(b instanceof GenericArrayType)) return false;
            // Only this branch recurses, on the component types.
            return equals(((GenericArrayType) a).getGenericComponentType(), ((GenericArrayType) b).getGenericComponentType());
        } else if (a instanceof WildcardType) {
            if (!(b instanceof WildcardType)) return false;
            WildcardType wa = (WildcardType) a;
            WildcardType wb = (WildcardType) b;
            // Bounds must match in count and order.
            return Arrays.equals(wa.getUpperBounds(), wb.getUpperBounds())
                    && Arrays.equals(wa.getLowerBounds(), wb.getLowerBounds());
        } else if (a instanceof TypeVariable) {
            if (!(b instanceof TypeVariable)) return false;
            TypeVariable<?> va = (TypeVariable<?>) a;
            TypeVariable<?> vb = (TypeVariable<?>) b;
            // The declarations are compared by identity, so two variables match only when the same
            // class, method or constructor declares them under the same name.
            return va.getGenericDeclaration() == vb.getGenericDeclaration() && va.getName().equals(vb.getName());
        }
        return false;
    }

    public static String typeToString(Type type) {
        // A class prints as its binary name, such as java.lang.String; other types use their own
        // toString.
        return type instanceof Class ? ((Class<?>) type).getName() : type.toString();
    }

    private Types() {
    }
}
