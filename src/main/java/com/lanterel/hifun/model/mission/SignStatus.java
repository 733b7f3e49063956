package com.lanterel.hifun.model.mission;

/**
 * The sign-in state (sign/getStatus/), which UserModel keeps in the preferences as JSON. No present
 * caller reads a field of it.
 */
public class SignStatus {
}
