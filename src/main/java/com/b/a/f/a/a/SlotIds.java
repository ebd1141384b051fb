package com.b.a.f.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to tag a method with an array of {@code int} values; retained at runtime.
 */
@TagAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD })
public @interface SlotIds {
    public int[] values();

    /**
     * (optional) second array of {@code int} values; {@code {0}} if none supplied.
     */
    public int[] defaults() default {
        0
    };
}
