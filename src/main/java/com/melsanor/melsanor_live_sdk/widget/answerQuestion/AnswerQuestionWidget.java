package com.melsanor.melsanor_live_sdk.widget.answerQuestion;

import android.view.View;

/** Callbacks between the SDK and the question card a host shows. */
public final class AnswerQuestionWidget {
    private AnswerQuestionWidget() {
    }

    /** The card calls this with the user's answer (utils.QuestionOptions.answerOf of the chosen options). */
    public interface SubmitListener {
        void onSubmit(View view, String answer);
    }

    /** The card tells whether it is shown. */
    public interface OnStateListener {
        void onStateChanged(boolean showing);
    }
}
