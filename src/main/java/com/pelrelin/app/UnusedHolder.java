/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.pelrelin.app;

public final class UnusedHolder {
}
