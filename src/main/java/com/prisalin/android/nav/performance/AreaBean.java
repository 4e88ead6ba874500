/*
 * Node of an area tree whose name is shown as wheel text and whose childList holds the next level
 * down.
 */
package com.prisalin.android.nav.performance;

import com.github.gzuliyujiang.wheelview.contract.TextProvider;

import java.util.List;
import java.util.Objects;

public class AreaBean implements TextProvider {
    public String code;
    public String name;
    public String level;
    public List<AreaBean> childList;

    @Override
    public String provideText() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AreaBean areaBean = (AreaBean) o;
        // Only code and level decide equality and hash, so the same code on two levels differs,
        // while name and childList are ignored.
        return code.equals(areaBean.code) && level.equals(areaBean.level);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, level);
    }
}
