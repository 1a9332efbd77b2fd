package com.belritia.arrow.core.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Content of a group system line that keeps the push it came from: the push's own JSON (so
 * JsonMessageFactory can read it back by its commandId) with messageType naming the push.
 */
@JsonAdapter(MessageReceiverJsonContent.Adapter.class)
public class MessageReceiverJsonContent {

	private String messageType;

	private String content;

	public MessageReceiverJsonContent(String messageType, String content) {
		this.messageType = messageType;
		this.content = content;
	}

	static class Adapter extends TypeAdapter<MessageReceiverJsonContent> {
		@Override
		public void write(JsonWriter out, MessageReceiverJsonContent value) throws IOException {
			JsonElement element = JsonParser.parseString(value.content == null ? "{}" : value.content);
			JsonObject object = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
			object.addProperty("messageType", value.messageType);
			new Gson().toJson(object, out);
		}

		@Override
		public MessageReceiverJsonContent read(JsonReader in) throws IOException {
			JsonObject object = JsonParser.parseReader(in).getAsJsonObject();
			String type = object.has("messageType") ? object.remove("messageType").getAsString() : null;
			return new MessageReceiverJsonContent(type, object.toString());
		}
	}
}
