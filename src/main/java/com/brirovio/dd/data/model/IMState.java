package com.brirovio.dd.data.model;

/**
 * State of the IM connection as the screens observe it.
 */
public enum IMState {
    CONNECT_SUCCESS,
    CONNECT_FAIL
}
