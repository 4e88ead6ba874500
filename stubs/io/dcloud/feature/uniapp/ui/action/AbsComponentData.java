// Stand-in for DCloud's component description (io.dcloud.feature.uniapp.ui.action.AbsComponentData).
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
