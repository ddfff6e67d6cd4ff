/*
 * Shows the details of one course and lets the student go on to that course's class screen. init
 * reads the course id from the launch arguments, then initData asks PublicDataControl for the
 * course. On success the JSON reply is parsed into info, and initPage fills the text views from
 * it. initPage also attaches the start button's handler, which forwards the course fields to
 * ClassActivity.
 */
package cyxf.com.hdktstudent.page.activity.course;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.CourseInfoModel;
import cyxf.com.hdktstudent.page.activity.ClassActivity;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

/**
 * Declares "name" and "cid" as launch parameters; only "cid" is read in this class.
 */
@NeedParameter(paras = {"name","cid"})
public class CourseInfoActivity extends BaseActivity {


	// Stays null until the course request succeeds and its reply parses to a non-null model.
	private CourseInfoModel info;
	private PublicDataControl pdc;

	private String cid;
	// Student id from shared preferences; an empty string when none is stored.
	private String sid;




	@Mapping(R.id.redoc)
	private LinearLayout reDoc;
	@Mapping(R.id.predoc)
	private LinearLayout preDoc;
	@Mapping(R.id.back)
	private ImageView back;
	@Mapping(R.id.title)
	private TextView title;
	@Mapping(R.id.name)
	private TextView name;
	@Mapping(R.id.time)
	private TextView time;
	@Mapping(R.id.room)
	private TextView room;
	@Mapping(R.id.remark)
	private TextView remark;
	@Mapping(R.id.start)
	private TextView start;
	@Mapping(R.id.count)
	private TextView count;
	@Mapping(R.id.redoc_tv)
	private TextView reDoc_tv;
	@Mapping(R.id.predoc_tv)
	private TextView preDoc_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_info);
		// Runs after setContentView so the @Mapping view fields can be resolved against the
		// inflated layout before init touches them.
		setMapping(this);
		init();
	}

	private void init() {
		pdc = new PublicDataControl(this);
		cid = getArgment().getString("cid");
		sid = SPUtil.get(this, HDKTStudentApplication.SP_STUDENT_ID, "").toString();



		title.setText("课程详情");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activityFinish();
			}
		});
		initData();
	}
	
	
	/**
	 * 获取课程详情
	 */
	private void initData(){
		pdc.getCourse(cid, new IHttpResponse() {
			@Override
			public void onSucc(Object what) {
				debugE(what.toString());
				// Gson yields null for an empty reply; the check below then leaves the page
				// unfilled.
				info = getGson().fromJson(what.toString(),CourseInfoModel.class);
				if (info!=null)
					initPage();
			}
			
			@Override
			public void onFail(String fail) {
				showMsg(fail);
			}
		});
	}
	
	private void initPage() {
		name.setText(info.getCourse_name());
		time.setText(info.getStart_time());
		// Class length gets a minutes suffix, e.g. 45 becomes "45分钟".
		count.setText(info.getClasshour()+"分钟");
		room.setText(info.getClassroom_name());
		remark.setText(info.getRemark());
		// The handler is attached only once data has arrived, so info is non-null when it runs.
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putString("cid", cid);
				b.putString("cname", info.getCourse_name());
				b.putString("stime", info.getStart_time());
				// End time and teacher name are not shown on this page but are passed along to the
				// class screen.
				b.putString("etime", info.getEnd_time());
				b.putString("tname", info.getTeacherName());
				b.putString("room", info.getClassroom_name());
				activityRoute(b, ClassActivity.class);
			}
		});
	}
	
	
	
}
