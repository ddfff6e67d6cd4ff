/*
 * Marks fields with a required int and an optional default string, both kept at runtime so
 * reflection can read them.
 */
package cyxf.com.hdktstudent.utils.myannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段映射注解,运行时可通过反射读取
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Mapping {

    int value();

    String defaultValue() default "";
}
