/*
 * Shows one course's details from the screen arguments, locates the student and runs the sign-in:
 * the sign button checks the class time window, getEnableSign fetches the open sign-in, and
 * changeSignBtn turns the result into a status code that shows a message or goes on to sign. Photo
 * sign-ins pass through the camera and a crop step in onActivityResult before sign uploads the
 * picture. The isSign flag blocks a new attempt until the current one ends, and nowSign carries
 * the open sign-in across these steps. The lat and lng values from startLocation are checked
 * against that sign-in's start point, and sign records open in a popup.
 */
package cyxf.com.hdktstudent.page.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.interfaces.IPush;
import cyxf.com.hdktstudent.model.PushReceiverModel;
import cyxf.com.hdktstudent.model.RecordModel;
import cyxf.com.hdktstudent.model.SignModel;
import cyxf.com.hdktstudent.page.activity.bbs.BBSActivity;
import cyxf.com.hdktstudent.page.activity.classtest.CourseTestPaperActivity;
import cyxf.com.hdktstudent.utils.FileUtil;
import cyxf.com.hdktstudent.utils.ImageUtil;
import cyxf.com.hdktstudent.utils.MyAMapLocation;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.TimeUtil;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * The six keys listed here are exactly the ones init reads from getArgment.
 */
@NeedParameter(paras = {"cname", "stime", "etime", "cid", "tname", "room"})
public class ClassActivity extends BaseActivity implements IPush {
    @Mapping(R.id.title) private TextView title;//标题栏
    @Mapping(R.id.back) private ImageView back;//标题栏上返回图标

    @Mapping(R.id.room) private TextView room;
    @Mapping(R.id.teachername) private TextView teachername;
    @Mapping(R.id.stime) private TextView stime;
    @Mapping(R.id.etime) private TextView etime;
    @Mapping(R.id.classname) private TextView classname;

    @Mapping(R.id.bbs) private TextView bbs;
    @Mapping(R.id.classtest) private TextView cTest;
    @Mapping(R.id.sign) private TextView sign;
    @Mapping(R.id.signrecord) private TextView signRecord;
    // Built anew each time popWindow shows the records; only the last one shown is kept here.
    private PopupWindow mPopupWindow;
    @Mapping(R.id.relocation) private LinearLayout relocation;
    @Mapping(R.id.location) private TextView localtion;

    // sid is read from shared preferences, and the other five come from the screen arguments in
    // init.
    private String cName, sTime, eTime, tName, cid,sid;
    // True while a sign-in attempt is under way, and getEnableSign does nothing while it is set.
    // It is cleared when the attempt ends: a message in changeSignBtn, a failed request, a
    // finished or failed upload, or a cancelled camera or crop.
    private boolean isSign = false;
    // The sign-in the server last reported as open; it goes into the saved state so the crop
    // result can still use its id after the screen is recreated.
    private SignModel nowSign;
    // Both stay 0.0 until a location fix succeeds, and a later failed fix leaves the previous
    // values in place.
    private double lat, lng;//当前位置经纬度
    private PublicDataControl pdc;
    private MyAMapLocation myAMapLocation = new MyAMapLocation();
    // Request codes that onActivityResult uses to tell the camera result from the crop result.
    private final int CAMERCODE = 10000;
    private final int CUT_CAMERCODE = 30000;
    private List<RecordModel> records;


