/*
 * Turns a message format and its raw string into a content object. Text kinds are wrapped as they
 * are, and file-like kinds are parsed from JSON by Gson. Objects built this way skip initContent,
 * so their fields come straight from Gson.
 */
package com.belritia.arrow.core.message.content;

import com.belritia.arrow.core.message.MessageFormat;
import com.google.gson.Gson;

public class ContentFactory
{
    public static ContentBase createContent(MessageFormat messageType, String content)
    {
        switch(messageType) {
            // AT shares the text path, so a mention body becomes a TextContent holding the raw
            // string, not an AtContent.
            case AT:
            case TEXT:
                return createTextContent(content);

            case IMAGE:
                return createImageContent(content);
            case AUDIO:
                return createAudioContent(content);
            case FILE:
                return createFileContent(content);
            case VEDIO:
                return createVideoContent(content);

        }
        // Any format not listed here yields null.
        return null;
    }

    public static ImageContent createImageContent(String content)
    {
        Gson gson = new Gson();
        // Gson returns null for null or empty content.
        return gson.fromJson(content,ImageContent.class);

    }

    public static AudioContent createAudioContent(String content)
    {
        Gson gson = new Gson();
        AudioContent audioContent = gson.fromJson(content,AudioContent.class);
        return  audioContent;
    }

    public static TextContent createTextContent(String content)
    {
        TextContent textContent = new TextContent(content);
        return  textContent;
    }

    public static FileContent createFileContent(String content)
    {
        Gson gson = new Gson();
        FileContent fileContent = gson.fromJson(content,FileContent.class);
        return  fileContent;
    }
    /**
     * Not reached from createContent.
     */
    public static LocationContent createLocationContent(String content)
    {
        Gson gson = new Gson();
        LocationContent locationContent = gson.fromJson(content,LocationContent.class);
        return  locationContent;
    }

    public static VideoContent createVideoContent(String content)
    {
        Gson gson = new Gson();
        VideoContent audioContent = gson.fromJson(content,VideoContent.class);
        return  audioContent;
    }
}
