/*
 * Mutable data holder for one class list entry: its id plus the course, class and teacher names,
 * all plain Strings behind getter/setter pairs.
 */
package cyxf.com.hdktstudent.model.ver3;

public class ClassListModel {

    /**
     * The only identifier here; the other three fields are names.
     */
    private String id;
    private String course_name;
    private String class_name;
    private String teacher_name;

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

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }
}
