/*
 * Checks this package's type implementations against the JDK's reflective types. typeOf reads the
 * generic type of a field declared here, and the hand-built equivalents must match those types in
 * equality both ways, in hash code and in printed form. The second test covers the arguments the
 * constructors reject.
 */
package reflect.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TypesTest {
    /**
     * These fields exist only to supply JDK generic types to typeOf.
     */
    Map<String, List<? extends Number>> map;
    List<? super Integer>[] lists;

    /**
     * A non-static inner class, so parameterizing it needs an owner type.
     */
    class Inner {
    }

    private static Type typeOf(String field) throws NoSuchFieldException {
        return TypesTest.class.getDeclaredField(field).getGenericType();
    }

    @Test
    public void buildsTypesThatEqualAndPrintLikeTheJdks() throws Exception {
        Type map = new ParameterizedTypeImpl(null, Map.class, String.class,
                new ParameterizedTypeImpl(null, List.class,
                        new WildcardTypeImpl(new Type[]{Number.class}, new Type[0])));
        Type lists = new GenericArrayTypeImpl(new ParameterizedTypeImpl(null, List.class,
                new WildcardTypeImpl(new Type[]{Object.class}, new Type[]{Integer.class})));

        assertEquals(map, typeOf("map"));
        assertEquals(typeOf("map"), map);
        assertEquals(typeOf("map").hashCode(), map.hashCode());
        assertEquals(lists, typeOf("lists"));
        assertEquals(typeOf("lists").hashCode(), lists.hashCode());
        assertNotEquals(map, lists);
        assertEquals("java.util.Map<java.lang.String, java.util.List<? extends java.lang.Number>>", map.toString());
        assertEquals("java.util.List<? super java.lang.Integer>[]", lists.toString());
        // A wildcard with only Object as its upper bound prints as a bare ?.
        assertEquals("?", new WildcardTypeImpl(new Type[]{Object.class}, new Type[0]).toString());
        // The array class argument comes back canonicalized as a generic array of String.
        assertEquals(new GenericArrayTypeImpl(String.class),
                new ParameterizedTypeImpl(null, List.class, String[].class).getActualTypeArguments()[0]);
    }

    @Test
    public void rejectsBadInput() {
        assertThrows(IllegalArgumentException.class, () -> new ParameterizedTypeImpl(null, List.class, int.class));
        assertThrows(IllegalArgumentException.class, () -> new WildcardTypeImpl(new Type[]{int.class}, new Type[0]));
        // A wildcard needs exactly one upper bound; neither none nor two is accepted.
        assertThrows(IllegalArgumentException.class, () -> new WildcardTypeImpl(new Type[0], new Type[0]));
        assertThrows(IllegalArgumentException.class,
                () -> new WildcardTypeImpl(new Type[]{Object.class, Number.class}, new Type[0]));
        assertThrows(IllegalArgumentException.class,
                () -> new WildcardTypeImpl(new Type[]{Number.class}, new Type[]{Integer.class}));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new ParameterizedTypeImpl(null, Inner.class));
        assertEquals("Must specify owner type for class reflect.types.TypesTest$Inner", e.getMessage());
        // The same inner class with its owner given is accepted.
        new ParameterizedTypeImpl(TypesTest.class, Inner.class);
    }
}
