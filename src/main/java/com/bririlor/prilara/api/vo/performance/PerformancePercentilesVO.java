/*
 * Serializable set of float scores for five named categories plus an average. The constructor
 * copies one integer into all six fields, widened to float, so new PerformancePercentilesVO(50)
 * gives 50.0 in each.
 */
package com.bririlor.prilara.api.vo.performance;

import java.io.Serializable;

public class PerformancePercentilesVO implements Serializable {

    public float flexibility;
    public float speed;
    public float attention;
    public float memory;
    public float problem_solving;
    public float average;

    public PerformancePercentilesVO(int percentage) {
        this.flexibility = percentage;
        this.speed = percentage;
        this.attention = percentage;
        this.memory = percentage;
        this.problem_solving = percentage;
        this.average = percentage;
    }

}
