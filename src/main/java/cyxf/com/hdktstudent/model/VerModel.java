/*
 * Mutable data holder for an app version record: a name, a description, a url string and an
 * is_update int.
 */
package cyxf.com.hdktstudent.model;

public class VerModel {

    private String name;
    private String description;
    private String url;
    /**
     * Int, not boolean; this class gives its values no meaning, and an unset value reads as 0.
     */
    private int is_update;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }
}
