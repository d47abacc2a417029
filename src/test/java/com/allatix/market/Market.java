/*
 * Starts one MarketServer on a free port for the whole run. Every call then points the app's
 * static addresses at that server, so a test that changed them gets them back at its next setUp.
 * askedSince reads the request list the server records.
 */
package com.allatix.market;

import com.allatix.market.util.AppConstants;

import java.nio.file.Paths;

import server.MarketServer;

/**
 * The stand-in market server, started once for the whole run, with the app's addresses pointed at
 * it.
 */
final class Market {
    private static MarketServer server;
    private static String address;

    /** Whether the app asked the server anything starting so since it had that many requests. */
    static boolean askedSince(int asked, String request) {
        // Only requests recorded at index asked or later are checked, by prefix. For example,
        // askedSince(10, "GET /tags") ignores the first ten requests.
        return server.requests.subList(asked, server.requests.size()).stream().anyMatch(r -> r.startsWith(request));
    }

    static synchronized MarketServer start() throws Exception {
        if (server == null) {
            server = new MarketServer(Paths.get("stubs/server"));
            address = server.start(0);
        }
        server.bytesPerSecond = 0;
        AppConstants.apiHost = address;
        AppConstants.databaseUrl = address + "/files/app";
        AppConstants.md5Url = address + "/files/app.md5";
        AppConstants.checkSyncUrl = address + "/apk/check_sync?";
        AppConstants.syncUrl = address + "/apk/sync";
        MainActivity.checkUpdateUrl = address + AppConstants.checkUpdatePath;
        return server;
    }
}
