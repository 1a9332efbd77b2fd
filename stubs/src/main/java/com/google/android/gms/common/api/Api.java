// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names an API a GoogleApiClient is built with (no options here).
package com.google.android.gms.common.api;

public final class Api {
}
