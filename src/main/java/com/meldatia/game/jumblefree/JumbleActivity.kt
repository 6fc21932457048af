/*
 * Runs a jumbled-word game screen: it draws a word from one of eight leveled raw word lists,
 * scrambles it onto up to twelve letter buttons, and lets the player fill a dashed answer by
 * tapping letters, typing on a keyboard or speaking. Game state lives in fields and is mirrored
 * into SharedPreferences through saveState and saveProgress. When reloadState is 1, loadLevel
 * reads that state back so that a recreate resumes the same puzzle. newPuzzle builds the board;
 * charClicked and its keyboard twin fill the cursor slot and call checkAnswer once no visible
 * letter is still clickable. The hint, backspace, clear and shuffle handlers keep the answer text
 * and the buttons' clickable states in step, and skin, layout and orientation changes save state
 * before recreating the activity.
 */
package com.meldatia.game.jumblefree

import android.app.AlertDialog
import android.app.ComponentCaller
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.ui.AdListLoader
import app.ui.ConsentUpdateListener
import app.ui.DialogClickListener
import app.ui.DialogDismissListener
import app.ui.DictionaryItemClickListener
import app.ui.GameActivityBase
import app.ui.GameTickRunnable
import app.ui.HintTextWatcher
import app.ui.JumbleApplication
import app.ui.LongClickClearListener
import app.ui.MenuAdapter
import app.ui.PromoClickListener
import app.ui.PromoImage
import app.ui.PromoShowListener
import app.ui.ReviewFlowListener
import app.ui.SortToggleListener
import app.ui.TouchListener
import billing.BillingConnectionListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import review.ReviewHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.Random
import java.util.Timer
import java.util.regex.Pattern

/**
 * 	The Android activity that carries out jumbled word game activity
 */
class JumbleActivity : GameActivityBase() {

    /**
     * Chooses between the activity_main_alt and activity_main layouts in onCreate;
     * btnAltLayoutClicked flips it, and saveProgress stores it as LAYOUT_BUTTONDOWN before the
     * recreate.
     */
    var layoutButtonDown = false
    var resultView: TextView? = null
    @JvmField var timerView: TextView? = null
    var paperFont: Typeface? = null
    var blackboardFont: Typeface? = null
    var handFont: Typeface? = null
    /**
     * Scrambled letters shown on the letter buttons. Its length sets the answer length, the number
     * of visible buttons and the buttonOrders row, so it has to be 3 to 12 characters long.
     */
    @JvmField var jumbledWord: String? = null
    /**
     * Menu level index 0 to 4, matching levelImageIds; newPuzzle treats 4 as a random pick among
     * the four word lists of the current mode.
     */
    var level: Int = 0
    @JvmField var messageView: TextView? = null
    /**
     * Game mode taken from the mode panel tag. Mode 1 draws from the second group of four word
     * lists and accepts only the main word; mode 2 is the timed round that uses the start dialog,
     * the pause dialog and refreshState's special case.
     */
    @JvmField var mode: Int = 0
    var promoImage: PromoImage? = null
    @JvmField var wordsSinceInterstitial: Int = 0
    /**
     * Number of hintOrder characters already used for the current word; it is reset to 0 on every
     * new word and restored from HINT_COUNT on reload.
     */
    @JvmField var hintsUsed: Int = 0
    /**
     * Next write slot in the recentWords ring; newPuzzle wraps it to 0 after slot 99, so the 101st
     * word overwrites the first.
     */
    var usedCount: Int = 0
    /**
     * Hint template for the current word: a dash for each hidden position and the true letter
     * where a hint has opened the slot. btnClearClicked resets the answer text to it, backspace
     * stops once the text equals it, and setAnswerText highlights its letters.
     */
    @JvmField var answer: String? = null
    /**
     * Answer text as saved in INCOMPLETE_ANSWER; newPuzzle shows it instead of a fresh blank when
     * reloadState is 1.
     */
    @JvmField var incompleteAnswer: String? = null
    var resultPending: Boolean = false
    /**
     * All accepted spellings joined by '|', with the main word first. For "STOP|POTS",
     * getFirstPickedWord gives "STOP", and a guess of "POTS" passes isCorrectGuess outside mode 1.
     */
    var pickedWord: String = ""
    /**
     * Stack of answer positions in the order letters were placed. Backspace pops the newest,
     * btnClearClicked and newPuzzle empty it, and saveState stores it as a comma list such as
     * "0,2,1".
     */
    val undoHistory: ArrayList<Int> = ArrayList()
    /**
     * Meanings joined by '|' in the same order as pickedWord, so getMeaningFor can pair each word
     * with its meaning by index.
     */
    var pickedMeaning: String = ""
    /**
     * Last word solved or given up; it is shown as the "Last:" line and added to playedWords by
     * updateLastWordDisplay.
     */
    @JvmField var lastWord: String = ""
    @JvmField var lastMeaning: String = ""
    /**
     * Ring of the last 100 picked words that newPuzzle checks to avoid repeats. It is saved joined
     * by '~' as USED_WORDS and set to null in onDestroy; after that, newPuzzle skips the repeat
     * check.
     */
    var recentWords: Array<String?>? = arrayOfNulls(100)
    /**
     * HTML for the "Last:" line with the literal LINKCOLOR placeholder left in, so the text can be
     * recoloured with whichever skin is active when it is shown again.
     */
    var lastDisplayText: String = ""
    var answerInput: EditText? = null
    @JvmField var keyboardShown: Boolean = false
    /**
     * Whether the meaning dialog has been shown for the current word. newPuzzle clears it for each
     * new word and, in mode 1, opens the dialog while it is false.
     */
    var hintShown: Boolean = true
    /**
     * History entries of the form "word~meaning", oldest first, with at most one copy of each
     * entry; only the newest MAX_PLAYED_WORDS are written back to PLAYED_WORDS.
     */
    var playedWords: ArrayList<String>? = null
    @JvmField var countdownTask: GameTickRunnable? = null
    /**
     * Words guessed right in this run. It is shown with totalWords in the "Last:" line, so "(3/5)"
     * means three right out of five words dealt.
     */
    @JvmField var correctCount: Int = 0
    @JvmField var totalWords: Int = 0
    /**
     * Seconds used in the timed round; showStartDialog compares it with timeLimitMinutes * 60 to
     * choose between a fresh start and a resume.
     */
    @JvmField var solvedSeconds: Int = 0
    /**
     * Index of the slot the next letter goes into, normally a dash position, or -1 when the answer
     * has no dash left; letter taps are ignored while it is -1.
     */
    var cursorPos: Int = 0
    /**
     * Countdown length in minutes, set equal to displayLevel, so level 3 gets 5 minutes and level
     * 4 gets 4.
     */
    @JvmField var timeLimitMinutes: Int = 0
    /**
     * Id of the toolbar button whose panel is open, or 0 when none is open; showOptions uses it so
     * that a second tap on the same button closes the panel.
     */
    var optionsButtonId: Int = 0
    @JvmField var recordScore: Int = 0
    @JvmField var recordScorer: String? = null
    /**
     * 1 means loadLevel and newPuzzle restore the saved puzzle from preferences; 0 means a new
     * word is drawn. Placing any letter sets it to 0.
     */
    @JvmField var reloadState: Int = 1
    /**
     * Level number used in the score keys and for the time limit: levels 0 to 2 give 1 to 3, level
     * 3 gives 5 and level 4 gives 4.
     */
    @JvmField var displayLevel: Int = 0
    /**
     * One character per answer position: '*' means still hidden, and anything else has been opened
     * by a hint. For example, "*-*" is a three-letter word with the middle letter revealed.
     */
    @JvmField var hintPattern: String? = null
    /**
     * Shuffled order in which btnHintClicked opens positions; it is saved as HINT_ORDER and
     * restored on reload.
     */
    var hintOrder: String? = null
    /**
     * STATE_NONE (-1) before any round, 0 when stopped, STATE_WAITING (1) while a guess is checked
     * or the game is paused, and STATE_RUNNING (2) while playing.
     */
    @JvmField var gameState: Int = -1
    /**
     * The gameState kept across recreate, pause and the options actions. In mode 2, loadLevel
     * shows the PLAY prompt when it is 0 and the start dialog otherwise.
     */
    @JvmField var previousGameStatus: Int = 0
    @JvmField var countdownTimer: Timer? = null
    var showVoiceHelp: Boolean = false
    /**
     * Keeps onResume from opening the paused dialog a second time.
     */
    @JvmField var pausedDialogShown: Boolean = false
    /**
     * Set before recreate or finish so that onDestroy does not call refreshState again over state
     * that was already saved.
     */
    @JvmField var restartPending: Boolean = false
    @JvmField val context: Context = this
    @JvmField var consentRequested: Boolean = false
    // The new best score and the name typed for it in the game-over dialog
    @JvmField var newBestScore: Int = 0
    @JvmField var newBestScorer: String? = null
    /**
     * Marks an empty slot in the answer text; the cursor searches, fillBlanks and the highlight in
     * setAnswerText all look for this character.
     */
    @JvmField val SEPARATOR_CHAR: Char = '-'
    /**
     * Values for gameState; 0 (stopped) has no named constant.
     */
    val STATE_NONE: Int = -1
    val STATE_WAITING: Int = 1
    @JvmField val STATE_RUNNING: Int = 2
    /**
     * Request code that onActivityResult matches to mark the round as running again.
     */
    @JvmField val restartRequestCode: Int = 109
    /**
     * Preference key for the launch counter that onCreate increments for non-pro users.
     */
    val playedCountKey: String = "PLAYED_COUNT"
    val MAX_PLAYED_WORDS: Int = 100

    /**
     * Every overlay view of the options menu; hideOptions, showOptions and loadLevel hide them
     * together.
     */
    val optionsViewIds = intArrayOf(R.id.levelPanel, R.id.modePanel, R.id.skinPanel, R.id.menuPanel, R.id.activity_alt_root, R.id.optionsClose, R.id.optionsShade)
    val toolbarButtonIds = intArrayOf(R.id.btnStartStop, R.id.btnLevel, R.id.btnType, R.id.btnSkins, R.id.btnMenu)
    val levelButtonIds = intArrayOf(R.id.levelBtn0, R.id.levelBtn1, R.id.levelBtn2, R.id.levelBtn3, R.id.levelBtn4)
    val modeButtonIds = intArrayOf(R.id.modeBtn0, R.id.modeBtn1, R.id.modeBtn2)
    val modeLabelIds = intArrayOf(R.id.modeText0, R.id.modeText1, R.id.modeText2)
    val levelLabelIds = intArrayOf(R.id.levelText0, R.id.levelText1, R.id.levelText2, R.id.levelText3, R.id.levelText4)
    val menuLabelIds = intArrayOf(R.id.level3, R.id.scoreboardLabel, R.id.layoutLabel, R.id.historyLabel, R.id.helpLabel, R.id.removeAdsLabel)
    /**
     * The twelve letter buttons in layout order. The sizing and styling loops use this list, while
     * getLetterButton reaches the same buttons by name through buttonOrders.
     */
    val letterButtonIds = intArrayOf(
        R.id.btnAlpha01, R.id.btnAlpha02, R.id.btnAlpha03, R.id.btnAlpha04, R.id.btnAlpha05, R.id.btnAlpha06, R.id.btnAlpha07, R.id.btnAlpha08,
        R.id.btnAlpha09, R.id.btnAlpha10, R.id.btnAlpha11, R.id.btnAlpha12
    )
    val levelImageIds = intArrayOf(R.drawable.level_0, R.drawable.level_1, R.drawable.level_2, R.drawable.level_3, R.drawable.level_4)
    val modeImageIds = intArrayOf(R.drawable.mode_0, R.drawable.mode_1, R.drawable.mode_2)
    val menuButtonIds = intArrayOf(R.id.soundImg, R.id.btnBestTimes, R.id.btnAltLayout, R.id.btnHistory, R.id.btnHelp, R.id.imgRemoveAds)
    val skinButtonIds = intArrayOf(
        R.id.btnSkin1, R.id.btnSkin2, R.id.btnSkin3, R.id.btnSkin4, R.id.btnSkin5, R.id.btnSkin6, R.id.btnSkin7, R.id.btnSkin8,
        R.id.btnSkin9
    )
    /**
     * Action buttons in the same order as skin.buttonImages, which onCreate pairs with them by
     * index.
     */
    val actionButtonIds = intArrayOf(R.id.btnHint, R.id.btnShuffle, R.id.btnBackspace, R.id.btnMeaning, R.id.btnGiveUp, R.id.btnSpeech, R.id.btnClear)

