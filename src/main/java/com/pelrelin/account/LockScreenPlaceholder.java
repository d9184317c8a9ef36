/*
 * Empty final class with no members beyond the implicit default constructor.
 */
package com.pelrelin.account;

public final class LockScreenPlaceholder
{
}
