// Stand-in for the Aliyun SDK marker annotation com.aliyun.Visible (not served): marks API types
// kept visible (unobfuscated); carries no behaviour.
package com.aliyun;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Visible {
}
