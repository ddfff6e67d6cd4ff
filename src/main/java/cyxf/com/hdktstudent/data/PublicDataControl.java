/*
 * Wraps each server call in one method: it builds RequestParams from its arguments, picks an
 * endpoint path and hands both to HttpUtil with the caller's IHttpResponse, which gets the result
 * asynchronously. login and alterPassword use post, sign uses postWithPic when it has a file, and
 * every other call uses get. No method checks its arguments; nulls and paging values pass through
 * unchanged.
 */
package cyxf.com.hdktstudent.data;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import cyxf.com.hdktstudent.utils.HttpUtil;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

import java.io.File;

/**
 * 最顶层网络数据控制工具类,所有Ref请求均在此实现
 */
public class PublicDataControl {
    /**
     * Passed to every HttpUtil call, so it must outlive any request still in flight.
     */
    private Context context;

    public PublicDataControl(Context context) {
        this.context = context;
    }

    //登录
    public void login(String name, String pwd, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("student_no", name);
        rp.put("password", pwd);
        // Credentials go by POST, like alterPassword, rather than the GET used by most calls.
        HttpUtil.post(context,"student/login",rp,dr);
    }
    //上传设备PushId
    public void sendPushId(String phone, String pushId, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("phone", phone);
        rp.put("pushid", pushId);
        // The phone and push ID are sent as plain GET parameters.
        HttpUtil.get(context,"student/sendpushid",rp,dr);
    }

    //获取学生信息
    public void getStudentInfo(String sid, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("student_id", sid);
        HttpUtil.get(context,"student/studentListByStudentId",rp,dr);
    }

    //获取班级课程列表
    public void getClassInfo(String phone, String date, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        // The phone argument is sent under the student_id key.
        rp.put("student_id", phone);
        rp.put("date", date);
        HttpUtil.get(context,"student/myCoursePeriodList",rp,dr);
    }

    //上传签到
    public void sign(String signid, File pic, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("id", signid);
        // With a file, the image is attached under pic and its byte length is logged; without one,
        // the same endpoint is called by GET with only the id.
        if (pic != null) {
            StaticMethod.debugE("本次上传的2进制pic长度为: "+pic.length());
            HttpUtil.postWithPic(context,"courseSign/doSignin",rp,"pic", pic,dr);
        } else {
            HttpUtil.get(context,"courseSign/doSignin",rp,dr);
        }
    }

    //查看能签的到
    public void getSign(String studentid, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("student_id", studentid);
        HttpUtil.get(context,"signin/needSignin",rp,dr);
    }

    //查看签到记录
    public void getSignRecord(String studentid, String classhourid, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        // Both ids are required by the endpoint's key names; null values are passed as given.
        rp.put("course_period_id", classhourid);
        rp.put("student_id", studentid);
        HttpUtil.get(context,"student/mySigninListInCoursePeriod",rp,dr);
    }

    //全校学校列表
    public void getSchoolList(final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        // Sends an empty parameter set.
        HttpUtil.get(context,"teacher/schoolPage",rp,dr);
    }
    //班级消息接口
    public void getAllMessage(String sid, String time, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("id", sid);
        rp.put("send_time", time);
        HttpUtil.get(context,"student/myMessageList",rp,dr);
    }
    //课程话题列表
    public void getClassBBS(String cid, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("period_id", cid);
        HttpUtil.get(context,"title/courseTitleList",rp,dr);
    }
    //评论列表
    public void getPostInfo(String tid, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("title_id", tid);
        HttpUtil.get(context,"title/titleReplyList",rp,dr);
    }
    //全校消息
    public void getPublicMSg(String id, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("send_id", id);
        HttpUtil.get(context,"message/sysMessageList",rp,dr);
    }
    //全校课程列表
    public void getAllCourse(String id, String date, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("id", id);
        rp.put("date", date);
        // Uses the same endpoint as getClassInfo but sends the id under id instead of student_id.
        HttpUtil.get(context,"student/myCoursePeriodList",rp,dr);
    }
    //课程详情
    public void getCourse(String id, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("id", id);
        HttpUtil.get(context,"period/periodInfo",rp,dr);
    }
    //发表课程帖子
    public void sendPost(String cid , String sid,String title,String content, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("title", title);
        rp.put("content", content);
        rp.put("course_period_id", cid);
        rp.put("create_id", sid);
        // create_type is always 0 for posts from this client.
        rp.put("create_type", 0);
        HttpUtil.get(context,"title/createTitle",rp,dr);
    }
    //回复
    public void replyPost(String tid,String sid,String content, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("title_id", tid);
        rp.put("content", content);
        rp.put("reply_id", sid);
        // reply_type is always 0, matching create_type in sendPost.
        rp.put("reply_type", 0);
        HttpUtil.get(context,"title/replyTitle",rp,dr);
    }
    //我的老师列表
    public void getMyTeacher(String sid, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("id", sid);
        HttpUtil.get(context,"student/myTeacherList",rp,dr);
    }
    //反馈
    public void feedback(String msg,final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("content", msg);
        // The app_id is a fixed value, so the caller supplies only the text.
        rp.put("app_id", "hdktxsd");
        HttpUtil.get(context,"cms/feedback/save",rp,dr);
    }


