/*
 * Wraps one percentiles object. The no-argument constructor leaves it null, while the int
 * constructor fills every percentile with the given value.
 */
package com.bririlor.prilara.api.vo.performance;

import java.io.Serializable;

public class PerformanceVO implements Serializable {

    public PerformancePercentilesVO percentiles;

    public PerformanceVO() {}

    public PerformanceVO(int basePercent) {
        percentiles = new PerformancePercentilesVO(basePercent);
    }

}
