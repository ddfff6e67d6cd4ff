/*
 * Lets the user type feedback and send it through PublicDataControl.feedback with the title bar's
 * right-hand button. An empty box gives a message and sends no request. On success the screen
 * shows a confirmation and closes; on failure it shows the failure message and stays open so the
 * text can be sent again.
 */
package cyxf.com.hdktstudent.page.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

public class FeedBackActivity extends BaseActivity {
    @Mapping(R.id.title) private TextView title;//标题
    @Mapping(R.id.back) private ImageView back;//标题返回按钮
    @Mapping(R.id.msg) private EditText msg;
    /**
     * The title bar's right-hand slot is reused as the submit button.
     */
    @Mapping(R.id.right) private TextView submit;

    private PublicDataControl pdc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setMapping(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        pdc = new PublicDataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });
        title.setText("意见反馈");
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty box is refused; text made only of spaces is still sent.
                if(msg.getText()==null||msg.getText().toString().equals(""))
                    showMsg("反馈意见不能为空");
                else {
                    pdc.feedback(msg.getText().toString(), new IHttpResponse() {
                        @Override
                        public void onSucc(Object obj) {
                            showMsg("提交反馈成功");
                            // The screen closes only after a successful reply.
                            activityFinish();
                        }

                        @Override
                        public void onFail(String msg) {
                            showMsg(msg);
                        }
                    });
                }
            }
        });
    }
}
