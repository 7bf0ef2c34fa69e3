/*
 * Reads an engine event Intent's result code and error text into one static ResultInfo that every
 * call overwrites and returns. Callers must copy the fields before parsing another Intent.
 */
package app.voice;

import android.content.Intent;

public class ResultParser {

    public static class ResultInfo {
        public int code;
        public String errorInfo;
    }

    static class MessageManagerHolder {
    }

    static class VoiceManagerHolder {
    }

    private static ResultInfo result = new ResultInfo();
    private static VoiceManagerHolder voiceManagerHolder = new VoiceManagerHolder();
    private static MessageManagerHolder messageManagerHolder = new MessageManagerHolder();

    public static ResultInfo parseResult(Intent data) {
        // A missing result extra gives -1.
        result.code = data.getIntExtra("result", -1);
        result.errorInfo = data.getStringExtra("error_info");
        return result;
    }
}
