/*
 * Mutable data holder for a test paper listed under a course: a title, a creation time, an int
 * status and number, and three separate identifier strings.
 */
package cyxf.com.hdktstudent.model;

public class CourseTestPaperModel {

    private String title;
    private String create_time;
    /**
     * Int status code; this class gives its values no meaning, and an unset status reads as 0.
     */
    private int status;
    private int number;
    /**
     * Three independent ids; none is derived from another here, so each one must be set on its
     * own.
     */
    private String paper_id;
    private String spaper_id;
    private String cpp_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }

    public String getSpaper_id() {
        return spaper_id;
    }

    public void setSpaper_id(String spaper_id) {
        this.spaper_id = spaper_id;
    }

    public String getCpp_id() {
        return cpp_id;
    }

    public void setCpp_id(String cpp_id) {
        this.cpp_id = cpp_id;
    }
}
