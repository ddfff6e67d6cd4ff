/*
 * Mutable data holder for a user's id, name, mobile number and an IM token, all plain Strings
 * behind getter/setter pairs.
 */
package cyxf.com.hdktstudent.model;

public class UserInfoModel {

    private String id;
    private String name;
    private String mobile;
    /**
     * Kept alongside the profile fields; nothing here checks or refreshes the token.
     */
    private String imToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }
}
