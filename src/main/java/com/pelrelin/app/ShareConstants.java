/*
 * Declares an empty final class with no fields or methods.
 */
package com.pelrelin.app;

public final class ShareConstants {
}
