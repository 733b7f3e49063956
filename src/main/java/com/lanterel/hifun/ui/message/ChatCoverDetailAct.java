/*
 * Runs a chat screen with one contact, either a single-peer or a group conversation. It reads the
 * target account from the launch extras and wires up a message list, a bottom input bar and a
 * voice overlay. Each text, image, file, voice or game-share message goes to a MessageSender,
 * which is started in initContent and stopped in onDestroy. The sender calls back through the
 * ChatView methods to add history, append new messages, report errors and restore drafts into the
 * shared messages list that ChatAdapter renders. Permission requests and activity results chain
 * into pickers, camera and preview screens, and their outputs are sent as images or files.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import basic.common.TIM.ConversationManager;
import basic.common.TIM.FileUtil;
import basic.common.TIM.VoiceRecorder;
import basic.common.TIM.event.IMConfigRegistry;
import basic.common.TIM.chat.ChatAdapter;
import basic.common.TIM.model.CustomMessage;
import basic.common.TIM.model.ChatMessage;
import basic.common.TIM.model.FileMessage;
import basic.common.TIM.model.ImageMessage;
import basic.common.TIM.model.MessageParser;
import basic.common.TIM.model.TextMessage;
import basic.common.TIM.model.VoiceMessage;
import basic.common.TIM.presenter.MessageSender;
import basic.common.TIM.viewfeatures.ChatView;
import basic.common.TIM.ui.VoiceSendingView;
import basic.common.camera.activity.CameraActivity;
import basic.common.config.ErrorCodes;
import basic.common.controller.IPermissionEnum;
import basic.common.log.Logger;
import basic.common.login.LoginApi;
import basic.common.model.CloudContact;
import basic.common.util.ErrorMessages;
import basic.common.util.StringUtils;
import basic.common.util.ToastUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.BottomIMBarStyle;
import basic.common.widget.view.LXContactLogo;
import basic.common.widget.view.Topbar;
import basic.common.widget.view.selectphoto.widget.PicSelectAct;

import com.google.gson.Gson;
import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.config.SelectConfig;
import com.lanterel.hifun.contact.user.LoginContact;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.presenter.user.LoginPresenter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ChatView so MessageSender can update the list and input bar, and LoginContact.View so
 * LoginPresenter can deliver the contact lookup to getOneSResult.
 */
public class ChatCoverDetailAct extends AbsBaseFragmentActivity implements ChatView, LoginContact.View {

    protected BottomIMBarStyle bottomBar;
    /**
     * Null until getOneSResult succeeds or the own-account branch of initContent fills it.
     * refreshContactView and the settings button check for null, but the sendMessage calls pass it
     * on as it is.
     */
    protected CloudContact contact;
    /**
     * Taken from the "showAccountId" extra; zero or a negative value makes onReceiveExtras finish
     * the activity.
     */
    protected long contactId; // 接收者ID
    private Uri cameraUri;

    /**
     * Compared with contactId in initContent to choose between fetching the contact remotely and
     * using the application's own contact.
     */
    private long currentAccountId;
    private ChatAdapter messageAdapter; // 聊天信息适配器
    private VoiceSendingView voiceSendingView;
    private MessageSender messageSender;
    /**
     * Kept oldest first: addMessages inserts history at index 0 and addMessage appends.
     * ChatAdapter holds this same list, so each change needs notifyDataSetChanged, and
     * context-menu positions index straight into it.
     */
    private List<ChatMessage> messages = new ArrayList<>(); // 聊天信息

    private ListView messageList; // 消息列表

    /**
     * Decimal string form of contactId; MessageSender uses it as the conversation identity, so id
     * 42 becomes "42".
     */
    private String contactIdText;
    private TIMConversationType conversationType; // 消息类型
    private Topbar topbar;
    private LXContactLogo contactLogo;
    private TextView nameText;

    private LoginContact.Presenter presenter;


