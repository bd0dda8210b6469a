/*
 * Chat screen for one customer-service dialog. On create it registers for the ksaction broadcasts,
 * shows stored records, then asks KSManager to open a dialog; on success it starts polling and
 * fetches the latest session and records. mRecords is the only data behind the list and is rebuilt
 * from the local store on every reload, so sent messages, fetched records and broadcasts all
 * surface through loadRecords. The title reflects typing, shield and current-cust state and is
 * recomputed by updateTitle after each event. Leaving the screen or closing the dialog stops the
 * polling service.
 */
package cn.jalsavel.kssdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalsavel.callback.SdkLastQueryCallback;
import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.core.KSService;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import com.example.ecrbtb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：客服SDK聊天界面。打开时开启对话并启动消息服务，显示本地聊天记录(最近20条)，
 * 可发送文字、评价服务、关闭对话；收到 ksaction.* 广播时刷新
 */
public class KSConversationActivity extends Activity {

    private TextView mTitle;
    private ListView mListView;
    private EditText mInput;
    private KSManager mManager;
    private MessageAdapter mAdapter;
    /**
     * Rebuilt wholesale by loadRecords; the adapter and the click handler index into it by
     * position.
     */
    private final List<Map> mRecords = new ArrayList<Map>();
    /**
     * True between an inputStart broadcast and the next inputStop, visitorSubInfo or new-messages
     * broadcast; takes priority over every other title.
     */
    private boolean mInputting;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new-messages broadcast also clears the typing flag before the list reloads.
            if ("ksaction.receiveMessages".equals(action)) {
                mInputting = false;
                loadRecords();
                updateTitle();
            } else if ("ksaction.inputStart".equals(action)) {
                mInputting = true;
                updateTitle();
            } else {
                //ksaction.inputStop、ksaction.visitorSubInfo
                mInputting = false;
                updateTitle();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_activity_conversation);
        mManager = KSManager.getInstance(this);

