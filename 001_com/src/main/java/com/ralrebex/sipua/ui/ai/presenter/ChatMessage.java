/*
 * An immutable chat message that carries the main text, optional reasoning text and three flags:
 * whether it is a question, whether it is a reasoning entry, and whether the thinking animation
 * should show. All fields are final, so changing a message means building a new one.
 */
package com.ralrebex.sipua.ui.ai.presenter;

/**
 * 聊天消息实体类
 */
public class ChatMessage {
    private final String id;
    private final String content;
    private final String reasoningcontent;  // 思考过程内容
    private final boolean isQuestion; // true 表示问题消息，false表示 AI 回复消息
    private final long timestamp;
    private final boolean isReflect; // true 表示思考消息，false表示 AI 回复消息
    private final boolean isAnimation; // true 表示显示思考动画，false表示隐藏思考
    
    /**
     * The timestamp is not a parameter: it is read from System.currentTimeMillis() here, so it
     * records when this object was built.
     */
    public ChatMessage(String id, String content, String reasoningcontent, boolean isQuestion, boolean isReflect, boolean isAnimation) {
        this.id = id;
        this.content = content;
        this.reasoningcontent = reasoningcontent;
        this.isQuestion = isQuestion;
        this.timestamp = System.currentTimeMillis();
        this.isReflect = isReflect;
        this.isAnimation = isAnimation;
    }

    public String getId() {
        return id;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getReasoningcontent() {
        return reasoningcontent;
    }
    
    public boolean isQuestion() {
        return isQuestion;
    }

    public boolean isReflect() {
        return isReflect;
    }

    public boolean isAnimation() {
        return isAnimation;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
}
