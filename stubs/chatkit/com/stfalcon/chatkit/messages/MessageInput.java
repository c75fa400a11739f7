// Stand-in for ChatKit's MessageInput: a text field and a send button.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {

    private final EditText inputEditText;
    private InputListener inputListener;

    /**
     * Builds an edit field and a Send button in code at child indices 0 and 1, whereas ChatKit's
     * MessageInput inflates its own layout.
     */
    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputEditText = new EditText(context);
        Button button = new Button(context);
        button.setText("Send");
        addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(button);
        button.setOnClickListener(view -> {
            CharSequence text = inputEditText.getText();
            if (inputListener != null && text.toString().trim().length() > 0 && inputListener.onSubmit(text)) {
                inputEditText.setText("");
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }
}
