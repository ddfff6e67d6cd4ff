/*
 * Bean for one record row: ids, timestamps kept as strings, coordinates, a sequence number and
 * sign flags. Its fields largely repeat those of SignModel but lack the student fields and the
 * nested start object, and nothing converts between the two.
 */
package cyxf.com.hdktstudent.model;

public class RecordModel {

    private String id;
    /**
     * Times are plain strings; no parsing and no ordering check between create_time and end_time
     * happens here.
     */
    private String end_time;
    private int no;
    private String create_time;
    /**
     * Coordinates default to 0.0 when never set, the same as a real zero value.
     */
    private double longitude;
    /**
     * Typed as Object, so whatever value is assigned is kept untyped; callers must check its
     * runtime type before casting.
     */
    private Object http_path;
    private double latitude;
    private int signin_type;
    private String signin_start_id;
    private Object sign_time;
    /**
     * An int flag rather than a boolean; callers compare numbers, and a value that was never set
     * reads as 0.
     */
    private int is_sign;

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

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Object getHttp_path() {
        return http_path;
    }

    public void setHttp_path(Object http_path) {
        this.http_path = http_path;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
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

    public Object getSign_time() {
        return sign_time;
    }

    public void setSign_time(Object sign_time) {
        this.sign_time = sign_time;
    }
}
