/*
 * Builds a six-box digit entry from a row of TextViews and a full-size number EditText laid over
 * them. The EditText's text is transparent, so it takes the taps and keystrokes while the boxes
 * show what was typed. Each text change runs showCode to redraw the boxes and then reports the
 * content to the listener set by setOnTextChangeListener.
 */
package com.melsanor.kan_dian.ui.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The SMS code field of the login: six boxes, one digit each, over a hidden number field that takes
 * the typing. The listener hears every change, with isComplete true once all six digits are in.
 */
class SecurityCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val codeLength = 6
    /**
     * Filled once in init in left-to-right order; showCode indexes it by character position.
     */
    private val boxes = ArrayList<TextView>()
    private val input = EditText(context)
    private var listener: ((content: String, isComplete: Boolean) -> Unit)? = null

    init {
        val density = resources.displayMetrics.density
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        for (i in 0 until codeLength) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.setTextColor(Color.parseColor("#333333"))
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            // Zero width with weight 1 shares the row evenly among the six boxes. The height is
            // 48dp turned into pixels by density, e.g. 144 px at density 3.
            row.addView(box, LinearLayout.LayoutParams(0, (48 * density).toInt(), 1f).apply {
                marginStart = (4 * density).toInt()
                marginEnd = (4 * density).toInt()
            })
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        input.inputType = InputType.TYPE_CLASS_NUMBER
        // The length filter keeps the text at six characters at most, so showCode never gets more
        // characters than there are boxes.
        input.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        // Transparent text, no background and no cursor hide the EditText, leaving only the boxes
        // in sight while it still takes input.
        input.setTextColor(Color.TRANSPARENT)
        input.background = null
        input.isCursorVisible = false
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString() ?: ""
                showCode(content)
                // isComplete is true only when exactly six characters are present; deleting a
                // digit reports again with false.
                listener?.invoke(content, content.length == codeLength)
            }
        })
        // Added after the row, so it is drawn on top of the boxes and gets the touches aimed at
        // them.
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // No text change has happened yet, so the empty state is drawn once here, with the first
        // box outlined.
        showCode("")
    }

    fun setOnTextChangeListener(listener: (content: String, isComplete: Boolean) -> Unit) {
        this.listener = listener
    }

    /** Each box shows its digit; the box to type into next is outlined in orange. */
    private fun showCode(content: String) {
        val density = resources.displayMetrics.density
        boxes.forEachIndexed { i, box ->
            box.text = if (i < content.length) content[i].toString() else ""
            box.background = GradientDrawable().apply {
                cornerRadius = 4 * density
                setColor(Color.WHITE)
                // The outline goes on the box whose index equals the typed length. With 3 digits,
                // box index 3 (the fourth) is orange; with all six, no index matches and every box
                // is grey.
                setStroke((1 * density).toInt(), Color.parseColor(if (i == content.length) "#FC8D40" else "#CCCCCC"))
            }
        }
    }
}
