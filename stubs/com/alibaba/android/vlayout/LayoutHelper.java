// Stand-in for vlayout's LayoutHelper: how one sub-adapter's rows are laid out.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
