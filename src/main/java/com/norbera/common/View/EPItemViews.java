/*
 * Defines the three row kinds that decide reuse of recycled list rows.
 */
package com.norbera.common.View;

public class EPItemViews {
    /** The row types, so that a recycled row is only reused for its own type. */
    public enum TYPE {
        SPEAKER, ATTENDEE, SEARCH_MORE
    }
}
