/*
 * Declares a runtime-retained annotation for classes that carries one required name value,
 * readable through reflection.
 */
package com.melrador.sdk.android.analytics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Page Annotation
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Page {
    String name();
}
