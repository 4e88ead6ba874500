// Stand-in for DCloud's parent container of a component (io.dcloud.feature.uniapp.ui.component.AbsVContainer).
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
