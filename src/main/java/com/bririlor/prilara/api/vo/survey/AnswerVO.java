/*
 * Holds one answer choice: its id, an icon string and short text.
 */
package com.bririlor.prilara.api.vo.survey;

import java.io.Serializable;

public class AnswerVO implements Serializable {

    public int answerId;
    public String icon;
    public String shortValue;

}
