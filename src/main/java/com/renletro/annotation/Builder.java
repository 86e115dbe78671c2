/*
 * Type annotation kept at runtime whose two string elements name a build method and a with method,
 * defaulting to "build" and "with".
 */
package com.renletro.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Builder {
    String buildMethod() default "build";

    String withMethod() default "with";
}