        mTitle = (TextView) findViewById(R.id.ks_title);
        mListView = (ListView) findViewById(R.id.ks_message_list);
        mInput = (EditText) findViewById(R.id.ks_input);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击评价邀请
                if (Integer.valueOf(4).equals(StringUtil.getInteger(mRecords.get(position).get("recType")))) {
                    showEvaluateDialog();
                }
            }
        });
        findViewById(R.id.ks_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        findViewById(R.id.ks_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvaluateDialog();
            }
        });
        findViewById(R.id.ks_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeConversation();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("ksaction.receiveMessages");
        filter.addAction("ksaction.visitorSubInfo");
        filter.addAction("ksaction.inputStart");
        filter.addAction("ksaction.inputStop");
        // Registered before openDialog so broadcasts sent while the dialog opens are not missed;
        // LocalBroadcastManager delivers only in-process broadcasts, on the main thread.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // The connecting text stays until openDialog succeeds or its failure message replaces it.
        mTitle.setText(R.string.ks_connecting);
        // Stored records are shown at once, before the network answers.
        loadRecords();
        openDialog();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        // Stops polling whenever the screen goes away, not only through the close button.
        stopService(new Intent(this, KSService.class));
        super.onDestroy();
    }

    //开启对话，成功后启动消息服务并补取离开期间的记录
    private void openDialog() {
        mManager.gotoDialog(new SdkOpenCallback() {
            @Override
            public void onSuccess() {
                // The reply can arrive after the user has left; without this check the service
                // would be started for a screen that is gone.
                if (isFinishing()) {
                    return;
                }
                mManager.openKsService();
                updateTitle();
                // Records are reloaded only when the query succeeds; a failure is only logged,
                // since the stored records are already on screen.
                mManager.queryInfoAndRecord(new SdkLastQueryCallback() {
                    @Override
                    public void onSuccess() {
                        loadRecords();
                    }

                    @Override
                    public void onFailure(String msg) {
                        KSUtil.print("查询最后记录失败:" + msg);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // The failure text replaces the connecting title so the screen does not look
                // stuck.
                mTitle.setText(msg);
                toast(msg);
            }
        });
    }

    //标题：正在输入、被屏蔽、当前客服名称
    private void updateTitle() {
        // Priority: typing, then shielded, then the current cust's name, then the default title.
        if (mInputting) {
            mTitle.setText(R.string.ks_inputting);
        } else if (mManager.isShield()) {
            mTitle.setText(R.string.ks_shielded);
        } else if (StringUtil.isNotEmpty(mManager.getCurCsName())) {
            mTitle.setText(mManager.getCurCsName());
        } else {
            mTitle.setText(R.string.ks_title);
        }
    }

    //读取本地聊天记录
    private void loadRecords() {
        mRecords.clear();
        // Replaces the list contents with KSManager's stored records and scrolls to the newest, so
        // any event that changed storage is reflected by one call.
        for (Object obj : mManager.getDialogRecords("")) {
            mRecords.add((Map) obj);
        }
        mAdapter.notifyDataSetChanged();
        // Skipped on an empty list, which has no last position to select.
        if (mRecords.size() > 0) {
            mListView.setSelection(mRecords.size() - 1);
        }
    }

    //发送文字，成功后存为本地记录(recType 1)
    private void sendMessage() {
        final String text = mInput.getText().toString();
        mManager.sendMessage(text, new SdkSendMessageCallback() {
            @Override
            public void onSuccess(Map result) {
                // The saved record keeps the server's time and localId with recType 1, which the
                // adapter draws right-aligned as the visitor's own message.
                Map<String, Object> record = new HashMap<String, Object>();
                record.put("senderName", result.get("senderName"));
                record.put("recType", 1);
                record.put("recContent", result.get("recContent"));
                record.put("addTime", result.get("addTime"));
                record.put("localId", result.get("localId"));
                mManager.saveDialogRecord(record);
                // The input is cleared only if it still holds the sent text, so anything typed
                // while the request was in flight is kept.
                if (text.equals(mInput.getText().toString())) {
                    mInput.setText("");
                }
                loadRecords();
            }

            @Override
            public void onFailure(String msg) {
                toast(msg);
            }
        });
    }

    //评价：1-5 星和评价内容，服务端的回复经 ksaction.receiveMessages 显示
    private void showEvaluateDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        final RatingBar ratingBar = new RatingBar(this);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        // Whole-star steps out of five, starting at five; the cast below turns a rating of 4.0
        // into "4".
        ratingBar.setRating(5);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText remarks = new EditText(this);
        remarks.setHint(R.string.ks_evaluate_hint);
        layout.addView(remarks, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(this)
                .setTitle(R.string.ks_evaluate_title)
                .setView(layout)
                .setPositiveButton(R.string.ks_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remarks are trimmed and the rating is sent as a whole-number string.
                        mManager.sendServiceEvaluate(String.valueOf((int) ratingBar.getRating()), remarks.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.ks_cancel, null)
                .show();
    }

    //关闭对话并退出
    private void closeConversation() {
        // The close request is asynchronous and the screen finishes without waiting for it;
        // onDestroy stops the service again, which does nothing once it has stopped.
        mManager.closeDialog();
        stopService(new Intent(this, KSService.class));
        finish();
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 聊天记录列表：访客消息靠右，客服消息靠左，通知和评价邀请居中
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch sets gravity, both texts and the background to
            // avoid showing a previous row's state.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.ks_item_message, parent, false);
            LinearLayout root = (LinearLayout) view.findViewById(R.id.ks_item_root);
            TextView name = (TextView) view.findViewById(R.id.ks_item_name);
            TextView content = (TextView) view.findViewById(R.id.ks_item_content);

            Map record = mRecords.get(position);
            Integer recType = StringUtil.getInteger(record.get("recType"));
            String addTime = StringUtil.getString(record.get("addTime"));
            String senderName = StringUtil.getString(record.get("senderName"));
            // recType 1 is the visitor, right-aligned with only the time; 2 is a cust,
            // left-aligned with sender and time; anything else, null, 3 and 4 included, is
            // centred.
            if (recType != null && recType == 1) {
                root.setGravity(Gravity.RIGHT);
                name.setText(addTime);
                content.setText(StringUtil.getString(record.get("recContent")));
                content.setBackgroundResource(R.color.ks_send_bg);
            } else if (recType != null && recType == 2) {
                root.setGravity(Gravity.LEFT);
                // Without a sender name only the time is shown; otherwise the name, two spaces and
                // the time.
                name.setText(StringUtil.isEmpty(senderName) ? addTime : senderName + "  " + addTime);
                content.setText(StringUtil.getString(record.get("recContent")));
                content.setBackgroundResource(R.color.ks_receive_bg);
            } else {
                root.setGravity(Gravity.CENTER_HORIZONTAL);
                name.setText(addTime);
                if (recType != null && recType == 4) {
                    // Invitations show fixed text instead of recContent, and these are the rows
                    // that open the evaluation dialog on click.
                    content.setText(R.string.ks_evaluate_invite);
                } else {
                    content.setText(StringUtil.getString(record.get("recContent")));
                }
                content.setBackgroundResource(R.color.ks_notice_bg);
            }
            return view;
        }
    }
}
