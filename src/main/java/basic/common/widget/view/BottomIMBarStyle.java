/*
 * Inflates the chat input bar and wires each control to the ChatView, VoiceSendingView and
 * listeners, which are passed in through the setters after construction. Every handler checks for
 * null, so a control whose target is not set does nothing. Visibility is the shared state: the
 * face, more and game panels are shown one at a time through togglePanel and resetInput, and the
 * send and more buttons swap depending on whether the text is empty. voiceMode decides whether the
 * voice button goes back to text or asks for voice input. The OpenInputListener gates opening the
 * text field or a panel, never closing them.
 */
package basic.common.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import basic.common.TIM.ui.VoiceSendingView;
import basic.common.TIM.viewfeatures.ChatView;
import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.model.FaceObject;
import basic.common.util.FaceConversionUtil;
import basic.common.util.GameInviteCache;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.model.game.RecommendGame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The input bar of the chat. It drives its ChatView: the text row (typing sends the 'typing'
 * notice through refreshList, the send button calls the send listener), the voice button (asks
 * for the recording permission, then holding the 'hold to talk' button records: startSendVoice,
 * and releasing ends it: scrollToEnd; sliding up out of the button turns the release into a
 * cancel), the faces (the picture faces of FaceConversionUtil, put into the text), and the more
 * panel: album (notifyDataChanged), camera (requestCameraPermission), file (showEmptyView) and,
 * when shown, the games to share (showRecommendGame; the list of game/getImGameInvite/, kept by
 * GameInviteCache).
 */
public class BottomIMBarStyle extends LinearLayout {

    /**
     * Tag of the log line written when the game list fails to load.
     */
    private static final String TAG = "BottomIMBarStyle";

    /**
     * Asked before the input opens (the text field, the faces or the more panel).
     */
    public interface OpenInputListener {
        /**
         * Returning false keeps the keyboard and every panel closed.
         */
        boolean canOpenInput();
    }

    /**
     * Told of the face items of the chat; the bar's own handling (putting the face into the text)
     * applies either way.
     */
    public interface DFaceItemListener {
    }

    /**
     * Null until setChatView; until then the controls that forward to it do nothing.
     */
    private ChatView chatView;
    private VoiceSendingView voiceSendingView;
    private OpenInputListener openInputListener;
    private DFaceItemListener dFaceItemListener;
    private OnClickListener sendListener;

    private final EditText editText;
    private final TextView voiceButton;
    private final TextView voicePressButton;
    private final TextView sendButton;
    private final TextView moreButton;
    private final View facePanel;
    private final View morePanel;
    private final View gameButton;
    private final ListView gamePanel;
    /**
     * True while the 'hold to talk' button replaces the text field; switchToVoice sets it and the
     * voice button clears it.
     */
    private boolean voiceMode;
    /**
     * Every emoji page flattened into one list, so a grid position indexes it directly; it holds
     * the delete cell and the blank padding cells too.
     */
    private final List<FaceObject> faces = new ArrayList<>();
    /**
     * Kept in the same order as the names given to the game panel's adapter, so a clicked row's
     * position picks its game here.
     */
    private final List<RecommendGame> games = new ArrayList<>();

