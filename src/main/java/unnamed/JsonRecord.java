/*
 * Runtime-visible marker for types, with an optional list of names and an ignoreUnknown flag
 * defaulting to false.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@JsonTypeAnnotation
public @interface JsonRecord {
    String[] value() default {};

    boolean ignoreUnknown() default false;
}
