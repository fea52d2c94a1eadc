// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the chat input: text box, "+" for the replaced more panel, send button; "@" typed in a group asks the app to pick members; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A text-only chat input where typed text and @-members picked through updateInputText go out
 * through one send path, and "+" opens the replaced panel. Unlike TUIKit's input, this stub has no
 * voice or emoji buttons, and its "+" stays hidden until replaceMoreInput is given a fragment.
 */
public class InputLayout extends LinearLayout {
    public interface OnStartActivityListener {
        void onStartGroupMemberSelectActivity();
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final EditText mTextInput;
    private final TextView mMoreBtn;
    private final TextView mSendBtn;
    private final FrameLayout mMoreGroup;
    private final Map<String, String> mAtUsers = new LinkedHashMap<>();
    private BaseInputFragment mMoreFragment;
    private OnStartActivityListener mStartActivityListener;
    private MessageHandler mMessageHandler;
    private ChatInfo mChatInfo;

    public InputLayout(Context context) { this(context, null); }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = ScreenUtil.getPxByDp(8);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        mTextInput = new EditText(context);
        mTextInput.setMaxLines(4);
        mMoreBtn = new TextView(context);
        mMoreBtn.setText("+");
        mMoreBtn.setTextSize(24);
        mMoreBtn.setPadding(pad, 0, pad, 0);
        mMoreBtn.setVisibility(GONE);
        mSendBtn = new TextView(context);
        mSendBtn.setText("发送");
        mSendBtn.setTextSize(15);
        mSendBtn.setPadding(pad, pad, pad, pad);
        bar.addView(mTextInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mMoreBtn);
        bar.addView(mSendBtn);
        mMoreGroup = new FrameLayout(context);
        mMoreGroup.setId(View.generateViewId());
        mMoreGroup.setVisibility(GONE);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mMoreGroup, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mSendBtn.setOnClickListener(v -> send());
        mMoreBtn.setOnClickListener(v -> toggleMore());
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0 && s.charAt(start + count - 1) == '@' && mStartActivityListener != null
                        && mChatInfo != null && mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) { mChatInfo = chatInfo; }
    public void setMessageHandler(MessageHandler handler) { mMessageHandler = handler; }
    public EditText getInputText() { return mTextInput; }

    // The stand-in input has no built-in audio, video, file, capture or photo actions, so these switch nothing off.
    public void disableAudioInput(boolean disable) {
    }

    public void disableVideoRecordAction(boolean disable) {
    }

    public void disableSendFileAction(boolean disable) {
    }

    public void disableCaptureAction(boolean disable) {
    }

    public void disableSendPhotoAction(boolean disable) {
    }

    public void setStartActivityListener(OnStartActivityListener listener) { mStartActivityListener = listener; }

    /** The fragment shown when "+" is tapped. */
    public void replaceMoreInput(BaseInputFragment fragment) {
        mMoreFragment = fragment;
        mMoreBtn.setVisibility(fragment == null ? GONE : VISIBLE);
    }

    /** Puts picked members after the typed "@" (names and ids separated by spaces); they are @-ed when sent. */
    public void updateInputText(String names, String ids) {
        if (TextUtils.isEmpty(names) || TextUtils.isEmpty(ids)) return;
        String[] n = names.split(" "), d = ids.split(" ");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n.length && i < d.length; i++) {
            sb.append(i == 0 ? "" : "@").append(n[i]).append(' ');
            mAtUsers.put(n[i], d[i]);
        }
        int at = Math.max(0, mTextInput.getSelectionStart());
        mTextInput.getText().insert(at, sb);
        mTextInput.requestFocus();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
        mTextInput.clearFocus();
        mMoreGroup.setVisibility(GONE);
    }

    private void send() {
        String text = mTextInput.getText().toString();
        if (text.trim().isEmpty() || mMessageHandler == null) return;
        List<String> atList = new ArrayList<>();
        for (Map.Entry<String, String> e : mAtUsers.entrySet()) if (text.contains("@" + e.getKey())) atList.add(e.getValue());
        mAtUsers.clear();
        mTextInput.setText("");
        mMessageHandler.sendMessage(atList.isEmpty() ? MessageInfoUtil.buildTextMessage(text) : MessageInfoUtil.buildTextAtMessage(atList, text));
    }

    private void toggleMore() {
        if (mMoreGroup.getVisibility() == VISIBLE) {
            mMoreGroup.setVisibility(GONE);
            return;
        }
        hideSoftInput();
        mMoreGroup.setVisibility(VISIBLE);
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (mMoreFragment != null && c instanceof FragmentActivity && !mMoreFragment.isAdded()) {
            ((FragmentActivity) c).getSupportFragmentManager().beginTransaction().replace(mMoreGroup.getId(), mMoreFragment).commitNowAllowingStateLoss();
        }
    }
}
