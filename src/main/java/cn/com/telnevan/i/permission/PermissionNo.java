/*
 * Runtime-visible method marker for a refused permission; value carries the request code, 0 by
 * default.
 */
package cn.com.telnevan.i.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)

/**
 * 可作为权限不允许的方法的注解，运行时返回权限请求码
 */

public @interface PermissionNo {
    int value() default 0;
}
