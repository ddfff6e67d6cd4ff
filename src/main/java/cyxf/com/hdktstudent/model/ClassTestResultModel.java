/*
 * Plain mutable data holder for one student's test result: counts, rate and rank values, plus a
 * list of nested entries that each carry string identifiers, a title and an order. It has no
 * logic; every member is a field with a direct getter and setter, and nothing is validated or
 * defaulted beyond Java's zero and null.
 */
package cyxf.com.hdktstudent.model;

import java.util.List;

public class ClassTestResultModel {

    /**
     * Stored as a double and never computed here; whoever fills the object supplies it, so it need
     * not agree with true_num and false_num.
     */
    private double succRate;
    private String id;
    /**
     * Also a double rather than an int, so a fractional value from the source is kept as is.
     */
    private double rank;
    private int false_num;
    private String student_id;
    private int true_num;
    /**
     * Null until set; callers iterating it must check first, since no empty list is created by
     * default.
     */
    private List<ErrProblemListBean> errProblemList;

    public double getSuccRate() {
        return succRate;
    }

    public void setSuccRate(double succRate) {
        this.succRate = succRate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    public int getFalse_num() {
        return false_num;
    }

    public void setFalse_num(int false_num) {
        this.false_num = false_num;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public int getTrue_num() {
        return true_num;
    }

    public void setTrue_num(int true_num) {
        this.true_num = true_num;
    }

    public List<ErrProblemListBean> getErrProblemList() {
        return errProblemList;
    }

    public void setErrProblemList(List<ErrProblemListBean> errProblemList) {
        this.errProblemList = errProblemList;
    }

    public static class ErrProblemListBean {

        private String id;
        private String pointtype;
        private String title;
        private String problem_id;
        /**
         * Kept as text; any sorting by this field compares strings, so "10" orders before "2"
         * unless it is parsed first.
         */
        private String order;
        private String papb_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPointtype() {
            return pointtype;
        }

        public void setPointtype(String pointtype) {
            this.pointtype = pointtype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProblem_id() {
            return problem_id;
        }

        public void setProblem_id(String problem_id) {
            this.problem_id = problem_id;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getPapb_id() {
            return papb_id;
        }

        public void setPapb_id(String papb_id) {
            this.papb_id = papb_id;
        }
    }
}
