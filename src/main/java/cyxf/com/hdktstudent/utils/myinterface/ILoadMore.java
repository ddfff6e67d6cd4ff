/*
 * Single-method callback whose implementer loads additional data when asked.
 */
package cyxf.com.hdktstudent.utils.myinterface;

public interface ILoadMore {
    void loadMoreData();
}
