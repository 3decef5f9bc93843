package com.daldetix.jisudai.git.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @desc json中具体某个数组的字段OpenApi
 *                   用法：
 *                   @FromArray Integer[] ages; //解析json数组:{"name":"zhangsan","ageArray":[1,2,3]}
 *                   @FromArray String[] names; //解析json数组:{"nameArray":["zhangsan","lisi"]}
 *                   @FromArray Object[] ages;
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FromArray {

    /**
     * @return from resId
     */
    int[] value();

    boolean canBeNull() default false;
}
