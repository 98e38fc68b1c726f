// Stand-in for the JBoss EJB3 extension API (org.jboss.ejb3:jboss-ejb3-ext-api 1.x), whose parent
// POM Maven Central does not serve. Only the member this project uses.
package org.jboss.ejb3.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Management {
	Class<?> value();
}
