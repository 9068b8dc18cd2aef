/*
 * Question and answer pair of one FAQ entry, serializable.
 */
package com.bririlor.prilara.api.vo.faq;

import java.io.Serializable;

public class FAQVO implements Serializable {

    public String question;
    public String answer;
}
