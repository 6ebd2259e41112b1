package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class with a key name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigTag {
    /**
     * The key name.
     */
    String name();

    /**
     * Defaults to false when a tag leaves it out.
     */
    boolean required() default false;
}
