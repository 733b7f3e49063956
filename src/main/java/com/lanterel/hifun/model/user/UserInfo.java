package com.lanterel.hifun.model.user;

/**
 * The user record UserModel holds (and forgets on logout). No present caller reads a field of it.
 */
public class UserInfo {
}
