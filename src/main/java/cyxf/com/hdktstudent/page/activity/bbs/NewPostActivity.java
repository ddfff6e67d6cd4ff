/*
 * Form for starting a discussion thread in the class given by "cid". The right-hand header text
 * passes the typed title and content, together with the student id stored in SPUtil, to
 * PublicDataControl.sendPost. A successful send closes the screen.
 */
package cyxf.com.hdktstudent.page.activity.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

/***
 * 需要参数：cid
 */
@NeedParameter(paras = "cid")
public class NewPostActivity extends BaseActivity {
    @Mapping(R.id.title)
    private TextView title;
    @Mapping(R.id.back)
    private ImageView back;
    @Mapping(R.id.right)
    private TextView right;
    @Mapping(R.id.bbstitle)
    private EditText bbsTitle;
    @Mapping(R.id.content)
    private EditText content;
    private PublicDataControl pdc;
    private String cid;
    private String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);
        setMapping(this);
        init();
    }

    private void init() {
        pdc = new PublicDataControl(this);
        cid = getArgment().getString("cid");
        // The student id is read from SPUtil under SP_STUDENT_ID, with "" passed as the default.
        // toString turns the stored object into the String that sendPost takes.
        sid = SPUtil.get(This, HDKTStudentApplication.SP_STUDENT_ID, "").toString();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("发布讨论帖");
        right.setText("发布");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPost();
            }
        });
    }

    private void sendPost(){
        // Both fields are read when the button is tapped, so whatever they hold at that moment is
        // sent, empty text included.
        pdc.sendPost(cid, sid, bbsTitle.getText().toString(), content.getText().toString(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                showMsg("发帖成功");
                debugE(response.toString());
                // Finishing returns to the previous screen. When that screen is BBSActivity, its
                // onResume reloads the thread list.
                activityFinish();
            }

            @Override
            public void onFail(String response) {
                // On failure the screen stays open with the typed text kept, so the user can send
                // again.
                showMsg(response);
            }
        });
    }
}
