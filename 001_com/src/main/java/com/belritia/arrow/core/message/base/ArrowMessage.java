/*
 * Frames protocol messages as a 4-byte length, a 2-byte command id and a type-specific body.
 * Subclasses supply the body through toDetailBytes and override fromBytes to parse past the 6-byte
 * header, whose end serverResponseOffset gives. Decoding from a raw array takes two calls:
 * processHeader fills messageLen from offset 0, and fromBytes fills commandId from offset 4.
 */
package com.belritia.arrow.core.message.base;

import com.belritia.arrow.utils.BytesUtils;
import com.belritia.arrow.utils.bytes.MembufReader;
import com.belritia.arrow.utils.bytes.MembufWriter;
import com.belritia.arrow.utils.bytes.MessageErrorException;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public class ArrowMessage {

    /**
     * Shared body for messages that carry no detail bytes.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public byte[] getSourceByte() {
        return sourceByte;
    }

    public void setSourceByte(byte[] sourceByte) {
        this.sourceByte = sourceByte;
    }

    private  byte[] sourceByte;

    public ArrowMessage(short commandId) {
        this.commandId = commandId;
    }

    public short getCommandId() {
        return commandId;
    }

    public int getMessageLen() {
        return messageLen;
    }

    public void setMessageLen(int messageLen) {
        this.messageLen = messageLen;
    }

    private short commandId;
    public void setCommandId(short commandId) {
        this.commandId = commandId;
    }

    /**
     * The header is 4 length bytes plus 2 command-id bytes, so bodies start at 6.
     */
    protected final int serverResponseOffset(){
        return 6;
    }
    private int messageLen;
    public ArrowMessage()
    {

    }

    static {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR);
        int minuts = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

    }

    public static short getCommandId(byte[] sourceBytes)
    {
        // Reads the command id without building a message, so a caller can dispatch before the
        // concrete type is known.
        return BytesUtils.byteArray2Short(sourceBytes,4);

    }

    public boolean fromBytes(byte[] sourceBytes)
    {
        // Needs the full 6-byte header; null or shorter input is rejected and leaves commandId
        // untouched.
        if(sourceBytes==null||sourceBytes.length<4+2)
            return false;
        commandId = (Short) BytesUtils.byteArray2Value(
                Short.class,
                sourceBytes,
                new BytesUtils.BytesIndexObject(
                        4
                )
        );
        return true;

    }


    public final boolean processHeader(byte[] sourceBytes)
    {
        int messageLen = BytesUtils.byteArray2Int(sourceBytes,0);
        setMessageLen(messageLen);
        return true;
    }

    /**
     * Reads length then command id, in that order; if the second read fails, messageLen is already
     * set and false is returned.
     */
    public boolean fromBytes(MembufReader reader) {

        try {
            messageLen = reader.readInt32();
            commandId = reader.readInt16();

        } catch (MessageErrorException e) {
            return false;
        }

        return true;

    }
    protected byte[] toDetailBytes()
    {
        return null;
    }

    /**
     * Writes only the command id, with no length prefix.
     */
    public void toBytes(MembufWriter w) throws MessageErrorException {

        try {

            w.writeInt16(commandId);

        } catch (MessageErrorException e)
        {
            throw e;
        }

    }

    public byte[] toBytes()
    {
        try {
            ByteArrayOutputStream bbos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bbos);
            dos.writeShort(getCommandId());
            byte[] commandDetail = toDetailBytes();
            dos.write(commandDetail);
            dos.close();
            byte[] content = bbos.toByteArray();
            // The second pass prefixes a length that counts its own 4 bytes: a 10-byte body makes
            // content 12 bytes and a length field of 16, which is also the total frame size.
            bbos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bbos);
            dos.write(BytesUtils.int2ByteArray(content.length + 4));
            dos.write(content);
            dos.close();
            byte[] requestBytes  =bbos.toByteArray();
            System.out.println("send data:" + BytesUtils.bytesToHexString(requestBytes)+"\n"+new Gson().toJson(this));
            return requestBytes;
        }
        catch(Exception e)
        {
            // Any write failure is printed and reported as a null frame.
            e.printStackTrace();
            return null;
        }

    }
}
