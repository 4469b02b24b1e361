/*
 * Part of the API server stand-in: what the app's router (UrlUtils) asks the server. /live/anchor
 * gives the Anchor of a user who is live now (the room of a "dreamcast://live?uid=N" link or a
 * "go to their room" tap); a user who is not live is refused with NOT_FOUND.
 */
package com.brirovio.stub.server;

import static com.brirovio.stub.server.ApiServer.longOf;

final class RouterEndpoints implements Endpoints {
    @Override
    public void register(ApiServer server) {
        server.route("/live/anchor", (session, params) -> {
            long viewer = session.requireUid();
            RepoWorld world = RepoWorld.of(server);
            RepoWorld.Room room = world.liveRoom(longOf(params, "uid", 0));
            return world.anchorJson(room, viewer);
        });
    }
}