    @Override
    /**
     * 页面初始化
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);
        setMapping(this);
        init();
        if (savedInstanceState != null) {
            // The system may recreate this screen while the camera or crop is in front.
            nowSign = getGson().fromJson(savedInstanceState.getString("nowSign"), SignModel.class);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as JSON so onCreate can read it back; Gson writes a null nowSign as "null", which
        // reads back as null.
        outState.putString("nowSign", getGson().toJson(nowSign));
    }

    private void init() {
        cid = getArgment().getString("cid");
        // The stored value defaults to "" when nothing is saved, and toString turns it into the
        // String field.
        sid=SPUtil.get(this, HDKTStudentApplication.SP_STUDENT_ID,"").toString();
        cName = getArgment().getString("cname");
        sTime = getArgment().getString("stime");
        eTime = getArgment().getString("etime");
        tName = getArgment().getString("tname");
        // The room is only shown, not kept in a field.
        room.setText("教室: " + getArgment().getString("room"));
        pdc = new PublicDataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });
        title.setText("课程信息");
        teachername.setText("教师: " + tName);
        stime.setText("上课时间: " + sTime);
        etime.setText("下课时间: " + eTime);
        classname.setText("课程: " + cName);

        relocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocation();
            }
        });
        bbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("cid", cid);
                activityRoute(b, BBSActivity.class);
            }
        });
        signRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSignRecord();
            }
        });
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-in is tried only inside the class window. A start time not yet passed gives
                // one message, an end time already passed gives another, and startSign runs only
                // between them.
                if (!isClassBegin(sTime)) {
                    showMsg("还没开始上课");
                } else {
                    if (isClassEnd(eTime)) {
                        showMsg("已经下课了");
                    } else {
                        startSign();
                    }
                }
            }
        });
        cTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("cid", cid);
                b.putString("sid",sid);
                activityRoute(b, CourseTestPaperActivity.class);
            }
        });
        // Locating once on open lets lat and lng be filled before the first distance check; the
        // relocation button repeats it.
        startLocation();
    }

    private boolean isClassEnd(String eTime) {
        Calendar end, now;
        end = TimeUtil.string2Calendar(eTime);
        now = Calendar.getInstance();
        // Calendar.compareTo returns -1 only when end is earlier than now, so the class counts as
        // ended only once its end time is strictly past. An end equal to now, to the millisecond,
        // still counts as open.
        return end.compareTo(now) == -1 ? true : false;
    }

    private boolean isClassBegin(String sTime) {
        Calendar start, now;
        start = TimeUtil.string2Calendar(sTime);
        now = Calendar.getInstance();
        // Same rule as isClassEnd: the class has begun only when the start time is strictly
        // earlier than now.
        return start.compareTo(now) == -1 ? true : false;
    }

    private void startSign() {
        getEnableSign();
    }

    /**
     * 获取课程签到信息
     */
    public void getEnableSign() {
        // The flag is set before the request, so repeated taps or a push during the request start
        // no second one.
        if (!isSign) {
            isSign = true;
            pdc.getSign(sid, new IHttpResponse() {
                @Override
                public void onSucc(Object obj) {
                    if (obj != null) {
                        debugE("可执行签到：" + obj.toString());
                        // A null reply or a missing signin_start means no open sign-in (code 3),
                        // and an is_sign other than 0 means already signed (code 4).
                        SignModel sign = getGson().fromJson(obj.toString(), SignModel.class);
                        if (sign.getSignin_start() != null) {
                            if (sign.getIs_sign() == 0) {//可执行签到
                                nowSign = sign;
                                // Sign type 2 skips the distance check. Any other type goes ahead
                                // (code 1) only if judegCanSign accepts the current position;
                                // otherwise it gets code 2.
                                if (nowSign.getSignin_type() == 2 || judegCanSign(nowSign.getSignin_start().getLatitude(), nowSign.getSignin_start().getLongitude()))//不能距离定位,允许直接签到
                                    changeSignBtn(1);
                                else
                                    changeSignBtn(2);//不能签到
                            } else {
                                changeSignBtn(4);
                            }
                        } else
                            changeSignBtn(3);
                    } else {
                        changeSignBtn(3);
                    }
                }

                @Override
                public void onFail(String msg) {
                    debugE(msg);
                    showMsg(msg);
                    // Clearing the flag lets the student tap sign again after a failed request.
                    isSign = false;
                }
            });
        }
    }

