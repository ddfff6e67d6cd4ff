/*
 * Bean for one sign record as seen by a student: ids, a student mobile, string timestamps, int
 * flags and a nested SignInfoModel. Unlike RecordModel it carries student fields and the linked
 * start object, and it has no coordinates or path. All members are plain fields with getters and
 * setters.
 */
package cyxf.com.hdktstudent.model;

public class SignModel {

    /**
     * An int flag, defaulting to 0 when never set.
     */
    private int is_sign;
    private String id;
    private String end_time;
    private int no;
    private String signin_start_id;
    private String student_id;
    /**
     * Nested object; signin_start_id is a separate string field, and nothing here keeps the two in
     * step.
     */
    private SignInfoModel signin_start;
    private String create_time;
    /**
     * Kept exactly as given; no format check is made.
     */
    private String student_mobile;
    private int signin_type;
    /**
     * pic_id and sign_time are Object, so each keeps whatever runtime type was assigned; check the
     * type before casting.
     */
    private Object pic_id;
    private Object sign_time;

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public SignInfoModel getSignin_start() {
        return signin_start;
    }

    public void setSignin_start(SignInfoModel signin_start) {
        this.signin_start = signin_start;
    }

    public String getStudent_mobile() {
        return student_mobile;
    }

    public void setStudent_mobile(String student_mobile) {
        this.student_mobile = student_mobile;
    }

    public int getSignin_type() {
        return signin_type;
    }

    public void setSignin_type(int signin_type) {
        this.signin_type = signin_type;
    }

    public String getSignin_start_id() {
        return signin_start_id;
    }

    public void setSignin_start_id(String signin_start_id) {
        this.signin_start_id = signin_start_id;
    }

    public Object getPic_id() {
        return pic_id;
    }

    public void setPic_id(Object pic_id) {
        this.pic_id = pic_id;
    }

    public Object getSign_time() {
        return sign_time;
    }

    public void setSign_time(Object sign_time) {
        this.sign_time = sign_time;
    }
}
