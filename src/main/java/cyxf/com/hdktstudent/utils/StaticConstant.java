package cyxf.com.hdktstudent.utils;

/**
 * 全局常量
 */
public class StaticConstant {
    //单选题
    public static final int QUERSTION_TYPE_SINGLE = 1;
    //多选题
    public static final int QUERSTION_TYPE_MUITIPLE = 2;
}
