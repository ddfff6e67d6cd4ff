/*
 * Mutable data holder for a single school name string.
 */
package cyxf.com.hdktstudent.model;

public class SchoolModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
