/*
 * Runtime-visible, type-level annotation carrying one boolean flag that defaults to true.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value=ElementType.TYPE)
@Retention(value=RetentionPolicy.RUNTIME)

@JsonTypeAnnotation
public @interface Enabled
{
    public boolean value() default true;
}
