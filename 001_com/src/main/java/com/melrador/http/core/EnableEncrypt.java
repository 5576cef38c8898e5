package com.melrador.http.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Description: 标记请求是否需要加密
 */
@Target(ElementType.METHOD)
public @interface EnableEncrypt {
}
