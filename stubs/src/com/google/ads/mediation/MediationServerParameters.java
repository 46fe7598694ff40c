/*
 * Stand-in for the ad SDK's mediation server parameters: not the real SDK. It only holds what the
 * project's mediation adapter uses: the base class and the annotation naming a server parameter.
 */
package com.google.ads.mediation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class MediationServerParameters {

	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	protected @interface Parameter {
		/**
		 * The SDK's annotation also has a required element, which this one lacks.
		 */
		String name();
	}
}
