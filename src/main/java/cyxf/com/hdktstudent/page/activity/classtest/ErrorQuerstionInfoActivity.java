/*
 * Shows the analysis of one wrongly answered question, identified by the qid argument. init
 * fetches the question once and, on success, fills in its content and comment, one row per
 * knowledge point, and one row per answer. In each answer row the check box reflects is_answer and
 * a label marks the student's choice. Nothing on this screen is sent back.
 */
package cyxf.com.hdktstudent.page.activity.classtest;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.ErrorQuerstionModel;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

import java.util.ArrayList;
import java.util.List;

@NeedParameter(paras = {"qid"})
public class ErrorQuerstionInfoActivity extends BaseActivity {
    @Mapping(R.id.title)
    private TextView title;
    @Mapping(R.id.back)
    private ImageView back;
    private String qid;
    private PublicDataControl pdc;
    private ErrorQuerstionModel info;
    @Mapping(R.id.descript)
    private TextView descript;
    @Mapping(R.id.anwser)
    private LinearLayout anwser;
    @Mapping(R.id.point)
    private LinearLayout point;
    @Mapping(R.id.comment)
    private TextView comment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_querstion_info);
        setMapping(this);
        init();
    }

    private void init() {
        qid = getArgment().getString("qid");
        // Only one request is made, at start-up; on failure the message is shown and the views
        // keep their layout contents.
        pdc = new PublicDataControl(this);
        title.setText("错题解析");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        pdc.getErrorQuerstionInfo(qid, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // A null parse result leaves the screen untouched.
                info = getGson().fromJson(response.toString(), ErrorQuerstionModel.class);
                if (info != null) {
                    descript.setText(info.getContent());
                    comment.setText(info.getComment());
                    // Both containers are emptied before rows are added, so a repeated response
                    // does not duplicate rows.
                    point.removeAllViews();
                    anwser.removeAllViews();
                    List<LinearLayout> points = getPointList(info.getPointtype());
                    if (points != null && points.size() > 0) {
                        for (LinearLayout item : points) {
                            point.addView(item);
                        }
                    }
                    List<LinearLayout> anwsers = getAnwserList(info.getAnswerList());
                    if (anwsers != null && anwsers.size() > 0) {
                        for (LinearLayout item : anwsers) {
                            anwser.addView(item);
                        }
                    }
                }
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
            }
        });
    }

    // Splits pointtype on "_" and makes one row per piece, so "a_b" gives two rows. A string made
    // only of underscores splits into an empty array, and the method then returns null, which
    // onSucc skips.
    private List<LinearLayout> getPointList(String pointStr){
        String[] pointList = pointStr.split("_");
        List<LinearLayout> list=null;
        if (pointList.length>0){
            list=new ArrayList<>();
            for (int i=0;i<pointList.length;i++){
                LinearLayout point= (LinearLayout) getLayoutInflater().inflate(R.layout.point_layout,null);
                TextView tv= (TextView) point.findViewById(R.id.point);
                tv.setText(pointList[i]);
                list.add(point);
            }
        }
        return list;
    }

    // Builds read-only rows from the fetched answers; no listener is attached, so the check boxes
    // only display state.
    private List<LinearLayout> getAnwserList(List<ErrorQuerstionModel.AnswerListBean> anwsers) {
        List<LinearLayout> list = null;
        if (anwsers != null) {
            list = new ArrayList<>();
            for (int i = 0; i < anwsers.size(); i++) {
                LinearLayout anwser = (LinearLayout) getLayoutInflater().inflate(R.layout.error_querstion_layout, null);
                TextView no = (TextView) anwser.findViewById(R.id.no);
                no.setText(StaticMethod.getOrder(anwsers.get(i).getOrder()));
                TextView descript = (TextView) anwser.findViewById(R.id.descript);
                descript.setText(anwsers.get(i).getContent());
                CheckBox isTrue = (CheckBox) anwser.findViewById(R.id.istrue);
                // The box is checked only when is_answer equals 1; any other value leaves it
                // unchecked.
                if (anwsers.get(i).getIs_answer() == 1) {
                    isTrue.setChecked(true);
                } else {
                    isTrue.setChecked(false);
                }
                TextView chiose = (TextView) anwser.findViewById(R.id.chiose);
                // The choice label is set only when selected equals 0. Any other value leaves the
                // label with its text from the layout.
                if (anwsers.get(i).getSelected() == 0) {
                    chiose.setText("你的选择");
                }
                list.add(anwser);
            }
        }
        return list;
    }
}
