/*
 * Mutable data holder for one question with its content, a comment text, a pointtype string and a
 * list of answer options; each option records its order, its text and two int fields, is_answer
 * and selected.
 */
package cyxf.com.hdktstudent.model;

import java.util.List;

public class ErrorQuerstionModel {

    private String content;
    private String comment;
    private String pointtype;
    /**
     * The list is stored by reference and is null until set.
     */
    private List<AnswerListBean> answerList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPointtype() {
        return pointtype;
    }

    public void setPointtype(String pointtype) {
        this.pointtype = pointtype;
    }

    public List<AnswerListBean> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<AnswerListBean> answerList) {
        this.answerList = answerList;
    }

    public static class AnswerListBean {

        /**
         * StaticMethod.getOrder turns this into a letter, with 1 as "A".
         */
        private int order;
        private String content;
        /**
         * Both is_answer and selected are ints, not booleans; this class gives their values no
         * meaning, and unset ones read as 0.
         */
        private int is_answer;
        private int selected;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIs_answer() {
            return is_answer;
        }

        public void setIs_answer(int is_answer) {
            this.is_answer = is_answer;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
