package com.ralrebex.sipua.ui.ai.presenter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares the chat before and after an update: messages are the same by id and unchanged while
 * their texts and flags are. While the answer is still thinking (isBind) its row is always
 * redrawn, so the thinking animation keeps running.
 */
public class MessageDiffCallback extends DiffUtil.Callback {
	private final List<ChatMessage> oldList;
	private final List<ChatMessage> newList;
	private final boolean isBind;

	public MessageDiffCallback(List<ChatMessage> oldList, List<ChatMessage> newList, boolean isBind) {
		this.oldList = oldList;
		this.newList = newList;
		this.isBind = isBind;
	}

	@Override
	public int getOldListSize() {
		return oldList.size();
	}

	@Override
	public int getNewListSize() {
		return newList.size();
	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());
	}

	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		ChatMessage oldMessage = oldList.get(oldItemPosition);
		ChatMessage newMessage = newList.get(newItemPosition);
		if (isBind && newItemPosition == newList.size() - 1) {
			return false;
		}
		return oldMessage.getContent().equals(newMessage.getContent())
				&& oldMessage.getReasoningcontent().equals(newMessage.getReasoningcontent())
				&& oldMessage.isReflect() == newMessage.isReflect()
				&& oldMessage.isAnimation() == newMessage.isAnimation();
	}
}
