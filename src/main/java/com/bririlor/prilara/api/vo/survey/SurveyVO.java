/*
 * Holds a survey name together with its ordered list of question objects.
 */
package com.bririlor.prilara.api.vo.survey;

import java.io.Serializable;
import java.util.List;

public class SurveyVO implements Serializable {

    public String name;
    public List<QuestionVO> questions;

}
