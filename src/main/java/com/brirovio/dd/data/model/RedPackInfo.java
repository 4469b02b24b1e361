package com.brirovio.dd.data.model;

import java.util.List;

/**
 * Red-pack state of a live room when entering it: the coming or running red-pack rain, the red
 * packs lying in the room and whether the red-pack entrance shows.
 */
public class RedPackInfo {
    public RpRain rpRain;
    public List<RedPackList> redPackList;
    public boolean showRedPack;

    public RedPackInfo() {
    }
}
