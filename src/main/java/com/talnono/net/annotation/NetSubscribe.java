/*
 * Marks methods for network-change handling; runtime retention keeps it readable through
 * reflection.
 */
package com.talnono.net.annotation;

import com.talnono.net.type.Mode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * explain  使用注解 进行网络监听   只有该注解注解的方法 才会响应改变
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetSubscribe {
    /**
     * A method that omits mode gets AUTO.
     */
    Mode mode() default Mode.AUTO;
}
