/*
 * Plain ParameterizedType holding the arguments, owner and raw type as given; the array is stored
 * and returned without copying. BeanProperty.resolveType builds these when it substitutes type
 * arguments.
 */
package com.ui;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type[] typeArguments;
    private final Type ownerType;
    private final Type rawType;

    public ParameterizedTypeImpl(Type[] typeArgs, Type ownerType, Type rawType) {
        this.typeArguments = typeArgs;
        this.ownerType = ownerType;
        this.rawType = rawType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return this.typeArguments;
    }

    @Override
    public Type getOwnerType() {
        return this.ownerType;
    }

    @Override
    public Type getRawType() {
        return this.rawType;
    }
}
