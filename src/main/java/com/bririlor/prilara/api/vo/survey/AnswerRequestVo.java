/*
 * Collects question and answer id pairs for one submission: add wraps each pair in an inner answer
 * object and appends it to the public list, keeping call order and duplicates.
 */
package com.bririlor.prilara.api.vo.survey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerRequestVo implements Serializable {

    public List<AnswerVO> answers = new ArrayList<>();

    public void add(Integer questionId, Integer answerId) {
        answers.add(new AnswerVO(questionId, answerId));
    }

    public class AnswerVO implements Serializable {
        public Integer questionId;
        public Integer answerId;

        public AnswerVO(Integer questionId, Integer answerId) {
            this.questionId = questionId;
            this.answerId = answerId;
        }
    }
}
