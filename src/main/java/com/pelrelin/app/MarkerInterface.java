/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package com.pelrelin.app;

public interface MarkerInterface {
}
