package com.prisalin.ydbox.function.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.prisalin.ydbox.function.login.bean.MultipleAccountsBean;

/**
 * An account row of the account lists: the account, whether it is the chosen one, and its row type (0 section title, 1 account).
 */
public class AccountBean extends MultipleAccountsBean implements MultiItemEntity {
    private boolean choose;
    private int itemType;
    private String title;

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
