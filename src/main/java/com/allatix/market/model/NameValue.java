/*
 * A Serializable pair of a name string and a value string, read and written through plain
 * accessors with no checks, so unset fields stay null.
 */
package com.allatix.market.model;

import java.io.Serializable;

public final class NameValue implements Serializable {
    private String name;
    private String value;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
