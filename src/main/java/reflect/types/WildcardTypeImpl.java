package reflect.types;

import reflect.types.d_2;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Objects;

public final class WildcardTypeImpl implements WildcardType, Serializable {
    public final Type lowerBound;
    public final Type upperBound;

    /**
     * Takes exactly one upper bound and at most one lower bound. With a lower bound, the upper
     * bound must be Object, as in ? super Integer.
     */
    public WildcardTypeImpl(Type[] upperBounds, Type[] lowerBounds) {
        d_2.b(lowerBounds.length <= 1);
        d_2.b(upperBounds.length == 1);
        if (lowerBounds.length == 1) {
            Objects.requireNonNull(lowerBounds[0]);
            d_2.c(lowerBounds[0]);
            d_2.b(upperBounds[0] == Object.class);
            this.lowerBound = d_2.a(lowerBounds[0]);
            this.upperBound = Object.class;
        } else {
            Objects.requireNonNull(upperBounds[0]);
            d_2.c(upperBounds[0]);
            this.lowerBound = null;
            this.upperBound = d_2.a(upperBounds[0]);
        }
    }

    public final boolean equals(Object other) {
        return (other instanceof WildcardType) && d_2.e(this, (WildcardType) other);
    }

    public final Type[] getLowerBounds() {
        Type type = this.lowerBound;
        if (type == null) {
            // With no lower bound this returns d_2.a instead of allocating a new array.
            return d_2.a;
        }
        return new Type[]{type};
    }

    public final Type[] getUpperBounds() {
        return new Type[]{this.upperBound};
    }

    public final int hashCode() {
        Type type = this.lowerBound;
        Type type2 = this.upperBound;
        // A missing lower bound counts as 1. Each present bound adds 31 to its hash before the
        // XOR.
        int hashCode = type != null ? type.hashCode() + 31 : 1;
        return hashCode ^ (type2.hashCode() + 31);
    }

    public final String toString() {
        Type type = this.lowerBound;
        if (type != null) {
            return "? super " + d_2.l(type);
        } else if (this.upperBound == Object.class) {
            return "?";
        } else {
            return "? extends " + d_2.l(this.upperBound);
        }
    }
}
