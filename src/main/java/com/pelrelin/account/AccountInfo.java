/*
 * Plain holder for an account's id, name and password, with the password starting as an empty
 * string.
 */
package com.pelrelin.account;

public final class AccountInfo
{

    public int userId;
    public String userName;
    public String password;

    public AccountInfo()
    {
        super();
        password = "";
    }
}
