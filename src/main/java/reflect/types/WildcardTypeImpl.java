/*
 * Represents a wildcard type argument with exactly one upper bound and at most one lower bound,
 * which covers ?, ? extends X and ? super X. The constructor validates and canonicalizes the
 * bounds. equals defers to Types.equals against any WildcardType.
 */
package reflect.types;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Objects;

public final class WildcardTypeImpl implements WildcardType, Serializable {
    public final Type lowerBound;
    public final Type upperBound;

    public WildcardTypeImpl(Type[] upperBounds, Type[] lowerBounds) {
        // Zero or several upper bounds, or more than one lower bound, are rejected here before any
        // bound is read.
        Types.checkArgument(lowerBounds.length <= 1);
        Types.checkArgument(upperBounds.length == 1);
        // A lower bound forces the upper bound to be Object. For example, ? super Integer arrives
        // as upper {Object.class} and lower {Integer}, and is stored as lowerBound Integer and
        // upperBound Object.
        if (lowerBounds.length == 1) {
            Objects.requireNonNull(lowerBounds[0]);
            Types.checkNotPrimitive(lowerBounds[0]);
            Types.checkArgument(upperBounds[0] == Object.class);
            this.lowerBound = Types.canonicalize(lowerBounds[0]);
            this.upperBound = Object.class;
        } else {
            Objects.requireNonNull(upperBounds[0]);
            Types.checkNotPrimitive(upperBounds[0]);
            this.lowerBound = null;
            this.upperBound = Types.canonicalize(upperBounds[0]);
        }
    }

    public final boolean equals(Object other) {
        return (other instanceof WildcardType) && Types.equals(this, (WildcardType) other);
    }

    public final Type[] getLowerBounds() {
        if (this.lowerBound == null) {
            // With no lower bound this returns Types.EMPTY_TYPE_ARRAY instead of allocating a new
            // array.
            return Types.EMPTY_TYPE_ARRAY;
        }
        return new Type[]{this.lowerBound};
    }

    public final Type[] getUpperBounds() {
        // A new array on each call, so callers cannot overwrite the stored bound.
        return new Type[]{this.upperBound};
    }

    public final int hashCode() {
        // A missing lower bound contributes 1, otherwise its hash plus 31; this is XORed with the
        // upper bound's hash plus 31.
        int hashCode = this.lowerBound != null ? this.lowerBound.hashCode() + 31 : 1;
        return hashCode ^ (this.upperBound.hashCode() + 31);
    }

    public final String toString() {
        if (this.lowerBound != null) {
            return "? super " + Types.typeToString(this.lowerBound);
        } else if (this.upperBound == Object.class) {
            return "?";
        } else {
            return "? extends " + Types.typeToString(this.upperBound);
        }
    }
}
