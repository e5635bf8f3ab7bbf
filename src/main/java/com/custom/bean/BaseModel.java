package com.custom.bean;

import java.io.Serializable;

/**
 * Superclass of every model. Models travel in Intent extras, so it is Serializable.
 */
public class BaseModel implements Serializable {
}
