/*
 * Builds a localized error message piece by piece in one StringBuilder. appendString reads a
 * string resource in GlobalConfig.language, appendText adds raw text, and appendCode wraps a code
 * in localized brackets. build turns the text gathered so far into a Message.
 */
package com.netease.mpay.oversea.common.text;

import android.content.Context;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.tools.Utils;

/**
 * Builds an error text from strings in the SDK's language, texts and a bracketed error code.
 */
public class MessageBuilder {
    private final StringBuilder text = new StringBuilder();

    public MessageBuilder(String gameId) {
        // the game's texts are the SDK's own; gameId names whose error this is
    }

    /**
     * Looks the resource up through Utils.getString using the language in GlobalConfig, so that
     * language should be set before messages are built.
     */
    public MessageBuilder appendString(Context context, int res) {
        text.append(Utils.getString(context, GlobalConfig.language, res));
        return this;
    }

    public MessageBuilder appendText(String value) {
        if (value != null) {
            text.append(value);
        }
        return this;
    }

    /**
     * Appends "(code)" with the localized brackets; a null code appends nothing.
     */
    public MessageBuilder appendCode(Context context, Object code) {
        // Example: code 1001 appends the open-bracket string, then "1001", then the close-bracket
        // string, in that order.
        if (code != null) {
            appendString(context, R.string.netease_mpay_oversea__open_paren).appendText(String.valueOf(code))
                    .appendString(context, R.string.netease_mpay_oversea__close_paren);
        }
        return this;
    }

    /**
     * The builder can keep appending after build, and each Message holds the text as it stood when
     * build was called.
     */
    public Message build() {
        return new Message(text.toString());
    }

    public static class Message {
        private final String text;

        Message(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
