/*
 * Empty interface taken as a parameter by the gallery and thumb replace methods.
 */
package com.pelrelin.app.database;

public interface DbCallback {
}
