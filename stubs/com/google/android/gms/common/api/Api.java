/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api), which can't run
 * here: names an API a GoogleApiClient is built with, and the type of its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
