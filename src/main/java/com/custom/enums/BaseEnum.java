package com.custom.enums;

import java.io.Serializable;

/**
 * Marker interface: it declares nothing and only makes implementers Serializable.
 */
public abstract interface BaseEnum extends Serializable {
}
