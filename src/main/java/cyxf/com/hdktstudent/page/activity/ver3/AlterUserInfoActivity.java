/*
 * Lets a student edit their name and mobile number. Both fields are prefilled from the "name" and
 * "phone" launch arguments, and "sid" identifies the student. Saving requires a non-empty name. It
 * sends both values with a loading dialog showing. On success it stores them in preferences and
 * finishes with result code 10001.
 */
package cyxf.com.hdktstudent.page.activity.ver3;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

public class AlterUserInfoActivity extends BaseActivity {

	private String sid;
	private PublicDataControl pdc;
	
	@Mapping(R.id.title)
	private TextView title;
	@Mapping(R.id.name)
	private EditText name;
	@Mapping(R.id.mobile)
	private EditText mobile;
	@Mapping(R.id.back)
	private ImageView back;
	@Mapping(R.id.right)
	private TextView right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_user_info);
		setMapping(this);
		init();
	}

	private void init() {
		pdc = new PublicDataControl(this);
		sid = getArgment().getString("sid");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activityFinish();
			}
		});
		title.setText("修改个人信息");
		right.setText("保存");
		// The mobile field may be left empty; only the name is checked before saving.
		name.setText(getArgment().getString("name"));
		mobile.setText(getArgment().getString("phone"));
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isNotNull(name.getText().toString())) {
					showMsg("请输入姓名");
				} else {
					StaticMethod.showLoading(This);
					pdc.alterUserInfo(sid, name.getText().toString(), mobile.getText().toString(), new IHttpResponse() {
						@Override
						public void onSucc(Object what) {
							showMsg("修改个人信息成功");
							StaticMethod.closeLoading();
							// Preferences are written only after the server accepts the change,
							// using the text in the fields at that moment.
							SPUtil.put(This, "uname", name.getText().toString());
							SPUtil.put(This, "phone", mobile.getText().toString());
							// Set before finishing so the launching screen receives code 10001 as
							// its activity result.
							setResult(10001);
							activityFinish();
						}
						@Override
						public void onFail(String fail) {
							showMsg(fail);
							StaticMethod.closeLoading();
						}
					});
				}
			}
		});
	}
	
	
	
}
