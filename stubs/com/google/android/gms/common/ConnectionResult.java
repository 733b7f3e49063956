/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), which
 * can't run here. The stand-in client never fails to connect, so none is ever handed out; the
 * app's listener names it.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
