/*
 * Holds four user-given strings, set once in the constructor and never changed; the constructor
 * does not check them, so any of them can be null.
 */
package com.bravirel.protocol2;

/**
 * The information an ICQ user gives about himself.
 */
public class LoginInfo {
    private final String nickname;
    private final String firstName;
    private final String lastName;
    private final String email;

    public LoginInfo(String nickname, String firstName, String lastName, String email) {
        this.nickname = nickname;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}
