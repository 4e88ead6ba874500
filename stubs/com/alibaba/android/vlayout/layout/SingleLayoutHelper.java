// Stand-in for vlayout's SingleLayoutHelper: rows one under another, full width (what VirtualLayoutManager does).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class SingleLayoutHelper extends LayoutHelper {
}
