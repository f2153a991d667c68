/*
 * Kept at run time, so the clazz, action and message values can be read by reflection from the
 * annotated method.
 */
package jalralio.selemento;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marca un método que hace lo mismo que la acción action de la clase clazz, para que quien valide
 * los permisos de esa acción valide también este método; message es el aviso sin permiso.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionValidator {

    String clazz();

    String action();

    String message();
}
