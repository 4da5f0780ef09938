// Stand-in for the xUtils 2 @ViewInject annotation: marks a field to be bound to the view with id value().
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Unlike xUtils 2, this annotation has no parentId element.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

	/** The view id (an R.id value). */
	int value();
}
