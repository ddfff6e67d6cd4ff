/*
 * Shows a message screen whose title is the teacher's name, taken from the "title" query parameter
 * of the URI that launched it. The back button closes it.
 */
package cyxf.com.hdktstudent.page.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;

public class IMActivity extends BaseActivity {

	private String sid;//学生ID
	private String tid;//老师ID
	private String tname;//老师姓名
	
	@Mapping(R.id.back)
	private ImageView back;
	@Mapping(R.id.title)
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_info);
		setMapping(this);
		init();
	}

	private void init() {
		// Requires a launch intent that carries a data URI; if the parameter is absent the title
		// is set from null.
		tname = getIntent().getData().getQueryParameter("title");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activityFinish();
			}
		});
		title.setText(tname);
	}
	
}
