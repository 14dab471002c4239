package com.wellalin.common.hibernate;

/**
 * This interface is implemented by every <code>Enum</code> class which
 * needs to be persisted with hibernate as an <code>int</code>.
 */
public interface IntegerValuedEnum {
    /**
     * The int persisted in place of the enum constant.
     */
    public int getCode();
}
