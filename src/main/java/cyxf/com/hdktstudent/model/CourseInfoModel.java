/*
 * Mutable data holder for one course's details: name, start and end times, class hours, classroom,
 * remark and teacher name, each behind a plain getter/setter pair with no validation.
 */
package cyxf.com.hdktstudent.model;

public class CourseInfoModel {

    private String course_name;
    /**
     * Start and end times are unparsed Strings; nothing here checks that the end follows the
     * start.
     */
    private String start_time;
    private String end_time;
    /**
     * Primitive int, so an absent value reads as 0.
     */
    private int classhour;
    private String classroom_name;
    private String remark;
    /**
     * The one camelCase field; the underscore names keep their exact spelling, so renaming any
     * field changes the name seen by any mapping that works by field name.
     */
    private String teacherName;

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

    public int getClasshour() {
        return classhour;
    }

    public void setClasshour(int classhour) {
        this.classhour = classhour;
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

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
