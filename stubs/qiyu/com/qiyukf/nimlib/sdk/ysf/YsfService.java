// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Keeps attachment parsers by type.
package com.qiyukf.nimlib.sdk.ysf;

import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface YsfService {
    void registerAttachmentParser(int type, MsgAttachmentParser parser);

    MsgAttachmentParser getAttachmentParser(int type);

    /** The in-memory service NIMClient hands out. */
    final class Simple implements YsfService {
        private final Map<Integer, MsgAttachmentParser> parsers = new ConcurrentHashMap<>();

        @Override
        public void registerAttachmentParser(int type, MsgAttachmentParser parser) {
            if (parser != null) parsers.put(type, parser);
        }

        @Override
        public MsgAttachmentParser getAttachmentParser(int type) {
            return parsers.get(type);
        }
    }
}