    /************* 录音 **************/
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    private Handler handler = new Handler();
    private Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * The account id comes from the bundle, but the conversation type is read from getIntent()
     * directly. A null bundle leaves contactId at 0, which then ends the activity.
     */
    @Override
    protected void onReceiveExtras(Bundle data) {
        if (null != data) {
            contactId = data.getLong("showAccountId", 0);
            contactIdText = contactId + "";
            conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");


        }

        // Returning here skips reading the current account id and logging the open event, so
        // nothing else runs for an invalid target.
        if (contactId <= 0) {
            Logger.log(activity, "Invalid contact");
            finish();
            return;
        }

        currentAccountId = LXApplication.getInstance().getAccountId();
        TCAgent.onEvent(activity, "IM页面_打开_打开次数");
    }

    @Override
    public void showNotice(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Sends a game share: the game is serialized with Gson into a custom element attached to an
     * otherwise empty text message, with the summary_game string as the conversation summary.
     */
    @Override
    public void showRecommendGame(RecommendGame mRecommendGame) {
        ChatMessage mess = new TextMessage("");

        TIMCustomElem elem = new TIMCustomElem();
        Gson gs = new Gson();
        // If serialization throws, the element keeps no data but still gets its description and is
        // still sent.
        try {

            String mString = gs.toJson(mRecommendGame);
            elem.setData(mString.getBytes());
        } catch (Exception e) {
            Log.d("tencentim", "createUserInfoElem fail" + e.toString());
        }
        elem.setDesc("Sharing game");
        mess.getMessage().addElement(elem);
        TCAgent.onEvent(LXApplication.getInstance(), "IM页面_游戏_发送次数");
        messageSender.sendMessage(contact, getString(R.string.summary_game), mess.getMessage(), 16);
    }

    @Override
    public void composite(io.reactivex.disposables.Disposable d) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_chat_cover_detail;
    }

    /**
     * MessageSender is built first, but start() runs only after the adapter and list exist,
     * because the ChatView callbacks it can trigger touch both of them.
     */
    @Override
    protected void initContent(View content) {
        /** 聊天内容开始*/
        messageSender = new MessageSender(this, contactIdText, conversationType);
        presenter = new LoginPresenter(this);
        topbar = (Topbar) getView(R.id.topbar);
        contactLogo = (LXContactLogo) getView(R.id.logoView);
        nameText = (TextView) getView(R.id.tv_name);


        topbar.setLayerImage(R.mipmap.top_set, 4);
        // The left button closes the screen; the right button opens friend settings only once
        // contact is loaded, and the second right button does nothing.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View mView) {
                finish();
            }

            @Override
            public void onRightClick(View mView2) {
                if (contact == null) {
                    return;
                }
                Navigator.startFriendSettings(activity, contact, true);
            }

