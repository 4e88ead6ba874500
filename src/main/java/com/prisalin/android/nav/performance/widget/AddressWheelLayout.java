/*
 * Four linked wheels for picking a place in an AreaBean tree, each wheel listing the childList of
 * the item chosen one wheel up. setData fills wheel 1 and cascades: changeWheel loads each lower
 * wheel from the first child of the level above and recurses to the bottom, recording every
 * wheel's current item. Selecting on a wheel reruns the cascade from the level below it, and the
 * four recorded items are what the getters return. While any wheel scrolls, the other three are
 * disabled.
 */
package com.prisalin.android.nav.performance.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelpicker.widget.BaseWheelLayout;
import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.prisalin.android.nav.R;
import com.prisalin.android.nav.performance.AreaBean;

import java.util.Arrays;
import java.util.List;

public class AddressWheelLayout extends BaseWheelLayout {
  private WheelView mLevel1View;
  private WheelView mLevel2View;
  private WheelView mLevel3View;
  private WheelView mLevel4View;

  private AreaBean mLevel1Data;
  private AreaBean mLevel2Data;
  private AreaBean mLevel3Data;
  private AreaBean mLevel4Data;

  /**
   * When true, selecting on a wheel first nulls the recorded items below it; the cascade then
   * refills them from the reloaded wheels.
   */
  private boolean resetWhenLinkage = true;

  public AddressWheelLayout(Context context) {
    super(context);
  }

  public AddressWheelLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AddressWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public AddressWheelLayout(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected int provideLayoutRes() {
    return R.layout.nav_wheel_picker_address;
  }

  @Override
  protected List<WheelView> provideWheelViews() {
    // Returns the four wheels looked up in onInit, outermost first.
    return Arrays.asList(mLevel1View, mLevel2View, mLevel3View, mLevel4View);
  }

  @Override
  protected void onInit(Context context) {
    mLevel1View = findViewById(R.id.wheel1);
    mLevel2View = findViewById(R.id.wheel2);
    mLevel3View = findViewById(R.id.wheel3);
    mLevel4View = findViewById(R.id.wheel4);
  }

  @Override
  public void onWheelSelected(WheelView view, int position) {
    int id = view.getId();
    if (id == R.id.wheel1) {
      // The cast holds because setData and changeWheel only ever put AreaBean lists on the wheels.
      mLevel1Data = (AreaBean) mLevel1View.getItem(position);
      if (resetWhenLinkage) {
        mLevel2Data = null;
        mLevel3Data = null;
        mLevel4Data = null;
      }
      changeWheel(mLevel1Data, 2);
    }

    if (id == R.id.wheel2) {
      mLevel2Data = (AreaBean) mLevel2View.getItem(position);
      if (resetWhenLinkage) {
        mLevel3Data = null;
        mLevel4Data = null;
      }
      changeWheel(mLevel2Data, 3);
    }

    // Level 4 is cleared before level 3 is read, unlike the branches above; the outcome is the
    // same, since changeWheel records level 4 again.
    if (id == R.id.wheel3) {
      if (resetWhenLinkage) {
        mLevel4Data = null;
      }
      mLevel3Data = (AreaBean) mLevel3View.getItem(position);
      changeWheel(mLevel3Data, 4);
    }
    if (id == R.id.wheel4) {
      mLevel4Data = (AreaBean) mLevel4View.getItem(position);
    }
  }

  /**
   * The cascade starts from the list's first element; with a null or empty list, wheels 2 to 4
   * keep whatever they showed before.
   */
  public void setData(List<AreaBean> datas1) {
    mLevel1View.setData(datas1);
    mLevel1Data = (AreaBean) mLevel1View.getCurrentItem();
    if (datas1 != null && datas1.size() > 0) {
      changeWheel(datas1.get(0), 2);
    }
  }

  /**
   * Each level recurses before recording: for A with children [B], B with [C] and C with [D],
   * level 2 loads [B], level 3 loads [C], level 4 loads [D], then D, C and B are recorded in that
   * order. A null or childless parent empties every wheel below it.
   */
  private void changeWheel(AreaBean data, int level) {
    if (level == 2) {
      if (data == null || data.childList == null || data.childList.size() == 0) {
        mLevel2View.setData(null);
        changeWheel(null, 3);
      } else {
        mLevel2View.setData(data.childList);
        changeWheel(data.childList.get(0), 3);
      }
      mLevel2Data = (AreaBean) mLevel2View.getCurrentItem();
    } else if (level == 3) {
      if (data == null || data.childList == null || data.childList.size() == 0) {
        mLevel3View.setData(null);
        changeWheel(null, 4);
      } else {
        mLevel3View.setData(data.childList);
        changeWheel(data.childList.get(0), 4);
      }
      mLevel3Data = (AreaBean) mLevel3View.getCurrentItem();
    } else if (level == 4) {
      // Levels 2 and 3 need a size check because they call get(0); nothing here indexes, so an
      // empty childList just empties the wheel.
      if (data==null || data.childList == null) {
        mLevel4View.setData(null);
      } else {
        mLevel4View.setData(data.childList);
      }

      mLevel4Data = (AreaBean) mLevel4View.getCurrentItem();
    }
  }

  @Override
  public void onWheelScrollStateChanged(WheelView view, int state) {
    int id = view.getId();
    if (id == R.id.wheel1) {
      // Each branch freezes the other three wheels while one scrolls, so only one wheel moves at a
      // time; they are re-enabled once the state is SCROLL_STATE_IDLE.
      mLevel2View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
      mLevel3View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
      mLevel4View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
    }
    if (id == R.id.wheel2) {
      mLevel1View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
      mLevel3View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
      mLevel4View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
    }
    if (id == R.id.wheel3) {
      mLevel1View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
      mLevel2View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
      mLevel4View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
    }
    if (id == R.id.wheel4) {
      mLevel1View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
      mLevel2View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
      mLevel3View.setEnabled(state == WheelView.SCROLL_STATE_IDLE);
    }
  }

  /**
   * The getters return the items recorded by the last selection or cascade; all four are null
   * before setData.
   */
  public AreaBean getLevel1Data() {
    return mLevel1Data;
  }

  public AreaBean getLevel2Data() {
    return mLevel2Data;
  }

  public AreaBean getLevel3Data() {
    return mLevel3Data;
  }

  public AreaBean getLevel4Data() {
    return mLevel4Data;
  }

  public void setResetWhenLinkage(boolean resetWhenLinkage) {
    this.resetWhenLinkage = resetWhenLinkage;
  }
}
