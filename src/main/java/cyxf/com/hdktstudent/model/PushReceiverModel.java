/*
 * Bean for one incoming push message, the type IPush.signPush receives. Names and ids are strings,
 * range and sign type are ints, and the coordinates are doubles. It has plain getters and setters
 * and no checks.
 */
package cyxf.com.hdktstudent.model;

public class PushReceiverModel {

    private String name;
    private String mac;
    private int range;
    private String courseTeachId;
    /**
     * Longitude and latitude are separate doubles that default to 0.0, so an unset pair cannot be
     * told apart from a real point at 0,0.
     */
    private double lng;
    private String signid;
    /**
     * pushtype is text while signtype is an int, so the first must be compared with equals and the
     * second with ==.
     */
    private String pushtype;
    private double lat;
    private int signtype;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getCourseTeachId() {
        return courseTeachId;
    }

    public void setCourseTeachId(String courseTeachId) {
        this.courseTeachId = courseTeachId;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getSignid() {
        return signid;
    }

    public void setSignid(String signid) {
        this.signid = signid;
    }

    public String getPushtype() {
        return pushtype;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getSigntype() {
        return signtype;
    }

    public void setSigntype(int signtype) {
        this.signtype = signtype;
    }
}
