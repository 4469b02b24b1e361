package com.brirovio.dd.data.model;

import java.util.List;

/**
 * The VIP page: the current user (with their VIP level) and the VIP offers, vip1 first.
 */
public class VipData {
    private UserBase mine;
    private List<Vip> vips;

    public VipData() {
    }

    public UserBase getMine() {
        return mine;
    }

    public void setMine(UserBase mine) {
        this.mine = mine;
    }

    public List<Vip> getVips() {
        return vips;
    }

    public void setVips(List<Vip> vips) {
        this.vips = vips;
    }
}
