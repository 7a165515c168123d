/*
 * Stand-in for play-services-appindexing, which no registry serves: API is a real Api (with the
 * local client of the Plus stand-in); with no indexing service, AppIndexApi's start and end
 * have nothing to report to.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API = Plus.localApi("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static class AppIndexApi {
        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
