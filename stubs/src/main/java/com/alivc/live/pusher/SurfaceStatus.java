// Stand-in for the Aliyun live pusher (com.alivc.live.pusher.SurfaceStatus), not served: the states of the
// preview surface a pusher draws into.
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED,
    CREATED,
    CHANGED,
    DESTROYED,
    RECREATED
}
