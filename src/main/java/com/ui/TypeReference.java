package com.ui;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Used as an anonymous subclass, new TypeReference<List<X>>() {}, so that the type argument
 * survives erasure. getType returns it, for example List<X>.
 */
public abstract class TypeReference<T> {

    private final Type type;

    protected TypeReference() {
        Type superClass = getClass().getGenericSuperclass();
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
