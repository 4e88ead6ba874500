/*
 * Date bounds for a picker, relative to the day they are called: three months back to yesterday,
 * defaulting to two days ago.
 */
package com.prisalin.android.nav.performance;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

public class PerformanceConfig {

    public static DateEntity getStartDate(){
      return  DateEntity.monthOnFuture(-3);
    }
    public static DateEntity getEndDate(){
       return DateEntity.dayOnFuture(-1);
    }

    public static DateEntity getDefaultDate(){
       return DateEntity.dayOnFuture(-2);
    }
}
