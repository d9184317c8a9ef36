/*
 * Holds one process-wide address string in a public static field.
 */
package com.pelrelin.app.connection;

public class ConnectionHolder {
    
    public static String address;
}