    // Letter button suffixes per word length; row 0 is the default order
    val buttonOrders = arrayOf(
        arrayOf("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"),
        arrayOf("01", "03", "09", "11", "02", "04", "05", "06", "07", "08", "10", "12"),
        arrayOf("01", "03", "06", "09", "11", "02", "04", "05", "07", "08", "10", "12"),
        arrayOf("02", "03", "05", "07", "10", "11", "01", "04", "06", "08", "09", "12"),
        arrayOf("02", "03", "05", "06", "07", "10", "11", "01", "04", "08", "09", "12"),
        arrayOf("01", "02", "03", "05", "07", "09", "10", "11", "04", "06", "08", "12"),
        arrayOf("01", "02", "03", "05", "06", "07", "09", "10", "11", "04", "08", "12"),
        arrayOf("01", "02", "03", "05", "06", "07", "08", "09", "10", "11", "04", "12"),
        arrayOf("01", "02", "03", "04", "05", "06", "07", "09", "10", "11", "12", "08"),
        arrayOf("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12")
    )

    /**
     * RANDOM is shared by every shuffle and word pick in this class.
     */
    companion object {
        @JvmField val RANDOM = Random()

        // Saves before recreate, destroy or back. In mode 2 with gameState 0 (a stopped
        // countdown), it stores RELOAD 0 and skips saveState, so the stopped round is not resumed.
        // In every other case it stores RELOAD 1 and the full puzzle.
        fun refreshState(activity: JumbleActivity) {
            val mode = activity.mode
            activity.saveProgress(
                if (mode == 2 && activity.gameState == 0) 0 else 1,
                mode != 2 || activity.gameState != 0
            )
        }

        // Makes len passes of random swaps over the letters and checks the result against
        // original, which callers pass as the '|'-joined pickedWord. If the result appears inside
        // it, the word is shuffled again from its unchanged order. For word "TOP" with original
        // "TOP|POT", the results "TOP" and "POT" are rejected, while "OTP" is returned.
        fun shuffleUntilDifferent(word: String, original: String): String {
            val arr = word.toCharArray()
            val len = word.length
            for (i in 0 until len) {
                for (j in 0 until len) {
                    val k = RANDOM.nextInt(len)
                    if (j != k) {
                        val tmp = arr[j]
                        arr[j] = arr[k]
                        arr[k] = tmp
                    }
                }
            }
            val result = String(arr)
            return if (original.contains(result)) {
                shuffleUntilDifferent(word, original)
            } else {
                result
            }
        }

        // Joins the newest limit entries with newlines, oldest first. With 105 entries and a limit
        // of 100, start is 5 and entries 5 to 104 are kept; an empty list gives "".
        fun joinLastEntries(limit: Int, list: ArrayList<String>): String {
            if (list.isEmpty()) return ""
            val sb = StringBuilder()
            val start = if (list.size <= limit) 0 else list.size - limit
            for (i in start until list.size) {
                if (sb.length == 0) {
                    sb.append(list[i])
                } else {
                    sb.append("\n" + list[i])
                }
            }
            return sb.toString()
        }

        // Compares the sorted letters, so "ACT" and "CAT" both become "ACT" and match; words of
        // different lengths fail at once.
        fun isAnagram(word1: String, word2: String): Boolean {
            if (word1.length != word2.length) {
                return false
            }
            val chars1 = word1.toCharArray()
            val chars2 = word2.toCharArray()
            Arrays.sort(chars1)
            Arrays.sort(chars2)
            return Arrays.equals(chars1, chars2)
        }
    }

    /**
     * When persistAll is true, saveState runs first to store the whole puzzle. Either way, the
     * recent-word ring, its slot, RELOAD, the previous state, the layout flag and the "Last:"
     * fields are written. commit writes synchronously, so the values are stored before a following
     * recreate.
     */
    fun saveProgress(
        reload: Int,
        persistAll: Boolean
    ) {
        if (persistAll) {
            saveState()
        }
        val s = prefs!!.edit()
        val history = recentWords
        val historyStr = if (history == null) "" else TextUtils.join("~", history)
        s.putString("USED_WORDS", historyStr)
        s.putInt("USED_COUNT", usedCount)
        s.putInt("RELOAD", reload)
        s.putInt("PREV_GAME_STATUS", previousGameStatus)
        s.putBoolean("LAYOUT_BUTTONDOWN", layoutButtonDown)
        s.putString("LAST_WORD_TEXT", lastDisplayText)
        s.putString("LAST_WORD", lastWord)
        s.putString("LAST_MEANING", lastMeaning)
        s.commit()
    }

    /**
     * Clickability is the flag the rest of the class reads to tell an unused letter from a used
     * one; a disabled button is drawn pressed, in the skin's dimmed colours.
     */
    fun setLetterButtonState(btn: Button, enabled: Boolean) {
        if (enabled) {
            btn.isClickable = true
            btn.setEnabled(true)
            btn.setPressed(false)
            btn.setTextColor(Color.parseColor(skin!!.letterColor))
            btn.setShadowLayer(1.1f, -1.1f, -1.1f, Color.parseColor(skin!!.shadowColor))
        } else {
            btn.isClickable = false
            btn.setPressed(true)
            btn.setEnabled(false)
            btn.setTextColor(Color.parseColor(skin!!.disabledColor))
            btn.setShadowLayer(1.1f, -1.1f, -1.1f, Color.parseColor(skin!!.disabledShadowColor))
        }
    }

    /**
     * Sets up the timed round. On reload with no time left it resets the counters and the answer;
     * on reload with time left it reports the remaining time instead.
     */
    fun showStartDialog() {
        setTextViewHtml("", R.id.messageView)
        var countdownMessage = (
            "You have " +
                (if (timeLimitMinutes == 1) "1 minute" else timeLimitMinutes.toString() + " minutes") +
                " to guess as many words as possible!"
            )
        setButtonImage(R.id.btnStartStop, R.drawable.play)
        (findViewById<View>(R.id.btnStartStop).parent as View).visibility = View.INVISIBLE
        // Marked as running so that a recreate while the dialog is open brings the start dialog
        // back through loadLevel.
        previousGameStatus = STATE_RUNNING
        if (reloadState == 1 && solvedSeconds >= timeLimitMinutes * 60) {
            solvedSeconds = 0
            correctCount = 0
            totalWords = 1
            hintsUsed = 0
            // Twelve stars cut to the word length; a six-letter word gives "******" and an answer
            // of "------".
            hintPattern = "************".substring(0, jumbledWord!!.length)
            answer = hintPattern!!.replace('*', SEPARATOR_CHAR)
            incompleteAnswer = hintPattern!!.replace('*', SEPARATOR_CHAR)
            setAnswerText(answer, R.id.resultView)
            updateCursor()
        } else if (reloadState == 1 && solvedSeconds < timeLimitMinutes * 60) {
            // A 5-minute limit with 130 seconds used leaves 170: s is 50, m is 2 and h is 0,
            // giving "2 mins 50 secs".
            val remaining = timeLimitMinutes * 60 - solvedSeconds
            val s = remaining % 60
            val m = (remaining / 60) % 60
            val h = (remaining / 3600) % 24
            var remainingText = s.toString() + " secs"
            if (h > 0) {
                remainingText = h.toString() + " hrs " + m + " mins " + remainingText
            } else if (m > 0) {
                remainingText = m.toString() + " mins " + remainingText
            }
            countdownMessage = (
                "Game Resume : Remaining time " + remainingText +
                    " to guess as many words as possible!"
                )
        }
        if (recordScore > 0) {
            countdownMessage = (
                countdownMessage +
                    ("\n\nCurrent record: " + recordScore.toString() + " words")
                )
        }
        val dialog = AlertDialog.Builder(this)
        // reloadState decides only the title; both buttons go to DialogClickListener, each with
        // its own code.
        dialog.setTitle(if (reloadState == 0) "Start Countdown" else "Resume Countdown")
        dialog.setMessage(countdownMessage)
        dialog.setCancelable(false)
        dialog.setNegativeButton("Cancel", DialogClickListener(this, 4))
        dialog.setPositiveButton("Start", DialogClickListener(this, 5))
        dialog.show()
    }

