/*
 * Empty final class with only a no-argument constructor and no state.
 */
package com.pelrelin.account;

public final class AccountPlaceholder
{

    public AccountPlaceholder()
    {
    }
}
