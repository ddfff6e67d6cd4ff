/*
 * Mutable tree for a paper being answered: the model holds a list of problems, each problem holds
 * its answer options, and each option carries both data and on-screen state, namely a selected
 * flag and the CheckBox that shows it. The setters store lists as given, so the same list object
 * is shared with whoever set it.
 */
package cyxf.com.hdktstudent.model;

import android.widget.CheckBox;

import java.util.List;

public class DoTestPaperModel {

    private List<ProblemListBean> problemList;

    public List<ProblemListBean> getProblemList() {
        return problemList;
    }

    public void setProblemList(List<ProblemListBean> problemList) {
        this.problemList = problemList;
    }

    public static class ProblemListBean {

        private String papbId;
        /**
         * StaticMethod.getQuerstionType matches this against StaticConstant's question types: 1 is
         * single choice, 2 is multiple choice, and any other value gets an empty label.
         */
        private int type_id;
        private String content;
        private List<AnswerListBean> answerList;

        public String getPapbId() {
            return papbId;
        }

        public void setPapbId(String papbId) {
            this.papbId = papbId;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<AnswerListBean> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<AnswerListBean> answerList) {
            this.answerList = answerList;
        }

        public static class AnswerListBean {

            private String id;
            /**
             * StaticMethod.getOrder shows this as a letter, with 1 as "A" and 2 as "B".
             */
            private int order;
            private String content;
            private boolean select;
            /**
             * A view reference kept with the data so an option can reach its control; it is null
             * until setCb is called.
             */
            private CheckBox cb;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public CheckBox getCb() {
                return cb;
            }

            public void setCb(CheckBox cb) {
                this.cb = cb;
            }
        }
    }
}
