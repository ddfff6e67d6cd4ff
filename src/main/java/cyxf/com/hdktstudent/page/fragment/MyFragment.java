/*
 * Builds the account page. After the layout is inflated, setMapping is called on it, and then init
 * attaches click handlers to the annotated button and layouts. The student id from the fragment
 * arguments goes only to the teacher list screen. Feedback and settings open with no arguments,
 * and the exit button clears auto-login before returning to the login screen.
 */
package cyxf.com.hdktstudent.page.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cyxf.com.hdktstudent.BaseFragment;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.page.LoginActivity;
import cyxf.com.hdktstudent.page.activity.FeedBackActivity;
import cyxf.com.hdktstudent.page.activity.MyTeacherActivity;
import cyxf.com.hdktstudent.page.activity.SetActivity;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyFragment extends BaseFragment {

    private View view;
    private String sid;

    /**
     * Each view field carries the layout id of its view and is read only in init, after setMapping
     * has run.
     */
    @Mapping(R.id.exit)
    private Button exit;
    @Mapping(R.id.feedback)
    private LinearLayout feedback;
    @Mapping(R.id.myteacher)
    private LinearLayout myTeacher;
    @Mapping(R.id.set)
    private LinearLayout set;
    /**
     * Bundle key used both by newInstance to store the student id and by onCreate to read it.
     */
    private static final String STUDENT_ID = "sid";

    public MyFragment(){
        // Required empty public constructor
    }

    /**
     * Keeps the id in the arguments so it is still present when the framework recreates the
     * fragment through the empty constructor.
     */
    public static MyFragment newInstance(String sid) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(STUDENT_ID, sid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments sid stays null and is passed on as null to the teacher screen.
        if (getArguments() != null) {
            sid = getArguments().getString(STUDENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my, container, false);
        // init uses the annotated fields right away, so this call has to come first.
        setMapping(this, view);
        init();
        return view;
    }

    /**
     * Sets one click handler per entry. Only the teacher entry passes data: the student id under
     * the "sid" key.
     */
    public void init(){
        myTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle argument = new Bundle();
                argument.putString("sid",sid);
                activityRoute(argument, MyTeacherActivity.class);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the auto-login, closes the hosting activity and then opens the login screen.
                SPUtil.put(getActivity(), "autologin", 0);
                getActivity().finish();
                activityRoute(null, LoginActivity.class);
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null bundle is passed because the feedback screen gets no arguments here.
                activityRoute(null, FeedBackActivity.class);
            }
        });
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings also opens without arguments.
                activityRoute(null, SetActivity.class);
            }
        });
    }

}
