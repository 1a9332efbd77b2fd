/*
 * A shared singleton that adds a side-specific prefix to clock-based IDs from its own generator.
 * IDs made after init with SERVICE start from the 1e14 prefix; all other IDs start from the 2e14
 * prefix.
 */
package com.belritia.arrow.core.message.idcreator;

public class MessageIdCreator {

    static MessageIdCreator inst = new MessageIdCreator();

    public static MessageIdCreator instance() {
        return inst;
    }

    public enum IDType {
        UI, // 移动端
        SERVICE // 服务端
    }

    private IDType idType;

    LongIDCreator longIdCreator = new LongIDCreator();

    MessageIdCreator() {
    }

    public void init(IDType idType) {
        this.idType = idType;
    }

    public long createId() {
        long longId = longIdCreator.createId();
        // Any type other than SERVICE keeps this prefix, including null before init is called; for
        // example, a generator value of 1700000000000 gives 201700000000000.
        long prefix = 200000000000000L;
        if (this.idType == IDType.SERVICE) {
            prefix = 100000000000000L;
        }
        return prefix + longId;
    }

}
