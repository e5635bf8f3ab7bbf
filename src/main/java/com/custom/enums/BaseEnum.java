package com.custom.enums;

import java.io.Serializable;

/**
 * Implementers are Serializable and give a display name and a value.
 */
public abstract interface BaseEnum extends Serializable {
    String getName();

    String getValue();
}