            @Override
            public void onRight2Click(View mView3) {
            }
        });


        // The adapter reads the same messages list by reference, so later changes here only need a
        // refresh, not a new adapter.
        messageAdapter = new ChatAdapter(this, R.layout.item_message, messages);
        messageList = (ListView) findViewById(R.id.list);
        messageList.setAdapter(messageAdapter);
        // With normal transcript mode the list follows new rows to the bottom only when the last
        // row is already visible, so reading older history is not interrupted.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
        bottomBar = (BottomIMBarStyle) findViewById(R.id.bottom);
        bottomBar.setChatView(this);
        bottomBar.setVoiceSendingView(voiceSendingView);
        setupBottomBar();
        // Returning false lets the list keep handling the touch for scrolling and long presses
        // after the input bar is reset.
        messageList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomBar.resetInput();
                return false;
            }
        });
        // Loads older history when the user has scrolled to the very top: once scrolling stops
        // with row 0 first, the oldest loaded TIMMessage is passed as the anchor, or null when the
        // list is empty.
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && firstVisible == 0) {
                    messageSender
                            .loadMessages(messages.size() > 0 ? messages.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Remembered from onScroll because onScrollStateChanged does not receive the first
                // visible position.
                firstVisible = firstVisibleItem;
            }
        });

        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(messageList);

        switch (conversationType) {
            case C2C:
                break;
            case Group:
                break;
            default:
                break;
        }

        messageSender.start();
        // For another account the contact is fetched with the stored token and arrives in
        // getOneSResult; for the user's own account the application's contact is used and shown at
        // once.
        if (currentAccountId != contactId) {
            presenter.getOneS(contactId, LXApplication.getInstance().getToken2());

        } else {
            contact = LXApplication.getInstance().getContact2();
            refreshContactView();

        }
    }

    /**
     * Shows the gift button, lets the input area always open, and routes the send button to
     * sendEditText.
     */
    private void setupBottomBar() {
        bottomBar.setShowSendGiftButton(true);
        bottomBar.setOnOpenInputListener(new BottomIMBarStyle.OpenInputListener() {
            @Override
            public boolean canOpenInput() {
                return true;
            }
        });
        bottomBar.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEditText();
            }
        });
        bottomBar.setOnDFaceItemClickListener(new BottomIMBarStyle.DFaceItemListener() {
        });


    }

    /**
     * Binds name and avatar and gives the contact to the adapter so rows redraw with it; does
     * nothing while the contact is still null.
     */
    private void refreshContactView() {
        if (contact == null) {
            return;
        }

        nameText.setText(contact.getName());
        contactLogo.bind(contact.getId(), contact.getLogo());
        contactLogo.setmClickListener(new LXContactLogo.ClickListener() {
            @Override
            public void onClick2() {
                // Contacts whose id is 100000 or 200000 get no navigation; any other opens the
                // profile by account id, not by the id checked here.
                if (contact.getId() == 100000 || contact.getId() == 200000) {
                } else {
                    Navigator.startPersonInformation(activity, contact.getAccountId());
                }
            }
        });


        messageAdapter.setContact(contact);
        messageAdapter.notifyDataSetChanged();
    }


    public void sendEditText() {
        sendText(bottomBar.getEditString());
    }

    /**
     * A message that StringUtils.isEmpty rejects is dropped. Otherwise the text also serves as the
     * conversation summary, and the box is cleared only after the message is handed to the sender.
     */
    public void sendText(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }

        ChatMessage mess = new TextMessage(message);

        TCAgent.onEvent(activity, "IM页面_点击发送按钮_点击次数");
        messageSender.sendMessage(contact, message, mess.getMessage(), 0);
        bottomBar.setEditString("");
        onMessageSent();
    }

    /**
     * Empty hook called after each text send, for subclasses to override.
     */
    protected void onMessageSent() {
    }

    // Public, as ChatView declares them.
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves typed text as a draft, or passes null when the box is empty or missing, then marks the
     * conversation read and refreshes conversation data so lists elsewhere reflect this visit.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (null != bottomBar && bottomBar.getIM_Text_Edit() != null
                && bottomBar.getIM_Text_Edit().getText().length() > 0) {
            TextMessage textMessage = new TextMessage(bottomBar.getIM_Text_Edit().getText());
            messageSender.saveDraft(textMessage.getMessage());
        } else {
            messageSender.saveDraft(null);
        }
        messageSender.readMessages();
        IMConfigRegistry.getInstance().onRefresh();
        ConversationManager.getInstance().refresh();
    }

    /**
     * Stops the sender so it no longer calls back into this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageSender.stop();
    }


    /**
     * A null message only refreshes the rows. A message that MessageParser cannot parse is
     * dropped. Otherwise it becomes the new last entry, with the previous last entry (or null for
     * the first) as its previous message, and the list jumps to it.
     */
    @Override
    public void addMessage(TIMMessage message) {
        if (message == null) {
            messageAdapter.notifyDataSetChanged();
        } else {
            ChatMessage mess = MessageParser.parse(message);
            if (null != mess) {
                if (messages.size() == 0) {
                    mess.setPreviousMessage((TIMMessage) null);
                } else {
                    mess.setPreviousMessage(messages.get(messages.size() - 1).getMessage());
                }
                messages.add(mess);

                messageAdapter.notifyDataSetChanged();
                messageList.setSelection(messageAdapter.getCount() - 1);
            }
        }
    }

    /**
     * The loop treats the batch as newest first: each kept entry takes the next batch entry as its
     * previous message and is inserted at index 0. For a batch [m3, m2, m1] the list becomes [m1,
     * m2, m3, ...older rows shown before].
     */
    @Override
    public void addMessages(List<TIMMessage> message) {
        int visiblePos = 0;
        for (int i = 0; i < message.size(); i++) {
            ChatMessage mess = MessageParser.parse(message.get(i));
            // Deleted messages, typing notices and invalid custom messages are skipped and do not
            // count towards visiblePos.
            if (mess != null && message.get(i).status() != TIMMessageStatus.HasDeleted) {
                if (mess instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) mess;
                    if (customMessage.getType() == CustomMessage.Type.TYPING || customMessage.getType() == CustomMessage.Type.INVALID) {
                        continue;
                    }
                }
                // Counts inserted rows so that setSelection(visiblePos) keeps the row the user was
                // looking at in place; with 3 inserted, selection 3 is the former first row.
                visiblePos++;
                if (i != message.size() - 1) {
                    mess.setPreviousMessage(message.get(i + 1));
                    messages.add(0, mess);
                } else {
                    // The last batch entry has no later entry in the batch, so it gets no previous
                    // message.
                    mess.setPreviousMessage((TIMMessage) null);
                    messages.add(0, mess);
                }
            }
        }
        messageAdapter.notifyDataSetChanged();
        messageList.setSelection(visiblePos);
    }

    /**
     * Only refreshes the adapter when a message matches the locator; the list is not scrolled to
     * it.
     */
    @Override
    public void locateMessage(TIMMessageLocator locator) {
        for (ChatMessage msg : messages) {
            if (new TIMMessageExt(msg.getMessage()).checkEquals(locator)) {
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearMessages() {
        messages.clear();
    }

    /**
     * Finds the failed message by unique id. For error 80001 its description is replaced with the
     * chat_content_bad string, and the final refresh redraws status changes for any other code.
     */
    @Override
    public void onMessageError(int error, String text, TIMMessage message) {
        long id = message.getMsgUniqueId();
        for (ChatMessage msg : messages) {
            ToastUtil.showToastText(error + "");
            if (msg.getMessage().getMsgUniqueId() == id) {
                if (error == 80001) {
                    msg.setDescription(getString(R.string.chat_content_bad));
                    messageAdapter.notifyDataSetChanged();
                }

            }
        }
        messageAdapter.notifyDataSetChanged();


    }

    /**
     * Asks for storage permission under code 2001; when it is granted, onPermissionResult opens
     * the photo picker.
     */
    @Override
    public void notifyDataChanged() {
        requestPermissions(2001,
                new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Code 2002 asks for storage, camera and recording together; when they are granted, the camera
     * opens with result code 1001.
     */
    @Override
    public void requestCameraPermission() {
        requestPermissions(2002,
                new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE
                        , IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.RECORD_AUDIO});

    }

    /**
     * Opens the system content picker for any MIME type; the chosen file returns under code 300
     * and goes to sendFile.
     */
    @Override
    public void showEmptyView() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("*/*");
        startActivityForResult(intent, 300);
    }


    /**
     * Code 2005 asks for storage and recording; when they are granted, the bottom bar switches to
     * voice input.
     */
    @Override
    public void requestVoicePermission() {
        requestPermissions(2005,
                new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE,
                        IPermissionEnum.PERMISSION.RECORD_AUDIO});

    }

    /**
     * Shows the overlay and starts recording; scrollToEnd is the matching stop step.
     */
    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.startAnimation();
        voiceRecorder.startRecording();
    }

    /**
     * Always stops recording and hides the overlay, but sends only when the overlay reports
     * isSendVoice. A duration of 0 shows "too short", 61 shows "too long", and 30 is sent.
     */
    @Override
    public void scrollToEnd() {

        voiceSendingView.stopAnimation();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();
        bottomBar.resetVoiceHint();
        if (voiceSendingView.isSendVoice()) {
            if (voiceRecorder.getDuration() < 1) {
                Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short),
                        Toast.LENGTH_SHORT).show();
            } else if (voiceRecorder.getDuration() > 60) {
                Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long),
                        Toast.LENGTH_SHORT).show();
            } else {
                ChatMessage message = new VoiceMessage(voiceRecorder.getDuration(),
                        voiceRecorder.getFilePath());
                TCAgent.onEvent(LXApplication.getInstance(), "IM页面_录音_发送次数");
                messageSender.sendMessage(contact, activity.getString(R.string.summary_voice),
                        message.getMessage(), 3);

            }
        }
    }

    /**
     * Sends a typing notice as an online-only custom message, and only in single-peer
     * conversations.
     */
    @Override
    public void refreshList() {
        if (conversationType == TIMConversationType.C2C) {
            ChatMessage message = new CustomMessage(CustomMessage.Type.TYPING, "");
            messageSender.sendOnlineMessage(message.getMessage());
        }
    }

    /**
     * Puts the saved draft's text back into the input bar, the counterpart of saveDraft in
     * onPause.
     */
    @Override
    public void showDraft(TIMMessageDraft draft) {
        bottomBar.setEditString(TextMessage.getText(draft.getElems(), this));
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    /**
     * Delete (id 1) is always offered. Resend (2) is offered for failed messages; otherwise revoke
     * (4) is offered for own messages, so a failed own message gets resend, not revoke. Save (3)
     * is offered for images and files.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ChatMessage message = messages.get(info.position);
        menu.add(0, 1, 0, getString(R.string.chat_del));
        if (message.isSendFailed()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        } else if (message.getMessage().isSelf()) {
            menu.add(0, 4, 0, getString(R.string.chat_pullback));
        }
        if (message instanceof ImageMessage || message instanceof FileMessage) {
            menu.add(0, 3, 0, getString(R.string.chat_save));
        }
    }

    /**
     * Item ids match those added in onCreateContextMenu, and the position indexes the messages
     * list directly.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ChatMessage message = messages.get(menuInfo.position);

        switch (item.getItemId()) {
            case 1:
                // Removes the message from storage and from the list, then flags the conversation
                // list as stale so it reloads.
                message.remove();
                messages.remove(menuInfo.position);
                messageAdapter.notifyDataSetChanged();
                LXApplication.getInstance().setConversationsStale(true);
                break;
            case 2:
                // The row is dropped before the same TIMMessage is resent; this code does not add
                // it back, so it shows again only through a sender callback.
                messages.remove(message);
                messageSender.sendMessage(contact, "a piece of news", message.getMessage(), 0);
                break;
            case 3:
                message.save();
                break;
            case 4:
                messageSender.revokeMessage(message.getMessage());
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Maps each permission code to its follow-up screen, or to a notice when permission is
     * refused; it always reports the result as handled.
     */
    @Override
    public boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onPermissionResult(requestCode, permissions, grantResults);
        if (isPermissionGranted(grantResults)) {
            if (requestCode == 2001) {
                Intent intent = new Intent(activity, PicSelectAct.class);
                // The picker's maximum of 9 is set through SelectConfig before launch, because it
                // is not passed in the Intent.
                SelectConfig.setMaxCount(9);
                startActivityForResult(intent, 2001);
            } else if (requestCode == 2002) {
                Navigator.startCamera(activity, 0, 1001);
            } else if (requestCode == 2005) {
                bottomBar.switchToVoice();
            }
        } else {
            // show hint
            if (requestCode == 2001) {
                showNotice("Storage permissions required");
            } else if (requestCode == 2002) {
                showNotice("Require permissions for storage, camera, recording, etc.");
            } else if (requestCode == 2005) {
                showNotice("Require permissions for storage, recording, etc.");
            } else {
                showNotice("Require permissions");
            }

        }
        return true;
    }

    /**
     * Codes 100 and 200 go to a preview first, and the preview's result (400) is then sent. Code
     * 1001 sends the camera photo, 2001 the picked photos, and 300 a general file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && cameraUri != null) {
                previewImage(cameraUri.getPath());
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK && data != null) {
                showImage(data.getStringExtra(CameraActivity.keyPic), data.getBooleanExtra("isOri", false));
            }
        } else if (requestCode == 2001) {
            if (resultCode == RESULT_OK && data != null) {
                if (data != null) {
                    // Blank paths are filtered out before sending, so ["a.jpg", "", "b.jpg"]
                    // results in two image messages.
                    ArrayList<String> strlist = data.getStringArrayListExtra("images_strlist");
                    ArrayList<String> tmplist = new ArrayList<String>();
                    if (strlist == null || strlist.isEmpty()) {
                        showNotice("The selected photo is empty");
                        return;
                    }
                    for (int z = 0; z < strlist.size(); z++) {
                        String item = strlist.get(z);
                        if (!StringUtils.isEmpty(item)) {
                            tmplist.add(item);
                        }
                    }
                    for (int x = 0; x < tmplist.size(); x++) {
                        showImage(tmplist.get(x), false);
                    }
                }
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                String path = FileUtil.getFilePath(this, data.getData());
                previewImage(path);
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                sendFile(FileUtil.getFilePath(this, data.getData()));
            }
        } else if (requestCode == 400) {
            if (resultCode == RESULT_OK) {
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                showImage(path, isOri);
            }
        }
    }

    /**
     * Sends the image only if the file exists, is readable as an image or non-empty, and is at
     * most 10 MiB; each failure shows a toast and returns.
     */
    private void showImage(String path, boolean isOri) {
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 对图片进行解码，但并不加载到内存中
            options.inJustDecodeBounds = true;
            // 通过路径对图片进行解码，options为null时将解析整张图片
            BitmapFactory.decodeFile(path, options);
            // Rejected only when the file is zero bytes and decoding found no width, so a
            // non-empty file that cannot be decoded still passes.
            if (file.length() == 0 && options.outWidth == 0) {
                Toast.makeText(this, getString(R.string.chat_file_not_exist),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // 1024 * 1024 * 10 is 10,485,760 bytes, so a file of 10,485,761 bytes is refused.
            if (file.length() > 1024 * 1024 * 10) {
                Toast.makeText(this, getString(R.string.chat_file_too_large),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            ChatMessage message = new ImageMessage(path, isOri);
            TCAgent.onEvent(LXApplication.getInstance(), "IM页面_图片（照片/拍照）_发送次数");
            messageSender.sendMessage(contact, getString(R.string.summary_image),
                    message.getMessage(), 1);
        } else {
            Toast.makeText(this, getString(R.string.chat_file_not_exist),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null path, as from a failed content lookup, is ignored; the preview's "path" and "isOri"
     * extras come back under code 400.
     */
    private void previewImage(String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 400);
    }

    /**
     * Same 10 MiB limit as images, but with no image decoding check, so any existing file within
     * the limit is sent.
     */
    private void sendFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            if (file.length() > 1024 * 1024 * 10) {
                Toast.makeText(this, getString(R.string.chat_file_too_large),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            ChatMessage message = new FileMessage(path);
            messageSender.sendMessage(contact, getString(R.string.summary_file),
                    message.getMessage(), 6);
        } else {
            Toast.makeText(this, getString(R.string.chat_file_not_exist),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Code 200 with a "msg" object builds the contact and refreshes the header; special codes log
     * the user out; other codes show their mapped error text. Parse failures are only printed.
     */
    @Override
    public void getOneSResult(String data) {
        hideWaitDialog();
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status = jsonObject.optInt("code");
            JSONObject jsonObject1 = jsonObject.optJSONObject("msg");
            if (status == 200 && null != jsonObject1) {
                CloudContact resumeAccount = new CloudContact(jsonObject1);
                contact = resumeAccount;
                refreshContactView();
            } else {
                if (ErrorCodes.isSpecialCode(status)) {
                    LoginApi.logoutAndShowLogin(activity, eventBus);
                    return;
                }
                showNotice(ErrorMessages.getInstance().getMessage(status));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTokenResult(String data) {

    }

    /**
     * Registers for the intents handled in onEventMainThread; onDestroyed undoes this.
     */
    @Override
    public void initData() {
        eventBus.register(this);
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
    }

    /**
     * Runs on the main thread, so bar and contact updates here are safe for the views.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        // A successful game invite reloads the game list in the bottom bar, if the bar exists.
        if ("com.lanterel.hifun.action.custom.imgameinvite.success".equals(action)) {
            if (null != bottomBar) {
                bottomBar.refreshGames();
            }
        }

        // Block, disturb and follow updates replace the contact, so later sends and settings use
        // the new data. A null extra, or one for another person, keeps the current contact.
        if ("com.lanterel.hifun.action.update.black.person.success".equals(action)
                || "com.lanterel.hifun.action.update.Bother.set.person.success".equals(action)
                || "com.lanterel.hifun.action.update.follow.person.success".equals(action)) {
            CloudContact contact1 = (CloudContact) intent.getSerializableExtra("showContact");
            if (null != contact1 && contact1.getId() == contactId) {
                contact = contact1;
            }
        }
    }


}
