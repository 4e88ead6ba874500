// Stand-in for PictureSelector 2.x EventEntity: an event code posted on RxBus.
package com.luck.picture.lib.entity;

public class EventEntity {
    public int what;

    public EventEntity(int what) {
        this.what = what;
    }
}
