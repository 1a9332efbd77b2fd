/*
 * Carries a server error code as command 1793. The body is one int holding the ServerErrorCode
 * value; toDetailBytes writes it and fromBytes reads it back after the 6-byte header. No reply is
 * built, and the request id is always 0.
 */
package com.belritia.arrow.core.message.conn;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerErrorMessage extends ArrowRequest {
    /**
     * Stays CONNECT_TO_SERVER_ERROR until it is set or parsed.
     */
    private ServerErrorCode errorCode = ServerErrorCode.CONNECT_TO_SERVER_ERROR;

    public ServerErrorMessage() {
        super((short) 1793);
    }

    public ServerErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ServerErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> result = new ArrayList<>();
        result.add(new BytePair(Integer.TYPE, this.errorCode.getValue()));
        return BytesUtils.value2ByteArray(result);
    }

    @Override
    public boolean fromBytes(byte[] sourceBytes) {
        if (!super.fromBytes(sourceBytes))
            return false;
        // Reads the int at offset 6; a value with no matching code, such as 7, becomes
        // OTHER_ERROR.
        errorCode = ServerErrorCode.valueOf(
                ((Integer) BytesUtils.byteArray2Value(
                        Integer.class,
                        sourceBytes,
                        new BytesUtils.BytesIndexObject(
                                serverResponseOffset()
                        )
                )).intValue()
        );
        return true;
    }

    /**
     * Null, because this message expects no response.
     */
    public ArrowResponse createResponse() {
        return null;
    }

    @Override
    public long getRequestId() {
        return 0;
    }
}
