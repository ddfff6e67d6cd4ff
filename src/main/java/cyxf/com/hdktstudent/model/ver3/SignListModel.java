/*
 * Mutable data holder for one sign-in list entry: two ids, a creation time, three int flags or
 * codes, a coordinate pair with an int range, and four descriptive strings. All fields are plain
 * getter/setter pairs with no validation, and unset numbers read as 0.
 */
package cyxf.com.hdktstudent.model.ver3;

public class SignListModel {

    private String id;
    private String signId;
    private String create_time;
    /**
     * Int flag, not boolean; this class gives its values no meaning.
     */
    private int is_end;
    /**
     * StaticMethod.getSignState shows 0 as signed and any other value as not signed.
     */
    private int is_sign;
    private int signin_type;
    /**
     * Latitude comes before longitude, the same order MyAMapLocation.getDistance takes for each
     * point; that method returns whole meters.
     */
    private double latitude;
    private double longitude;
    /**
     * Stored as an int, so fractional values cannot be held.
     */
    private int range;
    private String name;
    private String week;
    private String teachTime;
    private String classroom;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_end() {
        return is_end;
    }

    public void setIs_end(int is_end) {
        this.is_end = is_end;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public int getSignin_type() {
        return signin_type;
    }

    public void setSignin_type(int signin_type) {
        this.signin_type = signin_type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTeachTime() {
        return teachTime;
    }

    public void setTeachTime(String teachTime) {
        this.teachTime = teachTime;
    }

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }
}
