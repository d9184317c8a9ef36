/*
 * Holds two process-wide mutable strings, which stay null until some code assigns them.
 */
package com.pelrelin.app;

public final class Constants {

	public static String primary;

	public static String secondary;
}
