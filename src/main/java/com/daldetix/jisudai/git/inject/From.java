/*
 * Runtime-retained field annotation holding an int value and a canBeNull flag, readable through
 * reflection.
 */
package com.daldetix.jisudai.git.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @desc json中具体某个字段OpenApi
 *                   用法：
 *                   @From Integer sex;
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface From {

    /**
     * @return from resId
     */
    int value();

    /**
     * Defaults to false when omitted.
     */
    boolean canBeNull() default false;
}
