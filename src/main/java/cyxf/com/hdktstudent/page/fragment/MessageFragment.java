/*
 * Lists the student's chats and notices, fetched by student id and a refresh timestamp. The id
 * comes from the fragment arguments. init restores the last refresh time through SPUtil, registers
 * the list's refresh and load-more callbacks and calls autoRefresh. onResume refreshes again each
 * time the fragment returns to the foreground. pullToRefresh stamps refreshTime with the current
 * time before asking PublicDataControl for messages, and onPause writes that time back to the same
 * preference key. Tapping a row opens a RongIM group chat, a private chat or the notice screen,
 * chosen by the message type.
 */
package cyxf.com.hdktstudent.page.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import cyxf.com.hdktstudent.BaseFragment;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.MessageModel;
import cyxf.com.hdktstudent.page.activity.message.PublicMSGActivity;
import cyxf.com.hdktstudent.utils.MyListView;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.TimeUtil;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MessageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessageFragment extends BaseFragment {

    private View view;
    private PublicDataControl pdc;
    private MyListView listView;
    private MyAdapter adapter;
    private List<MessageModel> msg;
    private String sid;
    /**
     * Timestamp in yyyy-MM-dd HH:mm:ss form sent with every message request. init restores it,
     * each pullToRefresh overwrites it, and onPause saves it.
     */
    private String refreshTime;
    private int pageCount = 1, pageSize = 10;

    /**
     * Bundle key shared by newInstance and onCreate; a mismatch would leave sid null.
     */
    private static final String STUDENT_ID = "sid";

    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the student id in the arguments so it survives the framework recreating the fragment
     * through the empty constructor.
     */
    public static MessageFragment newInstance(String sid) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(STUDENT_ID, sid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments sid stays null and is sent as is with each message request.
        if (getArguments() != null) {
            sid = getArguments().getString(STUDENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_message, container, false);
        init();
        return view;
    }

    /**
     * onResume runs after onCreateView, so this refresh also follows the first view creation. It
     * reloads the list each time the user comes back from a chat or notice opened from a row.
     */
    @Override
    public void onResume() {
        super.onResume();
        pullToRefresh();
    }

    private void init(){
        pdc = new PublicDataControl(getContext());
        // The stored time is read back as a string. If it equals the empty default, the current
        // time is used instead.
        refreshTime = SPUtil.get(getContext(), HDKTStudentApplication.SP_MSG_REFRESH_TIME, "").toString();
        if(refreshTime.equals("")){
            refreshTime = TimeUtil.getNowDate("yyyy-MM-dd HH:mm:ss");
        }
        listView = new MyListView(view, false, true);
        listView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });

        listView.setLoadMoreData(new ILoadMore() {
            @Override
            public void loadMoreData() {
                loadMore();
            }
        });

        // Called after both callbacks are registered, so the refresh it starts can reach
        // pullToRefresh.
        listView.autoRefresh();
    }

    private void initIMListener(){
        //设置收到消息的监听器。
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            @Override
            public boolean onReceived(Message message, int i) {
                return false;
            }
        });
    }

    /**
     * Resets paging and requests the messages for sid using a fresh timestamp. refreshComplete
     * runs on success and on failure alike.
     */
    private void pullToRefresh(){
        pageCount = 1;
        // Set before the request, so the time saved in onPause is that of the latest refresh
        // attempt, whether it succeeded or not.
        refreshTime = TimeUtil.getNowDate("yyyy-MM-dd HH:mm:ss");
        pdc.getAllMessage(sid, refreshTime, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // The response is parsed as a JSON array of messages. A null result leaves the
                // list already shown untouched, and the refresh ends either way.
                msg = getGson().fromJson(response.toString(), new TypeToken<ArrayList<MessageModel>>(){}.getType());
                if(msg!=null){
                    // A new adapter replaces the old one, so the rows show exactly the messages
                    // just parsed.
                    adapter = new MyAdapter(getContext(), msg);
                    listView.setAdapter(adapter);
                }
                listView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                debugE(response);
                listView.refreshComplete();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the latest refresh time under the key init reads, so the next view creation
        // starts from it.
        SPUtil.put(getContext(), HDKTStudentApplication.SP_MSG_REFRESH_TIME, refreshTime);
    }

    /**
     * Raises the page counter and asks again with the refreshTime of the last refresh, not a new
     * one. A success is only logged; a failure is shown to the user and ends the load-more state.
     */
    private void loadMore(){
        pageCount++;
        pdc.getAllMessage(sid, refreshTime, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
            }

            @Override
            public void onFail(String response) {
                showMsg(getContext(), response);
                listView.loadMoreFinish(true, true);
            }
        });
    }

    /**
     * Adapter over the parsed MessageModel list; the position serves as both item index and item
     * id.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<MessageModel> list;

        public MyAdapter(Context context, List<MessageModel> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: child views are looked up once when a row is inflated and then
            // kept in its tag.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.main_message_layout, null);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.name);
                holder.head = convertView.findViewById(R.id.head);
                holder.msg = convertView.findViewById(R.id.msg);
                holder.time = convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getFromUserName());
            holder.msg.setText(list.get(position).getContent());
            // Concatenating with an empty string turns the send time into text as it is, with no
            // date formatting.
            holder.time.setText(list.get(position).getSend_time()+"");

            // A new listener is set on each bind so a recycled row acts on the message at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 opens a RongIM group chat and type 2 a private chat, each with
                    // fromUserId as the target and fromUserName as the title. Any other type opens
                    // PublicMSGActivity with the id and name in the bundle.
                    if (list.get(position).getType() == 1) {
                        debugE("进入群组: " + list.get(position).getFromUserId());
                        RongIM.getInstance().startGroupChat(getContext(), list.get(position).getFromUserId(), list.get(position).getFromUserName());
                        // Applied right after the chat starts so the chat screen uses the app's
                        // forward slide animation, as activityRoute screens do.
                        getActivity().overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
                    } else if(list.get(position).getType() == 2) {
                        debugE("进入单聊: " + list.get(position).getFromUserId());
                        RongIM.getInstance().startPrivateChat(getContext(), list.get(position).getFromUserId(), list.get(position).getFromUserName());
                        getActivity().overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
                    } else {
                        debugE("进入公告: " + list.get(position).getFromUserId());
                        Bundle argument = new Bundle();
                        argument.putString("id", list.get(position).getFromUserId());
                        argument.putString("name", list.get(position).getFromUserName());
                        activityRoute(argument, PublicMSGActivity.class);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Child views of one message row, cached in the row's tag by getView.
     */
    private class ViewHolder {
        private TextView name;
        private SimpleDraweeView head;
        private TextView msg;
        private TextView time;
    }

}
