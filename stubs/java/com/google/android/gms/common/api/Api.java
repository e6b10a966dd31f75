// Stands in for com.google.android.gms.common.api.Api (Play services): the token naming an API that a
// GoogleApiClient adds.
package com.google.android.gms.common.api;

public final class Api {

    public Api() {
    }
}
