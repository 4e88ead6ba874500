/*
 * Receives the areas recorded on each of the four wheels, outermost first.
 */
package com.prisalin.android.nav.performance.widget;

import com.prisalin.android.nav.performance.AreaBean;

public interface AddressSelectedListener {
    void onSelectAddress(AreaBean areaBean1, AreaBean areaBean2, AreaBean areaBean3, AreaBean areaBean4);
}
