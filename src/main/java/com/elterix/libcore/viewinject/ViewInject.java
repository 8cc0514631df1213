/*
 * Marks fields with one integer that reflection can read at runtime.
 */
package com.elterix.libcore.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用于成员变量的注解，用于绑定view
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

    /**
     * Required on every use because no default value is declared.
     */
    int value();

}
