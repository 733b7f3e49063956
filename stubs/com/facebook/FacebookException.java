/*
 * Stand-in for the Facebook SDK's FacebookException (com.facebook core), which can't run here.
 * The stand-ins never fail, so nothing throws it; the app's callbacks name it.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
