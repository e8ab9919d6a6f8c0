package com.melnelin.snf.mvic.bean;

import org.litepal.crud.DataSupport;

/**
 * A skin's row: whether it is owned, in use, or unlocked for a day.
 */
public class SkinInfo extends DataSupport {

    private String skinNum;
    private boolean own;
    private boolean use;
    private boolean unlock;

    public String getSkinNum() {
        return skinNum;
    }

    public void setSkinNum(String skinNum) {
        this.skinNum = skinNum;
    }

    public boolean isOwn() {
        return own;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
