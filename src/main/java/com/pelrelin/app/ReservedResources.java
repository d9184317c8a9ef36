/*
 * Defines an empty final class that holds no fields or methods.
 */
package com.pelrelin.app;

public final class ReservedResources {
}
