/*
 * Part of the API server stand-in: a group of endpoints. Each group registers its handlers with
 * ApiServer.route(path, handler) and is listed in ApiServer.ENDPOINTS.
 */
package com.brirovio.stub.server;

public interface Endpoints {
    void register(ApiServer server);
}
