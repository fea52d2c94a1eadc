/*
 * The SDK passes each question's begin and end notices to the card, gives it the view to show
 * over, and registers listeners for the answer the user submits and for whether the card is shown.
 */
package com.melsanor.melsanor_live_sdk.widget.answerQuestion;

import android.view.ViewGroup;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question.QuestionBeginNotify;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question.QuestionEndNotify;

/** The question card a host gives to MelsanorLiveSdk.setQuestionWidget. */
public interface QuestionWidgetInterface {
    /**
     * The notice's answer and the answer a SubmitListener receives both come from
     * QuestionOptions.answerOf, so the two strings have the same comma-joined letter form.
     */
    void onQuestionBeginNotify(QuestionBeginNotify notify);

    void onQuestionEndNotify(QuestionEndNotify notify);

    void setSubmitListener(AnswerQuestionWidget.SubmitListener submitListener);

    void addOnStateListener(AnswerQuestionWidget.OnStateListener onStateListener);

    void setAnchorView(ViewGroup anchorView);

    void showQuestionCard(boolean showQuestionCard);
}
