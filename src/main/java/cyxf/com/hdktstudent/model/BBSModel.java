/*
 * Mutable data holder for a listing entry: an id, title, publisher, an integer review field and a
 * creation time, each behind a plain getter/setter pair with no validation.
 */
package cyxf.com.hdktstudent.model;

public class BBSModel {

    private String id;
    private String title;
    private String publisher;
    /**
     * Primitive int, so an unset review reads as 0 rather than null.
     */
    private int review;
    /**
     * Creation time is kept as an unparsed String, so any formatting or sorting by date is up to
     * callers.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
