/*
 * Ends every simulated request at once by passing a failure message that names the URL to the
 * callback.
 */
package cyxf.com.hdktstudent.utils;

import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

/**
 * 模拟器环境下的请求出口: 不访问服务器, 也不提供数据
 */
public class SimulationData {
    public static void getSimData(String url, IHttpResponse dr) {
        dr.onFail("模拟器环境无数据: " + url);
    }
}