    /**
     * 签到时判断当前位置是否可以签到
     *
     * @param lat2 签到开始时位置记录
     * @param lng2 签到开始时位置记录
     * @return 是否能签到
     */
    public boolean judegCanSign(double lat2, double lng2) {
        // Compares the last fix in lat and lng with the sign-in's start point. The limit is
        // inclusive, so a distance of 50 passes and 51 fails.
        Long distance = myAMapLocation.getDistance(lat, lng, lat2, lng2);
        debugE("实际距离为: " + distance);
        return distance <= 50 ? true : false;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // The tip text shows while waiting for the fix and is then replaced by the address or an
        // error.
        localtion.setText(getResources().getString(R.string.locationtip));
        myAMapLocation.startLocation(getApplicationContext(), new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        // On success the district, street and area names are joined for display,
                        // and the coordinates are stored for judegCanSign.
                        String nowlocation = "当前位置: " + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getAoiName();
                        localtion.setText(nowlocation);
                        lat = amapLocation.getLatitude();
                        lng = amapLocation.getLongitude();
                    } else {
                        localtion.setText("定位失败,请重试。错误码" + amapLocation.getErrorCode());
                    }
                } else {
                    localtion.setText("定位失败,请稍后重试");
                }
                // Location stops after the first callback whatever its result, so each
                // startLocation call yields one fix attempt.
                myAMapLocation.stopLocation();
            }
        });
    }

    /**
     * 根据签到状态提示或执行签到
     *
     * @param canDo 当前是否可以签到
     */
    public void changeSignBtn(int canDo) {
        // Codes 2 (too far), 3 (no open sign-in) and 4 (already signed) each show a message and
        // clear isSign. Code 1 and any other value fall to default and go on to sign.
        switch (canDo) {
            case 2:
                showMsg("离教室距离太远");
                isSign = false;
                break;
            case 3:
                showMsg("目前没有签到");
                isSign = false;
                break;
            case 4:
                showMsg("已经完成签到");
                isSign = false;
                break;
            default:
                //能签到
                if (nowSign != null) {
                    // Sign type 1 signs at once without a photo; any other type takes a picture
                    // first.
                    if (nowSign.getSignin_type() == 1) {//无需拍照,直接签到
                        sign(nowSign.getId(), null);
                    } else {
                        startCamera();
                    }
                } else {
                    // Without a stored sign-in the call falls back to code 3, which clears isSign.
                    changeSignBtn(3);
                }
                break;
        }
    }

    /**
     * 启动照相机
     */
    private void startCamera() {
        // The old picture at the shared path is deleted first. The camera writes to that same path
        // through EXTRA_OUTPUT, and the crop step and sign read it back from there.
        FileUtil.deleteCacheImage(StaticMethod.getPicPath());
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra("camerasensortype", 2);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StaticMethod.getPicPath())));
        startActivityForResult(i, CAMERCODE);
    }


    @Override
    //相机回调处理
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture goes to the crop step, whose result comes back under CUT_CAMERCODE.
        // A successful crop then uploads the file at the same path with the stored sign-in id.
        if (requestCode == CAMERCODE && resultCode == Activity.RESULT_OK) {
            ImageUtil.cutImage(Uri.fromFile(new File(StaticMethod.getPicPath())), this, CUT_CAMERCODE);
        } else if (requestCode == CUT_CAMERCODE && resultCode == Activity.RESULT_OK) {
            // nowSign is set here because startCamera is reached only from changeSignBtn after
            // nowSign was checked for null, and it is kept across a recreation of this screen.
            sign(nowSign.getId(), new File(StaticMethod.getPicPath()));
        } else if (requestCode == CAMERCODE || requestCode == CUT_CAMERCODE) {
            //拍照或裁剪被取消,允许重新签到
            isSign = false;
        }

    }

    /**
     * 签到
     *
     * @param signId 签到id
     * @param image  照片文件
     */
    public void sign(String signId, File image) {
        // image is null for a sign-in without a photo, and both callbacks clear isSign so a new
        // attempt can start.
        pdc.sign(signId, image, new IHttpResponse() {
            @Override
            public void onSucc(Object obj) {
                debugE(obj.toString());
                isSign = false;
                showMsg("签到成功");
            }

            @Override
            public void onFail(String msg) {
                showMsg(msg);
                isSign = false;
            }
        });
    }

    /**
     * 获取签到记录
     */
    public void getSignRecord() {
        // Asks for this student's records for this course, parses the reply into records, then
        // shows them.
        pdc.getSignRecord(sid,cid, new IHttpResponse() {
            @Override
            public void onSucc(Object obj) {
                debugE(obj.toString());
                records = getGson().fromJson(obj.toString(), new TypeToken<List<RecordModel>>() {
                }.getType());
                popWindow();
            }

            @Override
            public void onFail(String msg) {
                showMsg(msg);
            }
        });

    }

    /**
     * 展示签到记录
     */
    private void popWindow() {
        // The layout's root view is used directly as the row container.
        View view = ClassActivity.this.getLayoutInflater().inflate(
                R.layout.main_signrecord_list_layout, null);
        LinearLayout container = (LinearLayout) view;
        if (records != null && records.size() > 0) {
            // Any children from the layout file are removed before rows are added; with no
            // records, a single "no records" row is appended instead.
            container.removeAllViews();
            for (RecordModel r : records) {
                // Each row is the reformatted create time plus a status: is_sign 0 gives 未签到, and
                // anything else gives 签到.
                String date = TimeUtil.changeFormat(r.getCreate_time());
                if (r.getIs_sign() == 0) {
                    date += "   未签到";
                } else {
                    date += "   签到";
                }
                container.addView(createTextView(date));
            }
        } else {
            container.addView(createTextView("没有签到记录"));
        }
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置好参数之后再show
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so the popup can be dismissed by touching outside it, which
        // PopupWindow needs on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        // Shown just below the records button.
        mPopupWindow.showAsDropDown(signRecord);
        mPopupWindow.update();
    }

    public TextView createTextView(String date) {
        TextView tv = new TextView(ClassActivity.this);
        // The color follows the status text written by popWindow. Rows containing 未签到 are red, and
        // all others are white, including plain 签到 rows and the empty-list row.
        if (date.contains("未签到"))
            tv.setTextColor(getResources().getColor(R.color.red));
        else
            tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(11);
        tv.setText(date);
        return tv;
    }

    @Override
    /**
     * 签到推送
     */
    public void signPush(PushReceiverModel pm) {
        debugE("接到签到推送");
        // Only a push with signtype 0 starts the check, which still passes through the isSign
        // guard. Unlike the sign button, no class-time check is made here.
        if (pm != null && pm.getSigntype() == 0)
            getEnableSign();
    }
}
