/*
 * Holds the two user lists of a guest live, connected and waiting, each kept as the exact list
 * reference passed to its setter.
 */
package com.brirovio.dd.data.model;

import java.util.List;

/**
 * Users of a guest live (co-host): connected and waiting.
 */
public class GuestList {
    /**
     * Both lists stay null until set, and nothing here stops one user from appearing in both lists
     * at once.
     */
    private List<UserBase> connectedUsers;
    private List<UserBase> waitingUsers;

    public GuestList() {
    }

    public List<UserBase> getConnectedUsers() {
        return connectedUsers;
    }

    public void setConnectedUsers(List<UserBase> connectedUsers) {
        this.connectedUsers = connectedUsers;
    }

    public List<UserBase> getWaitingUsers() {
        return waitingUsers;
    }

    public void setWaitingUsers(List<UserBase> waitingUsers) {
        this.waitingUsers = waitingUsers;
    }
}