    public BottomIMBarStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this layout itself, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.bottom_im_bar_style, this);
        editText = (EditText) findViewById(R.id.input);
        voiceButton = (TextView) findViewById(R.id.btn_voice);
        voicePressButton = (TextView) findViewById(R.id.btn_voice_press);
        sendButton = (TextView) findViewById(R.id.btn_send);
        moreButton = (TextView) findViewById(R.id.btn_more);
        facePanel = findViewById(R.id.face_panel);
        morePanel = findViewById(R.id.more_panel);
        gameButton = findViewById(R.id.btn_game);
        gamePanel = (ListView) findViewById(R.id.game_panel);
        initTextRow();
        initVoice();
        initFaces();
        initMorePanel();
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void setVoiceSendingView(VoiceSendingView voiceSendingView) {
        this.voiceSendingView = voiceSendingView;
    }

    public void setOnOpenInputListener(OpenInputListener listener) {
        this.openInputListener = listener;
    }

    public void setOnDFaceItemClickListener(DFaceItemListener listener) {
        this.dFaceItemListener = listener;
    }

    public void setSendListener(OnClickListener listener) {
        this.sendListener = listener;
    }

    /**
     * Shows the button of the games to share, and loads those games.
     */
    public void setShowSendGiftButton(boolean show) {
        // Hiding only hides the button; a game panel that is already open stays until the next
        // resetInput.
        gameButton.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            // Cached games show at once, and loadGames then asks the server for a fresh list to
            // store in the cache.
            refreshGames();
            loadGames();
        }
    }

    public EditText getIM_Text_Edit() {
        return editText;
    }

    public String getEditString() {
        return editText.getText().toString();
    }

    public void setEditString(CharSequence text) {
        editText.setText(text);
        // Puts the cursor after the new text; for example, after setting "hi" the selection is at
        // 2.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Closes the panels and the keyboard.
     */
    public void resetInput() {
        // Called before any panel opens, which is how at most one panel shows.
        facePanel.setVisibility(GONE);
        morePanel.setVisibility(GONE);
        gamePanel.setVisibility(GONE);
        hideKeyboard();
    }

    /**
     * Replaces the text field by the 'hold to talk' button (once the recording is allowed).
     */
    public void switchToVoice() {
        voiceMode = true;
        // Panels and keyboard close first because the text field they serve is about to be hidden.
        resetInput();
        editText.setVisibility(GONE);
        sendButton.setVisibility(GONE);
        // In voice mode more always shows, since send is hidden along with the text field.
        moreButton.setVisibility(VISIBLE);
        voicePressButton.setVisibility(VISIBLE);
        voiceButton.setText(R.string.chat_bar_keyboard);
    }

    /**
     * The 'hold to talk' button as before a recording.
     */
    public void resetVoiceHint() {
        // Restores the label that ACTION_DOWN replaced; the touch handler itself never puts it
        // back.
        voicePressButton.setText(R.string.chat_bar_press_to_talk);
    }

    /**
     * Shows the games kept by GameInviteCache.
     */
    public void refreshGames() {
        // Cleared and refilled in place, because the game click handler reads this same list.
        games.clear();
        games.addAll(GameInviteCache.loadGameInvites(getContext()));
        List<String> names = new ArrayList<>();
        for (RecommendGame game : games) {
            names.add(game.getName());
        }
        // A new adapter each time, built from the names in the order of games.
        gamePanel.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    private void initTextRow() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing the first character shows send and hides more, and deleting
                // the last character swaps them back.
                boolean hasText = s.length() > 0;
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                moreButton.setVisibility(hasText ? GONE : VISIBLE);
                if (hasText && chatView != null) {
                    // Runs on every change while there is text, not just on the first character.
                    chatView.refreshList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the listener refuses, the focus and the keyboard are taken back at once.
                if (hasFocus && !canOpenInput()) {
                    editText.clearFocus();
                    hideKeyboard();
                } else if (hasFocus) {
                    // Gaining focus closes every panel, so the keyboard is the only open input.
                    facePanel.setVisibility(GONE);
                    morePanel.setVisibility(GONE);
                    gamePanel.setVisibility(GONE);
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    sendListener.onClick(v);
                }
            }
        });
    }

    private void initVoice() {
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceMode) {
                    voiceMode = false;
                    voicePressButton.setVisibility(GONE);
                    editText.setVisibility(VISIBLE);
                    voiceButton.setText(R.string.chat_bar_voice);
                    // On returning to text mode, the buttons follow the text still in the field; a
                    // half-typed draft brings send back.
                    sendButton.setVisibility(editText.length() > 0 ? VISIBLE : GONE);
                    moreButton.setVisibility(editText.length() > 0 ? GONE : VISIBLE);
                } else if (chatView != null) {
                    // This branch leaves the mode unchanged; only switchToVoice turns it on.
                    chatView.requestVoicePermission();
                }
            }
        });
        voicePressButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chatView == null) {
                    // Without a ChatView the touch is not consumed, so no recording starts.
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The label changes on press; resetVoiceHint restores it.
                        voicePressButton.setText(R.string.chat_bar_release_to_send);
                        if (voiceSendingView != null) {
                            voiceSendingView.showSlideToCancelHint();
                        }
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (voiceSendingView != null) {
                            // Above the button, releasing cancels the recording.
                            if (event.getY() < 0) {
                                voiceSendingView.showReleaseToCancelHint();
                            } else {
                                voiceSendingView.showSlideToCancelHint();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // ACTION_CANCEL, for example when a parent takes over the gesture, is treated
                    // the same as a release.
                    case MotionEvent.ACTION_CANCEL:
                        chatView.scrollToEnd();
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the MOVE and UP of this gesture coming to this
                // button.
                return true;
            }
        });
    }

    private void initFaces() {
        // Pages are joined in order; for example, two pages of 21 cells give positions 0 to 41.
        for (List<FaceObject> page : FaceConversionUtil.getInstance().getTextEmojiPages()) {
            faces.addAll(page);
        }
        // The cast requires the layout's face panel to be a GridView.
        GridView grid = (GridView) facePanel;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return faces.size();
            }

            @Override
            public Object getItem(int position) {
                return faces.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when it is an ImageView, and otherwise creates one.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                // The padding is in raw pixels, not dp.
                imageView.setPadding(12, 12, 12, 12);
                // The padding cells of the last page show nothing
                int resourceId = faces.get(position).getResourceId();
                if (resourceId != 0) {
                    imageView.setImageResource(resourceId);
                } else {
                    // Cleared because a recycled cell may still show another face.
                    imageView.setImageDrawable(null);
                }
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FaceObject face = faces.get(position);
                // The delete cell sends a backspace key to the field, removing the character or
                // face span before the cursor.
                if (face.getResourceId() == R.drawable.selector_face_delete) {
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else if (face.getResourceId() != 0 && face.getCharacter() != null) {
                    // Math.max turns a -1 selection start (no cursor) into 0; the face goes in as
                    // a span at the cursor.
                    editText.getText().insert(Math.max(editText.getSelectionStart(), 0), FaceConversionUtil.getInstance()
                            .buildFaceSpan(getContext(), face.getResourceId(), face.getCharacter(), editText));
                }
            }
        });
        findViewById(R.id.btn_face).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(facePanel);
            }
        });
    }

    private void initMorePanel() {
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(morePanel);
            }
        });
        findViewById(R.id.btn_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.notifyDataChanged();
                }
            }
        });
        findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.requestCameraPermission();
                }
            }
        });
        findViewById(R.id.btn_file).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.showEmptyView();
                }
            }
        });
        gameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(gamePanel);
            }
        });
        gamePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatView != null) {
                    // The position indexes games, which matches the adapter refreshGames built
                    // from it.
                    chatView.showRecommendGame(games.get(position));
                }
                // The panel and keyboard close after a pick, even when there is no ChatView.
                resetInput();
            }
        });
    }

    /**
     * Shows the panel alone (closing the others and the keyboard), or closes it when it shows.
     */
    private void togglePanel(View panel) {
        // For example, tapping more while the face panel shows: show is true, resetInput hides the
        // faces, then more opens; a second tap on more closes it.
        boolean show = panel.getVisibility() != VISIBLE;
        // Only opening is checked; closing always goes through.
        if (show && !canOpenInput()) {
            return;
        }
        resetInput();
        panel.setVisibility(show ? VISIBLE : GONE);
    }

    private boolean canOpenInput() {
        // With no listener set, input may always open.
        return openInputListener == null || openInputListener.canOpenInput();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is unavailable, the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The games the chat can share (game/getImGameInvite/), kept by GameInviteCache, which then
     * has the chat refresh them.
     */
    private void loadGames() {
        ServiceApi.loadImGameInvite(new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject result) {
                // A null result or a missing 'msg' array saves an empty list, which replaces the
                // cached games.
                ArrayList<RecommendGame> list = new ArrayList<>();
                JSONArray array = result == null ? null : result.optJSONArray("msg");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new RecommendGame(array.optJSONObject(i)));
                    }
                }
                // Only stored here; the panel shows the list when refreshGames next reads the
                // cache.
                GameInviteCache.saveGameInvites(getContext(), list);
            }

            @Override
            public void onError(Object tag, String msg) {
                // On failure the cache and the panel keep what they had.
                Logger.error(TAG, "load game invites failed: " + msg);
            }
        });
    }
}
