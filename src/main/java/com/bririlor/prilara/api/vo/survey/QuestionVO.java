/*
 * Holds a question id, its text and markedText strings, and its answer choices.
 */
package com.bririlor.prilara.api.vo.survey;

import java.io.Serializable;
import java.util.List;

public class QuestionVO implements Serializable {

    public int questionId;
    public String text;
    public String markedText;
    public List<AnswerVO> answers;

}
