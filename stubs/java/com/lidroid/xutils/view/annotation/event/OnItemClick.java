/* Stand-in for xUtils 2's @OnItemClick: an (AdapterView<?>, View, int, long) method called when an item of one of these AdapterViews is clicked; written from this project's callers. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
