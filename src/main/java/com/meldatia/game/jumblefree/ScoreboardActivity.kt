/*
 * Shows five saved high-score rows read from shared preferences and sizes the screen in proportion
 * to its shorter side. Level buttons write Countdown game settings back to preferences and start
 * JumbleActivity in place of this screen. Rows are found by names built from their index 1 to 5,
 * such as "Name3" and "Score3", so the layout must define every one of those ids. prefs and skin
 * are read with !!, so run() and loadTheme() in onCreate must leave skin set before it is used.
 */
package com.meldatia.game.jumblefree

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.GameActivityBase

class ScoreboardActivity : GameActivityBase() {
    fun backClicked(view: View) {
        finish()
    }

    @Suppress("unused")
    fun btnLevelClicked(v: View) {
        setLoadingState(0)

        // Button tags "1" to "5" become indexes 0 to 4. MIXED and CRAZY! store swapped values: tag
        // "4" stores LEVEL 4 and tag "5" stores LEVEL 3. A tag that is not a number string throws.
        val storedLevels = intArrayOf(0, 1, 2, 4, 3)
        val levelNames = arrayOf("EASY", "MEDIUM", "DIFFICULT", "MIXED", "CRAZY!")
        val level = ((v.tag as String).toInt()) - 1

        val editor = prefs!!.edit()
        editor.putInt("LEVEL", storedLevels[level])
        editor.putInt("MODE", 2)
        editor.putInt("RELOAD", 0)
        editor.putInt("PREV_GAME_STATUS", 2)
        // commit() writes synchronously, so the values are saved before JumbleActivity starts.
        editor.commit()

        showToast("Loading new Countdown game in ${levelNames[level]} mode.")

        setResult(RESULT_OK)
        // Blocks further touches while this screen closes, so a second tap cannot start another
        // game.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        startActivity(Intent(applicationContext, JumbleActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_scores)

        contentView = findViewById(android.R.id.content)
        contentView!!.keepScreenOn = true

        run()
        loadTheme()

        var bg = BitmapFactory.decodeResource(resources, skin!!.backgroundRes)
        BitmapDrawable(bg).also { it.setTileModeX(Shader.TileMode.REPEAT) }

        var loop = 1
        try {
            var tp: TextView
            var tn: TextView
            var sc: String
            // Any failure, such as a missing id or a failed cast, ends the loop, and the catch
            // leaves the remaining rows unfilled.
            while (loop < 6) {
                tn = findViewById(
                    resources.getIdentifier(
                        "Name$loop",
                        "id",
                        packageName
                    )
                )

                sc = prefs!!.getString("SCORER_$loop", "")!!

                val points = prefs!!.getInt("SCORE_$loop", 0)
                tp = findViewById(
                    resources.getIdentifier
                        (
                        "Score$loop",
                        "id", packageName
                    )
                )
                // A missing or zero score shows the placeholder, even if a scorer name is stored.
                if (points > 0) {
                    tn.text = sc
                    tp.text = points.toString() + " words in " + levelLabels[loop]
                } else {
                    tn.text = "No records yet"
                    tp.text = ""
                }
                loop++
            }
        } catch (ignored: java.lang.Exception) {
        }

        computeScreenSize()

        val W = screenWidth
        val H = screenHeight
        // m is the unit for all sizes below. On a 1080 by 1920 screen, r1 is 1080 and m is 1080 /
        // 8 = 135.
        val r1 = Math.min(W.toDouble(), H.toDouble()).toInt()

        val f = 8
        val m = r1 / f
        val br = intArrayOf(
            R.drawable.record_01,
            R.drawable.record_02,
            R.drawable.record_03,
            R.drawable.record_05,
            R.drawable.record_04
        )

        sizeViewById(R.id.layoutTitle, m, m, 0)

        sizeViewById(R.id.layoutMenu, m, m, 0)

        findViewById<View>(R.id.scoreView).also {
            setMarginScale(it, r1 / 20)
        }

        findViewById<View>(R.id.imageStar).also {
            setMarginScale(it, r1 / 28)
        }

        findViewById<View>(R.id.layoutMenu).also {
            it.setPadding(m / 8, m / 8, m / 8, m / 8)
        }

        findViewById<View>(R.id.layoutTitle).also {
            it.setPadding(m / 8, m / 8, m / 8, m / 8)
        }

        for (i in 1..5) {
            var sid = "Layout$i"
            // findViewByName looks views up by the built name. The casts throw if a view has a
            // different type.
            val relativeLayout = findViewByName(sid) as RelativeLayout
            relativeLayout.setBackgroundResource(R.drawable.record_back)

            sid = "Name$i"
            val tv = findViewByName(sid) as TextView
            tv.setTextColor(Color.parseColor(skin!!.textColor))
            tv.setBackground(null)

            sid = "Score$i"
            val tv2 = findViewByName(sid) as TextView
            tv2.setTextColor(Color.parseColor(skin!!.textColor))
            tv2.setBackground(null)

            sid = "imageView$i"
            val iv = findViewByName(sid) as ImageView

            iv.setImageResource(br[i - 1])
            val lv = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // For m = 135, the margin is 270 / 16 = 16 in integer math.
            lv.setMargins(m * 2 / 16, m * 2 / 16, m * 2 / 16, m * 2 / 16)
            iv.setLayoutParams(lv)
            // Each row spans the screen width and is m * 16 / 10 tall, which is 216 for m = 135.
            setViewSize(relativeLayout, screenWidth, m * 16 / 10, 0)

            setViewSize(iv, m * 3 / 2, m * 3 / 2, 0)
            setViewSize(findViewByName("Dummy$i"), 0, m * 8 / 10, 0)

            // The text width leaves room for the icon and margins. For 1080 and m = 135, that is
            // 1080 - 270 - 40 = 770, with a height of 81.
            setViewSize(tv, screenWidth - m * 2 - m * 3 / 10, m * 6 / 10, m * 4 / 10)
            setViewSize(tv2, screenWidth - m * 2 - m * 3 / 10, m * 6 / 10, m * 3 / 10)
        }

        hideViews(
            *intArrayOf(
                2131492865
            )
        )
    }
}
