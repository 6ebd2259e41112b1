/*
 * Marks a class, at run time, as bound to one BindableComponent subclass; JsonTypeAnnotation is
 * applied to this annotation.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@JsonTypeAnnotation
public @interface ComponentBinding {
    Class<? extends BindableComponent> value();
}
