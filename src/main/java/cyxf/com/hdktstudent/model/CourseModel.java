/*
 * Mutable data holder for a course entry with a String id, name, start and end times, classroom
 * and remark; it resembles CourseInfoModel but has an id and no class hours or teacher.
 */
package cyxf.com.hdktstudent.model;

public class CourseModel {

    private String id;
    private String course_name;
    /**
     * Times stay as raw Strings; any parsing or ordering is left to callers.
     */
    private String start_time;
    private String end_time;
    private String classroom_name;
    /**
     * The remark may be unset, in which case getRemark returns null.
     */
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getClassroom_name() {
        return classroom_name;
    }

    public void setClassroom_name(String classroom_name) {
        this.classroom_name = classroom_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
