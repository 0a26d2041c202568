// Stand-in for the maker's unpublished com.jalvavik base.foundation library (this class is missing from
// the tree): small working replacement.
package com.jalvavik.base.foundation.utils.lang;

public final class AssertUtil {
    private AssertUtil() {
    }

    /** Throws NullPointerException when value is null. */
    public static void mustNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("value must not be null");
        }
    }
}
