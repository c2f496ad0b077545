/*
 * Wraps a Java type as its canonical form plus its raw class, with equality by type and a hash
 * computed once at construction. An instance can come from an anonymous subclass that supplies the
 * type argument, or from a Class or Type through the static factories a and b.
 */
package com.google.gson.r;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {
    final Type b;
    final Class<? super T> a;
    final int c;

    protected a_2() {
        // A subclass with no type argument has a plain Class as its generic superclass, so it
        // fails here with "Missing type parameter."
        Type superClass = this.getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            this.b = $Gson$Types.canonicalize(((ParameterizedType)superClass).getActualTypeArguments()[0]);
            this.a = (Class<? super T>) $Gson$Types.getRawType(this.b);
            // The hash is cached because the canonical type in b never changes after construction.
            this.c = this.b.hashCode();
        }
    }


    public static <T> a_2<T> a(Class<T> clazz) {
        return new a_2(clazz);
    }

    public static a_2<?> b(Type type) {
        return new a_2(type);
    }

    public final Class<? super T> c() {
        return this.a;
    }

    public final Type d() {
        return this.b;
    }

    public final boolean equals(Object o) {
        // Two instances are equal when their canonical types match, whatever class each instance
        // was created through.
        return o instanceof a_2 && $Gson$Types.equals(this.b, ((a_2)o).b);
    }

    public final int hashCode() {
        return this.c;
    }

    public final String toString() {
        return $Gson$Types.typeToString(this.b);
    }

    a_2(Type type) {
        if (type == null) {
            // A null type fails at once, since throw null raises a NullPointerException.
            throw null;
        } else {
            this.b = $Gson$Types.canonicalize(type);
            this.a = (Class<? super T>) $Gson$Types.getRawType(this.b);
            this.c = this.b.hashCode();
        }
    }
}
