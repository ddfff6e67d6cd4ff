/*
 * Single-method callback whose implementer reloads data on a pull-to-refresh.
 */
package cyxf.com.hdktstudent.utils.myinterface;

public interface IPullToRefresh {
    void pullToRefreshData();
}
