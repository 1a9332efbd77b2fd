/*
 * Watches the chat text box, showing or hiding the send button and broadcasting an input state on
 * every change. In group chats it also tracks @-mentioned members. setInputAtTextDisplay appends a
 * name and records its start and end offsets for that member. On each edit, onTextChanged moves
 * the recorded ranges by the change in length, and when the text shrinks inside a range it drops
 * that mention. afterTextChanged calls onAtInput when the text ends in a newly typed '@'. The
 * deletion check relies on beforeTextChanged running first to capture the old length.
 */
package com.belritia.im.kit.widget.chatinputview.support;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.belritia.im.kit.widget.chatinputview.interfaces.InputViewListener;
import com.belritia.im.kit.widget.chatinputview.interfaces.SendBtnListener;
import com.belritia.im.kit.widget.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputWatcher implements TextWatcher {
    private EmojiconEditText emojiconInput;
    private Context context;
    private boolean deletingHasAt = false;// 是否执意要删除@字符
    private ArrayList<GroupMemberBean> atMessageList = new ArrayList<GroupMemberBean>();
    /**
     * Text length before the current edit. It is set only in group chats.
     */
    private int startLen;
    private int changeLen;
    private boolean isGroup;
    /**
     * Maps each mentioned member to its {start, end} offsets in the text. The map is created on
     * the first mention, and the arrays are shifted in place as the text changes.
     */
    private Map<GroupMemberBean, Integer[]> array = null;// 记录人名位置的集合
    /**
     * End offset of the most recently inserted mention. A deletion that starts after this offset
     * skips the mention scan.
     */
    private int lastIndex;
    private InputViewListener inputViewListener;
    private SendBtnListener sendBtnListener;

    public InputWatcher(EmojiconEditText emojiconInput, boolean isGroup, SendBtnListener sendBtnListener, Context context,
                        InputViewListener inputViewListener) {
        this.emojiconInput = emojiconInput;
        this.atMessageList = new ArrayList<GroupMemberBean>();
        this.isGroup = isGroup;
        this.inputViewListener = inputViewListener;
        this.sendBtnListener = sendBtnListener;
        this.context = context;
    }

    /**
     * Does nothing when contactName is null or empty, or when isDeleteAt is true. Otherwise the
     * name goes at the end of the text, regardless of where the cursor is.
     */
    public void setInputAtTextDisplay(boolean isDeleteAt, String contactName, GroupMemberBean messageBean) {
        int startIndex = 0;
        if (!IsEmpty(contactName)) {
            int startCount;
            String hasInputStr;
            String AtString = null;
            startCount = contactName.length();// 增加的字符数
            Integer[] position = new Integer[2];
            // 把当前输入框的内容先找出来
            hasInputStr = this.emojiconInput.getText().toString();
            if (!isDeleteAt) {// 如果不是@符号删除
                if (hasInputStr.length() > 0) {
                    // 获取需要插入姓名的位置
                    AtString = String.valueOf(hasInputStr.charAt(hasInputStr.length() - 1));
                    // If the text already ends in '@', the recorded range starts at that '@'. For
                    // example, with "hi @" (length 4) and the name "Ann", startIndex is 3 and
                    // endIndex is 7. The text becomes "hi @Ann", the cursor moves to 7, and the
                    // range is {3,7}.
                    if (AtString.equals("@")) {
                        startIndex = hasInputStr.length() - 1;
                    } else {
                        startIndex = hasInputStr.length();
                    }
                } else {
                    startIndex = 0;
                }
                int endIndex = hasInputStr.length() + startCount;

                // Appending fires onTextChanged before the new range is stored, so only ranges
                // recorded earlier are shifted by this insertion. lastIndex is then overwritten
                // with endIndex.
                this.emojiconInput.append(contactName);
                // 设置输入框光标位置
                this.emojiconInput.setSelection(endIndex);
                position[0] = startIndex;
                position[1] = endIndex;
                if (array == null) {
                    array = new HashMap<GroupMemberBean, Integer[]>();
                }
                array.put(messageBean, position);

                // 添加数据对象记录@信息
                atMessageList.add(messageBean);
                this.lastIndex = endIndex;
            }
        }
    }

    // 清除匹配的@位置信息
    public void clearAtArray() {
        // If no mention was ever added, the map is still null and there is nothing to clear.
        if (array != null && atMessageList != null) {
            array.clear();
            atMessageList.clear();
        }
    }

    // 输入变化
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (isGroup) {
            // Saved so onTextChanged can compare lengths and tell a net deletion from an
            // insertion.
            this.startLen = s.length();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String txt = this.emojiconInput.getText().toString().trim();
        if (sendBtnListener != null) {
            // The text is trimmed first, so text made only of whitespace hides the send button,
            // just like empty text.
            if (IsEmpty(txt)) {
                sendBtnListener.hideSendBtn();
                RefreshReceiverUtils.sendStateInputBroadCast(context, 2);
            } else {
                sendBtnListener.showSendBtn();
                RefreshReceiverUtils.sendStateInputBroadCast(context, 1);
            }
        }
        if (isGroup) {
            // The edit replaced `before` characters at `start` with `count` characters. Ranges
            // starting at or after start + before move by count - before. For example, typing one
            // character at offset 0 calls shiftRanges(0, 1), which moves {3,7} to {4,8}.
            shiftRanges(start + before, count - before);
            int Length = s.length();
            // 改变为少的位置
            changeLen = Length;
            if (changeLen < startLen) {
                // 先把当前的内容取出来
                String permanentStr = String.valueOf(s);
                if (permanentStr != null) {
                    String AtString = "";
                    if (permanentStr.length() > 0) {
                        AtString = String.valueOf(permanentStr.charAt(permanentStr.length() - 1));
                    }
                    // Set when the text left after a deletion ends in '@'. This stops
                    // afterTextChanged from opening the picker for an '@' exposed by deleting
                    // rather than typed.
                    if ("@".equals(AtString)) {
                        deletingHasAt = true;
                    } else {
                        deletingHasAt = false;
                    }
                    // 判断集合里是否包含@好友，即判断改变的位置之前是否有@字符
                    int atCount = 0;
                    if (atMessageList == null) {
                        atCount = 0;
                    } else {
                        atCount = atMessageList.size();
                    }
                    // 删除@姓名
                    if (atMessageList != null && atMessageList.size() > 0 && atCount > 0) {
                        // 如果开始改变的位置小于或者等于最后一个@的位置
                        if (start <= this.lastIndex) {
                            // 找到对应的参数
                            GroupMemberBean atParameter;
                            Integer[] index;
                            // 先记录对象，后面把键值对删除
                            ArrayList<GroupMemberBean> temList = new ArrayList<GroupMemberBean>();
                            // Scans the mentions in insertion order and stops at the first one the
                            // edit hits, so a single edit removes at most one mention.
                            for (int i = 0; i < atCount; i++) {
                                atParameter = this.atMessageList.get(i);
                                if (atParameter != null) {
                                    index = array.get(atParameter);
                                    if (index == null) {
                                        // A member listed without a recorded range is skipped.
                                        continue;
                                    }
                                    Integer indexStart = index[0];
                                    Integer indexEnd = index[1];
                                    // 只要before==1如果start\start+0等于最后一个@的位置
                                    if (before == 1) {
                                        if (indexStart <= start && start <= indexEnd) {
                                            // For a one-character delete inside a mention, the
                                            // rest of the name is removed too. For example, with
                                            // "hi @Ann" and range {3,7}, a backspace at offset 6
                                            // gives start 6, so delete(3, 6) on "hi @An" leaves
                                            // "hi ". Subtracting 1 from indexEnd accounts for the
                                            // character already gone. This delete fires the
                                            // watcher again.
                                            if (start < indexEnd) {
                                                this.emojiconInput.getText().delete(indexStart, indexEnd - 1);
                                                temList.add(atParameter);
                                                break;
                                            }

                                        }
                                    } else {
                                        // For a larger or replacing edit, any overlap between the
                                        // removed span and the range drops the mention record, but
                                        // the remaining name text stays in the box.
                                        if (start + before > indexStart && start < indexEnd) {
                                            temList.add(atParameter);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Removal waits until the scan has finished, so the list is not
                            // changed while it is being read by index.
                            if (temList != null && temList.size() > 0) {
                                for (GroupMemberBean object : temList) {
                                    this.array.remove(object);
                                    this.atMessageList.remove(object);
                                }
                            }

                        }
                    }
                }
            } else {
                deletingHasAt = false;
            }
        }
    }

    // 获取@的人名记录信息
    public List<GroupMemberBean> getAtList() {
        // Returns the watcher's own list rather than a copy, so it keeps changing as the text is
        // edited or clearAtArray runs.
        return atMessageList;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && isGroup) {
            String string = s.toString();
            // Only an '@' at the very end of the text counts. An '@' typed in the middle never
            // triggers onAtInput.
            if (!IsEmpty(string)) {
                int index = string.length();
                String AtString = String.valueOf(string.charAt(index - 1));
                if (AtString.equals("@") && !deletingHasAt) {
                    if (inputViewListener != null) {
                        inputViewListener.onAtInput();
                    }
                }
            }
        }
    }

    /**
     * Shifts a range in place only when its start is at or after `from`; a range that starts
     * earlier keeps both ends. lastIndex follows the same rule. For example, with a range {5,9},
     * inserting two characters at offset 2 gives shiftRanges(2, 2), which yields {7,11}.
     */
    private void shiftRanges(int from, int delta) {
        if (delta == 0) {
            return;
        }
        if (array != null) {
            for (Integer[] range : array.values()) {
                if (range[0] >= from) {
                    range[0] += delta;
                    range[1] += delta;
                }
            }
        }
        if (lastIndex >= from) {
            lastIndex += delta;
        }
    }

    private boolean IsEmpty(String str) {
        // Whitespace still counts as content here, which is why onTextChanged trims the text
        // before calling this.
        if (str == null || str.length() <= 0) {
            return true;
        }
        return false;
    }
}
