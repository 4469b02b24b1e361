/*
 * Part of the API server stand-in: the session tokens handed out at sign-in. A token stays valid
 * until its user signs out (or is kicked by kick(uid)).
 */
package com.brirovio.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Sessions {
    private final Map<String, Long> uidByToken = new HashMap<>();

    public synchronized String create(long uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        uidByToken.put(token, uid);
        return token;
    }

    /** The uid of a valid token, 0 otherwise. */
    public synchronized long uidOf(String token) {
        if (token == null || token.isEmpty()) {
            return 0;
        }
        Long uid = uidByToken.get(token);
        return uid == null ? 0 : uid;
    }

    public synchronized void remove(String token) {
        uidByToken.remove(token);
    }

    /** Ends every session of the user. */
    public synchronized void kick(long uid) {
        uidByToken.values().removeIf(u -> u == uid);
    }

    public synchronized List<String> tokensOf(long uid) {
        List<String> tokens = new ArrayList<>();
        for (Map.Entry<String, Long> e : uidByToken.entrySet()) {
            if (e.getValue() == uid) {
                tokens.add(e.getKey());
            }
        }
        return tokens;
    }
}
