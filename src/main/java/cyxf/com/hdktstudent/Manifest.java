package cyxf.com.hdktstudent;

/**
 * 自定义manifest相关类
 */
public final class Manifest {

    /**
     * 部分权限声明
     */
    public static final class permission {

        /**
         * 个推权限声明
         */
        public static final String hdktstudent = "getui.permission.GetuiService.cyxf.com.hdktstudent";
    }
}