    //检查版本
    public void checkVer(int code, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("name", "hdktStu");
        rp.put("no", code);
        // The only call given an absolute address instead of a relative path; the version code
        // goes under no.
        HttpUtil.get(context,"http://live.edu-portal.example/cms/version/view",rp,dr);
    }
    //获取试卷列表
    public void getTestPaperList(String sid, String cid, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("student_id", sid);
        rp.put("period_id", cid);
        HttpUtil.get(context,"paper/studentPaperList",rp,dr);
    }
    //获取试卷信息
    public void getTestPaperInfo(String tpid,int pageIndex,int pageSize, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("paper_id", tpid);
        // pageIndex and pageSize are forwarded as pageNum and pageSize with no range check.
        rp.put("pageNum", pageIndex);
        rp.put("pageSize", pageSize);
        HttpUtil.get(context,"paper/paperInfo",rp,dr);
    }
    //提交试卷
    public void submitTestPaper(String sid,String stpid, String anwserStr, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("student_id", sid);
        rp.put("spaper_id", stpid);
        // All answers travel as a single preformatted string in problemList.
        rp.put("problemList", anwserStr);
        HttpUtil.get(context,"stuPaper/savePaper",rp,dr);
    }
    //获取课程测验结果
    public void getClassTestResult(String sid,String cppid, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("student_id", sid);
        rp.put("cpp_id", cppid);
        HttpUtil.get(context,"count/studentResult",rp,dr);
    }
    //获取错题信息
    public void getErrorQuerstionInfo(String qid, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("id", qid);
        HttpUtil.get(context,"count/problemDetail",rp,dr);
    }
    //获取课程列表
    public void getCourseList(String sid,int pageIndex, int pageSize, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("student_id", sid);
        // Paging values are forwarded unchanged, as in getTestPaperInfo.
        rp.put("pageNum", pageIndex);
        rp.put("pageSize", pageSize);
        HttpUtil.get(context,"stuCouSign/courseList",rp,dr);
    }
    //获取签到信息列表
    public void getCourseSignList(String sid, String ctid,int pageIndex, int pageSize, final IHttpResponse dr) {

        RequestParams rp = new RequestParams();
        rp.put("student_id", sid);
        rp.put("course_teach_id", ctid);
        rp.put("pageNum", pageIndex);
        rp.put("pageSize", pageSize);
        HttpUtil.get(context,"stuCouSign/signinList",rp,dr);
    }
    //修改密码
    public void alterPassword(String sid, String old, String newP, final IHttpResponse dr) {

        RequestParams rp = new RequestParams();
        rp.put("id", sid);
        rp.put("oldpwd", old);
        rp.put("newpwd", newP);
        // Both the old and new passwords go by POST.
        HttpUtil.post(context,"student/updatePwd",rp,dr);
    }
    //修改个人信息
    public void alterUserInfo(String sid, String name, String mobile, final IHttpResponse dr) {

        RequestParams rp = new RequestParams();
        rp.put("id", sid);
        rp.put("name", name);
        // A null mobile is sent as an empty string; name is sent as given, even if null.
        rp.put("mobile", (mobile==null)?"":mobile);
        HttpUtil.get(context,"student/update",rp,dr);
    }

    //上传签到位置及运营商信息
    public void signDebug(String sid, String ssid, String lon, String lat, String oper, final IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.put("student_id", sid);
        rp.put("signin_start_id", ssid);
        rp.put("longitude", lon);
        rp.put("latitude",lat);
        rp.put("operator", oper);
        // Coordinates and the operator label are sent as strings exactly as received.
        HttpUtil.get(context,"stuCouSign/signRecord",rp,dr);
    }
}
