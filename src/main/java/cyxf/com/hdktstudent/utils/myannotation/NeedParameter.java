/*
 * Marks classes and interfaces with an array of required parameter strings in paras, kept at
 * runtime for reflective lookup.
 */
package cyxf.com.hdktstudent.utils.myannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//所需参数(注解元素变量名为paras)
@Target(ElementType.TYPE) // 接口、类
@Retention(RetentionPolicy.RUNTIME) // 运行时反射
public @interface NeedParameter
{
    String[] paras();
}
