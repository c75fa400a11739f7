// Stand-in for ChatKit's MessagesList: a list that keeps the newest row in view.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MessagesList extends ListView {

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }
}