    /**
     * Saves first, while gameState still holds its old value, so in mode 2 refreshState sees the
     * round as it was. Then it cancels the timer and marks the round stopped.
     */
    fun stopCountdown() {
        if (mode == 2) {
            refreshState(this)
        } else {
            saveInt("RELOAD", 1)
            saveState()
        }
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
        }
        countdownTimer = null
        gameState = 0
        countdownTask = null
    }

    /**
     * Writes letters into the dashes of the current answer text from left to right. With text
     * "C-T-" and letters "AS", the result is "CATS". letters needs a character for each dash; the
     * speech handler passes only candidates whose length equals the number of unused letters.
     */
    fun fillBlanks(letters: String): String {
        val answerText = getAnswerText().toCharArray()
        var next = 0
        for (i in answerText.indices) {
            if (answerText[i] == SEPARATOR_CHAR) {
                answerText[i] = letters.get(next)
                next++
            }
        }
        return String(answerText)
    }

    /**
     * Returns the text before the first '|', or the whole string when there is none.
     */
    fun getFirstPickedWord(): String {
        val words = pickedWord.split("[|]".toRegex()).toTypedArray()
        return words[0]
    }

    /**
     * newPuzzle and refreshState save the new word before recreate rebuilds the screen, which then
     * restores the word through loadLevel with RELOAD 1.
     */
    fun restartGame() {
        newPuzzle()
        setAllLettersEnabled(true)
        refreshState(this)
        restartPending = true
        recreate()
    }

    /**
     * The result view's text is the record of what the player has placed; most methods read it
     * here rather than keeping a copy.
     */
    fun getAnswerText(): String {
        val result = findViewById<View>(R.id.resultView) as TextView
        return result.text.toString()
    }

    /**
     * Finds the position of word in pickedWord and returns the meaning at the same position. With
     * "STOP|POTS" and "halt|pans", "POTS" gives "pans".
     */
    fun getMeaningFor(word: String): String {
        var index = 0
        val words = pickedWord.split("[|]".toRegex()).toTypedArray()
        while (index < words.size && words[index] != word) {
            index++
        }
        val meanings = pickedMeaning.split("[|]".toRegex()).toTypedArray()
        return meanings[index]
    }

    /**
     * The state is WAITING while the guess is checked and RUNNING afterwards. Action buttons stay
     * disabled on a correct guess until the delayed tick moves on.
     */
    fun checkAnswer() {
        setActionButtonsEnabled(false)
        gameState = STATE_WAITING
        val answer = getAnswerText()
        if (mode == 2) {
            // Mode 2 checks against the whole '|'-joined string, so any accepted word counts.
            if (pickedWord.contains(answer)) {
                // Passing null hides the soft keyboard.
                btnKeyboardClicked(null)
                lastMeaning = getMeaningFor(answer)
                lastWord = answer
                playSound(0)
                correctCount++
                if (lastWord.trim { it <= ' ' } == "") {
                    setTextViewHtml("", R.id.messageView)
                } else {
                    updateLastWordDisplay()
                }
                Handler().postDelayed(GameTickRunnable(this, 1), 500)
            } else {
                playSound(2)
                showMessage("WRONG!! Press \u2190 to clear", 3000)
                setActionButtonsEnabled(true)
            }
        } else {
            if (isCorrectGuess(answer)) {
                btnKeyboardClicked(null)
                lastMeaning = getMeaningFor(answer)
                lastWord = answer
                playSound(0)
                correctCount++
                val messages = resources.getStringArray(R.array.popup_messages)
                // A random cheer is set at once. updateLastWordDisplay then replaces it with the
                // "Last:" line, and showMessage shows another cheer for 2 seconds before putting
                // that line back.
                messageView!!.text = messages[RANDOM.nextInt(messages.size)]
                messageView!!.postDelayed(GameTickRunnable(this, 2), 500)
                updateLastWordDisplay()
                showMessage(messages[RANDOM.nextInt(messages.size)], 2000)
            } else {
                playSound(2)
                showMessage("WRONG!! Press \u2190 to clear", 3000)
                setActionButtonsEnabled(true)
            }
        }
        gameState = STATE_RUNNING
    }

    /**
     * Also empties answerInput, so the next showSoftKeyboard starts from the answer text.
     */
    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(answerInput!!.windowToken, 0)
        keyboardShown = false
        answerInput!!.setText("")
    }

    /**
     * Marks the hint as shown so that newPuzzle in mode 1 does not open it again for this word;
     * the text is the main word's meaning.
     */
    fun showHintDialog() {
        val alertDialog = AlertDialog.Builder(this)
        hintShown = true
        alertDialog.setTitle("Guess the word")
        alertDialog.setMessage("Hint: " + getMeaningFor(getFirstPickedWord()))
        alertDialog.setPositiveButton("OK", DialogDismissListener(0))
        alertDialog.show()
    }

    /**
     * Request code 1234 is matched in onActivityResult. Starting the intent throws when no
     * recognizer can handle it, and that leads to the toast.
     */
    fun recognizeSpeech() {
        try {
            val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
            intent.putExtra("android.speech.extra.PROMPT", "Speak or Spell the Word")
            startActivityForResult(intent, 1234)
        } catch (e: Exception) {
            showToast("Unable to invoke speech input. Check if your device has:\n- an internal or external mic\n- voice recognition software like google voice\n- an active Internet connection", true)
        }
    }

    /**
     * The length check comes first. Mode 1 accepts only the main word; other modes accept any text
     * found inside pickedWord.
     */
    fun isCorrectGuess(word: String): Boolean {
        if (word.length != jumbledWord!!.length) {
            return false
        }
        if (mode == 1) {
            return getFirstPickedWord() == word
        }
        return pickedWord.contains(word)
    }

    /**
     * Derives the level number and time limit, loads the record for that level, restores the saved
     * puzzle when reloadState is 1, and then builds the board.
     */
    fun loadLevel() {
        displayLevel = level + 1
        if (level == 4) {
            displayLevel = 4
        } else if (level == 3) {
            displayLevel = 5
        }
        timeLimitMinutes = displayLevel
        setTextViewHtml("", R.id.messageView)
        try {
            recordScorer = prefs!!.getString("SCORER_$displayLevel", "")
            recordScore = prefs!!.getInt("SCORE_$displayLevel", 0)
        } catch (e: Exception) {
            recordScore = 0
            recordScorer = ""
        }
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        if (reloadState == 0) {
            // A fresh start clears the "Last:" word.
            lastWord = ""
            lastMeaning = ""
        }
        if (reloadState == 1) {
            try {
                // Any missing or unreadable value, or an empty saved word, switches to a fresh
                // puzzle by setting reloadState to 0.
                jumbledWord = prefs!!.getString("JUMBLED", "")
                pickedWord = prefs!!.getString("PICKED_WORD", "") ?: ""
                pickedMeaning = prefs!!.getString("PICKED_MEANING", "") ?: ""
                incompleteAnswer = prefs!!.getString("INCOMPLETE_ANSWER", "")
                lastWord = prefs!!.getString("LAST_PICKED_WORD", "") ?: ""
                lastMeaning = prefs!!.getString("LAST_PICKED_MEANING", "") ?: ""
                correctCount = prefs!!.getInt("CORRECT_GUESS_COUNT", 0)
                totalWords = prefs!!.getInt("TOTAL_WORDS", 0)
                hintShown = prefs!!.getBoolean("HINT_SHOWN", false)
                solvedSeconds = prefs!!.getInt("LEVEL_SOLVED_TIME", 0)
                hintsUsed = prefs!!.getInt("HINT_COUNT", 0)
                answer = prefs!!.getString("DEFAULT_ANSWER", "")
                hintPattern = prefs!!.getString("PATTERN", "************".substring(0, jumbledWord!!.length))
                if (jumbledWord!!.isEmpty()) {
                    reloadState = 0
                }
                // For example, "0,2,1" becomes positions 0, 2 and 1, with the newest last.
                val undoList = prefs!!.getString("UNDO_HISTORY", "")!!
                undoHistory.clear()
                if (undoList != "") {
                    val items = undoList.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (item in items) {
                        undoHistory.add(Integer.parseInt(item))
                    }
                }
            } catch (e: Exception) {
                reloadState = 0
            }
        }
        // newPuzzle either redisplays the restored puzzle or deals a new one, depending on
        // reloadState.
        setAllLettersEnabled(true)
        newPuzzle()
        setAnswerText(" ", R.id.messageView)
        if (mode == 2) {
            // A stopped countdown shows the PLAY button with everything disabled; any other state
            // opens the start dialog.
            if (previousGameStatus == 0) {
                setButtonImage(R.id.btnStartStop, R.drawable.reset)
                (findViewById<View>(R.id.btnStartStop).parent as View).visibility = View.VISIBLE
                setActionButtonsEnabled(false)
                setAllLettersEnabled(false)
                setTextViewHtml("Click 'PLAY' button to start", R.id.messageView)
                reloadState = 0
            } else {
                showStartDialog()
            }
        } else {
            (findViewById<View>(R.id.btnStartStop).parent as View).visibility = View.INVISIBLE
            // Modes other than 2 continue with new words after this point.
            reloadState = 0
        }
        hideViews(*optionsViewIds)
        findViewById<View>(R.id.loadingView).visibility = View.GONE
    }

    /**
     * The result view is coloured from answer, not from text: everything gets answerColor, and
     * then highlightColor marks each hinted letter and the cursor slot. With answer "-A--" and
     * cursorPos 2, indexes 1 and 2 are highlighted. Other views get the text as HTML.
     */
    fun setAnswerText(text: String?, viewId: Int) {
        val view = findViewById<View>(viewId) as TextView
        if (viewId == R.id.resultView) {
            val s = SpannableStringBuilder(text)
            val colErr = Color.parseColor(skin!!.answerColor)
            val colMain = Color.parseColor(skin!!.highlightColor)
            val chars = answer!!.toCharArray()
            s.setSpan(ForegroundColorSpan(colErr), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            for (i in chars.indices) {
                if (chars[i] != SEPARATOR_CHAR || chars[i] == SEPARATOR_CHAR && i == cursorPos) {
                    s.setSpan(ForegroundColorSpan(colMain), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            view.text = s
        } else {
            setTextViewHtml(text, viewId)
        }
        // Posted so that the redraw runs after the new text is laid out.
        view.post { view.invalidate() }
    }

    /**
     * index is 1-based. wordLength 0 means the default order, and length L uses row L-3, so valid
     * lengths are 3 to 12. For example, length 5 and index 2 use row 2, which names
     * btnAlpha03.
     */
    fun getLetterButton(wordLength: Int, index: Int): Button {
        return if (wordLength == 0) {
            findViewByName("btnAlpha" + buttonOrders[0][index - 1]) as Button
        } else {
            findViewByName("btnAlpha" + buttonOrders[wordLength - 3][index - 1]) as Button
        }
    }

    /**
     * Uses the default order so that all twelve buttons are reached whatever the word length.
     */
    fun setAllLettersEnabled(enabled: Boolean) {
        for (i in 1..12) {
            setLetterButtonState(getLetterButton(0, i), enabled)
        }
    }

    /**
     * Moves the cursor to the first dash, or to -1 when the answer is full, stores it as CURSOR
     * and redraws the highlight.
     */
    fun updateCursor() {
        val answerText = getAnswerText()
        cursorPos = answerText.indexOf(SEPARATOR_CHAR, 0)
        saveInt("CURSOR", cursorPos)
        setAnswerText(answerText, R.id.resultView)
    }

    /**
     * Stores every field that loadLevel reads back on reload. The typed answer comes from the
     * result view, and the undo stack is stored as a comma list, or as an empty string when it is
     * empty.
     */
    fun saveState() {
        val s = prefs!!.edit()
        s.putString("JUMBLED", jumbledWord)
        s.putString("PICKED_WORD", pickedWord)
        s.putString("INCOMPLETE_ANSWER", getAnswerText())
        s.putString("PICKED_MEANING", pickedMeaning)
        s.putString("LAST_PICKED_WORD", lastWord)
        s.putString("LAST_PICKED_MEANING", lastMeaning)
        s.putInt("CORRECT_GUESS_COUNT", correctCount)
        s.putInt("TOTAL_WORDS", totalWords)
        s.putInt("LEVEL_SOLVED_TIME", solvedSeconds)
        s.putInt("HINT_COUNT", hintsUsed)
        s.putString("DEFAULT_ANSWER", answer)
        s.putString("PATTERN", hintPattern)
        s.putString("HINT_ORDER", hintOrder)
        s.putInt("PREV_GAME_STATUS", previousGameStatus)
        s.putBoolean("HINT_SHOWN", hintShown)
        s.putString("UNDO_HISTORY", if (undoHistory.isEmpty()) "" else TextUtils.join(",", undoHistory))
        s.commit()
    }

    /**
     * Takes the first visible, still clickable button showing letter, so a word with two E's uses
     * two different buttons; a letter with no free button is ignored.
     */
    fun pressLetter(letter: Char) {
        for (i in 1..12) {
            val btn = getLetterButton(answer!!.length, i)
            if (btn.visibility == View.VISIBLE && btn.isClickable && btn.text.get(0) == letter) {
                charClickedForKeyboard(btn)
                return
            }
        }
    }

    /**
     * A fixed US locale keeps the case mapping the same on every device, so 'i' becomes a plain
     * 'I' whatever the device language.
     */
    fun typeWord(word: String) {
        val word2 = word.uppercase(Locale("en", "US"))
        for (ch in word2.toCharArray()) {
            pressLetter(ch)
        }
    }

    fun setActionButtonsEnabled(enabled: Boolean) {
        setButtonEnabled(R.id.btnHint, enabled)
        setButtonEnabled(R.id.btnShuffle, enabled)
        setButtonEnabled(R.id.btnBackspace, enabled)
        setButtonEnabled(R.id.btnMeaning, enabled)
        setButtonEnabled(R.id.btnGiveUp, enabled)
        setButtonEnabled(R.id.btnSpeech, enabled)
        setButtonEnabled(R.id.btnClear, enabled)
    }

    // Button Event Handlers
    fun btnAltLayoutClicked(v: View?) {
        if (gameState != STATE_NONE) {
            previousGameStatus = gameState
        }
        layoutButtonDown = !layoutButtonDown
        refreshState(this)
        restartPending = true
        recreate()
    }

    /**
     * Undoes the last placed letter: the newest undo position becomes a dash again, and one used
     * button with that letter is made clickable. Nothing happens without undo history or when only
     * hinted letters remain. Sound plays only when the method is called with a view.
     */
    fun btnBackspaceClicked(v: View?) {
        val answerText: String
        if (v != null) {
            playSound(1)
        }
        answerText = getAnswerText()
        if (undoHistory.isEmpty() || answerText == answer) {
            return
        }
        val pos = undoHistory[undoHistory.size - 1]
        undoHistory.removeAt(undoHistory.size - 1)
        val letter = answerText.get(pos)
        setAnswerText(answerText.substring(0, pos) + "" + SEPARATOR_CHAR + answerText.substring(pos + 1), R.id.resultView)
        updateCursor()
        // Compares the text from before the undo with the hint template from the end. At the first
        // difference, it re-enables one unclickable button, in the word-length order, that shows
        // the removed letter, and the method ends either way.
        val currentChars = answerText.toCharArray()
        val solutionChars = answer!!.toCharArray()
        if (currentChars.isEmpty() || solutionChars.isEmpty() || currentChars.size != solutionChars.size) {
            return
        }
        var i = currentChars.size - 1
        while (i >= 0) {
            if (currentChars[i] == solutionChars[i]) {
                i--
                continue
            }
            currentChars[i] = solutionChars[i]
            var index = 1
            while (index < 13) {
                // Lookup failures for a single button are skipped so that the search can go on.
                try {
                    val btn = getLetterButton(currentChars.size, index)
                    val text = btn.text.toString()
                    if (text.isNotEmpty() && text[0] == letter && !btn.isClickable) {
                        setLetterButtonState(btn, true)
                        return
                    }
                } catch (e2: Exception) {
                }
                index++
            }
            return
        }
    }

    /**
     * Saves first so that the scoreboard screen and a later reload see the current puzzle; the
     * result comes back with request code 1.
     */
    fun btnBestTimesClicked(v: View?) {
        if (gameState != STATE_NONE) {
            previousGameStatus = gameState
        }
        saveState()
        hideOptions(null)
        startActivityForResult(Intent(applicationContext, ScoreboardActivity::class.java), 1)
    }

    /**
     * Frees every letter, resets the text to the hint template, then uses up one button for each
     * hinted letter. With answer "-A-", one A button stays disabled, and the undo stack is
     * emptied.
     */
    fun btnClearClicked(v: View?) {
        if (!isMute && v != null) {
            playSound(1)
        }
        val buttons = arrayOfNulls<Button>(12)
        for (i in 1..12) {
            val btn = getLetterButton(answer!!.length, i)
            buttons[i - 1] = btn
            setLetterButtonState(btn, true)
        }
        setAnswerText(answer, R.id.resultView)
        for (i in 0 until answer!!.length) {
            val ch = answer!![i]
            if (ch != '-') {
                for (j in 1..12) {
                    if (ch == buttons[j - 1]!!.text.toString()[0]) {
                        if (buttons[j - 1]!!.isClickable) {
                            setLetterButtonState(buttons[j - 1]!!, false)
                            break
                        }
                    }
                }
            }
        }
        undoHistory.clear()
        updateCursor()
    }

    fun btnHelpClicked(v: View?) {
        if (gameState != STATE_NONE) {
            previousGameStatus = gameState
        }
        saveState()
        hideOptions(null)
        // The titles and icons arrays pair by index, with 17 entries each.
        val titles = arrayOf(
            "Select the mode and difficulty level from menu.",
            "Tap the letters to type the word.",
            "Tap result box to move typing cursor.",
            "Backspace to undo. Long press to clear.",
            "Hint: Reveals one correct letter for each press.",
            "Shuffle: Re-arranges letters.",
            "Meaning: Displayed when a word meaning is available.",
            "Give up and load next word.",
            "Show device keyboard.",
            "Speak or spell the word. Speech hardware and software needs to be present.",
            "Settings menu.",
            "Mute or unmute sound.",
            "Scoreboard with records of Count Down mode.",
            "Alternate screen layouts.",
            "Themes: Change screen look and feel.",
            "Orientation switch: Portrait/Landscape.",
            "Review last 100 words played. Click for dictionary meaning from Internet."
        )
        val icons = arrayOf(
            R.drawable.mode_0,
            R.drawable.letter,
            R.drawable.cursor,
            R.drawable.backspace,
            R.drawable.hint,
            R.drawable.shuffle,
            R.drawable.meaning,
            R.drawable.giveup,
            R.drawable.keyboard,
            R.drawable.speech,
            R.drawable.settings,
            R.drawable.sound,
            R.drawable.scoreboard,
            R.drawable.layout,
            R.drawable.themes,
            R.drawable.orientation,
            R.drawable.history
        )
        // A baseSize of 960 gives 40-pixel text and 120-pixel icons.
        val size = baseSize
        val textSize = size / 24
        val iconSize = size / 8
        val adapter = MenuAdapter(this, android.R.layout.select_dialog_item, titles)
        adapter.items = listOf(*titles)
        adapter.icons = listOf(*icons)
        adapter.activity = this
        adapter.textSize = textSize
        adapter.iconSize = iconSize
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Quick Help")
        builder.setCancelable(true)
        builder.setAdapter(adapter, null)
        builder.setNegativeButton("Close Help", DialogDismissListener(2))
        builder.show()
    }

    /**
     * hintOrder is a shuffled string of answer positions, with 'a' for 10 and 'b' for 11.
     * Each hint takes the next one and opens that position in hintPattern, where '*' means hidden.
     * For example, "30a" reveals positions 3, 0 and then 10.
     */
    fun btnHintClicked(v: View?) {
        playSound(1)
        try {
            // All buttons are freed and the answer is rebuilt from the hint pattern, so letters
            // the player had typed are cleared and only revealed letters stay.
            setAllLettersEnabled(true)
            val word = getFirstPickedWord()
            val clampedLen = word.length
            val nextAnswer = CharArray(clampedLen)
            val patternChars: CharArray = hintPattern!!.toCharArray()
            if (hintsUsed < hintOrder!!.length) {
                val hintChar = hintOrder!![hintsUsed]
                hintsUsed++
                patternChars[if (hintChar == 'a') 10 else if (hintChar == 'b') 11 else Integer.parseInt("" + hintChar)] = '-'
                showMessage("Try to solve without hints!", 2000)
            } else {
                showMessage("No more hints for this word!", 2000)
            }
            // Word "CAT" with pattern "*-*" gives answer "-A-" and disables one A button.
            for (i in 0 until clampedLen) {
                if (patternChars[i] != '*') {
                    nextAnswer[i] = word[i]
                    for (j in 1..12) {
                        val btn = getLetterButton(clampedLen, j)
                        if (word[i] == btn.text[0] && btn.isClickable) {
                            setLetterButtonState(btn, false)
                            break
                        }
                    }
                } else {
                    nextAnswer[i] = SEPARATOR_CHAR
                }
            }
            answer = String(nextAnswer)
            hintPattern = String(patternChars)
            setAnswerText(answer, R.id.resultView)
            updateCursor()
        } catch (e: Exception) {
            showMessage("No more hints for this word!", 2000)
        }
    }

    /**
     * Shows playedWords newest first, or sorted alphabetically when SORT_ALPHABETICALLY is set;
     * tapping a row goes to DictionaryItemClickListener.
     */
    fun btnHistoryClicked(v: View?) {
        hideOptions(null)
        if (playedWords!!.isEmpty()) {
            showAlert("No word history to show.\nPlay some games and then try.")
            return
        } else {
            val words: ArrayList<String> = ArrayList<String>(playedWords!!)
            val toggle: Boolean = prefs!!.getBoolean("SORT_ALPHABETICALLY", false)
            if (toggle) {
                Collections.sort(words)
            } else {
                Collections.reverse(words)
            }
            val adapter = ArrayAdapter<Spanned>(this, android.R.layout.select_dialog_singlechoice)
            for (word in words) {
                // dropLastWhile removes an empty meaning, so "CAT~" yields one part and shows only
                // the bold word, while "CAT~animal" also shows the meaning in italics.
                val parts = word.split("~".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size == 1) {
                    val html = "<b>" + parts[0] + "</b>"
                    adapter.add(if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(html, 0) else Html.fromHtml(html))
                } else {
                    val html = "<b>" + parts[0] + "</b><br><i><font color='#997766'>" + parts[1] + "</font><br>"
                    adapter.add(if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(html, 0) else Html.fromHtml(html))
                }
            }
            val b = AlertDialog.Builder(this)
            b.setTitle("Recent Words (Click for dictionary)")
            b.setAdapter(adapter, null)
            // The sort toggle appears only when there is more than one word.
            if (words.size > 1) {
                b.setPositiveButton(if (toggle) "Sort by Time" else "Sort Alphabetically", SortToggleListener(this, toggle))
            }
            b.setNegativeButton("Close", null)
            val d = b.create()
            d.listView.setItemsCanFocus(false)
            d.listView.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
            d.listView.onItemClickListener = DictionaryItemClickListener(adapter, this)
            d.show()
        }
    }

    /**
     * null hides the keyboard and any view shows it; both paths are guarded, so a failure shows a
     * toast instead.
     */
    fun btnKeyboardClicked(v: View?) {
        try {
            if (v == null) {
                hideKeyboard()
            } else {
                showSoftKeyboard()
            }
        } catch (e: Exception) {
            showToast("Unable to invoke soft keyboard", false)
        }
    }

    /**
     * Mode 1 always opens the dialog; other modes open it only when the main word has a meaning.
     */
    fun btnMeaningClicked(v: View?) {
        playSound(1)
        if (mode == 1) {
            showHintDialog()
        } else if (getMeaningFor(getFirstPickedWord()).isEmpty()) {
            showToast("Sorry, no meaning/hint available for this word.", false)
        } else {
            showHintDialog()
        }
    }

    fun btnMuteClicked(v: View?) {
        isMute = !isMute
        updateSoundIcon()
        saveFlag("IS_MUTE", isMute)
        hideOptions(null)
    }

    /**
     * Records the skipped main word as the last word, so it enters the history, and then deals a
     * new puzzle through restartGame.
     */
    fun btnNextClicked(v: View?) {
        playSound(2)
        lastWord = getFirstPickedWord()
        lastMeaning = getMeaningFor(lastWord)
        updateLastWordDisplay()
        restartGame()
    }

    /**
     * Saves the opposite of the current orientation as the preference, then rebuilds the screen.
     */
    fun btnOrientationClicked(v: View?) {
        if (gameState != STATE_NONE) {
            previousGameStatus = gameState
        }
        saveFlag("ORIENTATION_LANDSCAPE", !isLandscape())
        refreshState(this)
        restartPending = true
        recreate()
    }

    fun btnShareClicked(v: View?) {
        val shareIntent = Intent("android.intent.action.SEND")
        shareIntent.putExtra("android.intent.extra.SUBJECT", "Checkout the Jumble game!")
        val content = getString(R.string.share_string)
        shareIntent.putExtra("android.intent.extra.TEXT", content)
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, "Share Jumble with your friends!"))
        hideOptions(null)
    }

    /**
     * Gathers the visible buttons in default order and swaps their letters at random, moving each
     * button's clickable state with its letter so that used letters stay used. The loop repeats
     * until the letter order differs from the starting order.
     */
    fun btnShuffleClicked(v: View?) {
        playSound(1)
        val len = jumbledWord!!.length
        val buttonIds = IntArray(len)
        var count = 0
        var startText = ""
        for (i in 1..12) {
            val btn = getLetterButton(0, i)
            if (btn.visibility == View.VISIBLE) {
                buttonIds[count] = i
                startText = startText + btn.text
                count++
            }
        }
        var shuffledText: String
        do {
            for (i in 0 until len) {
                val a = RANDOM.nextInt(count)
                val b = RANDOM.nextInt(count)
                if (a != b) {
                    val firstButton = getLetterButton(0, buttonIds[a])
                    val secondButton = getLetterButton(0, buttonIds[b])
                    val text = firstButton.text
                    val text2 = firstButton.isClickable
                    firstButton.text = secondButton.text
                    setLetterButtonState(firstButton, secondButton.isClickable)
                    secondButton.text = text
                    setLetterButtonState(secondButton, text2)
                }
            }
            shuffledText = ""
            for (i in 0 until len) {
                shuffledText = shuffledText + getLetterButton(0, buttonIds[i]).text
            }
        } while (startText == shuffledText)
    }

    /**
     * The view tag is the skin index stored as SKIN; LAST_WORD_TEXT is saved so that onCreate can
     * put the "Last:" line back in the new skin's colour.
     */
    fun btnSkinClicked(v: View) {
        if (gameState != STATE_NONE) {
            previousGameStatus = gameState
        }
        refreshState(this)
        val s = prefs!!.edit()
        s.putInt("SKIN", Integer.parseInt(v.tag.toString()))
        s.commit()
        saveString("LAST_WORD_TEXT", lastDisplayText)
        restartPending = true
        recreate()
    }

    /**
     * The first use shows the voice help once and clears SHOW_VOICE_HELP; the dialog's Continue
     * leads through onConfirm to recognizeSpeech.
     */
    fun btnSpeechClicked(v: View?) {
        if (v != null) {
            playSound(1)
        }
        if (showVoiceHelp) {
            showVoiceHelp = false
            val s = prefs!!.edit()
            s.putBoolean("SHOW_VOICE_HELP", false)
            s.commit()
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Speak the Word...")
            alertDialog.setMessage("Wait for the mic icon and then speak the word or spell it out.\n\nThis feature requires an active internet connection and a phone with voice capabilities.")
            alertDialog.setPositiveButton("Continue", DialogClickListener(this, 3))
            alertDialog.show()
            return
        }
        recognizeSpeech()
    }

    /**
     * While a round is running or being checked, this stops it: letters and actions are disabled,
     * the answer is cleared to dashes and the timer ends. Otherwise it opens the start dialog.
     */
    fun btnStartStopClicked(v: View?) {
        if (gameState == STATE_RUNNING || gameState == STATE_WAITING) {
            setActionButtonsEnabled(false)
            setAllLettersEnabled(false)
            reloadState = 0
            previousGameStatus = 0
            hintPattern = "************".substring(0, jumbledWord!!.length)
            answer = hintPattern!!.replace('*', SEPARATOR_CHAR)
            incompleteAnswer = hintPattern!!.replace('*', SEPARATOR_CHAR)
            setAnswerText(incompleteAnswer, R.id.resultView)
            updateCursor()
            stopCountdown()
            setButtonImage(R.id.btnStartStop, R.drawable.reset)
            timerView!!.text = " "
            setTextViewHtml("Click 'PLAY' button to start", R.id.messageView)
        } else {
            showStartDialog()
        }
    }

    /**
     * Errors, such as an id that is not a Button, are ignored.
     */
    fun setButtonEnabled(id: Int, enabled: Boolean) {
        try {
            val btn = findViewById<View>(id) as Button
            btn.isEnabled = enabled
            btn.isClickable = enabled
        } catch (e: Exception) {
        }
    }

    /**
     * Places this button's letter at the cursor, records the position for undo, moves the cursor
     * and marks the button used. Text "C--" with cursor 1 and letter "A" gives "CA-" and cursor 2.
     * When no visible button is still clickable, the answer is full and checkAnswer runs.
     */
    fun charClicked(charView: View) {
        if (cursorPos == -1) {
            return
        }
        // Any move makes the puzzle newer than the saved copy, so later reloads must not restore
        // that copy.
        reloadState = 0
        if (skin!!.name == "ocean") {
            playSound(5)
        } else {
            playSound(1)
        }
        undoHistory.add(cursorPos)
        val answerText: String = getAnswerText()
        setAnswerText(
            answerText.substring(0, cursorPos) + (charView as TextView).text.toString() + answerText.substring(cursorPos + 1),
            R.id.resultView
        )
        advanceCursor()
        setLetterButtonState(charView as Button, false)
        btnKeyboardClicked(null)
        for (i in 1..12) {
            val btn = getLetterButton(answer!!.length, i)
            if (btn.visibility == View.VISIBLE && btn.isClickable) {
                return
            }
        }
        checkAnswer()
    }

    /**
     * Same steps as charClicked, for letters typed on a keyboard or from speech, without the skin
     * sound and without hiding the keyboard.
     */
    fun charClickedForKeyboard(charView: View) {
        if (cursorPos == -1) {
            return
        }
        reloadState = 0
        playSound(1)
        undoHistory.add(cursorPos)
        val answerText: String = getAnswerText()
        setAnswerText(
            answerText.substring(0, cursorPos) + (charView as TextView).text.toString() + answerText.substring(cursorPos + 1),
            R.id.resultView
        )
        advanceCursor()
        setLetterButtonState(charView as Button, false)
        var i = 1
        while (i <= 12) {
            val btn = getLetterButton(answer!!.length, i)
            if (btn.visibility == View.VISIBLE && btn.isClickable) {
                return
            }
            i++
        }
        checkAnswer()
    }

    /**
     * API 24 and later use the flags form of fromHtml.
     */
    fun setTextViewHtml(text: String?, viewId: Int) {
        val textView = findViewById<View>(viewId) as TextView
        textView.text = if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(text, 0) else Html.fromHtml(text)
    }

    // Hardware keys: delete acts as backspace, letter keys type their letter
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-up events act; every event is still passed to super.
        if (event.action == KeyEvent.ACTION_UP) {
            val keyCode = event.keyCode
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    btnBackspaceClicked(findViewById<View>(R.id.btnBackspace))
                } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                    pressLetter(event.displayLabel)
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun setPaddingAll(pad: Int, vararg viewIds: Int) {
        for (id in viewIds) {
            findViewById<View>(id).setPadding(pad, pad, pad, pad)
        }
    }

    fun setPaddingHorizontal(pad: Int, vararg viewIds: Int) {
        for (id in viewIds) {
            findViewById<View>(id).setPadding(pad, 0, pad, 0)
        }
    }

    /**
     * A zero keeps the current width or height, so callers can resize just one side.
     */
    override fun resizeView(v: View, width: Int, height: Int) {
        val p = v.layoutParams
        if (width > 0) {
            p.width = width
        }
        if (height > 0) {
            p.height = height
        }
        v.layoutParams = p
    }

    fun updateSoundIcon() {
        val sndImg = findViewById<View>(R.id.soundImg) as ImageView
        if (isMute) {
            sndImg.setImageResource(R.drawable.soundoff)
            setTextViewHtml("<font color='#ffffff'><b>SOUNDS OFF</b></font>", R.id.level3)
        } else {
            sndImg.setImageResource(R.drawable.soundon)
            setTextViewHtml("<font color='#ffffff'><b>SOUNDS ON</b></font>", R.id.level3)
        }
    }

    /**
     * Clearing optionsButtonId means the next toolbar tap opens a panel rather than closing one.
     */
    fun hideOptions(v: View?) {
        hideViews(*optionsViewIds)
        optionsButtonId = 0
    }

    /**
     * Prefills the input with the placed letters, dashes removed, and puts the caret at the end.
     */
    fun showSoftKeyboard() {
        keyboardShown = false
        answerInput!!.setText(resultView!!.text.toString().replace("-", ""))
        answerInput!!.setSelection(answerInput!!.length())
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        keyboardShown = true
    }

    /**
     * Shows the "Last:" line with the count, then moves "word~meaning" to the end of playedWords,
     * removing any earlier copy, and saves the newest MAX_PLAYED_WORDS entries. "CAT" with meaning
     * "animal" becomes "CAT~animal".
     */
    fun updateLastWordDisplay() {
        if (lastWord.trim { it <= ' ' } != "") {
            lastDisplayText = "Last: <b><font color='LINKCOLOR'><u>" + lastWord + "</u></font></b> (" + correctCount + "/" + totalWords + ")"
            setTextViewHtml(lastDisplayText.replace("LINKCOLOR", skin!!.linkColor), R.id.messageView)
            val entry: String = lastWord.trim { it <= ' ' } + "~" + lastMeaning.trim { it <= ' ' }
            if (entry == "~") return
            if (playedWords!!.contains(entry)) {
                playedWords!!.remove(entry)
            }
            playedWords!!.add(entry)
            val last100 = joinLastEntries(MAX_PLAYED_WORDS, playedWords!!)
            saveString("PLAYED_WORDS", last100)
        }
    }

    /**
     * Inflates the popup layout into a custom toast, with the text sized from baseSize.
     */
    fun showToast(msg: String, longDelay: Boolean) {
        val inflater = layoutInflater
        val layout = inflater.inflate(
            R.layout.activity_popup,
            findViewById<View>(R.id.root) as ViewGroup?
        )
        val image = layout.findViewById<View>(R.id.imageView4) as ImageView
        image.setImageResource(R.drawable.test)
        val text = layout.findViewById<View>(R.id.text2) as TextView
        text.text = msg
        GameActivityBase.setTextSizePx(text, baseSize / 20)
        val toast = Toast(applicationContext)
        // The toast is placed three quarters of the way down from the top.
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, screenHeight * 3 / 4)
        toast.duration = (if (longDelay) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        toast.view = layout
        toast.show()
    }

    /**
     * Shows msg, then after delay milliseconds restores the text that was there before the call.
     */
    fun showMessage(msg: String, delay: Int) {
        val oldMsg = messageView!!.text
        messageView!!.text = msg
        Handler().postDelayed(
            { messageView!!.text = oldMsg },
            delay.toLong()
        )
    }

    fun showMessage(msg: String) {
        showMessage(msg, 3000)
    }

    fun setViewBackground(viewId: Int, drawableId: Int) {
        setButtonImage(viewId, drawableId)
    }

    /**
     * Asks for the consent form again; ConsentChecker then checks the choices made.
     */
    fun requestConsent() {
        ConsentUpdateListener(this).onConsentInfoUpdateSuccess()
    }

    /**
     * Ads start once consent is obtained.
     */
    fun onConsentObtained() {
        initAds()
    }

    /**
     * Ads start only when the consent state allows requests.
     */
    fun onConsentChecked() {
        if (consentInformation?.canRequestAds() == true) {
            initAds()
        }
    }

    // The voice help dialog's Continue
    fun onConfirm() {
        recognizeSpeech()
    }

    /**
     * After the game-over dialog the PLAY button shows, ready for another round.
     */
    fun onDialogClosed() {
        (findViewById<View>(R.id.btnStartStop).parent as View).visibility = View.VISIBLE
    }

    /**
     * Switching level ends any countdown, resets the counters, stores RELOAD 0 and the new level
     * from the view tag, and reloads the board. previousGameStatus is set to running, so mode 2
     * opens the start dialog.
     */
    fun levelClicked(v: View) {
        stopCountdown()
        solvedSeconds = 0
        correctCount = 0
        totalWords = 0
        hintsUsed = 0
        saveProgress(0, false)
        level = Integer.parseInt(v.tag as String)
        saveInt("LEVEL", level)
        previousGameStatus = STATE_RUNNING
        (findViewById<View>(R.id.btnLevel) as ImageView).setImageResource(levelImageIds[level])
        loadLevel()
    }

    /**
     * Finds the next dash at or after cursorPos. The slot just filled is no longer a dash, so with
     * "CXA-" and cursor 1 it stops at 3. With no dash after it, updateCursor wraps to the first
     * dash or to -1.
     */
    fun advanceCursor() {
        val answerText = getAnswerText()
        try {
            val next = answerText.indexOf(SEPARATOR_CHAR, cursorPos)
            if (next == -1) {
                updateCursor()
            } else {
                cursorPos = next
                saveInt("CURSOR", next)
                setAnswerText(getAnswerText(), R.id.resultView)
            }
        } catch (e: Exception) {
            updateCursor()
        }
    }

    /**
     * Cycles the cursor through the dashes on each tap: from the last dash back to the first,
     * otherwise on to the next one. With "-A--", cursor 2 moves to 3, and from 3 it moves to 0.
     */
    fun moveCursor(v: View?) {
        val ansText1 = getAnswerText()
        if (ansText1.lastIndexOf(SEPARATOR_CHAR) == -1) {
            return
        }
        val pos1 = ansText1.lastIndexOf(SEPARATOR_CHAR)
        if (pos1 == cursorPos) {
            cursorPos = ansText1.indexOf(SEPARATOR_CHAR)
            saveInt("CURSOR", cursorPos)
            setAnswerText(getAnswerText(), R.id.resultView)
            return
        }
        try {
            val pos2 = ansText1.indexOf(SEPARATOR_CHAR, cursorPos + 1)
            if (pos2 != -1) {
                cursorPos = pos2
                saveInt("CURSOR", pos2)
                setAnswerText(getAnswerText(), R.id.resultView)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Deals a new word when reloadState is 0 and otherwise shows the saved answer. In both cases
     * it then sizes, styles and fills the letter buttons for the word length and sets the hint
     * order.
     */
    fun newPuzzle() {
        if (reloadState == 0) {
            hintShown = false
            var word: String
            pick@ while (true) {
                // List index: levels 0 to 3 map to lists 0 to 3, mode 1 adds 4, and level 4 picks
                // one of the mode's four lists at random. Level 2 in mode 1 gives 6, the
                // power_tough list.
                var levelIndex = level
                if (levelIndex == 4) {
                    levelIndex = if (mode != 1) RANDOM.nextInt(4) else RANDOM.nextInt(4) + 4
                } else if (mode == 1) {
                    levelIndex += 4
                }
                displayLevel = level + 1
                if (level == 4) {
                    displayLevel = 4
                } else if (level == 3) {
                    displayLevel = 5
                }
                timeLimitMinutes = displayLevel
                // Lists load lazily into JumbleApplication.cache on first use and are dropped in
                // onDestroy.
                val lists = JumbleApplication.cache
                val cached = lists[levelIndex]
                val entry: String?
                if (cached != null) {
                    entry = cached[RANDOM.nextInt(cached.size)]
                } else {
                    val counts = intArrayOf(
                        resources.getInteger(R.integer.words_easy), resources.getInteger(R.integer.words_medium),
                        resources.getInteger(R.integer.words_tough), resources.getInteger(R.integer.words_crazy),
                        resources.getInteger(R.integer.power_easy), resources.getInteger(R.integer.power_medium),
                        resources.getInteger(R.integer.power_tough), resources.getInteger(R.integer.power_crazy)
                    )
                    // The array is sized from the count resource; lines beyond that count are
                    // ignored.
                    lists[levelIndex] = arrayOfNulls(counts[levelIndex])
                    val stream = resources.openRawResource(
                        intArrayOf(
                            R.raw.easy, R.raw.medium, R.raw.tough, R.raw.crazy, R.raw.power_easy,
                            R.raw.power_medium, R.raw.power_tough, R.raw.power_crazy
                        )[levelIndex]
                    )
                    val reader = BufferedReader(InputStreamReader(stream))
                    var count = 0
                    try {
                        while (true) {
                            val line = reader.readLine()
                            if (line == null || count >= counts[levelIndex]) {
                                break
                            }
                            JumbleApplication.cache[levelIndex]!![count] = line
                            count++
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        reader.close()
                    }
                    entry = JumbleApplication.cache[levelIndex]!![RANDOM.nextInt(JumbleApplication.cache[levelIndex]!!.size)]
                }
                // An entry is "words~meanings", each half joined by '|', so "A|B~x|y" sets
                // pickedWord to "A|B" and pickedMeaning to "x|y".
                val plist = entry!!.split("~".toRegex()).toTypedArray()
                pickedWord = plist[0]
                pickedMeaning = plist[1]
                word = getFirstPickedWord()
                // Without the ring, the word is taken as it is.
                val recent = recentWords ?: break
                if (word == "") {
                    continue
                }
                // A word already in the ring, in any letter case, sends the loop back to draw
                // again.
                for (r in recent) {
                    if (r != null && word.equals(r, ignoreCase = true)) {
                        continue@pick
                    }
                }
                break
            }
            // Writes the word at slot usedCount; the ring wraps to slot 0 after 100 words.
            try {
                val index = usedCount
                recentWords!![index] = word
                usedCount = index + 1
            } catch (e: Exception) {
            }
            if (usedCount == 100) {
                usedCount = 0
            }
            // Persists the ring so that repeats are also avoided after a restart.
            saveProgress(0, false)

            // Shuffle until few letters stay in place, the result is not the reverse
            // and no neighbouring pair of the word survives; fall back after 100 tries
            val picked = pickedWord
            val chars = word.toCharArray()
            val shuffled = word.toCharArray()
            val len = chars.size
            // A scramble may keep fewer than maxSame letters in their places: a 4-letter word
            // allows 1, and words of 6 or more letters allow 2.
            val maxSame = Math.min(len / 2, 3)
            var jumbled: String
            var attempt = 0
            search@ while (true) {
                // After 100 rejected tries, the looser shuffleUntilDifferent is used, which only
                // avoids the accepted words.
                if (attempt >= 100) {
                    jumbled = shuffleUntilDifferent(word, picked)
                    break
                }
                // Fisher–Yates shuffle; each try starts from the previous try's order.
                for (i in shuffled.size - 1 downTo 1) {
                    val j = RANDOM.nextInt(i + 1)
                    val tmp = shuffled[j]
                    shuffled[j] = shuffled[i]
                    shuffled[i] = tmp
                }
                // A scramble that any accepted word contains is rejected.
                if (!picked.contains(String(shuffled))) {
                    var same = 0
                    for (i in 0 until len) {
                        if (chars[i] == shuffled[i]) {
                            same++
                        }
                        if (same == maxSame) {
                            break
                        }
                    }
                    if (same < maxSame) {
                        // Goes on only when the scramble is not the exact reverse of the word,
                        // then rejects it if any adjacent letter pair of the word appears in it.
                        // For "STOP", "OPTS" keeps "OP" and is rejected, while "PSOT" keeps no
                        // pair, has one letter in place and is accepted.
                        for (i in 0 until len) {
                            val last = len - 1
                            if (chars[i] != shuffled[last - i]) {
                                val candidate = String(shuffled)
                                var k = 0
                                while (true) {
                                    if (k >= last) {
                                        jumbled = candidate
                                        break@search
                                    }
                                    val c = chars[k]
                                    k++
                                    if (candidate.contains("" + c + chars[k])) {
                                        break
                                    }
                                }
                                break
                            }
                        }
                    }
                }
                attempt++
            }
            // A fresh word gets an empty undo stack, no hints used and all positions hidden.
            jumbledWord = jumbled
            undoHistory.clear()
            val template = resources.getString(R.string.blank_answer)
            answer = template.substring(0, jumbledWord!!.length).replace('*', SEPARATOR_CHAR)
            hintsUsed = 0
            hintPattern = "************".substring(0, jumbledWord!!.length)
            setAnswerText(answer, R.id.resultView)
        } else {
            setAnswerText(incompleteAnswer, R.id.resultView)
        }
        val wordLength = jumbledWord!!.length
        var typeface: Typeface?
        val handStyle: Boolean
        // Paper and blackboard skins get their own fonts; every other skin uses handFont with
        // larger text.
        if (skin!!.name == "paper") {
            typeface = paperFont
            handStyle = false
        } else if (skin!!.name != "blackboard") {
            typeface = handFont
            handStyle = true
        } else {
            typeface = blackboardFont
            handStyle = false
        }
        // Letter size comes from the screen: pixels is one eighth of the short side, and four such
        // rows are taken off the height. Portrait 1080x1920 gives pixels 135, availableHeight 1380
        // and letterSize min(460, 216) = 216, then capped at baseSize/4. Text is 3/4 of that for
        // hand fonts (162) and 5/9 otherwise (120).
        val pixels = Math.min(screenWidth, screenHeight) / 8
        val availableHeight = screenHeight - pixels * 4
        val availableWidth = screenWidth
        var letterSize = if (!isLandscape()) {
            Math.min(availableHeight / 3, availableWidth / 5)
        } else {
            Math.min(availableHeight, availableWidth / if (wordLength < 6) 6 else wordLength)
        }

        if (isLandscape()) {
            sizeViewById(R.id.letterLayout, 0, Math.min(availableHeight, availableWidth / 6), 0)
        }

        letterSize = Math.min(letterSize, baseSize / 4)
        val textSize = if (handStyle) letterSize * 3 / 4 else letterSize * 5 / 9
        GameActivityBase.setTextSizePx(findViewById<View>(R.id.resultView), textSize)
        // Very small buttons use the default font.
        if (letterSize <= 24) {
            typeface = Typeface.DEFAULT
        }
        for (b in letterButtonIds) {
            val button = findViewById<View>(b) as Button
            GameActivityBase.sizeButton(button, letterSize, letterSize, textSize)
            button.typeface = typeface
            button.setBackgroundResource(skin!!.letterBackground)
            if (button.isEnabled)
                button.setTextColor(Color.parseColor(skin!!.letterColor))
            else
                button.setTextColor(Color.parseColor(skin!!.disabledColor))
            button.setPadding(0, 0, 0, 0)
        }

        // The array entry at the word length lists the positions to reveal. It is shuffled, but on
        // reload the saved order replaces it.
        val scramArray = resources.getStringArray(R.array.scrambledLetters)
        hintOrder = scramArray.get(jumbledWord!!.length)
        val rearrangedLetters = hintOrder!!.toCharArray()
        for (i in rearrangedLetters.indices) {
            val s = RANDOM.nextInt(rearrangedLetters.size)
            val temp = rearrangedLetters[i]
            rearrangedLetters[i] = rearrangedLetters[s]
            rearrangedLetters[s] = temp
        }
        hintOrder = String(rearrangedLetters)
        if (reloadState == 1) hintOrder = prefs!!.getString("HINT_ORDER", hintOrder)
        val jumbledChars = jumbledWord!!.toCharArray()
        // The first word-length buttons, in that length's order, get the letters. In portrait the
        // rest stay INVISIBLE to hold their place, except the listed slots, which become GONE; in
        // landscape all the rest are GONE. For length 5 the spare slots are 02, 04, 05, 07, 08, 10
        // and 12, of which 04, 08 and 12 are GONE.
        for (i in 1..12) {
            val btn = getLetterButton(jumbledChars.size, i)
            if (i <= jumbledChars.size) {
                btn.text = jumbledChars[i - 1].toString()
                btn.visibility = View.VISIBLE
                btn.isEnabled = true
                btn.setOnTouchListener(TouchListener(2, this@JumbleActivity))
            } else {
                if (!isLandscape()) {
                    val len = jumbledChars.size
                    val slot = buttonOrders[len - 3][i - 1]
                    if (!(slot == "04" && (len == 4 || len == 5 || len == 8 || len == 9 || len == 10) ||
                            slot == "08" && (len == 5 || len == 6 || len == 7 || len == 8 || len == 9 || len == 11) ||
                            slot == "12" && (len == 4 || len == 5 || len == 8 || len == 9 || len == 10))
                    ) {
                        btn.visibility = View.INVISIBLE
                        continue
                    }
                }
                btn.visibility = View.GONE
            }
        }

        // Only a freshly dealt word adds to the word count.
        if (reloadState == 0) {
            totalWords++
        }
        // On reload, one free button is used up for each letter in the saved answer; dashes match
        // no button.
        if (reloadState == 1) {
            val answerText = incompleteAnswer!!
            for (i in 0 until answerText.length) {
                val ch = answerText.get(i)
                if (ch != '*') {
                    for (j in 1..12) {
                        val btn = getLetterButton(answerText.length, j)
                        if (btn.visibility == View.VISIBLE && ch == btn.text[0] && btn.isClickable) {
                            setLetterButtonState(btn, false)
                            break
                        }
                    }
                }
            }
        }
        updateCursor()
        if (reloadState == 1 && lastWord.trim { it <= ' ' } != "") {
            updateLastWordDisplay()
        }
        // The meaning button shows only when the main word has a meaning, but mode 1 always shows
        // it and opens the hint once per word.
        if (getMeaningFor(getFirstPickedWord()).isEmpty()) {
            findViewById<View>(R.id.btnMeaning).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.btnMeaning).visibility = View.VISIBLE
        }
        if (mode == 1) {
            findViewById<View>(R.id.btnMeaning).visibility = View.VISIBLE
            if (!hintShown) {
                showHintDialog()
            }
        }
        setActionButtonsEnabled(true)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        caller: ComponentCaller
    ) {
        // Speech results are uppercased and spaces are removed, so a spelled-out
        // "C A T" becomes "CAT".
        if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            try {
                // Letters of the unused buttons; their count is the number of blanks a partial
                // spoken answer must fill.
                val availableLetters = StringBuffer()
                for (i in 1..12) {
                    val btn = getLetterButton(answer!!.length, i)
                    if (btn.visibility == View.VISIBLE && btn.isClickable) {
                        availableLetters.append(btn.text.get(0))
                    }
                }
                val totalSolLength = availableLetters.length
                val results = data.getStringArrayListExtra("android.speech.extra.RESULTS")!!
                val candidates = arrayOfNulls<String>(results.size)
                val word = getFirstPickedWord()
                // Each spoken result is uppercased with its spaces removed, then tried first as
                // the whole word and then as the letters for the remaining blanks. A whole-word
                // match resets the answer to blanks before typing it; a blank fill types only the
                // spoken letters. With answer "C--" and "A T" spoken, "AT" fills it to "CAT".
                for (i in results.indices) {
                    candidates[i] = Pattern.compile(" ").matcher(
                        results.get(i).uppercase(Locale("en", "US"))
                    ).replaceAll("")
                    if (candidates[i]!!.length == word.length && isCorrectGuess(candidates[i]!!)) {
                        val template = resources.getString(R.string.blank_answer)
                        answer = template.substring(0, jumbledWord!!.length).replace('*', SEPARATOR_CHAR)
                        hintsUsed = 0
                        hintPattern = "************".substring(0, jumbledWord!!.length)
                        btnClearClicked(null)
                        typeWord(candidates[i]!!)
                        return
                    }
                    if (candidates[i]!!.length == totalSolLength && isCorrectGuess(
                            fillBlanks(candidates[i]!!)
                        )
                    ) {
                        typeWord(candidates[i]!!)
                        return
                    }
                }
                // A second pass accepts any arrangement of the main word's letters and types it,
                // so checkAnswer judges it as a guess. Otherwise up to eleven rejected results are
                // listed in the toast.
                var tested = ""
                for (i in results.indices) {
                    if (candidates[i]!!.length == word.length && isAnagram(word, candidates[i]!!)) {
                        typeWord(candidates[i]!!)
                        return
                    }
                    if (candidates[i]!!.length == totalSolLength && isAnagram(word, fillBlanks(candidates[i]!!))) {
                        typeWord(candidates[i]!!)
                        return
                    }
                    if (i <= 10) {
                        tested = tested + candidates[i] + ", "
                    }
                }
                tested = "No match! Please say or spell out the word clearly and completely.\n\nRejected words:\n$tested..."
                showToast(tested, true)
            } catch (e: Exception) {
                showToast("Unable to process speech input", false)
            }
        }
        // Returning from the restart request marks the round as running and saves that state.
        if (requestCode == restartRequestCode && resultCode == RESULT_OK) {
            previousGameStatus = STATE_RUNNING
            saveInt("PREV_GAME_STATUS", previousGameStatus)
            if (resultPending) {
                handleResult()
            }
        }
        super.onActivityResult(requestCode, resultCode, data, caller)
    }

    override fun onBackPressed() {
        // The options overlay closes first. Otherwise state is saved with gameState as it was and
        // then set to waiting; pro users exit at once, and others get an exit prompt.
        if (findViewById<View>(R.id.activity_alt_root).visibility == View.VISIBLE) {
            hideOptions(null)
            return
        }
        hintShown = false
        previousGameStatus = gameState
        refreshState(this)
        gameState = STATE_WAITING
        if (isPro) {
            restartPending = true
            finish()
            System.exit(0)
            return
        }
        // exit prompt
        val context = activityContext
        val promptView = View.inflate(context, R.layout.activity_promotion, null)
        val footprintView =
            promptView.findViewById<View>(R.id.footprintView) as ImageView
        val skip = promptView.findViewById<View>(R.id.promoBtnSkip) as ImageView
        val yesLeave: ImageView = promptView.findViewById<View>(R.id.promoBtnLeave) as ImageView
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val displaySmallerSize = Math.min(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
        // The promo image takes 80% of the short side, with its height at 309/528 of its width: a
        // short side of 1080 gives 864 by 505, and the buttons are one eighth of the short side.
        val newWidth = displaySmallerSize * 8 / 10
        val newHeight = newWidth * 309 / 528
        resizeView(footprintView, newWidth, newHeight)
        val promoBtnSize = displaySmallerSize / 8
        resizeView(skip, 0, promoBtnSize)
        resizeView(yesLeave, 0, promoBtnSize)
        if (promoImage != null) {
            if (promoImage!!.image != null) {
                footprintView.setImageBitmap(promoImage!!.image)
            } else {
                footprintView.setImageResource(promoImage!!.iconRes)
            }
        }
        val dialog = AlertDialog.Builder(context).setView(promptView)
            .setOnCancelListener { gameState = previousGameStatus }.show()
        footprintView.setOnClickListener(PromoClickListener(this, dialog, 0))
        promptView.findViewById<View>(R.id.promoBtnSkip).setOnClickListener(PromoClickListener(this, dialog, 1))
        promptView.findViewById<View>(R.id.promoBtnLeave).setOnClickListener(PromoClickListener(this, dialog, 2))
        dialog.setOnShowListener(PromoShowListener(promptView, this, footprintView))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        level = prefs!!.getInt("LEVEL", 0)
        mode = prefs!!.getInt("MODE", 0)
        reloadState = prefs!!.getInt("RELOAD", 0)
        val initEditor = prefs!!.edit()
        initEditor.putBoolean("INITIAL_LOAD", false)
        initEditor.commit()
        // One-time migration: older PWORDn keys, each holding "word\nmeaning", become
        // "word~meaning" entries without duplicates and are saved as PLAYED_WORDS, keeping the
        // newest 100.
        if (prefs!!.contains("PWORD0") && !prefs!!.contains("PLAYED_WORDS")) {
            val converted = ArrayList<String>()
            var i = 0
            while (prefs!!.contains("PWORD$i")) {
                var meaning = ""
                val lines = prefs!!.getString("PWORD$i", "")!!
                    .split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val word = lines.get(0)
                if (lines.size > 1) {
                    meaning = lines.get(1)
                }
                if (!converted.contains("$word~$meaning")) {
                    converted.add("$word~$meaning")
                }
                i++
            }
            saveString("PLAYED_WORDS", joinLastEntries(MAX_PLAYED_WORDS, converted))
        }

        skin = skins[prefs!!.getInt("SKIN", 0)]
        isMute = prefs!!.getBoolean("IS_MUTE", false)
        level = prefs!!.getInt("LEVEL", 0)
        mode = prefs!!.getInt("MODE", 0)
        previousGameStatus = prefs!!.getInt("PREV_GAME_STATUS", 0)
        layoutButtonDown = prefs!!.getBoolean("LAYOUT_BUTTONDOWN", false)
        cursorPos = prefs!!.getInt("CURSOR", 0)
        lastDisplayText = prefs!!.getString("LAST_WORD_TEXT", "") ?: ""
        lastWord = prefs!!.getString("LAST_WORD", "") ?: ""
        lastMeaning = prefs!!.getString("LAST_MEANING", "") ?: ""
        try {
            // The ring is refilled with up to 100 words; a read error leaves usedCount at 0.
            val recent = prefs!!.getString("USED_WORDS", "")!!.split("~".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            usedCount = prefs!!.getInt("USED_COUNT", 0)
            showVoiceHelp = prefs!!.getBoolean("SHOW_VOICE_HELP", true)
            for (i in recent.indices) {
                if (i >= 100) break
                recentWords!![i] = recent[i]
            }
            playedWords = ArrayList()
            val played = prefs!!.getString("PLAYED_WORDS", "")!!
            if (played.isNotEmpty()) {
                // playedWords holds one entry per line, oldest first.
                for (p in played.split("\n".toRegex())
                    .dropLastWhile { it.isEmpty() }) {
                    playedWords!!.add(p)
                }
            }
        } catch (e: Exception) {
            usedCount = 0
        }
        if (layoutButtonDown) {
            setContentView(R.layout.activity_main_alt)
        } else {
            setContentView(R.layout.activity_main)
        }
        (findViewById<View>(R.id.btnAltLayout) as ImageView).setImageResource(
            if (layoutButtonDown) R.drawable.alt else R.drawable.portrait
        )
        settings = prefs!!
        isPro = prefs!!.getBoolean("IS_PRO", false)
        adContainer = findViewById<LinearLayout>(R.id.adLayout)
        // Non-pro users ask for an update of the consent info. Ads start now if the consent state
        // already allows requests; otherwise the banner is removed.
        if (!isPro) {
            val params = ConsentRequestParameters.Builder().build()
            consentInformation = UserMessagingPlatform.getConsentInformation(this)
            consentInformation?.requestConsentInfoUpdate(this, params, ConsentUpdateListener(this)) { }
            if (consentInformation?.canRequestAds() == true) {
                initAds()
            } else {
                removeBanner()
            }
        } else {
            removeBanner()
        }
        // Purchase updates come to this activity as the listener; the connection result goes to
        // BillingConnectionListener.
        val client = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        billingClient = client
        client.startConnection(BillingConnectionListener(this))
        val main = findViewById<View>(android.R.id.content)
        contentView = main
        main.setKeepScreenOn(true)
        run()
        resultView = findViewById<TextView>(R.id.resultView)
        messageView = findViewById<TextView>(R.id.messageView)
        timerView = findViewById<TextView>(R.id.timer)
        paperFont = Typeface.createFromAsset(this@JumbleActivity.getAssets(), "roboto_mono.ttf")
        blackboardFont = Typeface.createFromAsset(this@JumbleActivity.getAssets(), "erasdust.ttf")
        handFont = Typeface.createFromAsset(this@JumbleActivity.getAssets(), "junegull.ttf")
        super.onCreateDrawableButtons()
        loadSounds(intArrayOf(R.raw.success, R.raw.click, R.raw.wrong, R.raw.record, R.raw.tick, R.raw.bubble))
        (findViewById<View>(R.id.messageView) as TextView).movementMethod = LinkMovementMethod.getInstance()
        val modeImg: ImageView = findViewById<View>(R.id.btnType) as ImageView
        modeImg.setImageResource(modeImageIds[mode])
        val levelImg: ImageView = findViewById<View>(R.id.btnLevel) as ImageView
        levelImg.setImageResource(levelImageIds[level])
        volumeControlStream = AudioManager.STREAM_MUSIC
        val skinImages = intArrayOf(
            R.drawable.skin_1, R.drawable.skin_2, R.drawable.skin_3, R.drawable.skin_4, R.drawable.skin_5, R.drawable.skin_6, R.drawable.skin_7, R.drawable.skin_8,
            R.drawable.skin_9
        )
        // Skin thumbnails: index i sets the button, image and tag for skins[i].
        val allSkins = skins
        for (i in allSkins.indices) {
            val btnSkin = findViewById<View>(skinButtonIds[i]) as ImageView
            btnSkin.setImageResource(skinImages[i])
            btnSkin.setBackgroundResource(allSkins[i].thumbBackground)
            btnSkin.tag = i
        }
        updateSoundIcon()
        setupMenus()
        resultView!!.run {
            isClickable = true
            setOnTouchListener(TouchListener(1, this@JumbleActivity))
        }
        val handStyle = skin!!.name != "paper" && skin!!.name != "blackboard"

        // Sizes derive from the short side: for 1080, pad is 135, timer width 180, small text 54,
        // margin 19, skin buttons 236, option buttons 168 and label text 45.
        val minSize = Math.min(screenWidth, screenHeight)
        val pad = minSize / 8
        sizeViewById(R.id.toolbar, 0, pad, 0)
        val timerWidth = minSize / 6
        val smallText = minSize / 20
        sizeViewById(R.id.timer, timerWidth, pad, smallText)
        sizeViews(toolbarButtonIds, pad, pad, 0)
        val margin = pad / 7
        for (id in toolbarButtonIds.copyOf()) {
            try {
                val view = findViewById<View>(id)
                val params = view.layoutParams as LinearLayout.LayoutParams
                params.setMargins(margin, 0, margin, 0)
                view.layoutParams = params
            } catch (e: Exception) {
            }
        }
        sizeViews(menuButtonIds, pad, pad, 0)
        val skinSize = pad * 7 / 4
        sizeViews(skinButtonIds, skinSize, skinSize, 0)
        val optionSize = pad * 5 / 4
        sizeViews(levelButtonIds, optionSize, optionSize, 0)
        val labelText = minSize / 24
        sizeViews(levelLabelIds, 0, 0, labelText)
        sizeViews(modeLabelIds, 0, 0, labelText)
        sizeViews(menuLabelIds, 0, 0, labelText)
        sizeViews(modeButtonIds, optionSize, optionSize, 0)
        // The answer text uses pad for hand fonts and pad * 4 / 6 otherwise, which is 90 for a pad
        // of 135.
        sizeViewById(R.id.resultView, minSize, optionSize, if (handStyle) pad else pad * 4 / 6)
        sizeViewById(R.id.boardLayout, screenWidth - (if (isLandscape()) pad * 3 else 0), 0, 0)
        sizeViews(actionButtonIds, pad, pad, 0)
        val labelPad = pad / 3
        setPaddingHorizontal(labelPad, *levelLabelIds)
        setPaddingHorizontal(labelPad, *modeLabelIds)
        setPaddingHorizontal(labelPad, *menuLabelIds)
        val buttonPad = pad / 8
        setPaddingAll(buttonPad, *menuButtonIds)
        setPaddingAll(buttonPad, *levelButtonIds)
        setPaddingAll(buttonPad, *modeButtonIds)
        for (id in skinButtonIds) {
            (findViewById<View>(id) as ImageView).setPadding(labelPad, labelPad, labelPad, labelPad)
        }
        // Action buttons pair with skin.buttonImages by index.
        for (i in actionButtonIds.indices) {
            setButtonImage(actionButtonIds[i], skin!!.buttonImages[i])
        }
        GameActivityBase.setTextSizePx(findViewById<View>(R.id.messageView), smallText)
        val typeface: Typeface
        // These typefaces style the answer view, and the message view for the paper and blackboard
        // skins only.
        if (skin!!.name == "paper") {
            typeface = Typeface.createFromAsset(assets, "roboto_mono.ttf")
        } else if (skin!!.name == "blackboard") {
            typeface = Typeface.createFromAsset(assets, "erasdust.ttf")
        } else {
            typeface = Typeface.createFromAsset(assets, "junegull.ttf")
        }
        val msgView = findViewById<View>(R.id.messageView) as TextView
        msgView.setTextColor(Color.parseColor(skin!!.messageColor))
        msgView.setLinkTextColor(Color.parseColor(skin!!.linkColor))
        if (skin!!.name == "paper" || skin!!.name == "blackboard") {
            msgView.typeface = typeface
        }
        for (b in letterButtonIds) {
            val button = findViewById<View>(b) as Button
            button.setBackgroundResource(skin!!.letterBackground)
            if (button.isEnabled) {
                button.setTextColor(Color.parseColor(skin!!.letterColor))
            } else {
                button.setTextColor(Color.parseColor(skin!!.disabledColor))
            }
            button.setPadding(0, 0, 0, 0)
        }
        val answerView = findViewById<View>(R.id.resultView) as TextView
        answerView.typeface = typeface
        answerView.setTextColor(Color.parseColor(skin!!.answerColor))
        answerView.setBackgroundResource(skin!!.answerBackground)
        (findViewById<View>(R.id.btnBackspace) as Button).setOnLongClickListener(LongClickClearListener(this))
        timerView!!.text = " "
        findViewById<View>(R.id.messageView).invalidate()
        findViewById<View>(R.id.letterLayout).invalidate()
        setTextViewHtml("<font color='#ffffff'><b>HAPPY PLAY</b></font><br>Relaxed play with no timers.", R.id.modeText0)
        setTextViewHtml("<font color='#ffffff'><b>WORD POWER</b></font><br>Test how good you are with words.", R.id.modeText1)
        setTextViewHtml("<font color='#ffffff'><b>COUNT DOWN</b></font><br>Race against the clock.", R.id.modeText2)
        setTextViewHtml("<font color='#ffffff'><b>EASY LEVEL</b></font><br>4-5 letter words for beginners.", R.id.levelText0)
        setTextViewHtml("<font color='#ffffff'><b>MEDIUM LEVEL</b></font><br>4-7 letters, medium difficulty.", R.id.levelText1)
        setTextViewHtml("<font color='#ffffff'><b>TOUGH LEVEL</b></font><br>6-8 letters, difficult words.", R.id.levelText2)
        setTextViewHtml("<font color='#ffffff'><b>CRAZY LEVEL</b></font><br>9-12 letter common words.", R.id.levelText3)
        setTextViewHtml("<font color='#ffffff'><b>MIXED LEVEL</b></font><br>4-12 letter easy & hard mix.", R.id.levelText4)
        setTextViewHtml("<font color='#ffffff'><b>SCOREBOARD</b></font>", R.id.scoreboardLabel)
        setTextViewHtml("<font color='#ffffff'><b>SCREEN LAYOUT</b></font>", R.id.layoutLabel)
        setTextViewHtml("<font color='#ffffff'><b>RECENT WORDS</b></font>", R.id.historyLabel)
        setTextViewHtml("<font color='#ffffff'><b>HELP</b></font>", R.id.helpLabel)
        setTextViewHtml("<font color='#ffffff'><b>REMOVE ADS (PRO)</b></font>", R.id.removeAdsLabel)
        messageView!!.isClickable = true
        messageView!!.setOnTouchListener(TouchListener(0, this))
        answerInput = findViewById<EditText>(R.id.answerInput)
        answerInput!!.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        keyboardShown = false
        answerInput!!.addTextChangedListener(HintTextWatcher(this))
        hideKeyboard()
        // loadLevel builds the board before the saved "Last:" text is put back; that text is then
        // cleared so that only one recreate reuses it.
        loadLevel()
        val lastwordText = prefs!!.getString("LAST_WORD_TEXT", "")!!
        if (lastwordText != "") {
            setTextViewHtml(lastwordText.replace("LINKCOLOR", skin!!.linkColor), R.id.messageView)
            saveString("LAST_WORD_TEXT", "")
        }
        onLayoutReady()
        if (!isPro) {
            val promo = PromoImage()
            // The promo starts with a default image and is handed to AdListLoader.
            promo.fill("", null, R.drawable.promo_default, null, "")
            promoImage = promo
            AdListLoader(promo, activityContext).start()
            val s = prefs!!.edit()
            val playedCount = prefs!!.getInt(playedCountKey, 0)
            s.putInt(playedCountKey, playedCount + 1).commit()

            // Ask for a store review after a few days of use
            val reviewHelper = ReviewHelper(activityContext)
            val reviewPrefs = reviewHelper.prefs
            // Once per calendar day the app opens, the open-day count rises. A review flow is
            // requested on day 3 and later when more than 30 days have passed since the count
            // stored at the last request, while the request count is at most 3; a last request at
            // day 3 allows the next one at day 34.
            val lastOpenDate = reviewPrefs.getString("IARR_LAST_OPEN_DATE", "")!!
            val today = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)
            if (lastOpenDate != today) {
                val reviewEditor = reviewPrefs.edit()
                reviewEditor.putString("IARR_LAST_OPEN_DATE", today)
                reviewEditor.commit()
                val openDays = reviewPrefs.getInt("IARR_OPEN_DAYS_COUNT", 0) + 1
                reviewHelper.putInt("IARR_OPEN_DAYS_COUNT", openDays)
                if (openDays >= 3) {
                    val requests = reviewPrefs.getInt("IARR_NUM_REQUESTS", 0)
                    if (requests <= 3 && (openDays == 3 ||
                            openDays - reviewPrefs.getInt("IARR_LAST_REQUESTED_AT_COUNT", 0) > 30)
                    ) {
                        val reviewManager = ReviewManagerFactory.create(activityContext)
                        val request = reviewManager.requestReviewFlow()
                        request.addOnCompleteListener(ReviewFlowListener(reviewHelper, openDays, requests, reviewManager))
                    }
                }
            }
        }
    }

    /**
     * Saves unless a restart already did, stops the timer, empties the overlay containers, and
     * drops all eight cached word lists and the recent-word ring.
     */
    override fun onDestroy() {
        removeBanner()
        hideKeyboard()
        if (!restartPending) {
            refreshState(this)
        }
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
        }
        countdownTimer = null
        gameState = 0
        countdownTask = null
        try {
            (findViewById<View>(R.id.promo_view_root) as LinearLayout).removeAllViews()
            (findViewById<View>(R.id.activity_alt_root) as RelativeLayout).removeAllViews()
        } catch (ex: Exception) {
        }
        for (i in 0 until 8) {
            JumbleApplication.cache[i] = null
        }
        recentWords = null
        super.onDestroy()
    }

    override fun onPause() {
        // The billing helper is paused and resumed along with the activity.
        if (billingHelper != null) {
            billingHelper!!.pause()
        }
        // A running round is marked WAITING on pause, so onResume shows the paused dialog in
        // countdown mode.
        if (gameState == STATE_RUNNING) {
            gameState = STATE_WAITING
        }
        super.onPause()
    }

    override fun onResume() {
        // In mode 2, a paused round asks the player to confirm before going on; the dialog is
        // shown once.
        if (mode == 2 && gameState == STATE_WAITING && !pausedDialogShown) {
            val builder = AlertDialog.Builder(this@JumbleActivity)
            builder.setTitle("Game Paused")
            builder.setMessage("Press OK to continue.")
            builder.setCancelable(false)
            builder.setPositiveButton("OK", DialogClickListener(this, 7))
            builder.show()
            pausedDialogShown = true
        }
        super.onResume()
        if (billingHelper != null) {
            billingHelper!!.resume()
        }
    }

    /**
     * On pressing the options icon, popup other icons
     */
    fun showOptions(view: View) {
        // A second tap on the same toolbar button closes the panel. Otherwise all panels close,
        // the shared overlay appears and then the panel for that button opens.
        val buttonId = view.id
        Log.i("gamelog", "showOptions $buttonId")
        if (buttonId == optionsButtonId) {
            hideViews(*optionsViewIds)
            optionsButtonId = 0
            return
        }
        optionsButtonId = buttonId
        hideViews(*optionsViewIds)
        for (panel in intArrayOf(
            R.id.activity_alt_root,
            R.id.optionsClose,
            R.id.optionsShade
        )) {
            showView(panel)
        }
        when (buttonId) {
            R.id.btnLevel -> showView(R.id.levelPanel)
            R.id.btnSkins -> showView(R.id.skinPanel)
            R.id.btnMenu -> showView(R.id.menuPanel)
            R.id.btnType -> showView(R.id.modePanel)
        }
    }

    /**
     * Switching mode ends the countdown, resets the counters, stores the mode from the view tag
     * with a full save and RELOAD 0, and then reloads the board.
     */
    fun typeClicked(v: View) {
        stopCountdown()
        solvedSeconds = 0
        correctCount = 0
        totalWords = 0
        hintsUsed = 0
        timerView!!.text = " "
        previousGameStatus = STATE_RUNNING
        mode = Integer.parseInt(v.tag as String)
        saveProgress(0, true)
        saveInt("MODE", mode)
        (findViewById<View>(R.id.btnType) as ImageView).setImageResource(modeImageIds[mode])
        loadLevel()
    }
}
