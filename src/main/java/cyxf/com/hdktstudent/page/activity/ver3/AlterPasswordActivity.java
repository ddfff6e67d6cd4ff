/*
 * Lets a student change their password. The student id comes from the "sid" launch argument. The
 * save button checks the old password, the new one and its confirmation in order and shows the
 * first problem it finds. When all three pass, it sends the request with a loading dialog showing.
 * On success it closes this screen and opens the login screen.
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
import cyxf.com.hdktstudent.page.LoginActivity;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

public class AlterPasswordActivity extends BaseActivity {

	private String sid;

	private PublicDataControl pdc;
	
	@Mapping(R.id.title)
	private TextView title;
	@Mapping(R.id.old)
	private EditText old;
	@Mapping(R.id.new1)
	private EditText new1;
	@Mapping(R.id.new2)
	private EditText new2;
	@Mapping(R.id.back)
	private ImageView back;
	@Mapping(R.id.right)
	private TextView right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_password);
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
		title.setText("修改密码");
		right.setText("保存");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run top to bottom, and only the first failing one shows a message.
				if (!isNotNull(old.getText().toString())) {
					showMsg("请输入旧密码");
				} else if (!isNotNull(new1.getText().toString())) {
					showMsg("请输入新密码");
				} else if (!isNotNull(new2.getText().toString())) {
					showMsg("请确认新密码");
				} else if (!new1.getText().toString().equals(new2.getText().toString())) {
					showMsg("新密码2次输入不一致");
				} else {
					// The loading dialog is closed in both callbacks, so it never stays up after
					// the reply.
					StaticMethod.showLoading(This);
					pdc.alterPassword(sid, old.getText().toString(), new1.getText().toString(), new IHttpResponse() {
						@Override
						public void onSucc(Object what) {
							showMsg("修改密码成功");
							StaticMethod.closeLoading();
							// After success this screen closes and the login screen is opened,
							// passing no arguments.
							activityFinish();
							activityRoute(null, LoginActivity.class);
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
