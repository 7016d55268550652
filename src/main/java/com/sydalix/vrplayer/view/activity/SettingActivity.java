/*
 * Shows a settings list whose rows come from a string-array resource and routes taps by row
 * position. Row 0 opens the system update screen, row 1 opens the about screen, and row 2 opens a
 * dialog for entering an invitation code. onCreate calls initView before initData and setListener
 * because both use the views it looks up. The dialog is created once and reused for later taps. A
 * completed code is handed to UtilTool, and then the dialog closes.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.animation.SecurityEditCompileListener;
import com.sydalix.vrplayer.view.animation.SecurityPasswordEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends Activity {
    private View mView;
    private ImageButton mBackButton;
    private ListView mSettingContent;
    /**
     * These position constants must match the order of entries in R.array.SETTING_CONTENT, because
     * onItemClick compares the clicked row position against them.
     */
    private final static int SYSTEM_UPDATE = 0;     //系统更新
    private final static int ABOUT_WE = 1;          //关于我们
    private final static int INVITATION_CODE = 2;   //内测版输入邀请码
    /**
     * Created lazily on the first invitation tap and kept for the life of the activity, so later
     * taps reopen the same dialog.
     */
    private AlertDialog mInvitationDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = getLayoutInflater().inflate(R.layout.setting_activity, null);
        setContentView(mView);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSettingContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than the three constants does nothing, for example a fourth
                // entry added to the string array.
                switch (position) {
                    case SYSTEM_UPDATE:
                        startActivity(new Intent(SettingActivity.this, SystemUpdateActivity.class));
                        break;
                    case ABOUT_WE:
                        startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                        break;
                    case INVITATION_CODE:
                        showPasswordDialog();
                        break;
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBackButton = (ImageButton) findViewById(R.id.image_back);
        mSettingContent = (ListView) findViewById(R.id.setting_content);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each row is a one-entry map keyed "item_name", which SimpleAdapter binds to
        // R.id.setting_item_name. An empty string array yields an empty list.
        List<HashMap<String, String>> settingData = new ArrayList<>();
        String[] settingNames = getResources().getStringArray(R.array.SETTING_CONTENT);
        for (int i = 0; i < settingNames.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("item_name", settingNames[i]);
            settingData.add(map);
        }
        SimpleAdapter settingAdapter = new SimpleAdapter(this, settingData,
                R.layout.layout_setting_item, new String[]{"item_name"}, new int[]{R.id.setting_item_name});
        LogU.d("===SettingAdapter==" + settingAdapter.getCount());
        mSettingContent.setAdapter(settingAdapter);

    }
    private void showPasswordDialog(){
        if(mInvitationDialog == null) {
            mInvitationDialog = new AlertDialog.Builder(SettingActivity.this).create();
        }
        // The content view and completion listener are set again after every show, so each opening
        // gets a freshly bound input view from the layout.
        mInvitationDialog.setCanceledOnTouchOutside(true);
        mInvitationDialog.show();
        // getWindow is read after show(), so the flag and content changes below apply to the
        // window that is already displayed.
        Window window = mInvitationDialog.getWindow();
        // 允许弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Asks for the soft keyboard to open as soon as the dialog gets focus, so the code can be
        // typed right away.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(R.layout.activity_input_invitation_dialog);
        final SecurityPasswordEditText editSecurityCode = (SecurityPasswordEditText) window.findViewById(R.id.security_linear);
        editSecurityCode.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String num) {
                LogU.d("test_fei=====num======"+num);
                // The entered code is stored through UtilTool before the dialog closes. Nothing
                // here checks its value.
                UtilTool.setInvitationCode(num);
                if (mInvitationDialog != null) {
                    mInvitationDialog.dismiss();
                }
            }
        });
    }
}
