/*
 * Wraps a bean property backed by a getter, a setter or a field, and works out its declared type,
 * resolving generic type variables against a concrete subclass or a parameterized base type where
 * possible. The constructors make the member accessible and fix rawType and genericType once;
 * getValue, setValue and getAnnotation then prefer the method and fall back to the field.
 * resolveTypeVariable walks the superclass chain, while resolveType substitutes by name from a
 * given ParameterizedType, building a ParameterizedTypeImpl when arguments change. Properties sort
 * by name.
 */
package com.ui;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class BeanProperty implements Comparable {
    private final Class<?> rawType;
    private final Type genericType;
    private final String name;
    private final Method method;
    private final Field field;
    private final Class<?> declaringClass;
    /**
     * Set only by the method-based constructor when the method takes other than one parameter,
     * meaning the type came from its return value.
     */
    private boolean getterMode = false;

    /**
     * Field-only form: the caller supplies both raw and generic type, so no resolution is done and
     * method stays null.
     */
    public BeanProperty(String name, Class<?> clazz, Class<?> fieldClass, Type type, Field field) {
        this.name = name;
        this.declaringClass = clazz;
        this.rawType = fieldClass;
        this.genericType = type;
        this.method = null;
        this.field = field;
        if (field != null) field.setAccessible(true);
    }

    public BeanProperty(String name, Method method, Field field) {
        // Same as the full constructor with no target class and no base type, so type variables
        // stay unresolved.
        this(name, method, field, null, null);
    }

    /**
     * Either method or field must be non-null; when a method is present it decides the type and
     * declaring class even if a field is also given.
     */
    public BeanProperty(String name, Method method, Field field, Class<?> targetType, Type genericBaseType) {
        this.name = name;
        this.method = method;
        this.field = field;

        if (this.method != null) this.method.setAccessible(true);
        if (this.field != null) this.field.setAccessible(true);

        Class<?> rawType;
        Type genericType;

        if (this.method != null) {
            // A single parameter marks a setter typed by that parameter; any other arity is taken
            // as a getter and typed by its return.
            if (method.getParameterTypes().length == 1) {
                rawType = this.method.getParameterTypes()[0];
                genericType = this.method.getGenericParameterTypes()[0];
            } else {
                rawType = this.method.getReturnType();
                genericType = this.method.getGenericReturnType();
                getterMode = true;
            }
            this.declaringClass = this.method.getDeclaringClass();
        } else {
            rawType = this.field.getType();
            genericType = this.field.getGenericType();
            this.declaringClass = this.field.getDeclaringClass();
        }

        // A bare type variable erased to Object, e.g. field T value in Box<T> read through class
        // IntBox extends Box<Integer>, is looked up in targetType's superclasses and becomes
        // Integer; on success the constructor stops here.
        if (targetType != null && rawType == Object.class && genericType instanceof TypeVariable) {
            final Type resolvedType = resolveTypeVariable(targetType, (TypeVariable<?>) genericType);
            if (resolvedType != null) {
                this.rawType = ReflectTypes.getRawClass(resolvedType);
                this.genericType = resolvedType;
                return;
            }
        }

        // Otherwise substitute from genericBaseType; rawType changes only when resolution produced
        // a new Type, so an unresolved variable keeps its erased class.
        final Type resolvedType = resolveType(targetType, genericBaseType, genericType);
        if (resolvedType != genericType) {
            if (resolvedType instanceof ParameterizedType) {
                rawType = ReflectTypes.getRawClass(resolvedType);
            } else if (resolvedType instanceof Class<?>) {
                rawType = ReflectTypes.getRawClass(resolvedType);
            }
        }

        this.genericType = resolvedType;
        this.rawType = rawType;
    }

    /**
     * 获得指定类中特定 TypeVariable 的参数类型
     */
    public static Type resolveType(Class<?> clazz, Type baseType, Type genericType) {
        // Without both a class and a base type there is nothing to substitute, so the declared
        // type comes back unchanged; the same holds when baseType is a plain Class.
        if (clazz == null || baseType == null) {
            return genericType;
        }

        if (!(baseType instanceof ParameterizedType)) {
            return genericType;
        }

        // Matches by name: with clazz Box<T> and baseType Box<String>, T is parameter 0 of Box, so
        // argument 0, String, is returned.
        if (genericType instanceof TypeVariable) {
            final ParameterizedType param = (ParameterizedType) baseType;
            final TypeVariable<?> tv = (TypeVariable<?>) genericType;
            for (int i = 0; i < clazz.getTypeParameters().length; ++i) {
                if (clazz.getTypeParameters()[i].getName().equals(tv.getName())) {
                    return param.getActualTypeArguments()[i];
                }
            }
        }

        // For a type such as List<T>, each argument that is a variable of clazz is replaced from
        // baseType, giving List<String> in the example above; arguments that match nothing stay as
        // they are.
        if (genericType instanceof ParameterizedType) {
            final ParameterizedType genericParam = (ParameterizedType) genericType;
            final Type[] types = genericParam.getActualTypeArguments();
            boolean changed = false;
            for (int i = 0; i < types.length; ++i) {
                final Type actualType = types[i];
                if (actualType instanceof TypeVariable<?>) {
                    final TypeVariable<?> tv = (TypeVariable<?>) actualType;
                    if (baseType instanceof ParameterizedType) {
                        final ParameterizedType param = (ParameterizedType) baseType;
                        for (int j = 0; j < clazz.getTypeParameters().length; ++j) {
                            if (clazz.getTypeParameters()[j].getName().equals(tv.getName())) {
                                types[i] = param.getActualTypeArguments()[j];
                                changed = true;
                            }
                        }
                    }
                }
            }
            // A new object is built only when a substitution happened, so an unchanged type comes
            // back as the same instance, which the constructor relies on in its != check.
            if (changed) {
                return new ParameterizedTypeImpl(types, genericParam.getOwnerType(), genericParam.getRawType());
            }
        }
        return genericType;
    }

    /**
     * Climbs from clazz up its superclasses to the parameterized superclass whose raw type
     * declared tv, then returns the argument in tv's position. Returns null at the top of the
     * hierarchy or when that superclass does not list the variable; the result may itself be
     * another type variable.
     */
    public static Type resolveTypeVariable(Class<?> clazz, TypeVariable<?> tv) {
        Type type;
        ParameterizedType ptype;
        Class<?> gtype;
        Type[] actualTypeArgs;
        TypeVariable<?>[] typeVariables;

        final GenericDeclaration gd = tv.getGenericDeclaration();

        for (;;) {
            // 获得当前类型的带有泛型变量的父类
            type = clazz.getGenericSuperclass();
            if (type == null) {
                return null;
            }

            // 判断泛型父类是否带有泛型参数
            if (type instanceof ParameterizedType) {
                ptype = (ParameterizedType) type;

                // 判断泛型父类的 GenericDeclaration 是否就是声明 TypeVariable 的 GenericDeclaration
                if (ptype.getRawType() == gd) {
                    // 获得声明 TypeVariable 的 GenericDeclaration 的所有泛型变量
                    typeVariables = gd.getTypeParameters();

                    // 获得子类中实际的泛型参数
                    actualTypeArgs = ptype.getActualTypeArguments();

                    // 在子类泛型参数中寻找和当前 TypeVariable 相同位置的泛型变量
                    for (int i = 0; i < typeVariables.length; ++i) {
                        if (typeVariables[i].getName().equals(tv.getName())) {
                            return actualTypeArgs[i];
                        }
                    }
                    return null;
                }
            }

            // Move one level up and repeat the search from the superclass's raw class.
            gtype = ReflectTypes.getRawClass(type);
            if (type == null) {
                return null;
            }

            clazz = gtype;
        }
    }

    /**
     * Order is by name alone, so two properties of the same name compare equal whatever their
     * types.
     */
    public int compareByName(BeanProperty o) {
        return name.compareTo(o.name);
    }

    public Class<?> getRawType() {
        return rawType;
    }

    /**
     * A getter is invoked with no arguments; without a method the field is read directly.
     * Reflection failures propagate to the caller.
     */
    public Object getValue(Object bean) throws IllegalAccessException, InvocationTargetException {
        if (this.method != null) {
            return this.method.invoke(bean);
        } else {
            return this.field.get(bean);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        // Method annotations win; the field is consulted only when the method is absent or lacks
        // the annotation, and null means neither has it.
        T annotation = null;
        if (this.method != null) {
            annotation = this.method.getAnnotation(annotationClass);
        }
        if (annotation != null) {
            return annotation;
        }

        if (this.field != null) {
            annotation = this.field.getAnnotation(annotationClass);
            if (annotation != null) {
                return annotation;
            }
        }
        return annotation;
    }

    public void setValue(Object bean, Object value) throws IllegalAccessException, InvocationTargetException {
        if (this.method != null) {
            // The value is passed as the setter's only argument; without a method it is written
            // straight into the field.
            this.method.invoke(bean, new Object[] { value });
        } else {
            this.field.set(bean, value);
        }
    }

    public void setAccessible(boolean flag) {
        if (this.method != null) {
            this.method.setAccessible(flag);
        } else {
            this.field.setAccessible(flag);
        }
    }

    public Type getGenericType() {
        return genericType;
    }

    public String getName2() {
        return name;
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when compared with anything that is not a BeanProperty.
        return compareByName((BeanProperty) o);
    }

    public Method getMethod() {
        return method;
    }

    public Field getField() {
        return this.field;
    }

    public boolean isGetterMode() {
        return getterMode;
    }

    @Override
    public String toString() {
        return name;
    }
}
