/*
 * Entry screen where the user chooses between demo mode and guide mode. Each choice opens
 * VerifyActivity with a DemoGuideAction stored under the extra "verifyActivity_purpose". onCreate
 * reads the current mode from DeviceInfo, which BaseActivity.onCreate sets up first, so
 * super.onCreate has to run before those checks. In demo mode the screen goes straight to
 * VerifyActivity to close that mode. In guide mode it rewrites the two cards and their buttons for
 * changing guide info or leaving guide mode; otherwise the buttons switch either mode on.
 */
package com.vivo.demoswitch.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.vivo.demoswitch.R
import util.DeviceInfo
import uibase.PixelUtils

class MainActivity: BaseActivity() {
    lateinit var mDemoModeTitle: TextView
    lateinit var mDemoModeDescribe: TextView
    lateinit var mGuideModeTitle: TextView
    lateinit var mGuideModeDescribe: TextView
    lateinit var mSelectDemoMode: TextView
    lateinit var mSelectGuideMode: TextView
    lateinit var mGroupCard1: Group
    lateinit var mCard2: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before the findViewById calls below; without it the lookups find nothing and
        // the non-null lateinit fields cannot be filled.
        setContentView(R.layout.activity_main)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE

        mDemoModeTitle = findViewById(R.id.demo_mode)
        mDemoModeDescribe = findViewById(R.id.demo_mode_describe)
        mGuideModeTitle = findViewById(R.id.guide_mode)
        mGuideModeDescribe = findViewById(R.id.guide_mode_describe)
        mSelectDemoMode = findViewById(R.id.select_demo_mode)
        mSelectGuideMode = findViewById(R.id.select_guide_mode)
        mGroupCard1 = findViewById(R.id.group_card1)
        mCard2 = findViewById(R.id.card_2)

        // finish() does not end onCreate, so the view setup below still runs on this closing
        // activity.
        if (DeviceInfo.isInDemoMode()) {
            val intent = Intent(this, VerifyActivity::class.java)
            // Every launch in this file uses this same extra key, so a rename has to cover all of
            // them.
            intent.putExtra(
                "verifyActivity_purpose",
                DemoGuideAction.CLOSE_DEMO_MODE
            )
            startActivity(intent)
            finish()
        }

        if (DeviceInfo.isInGuideMode()) {
            /**
             * Display element replacement for guidance mode
             */
            mGroupCard1.visibility = View.VISIBLE
            (mCard2.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Writing layoutParams back to mCard2 after the edit makes the view apply the new
                // 20 dp top margin below the now visible first card group.
                topMargin = PixelUtils.dpToPx(20)
            }.let { mCard2.layoutParams = it }
            // INVISIBLE rather than GONE keeps the titles' space, so the constrained views around
            // them do not shift.
            mDemoModeTitle.visibility = View.INVISIBLE
            mGuideModeTitle.visibility = View.INVISIBLE

            /**
             * Modification of copy for guided mode
             */
            mDemoModeDescribe.setText(R.string.change_guide_mode_info_tip)
            mGuideModeDescribe.setText(R.string.exit_guide_mode_tip)
            mSelectDemoMode.setText(R.string.change_guide_info)
            // In guide mode the demo button is reused to edit guide info, and the guide button
            // below is reused to leave guide mode.
            mSelectDemoMode.setOnClickListener {
                val intent = Intent(this, VerifyActivity::class.java)
                intent.putExtra(
                    "verifyActivity_purpose",
                    DemoGuideAction.CHANGE_GUIDE_INFO
                )
                startActivity(intent)
            }

            mSelectGuideMode.setText(R.string.exit_guide_mode)
            mSelectGuideMode.setOnClickListener {
                val intent = Intent(this, VerifyActivity::class.java)
                intent.putExtra(
                    "verifyActivity_purpose",
                    DemoGuideAction.CLOSE_GUIDE_MODE
                )
                startActivity(intent)
            }
        } else {
            // Neither mode is active, so each button starts VerifyActivity to switch its own mode
            // on.
            mSelectDemoMode.setOnClickListener {
                val intent = Intent(this, VerifyActivity::class.java)
                intent.putExtra(
                    "verifyActivity_purpose",
                    DemoGuideAction.OPEN_DEMO_MODE
                )
                startActivity(intent)
            }

            mSelectGuideMode.setOnClickListener {
                val intent = Intent(this, VerifyActivity::class.java)
                intent.putExtra(
                    "verifyActivity_purpose",
                    DemoGuideAction.OPEN_GUIDE_MODE
                )
                startActivity(intent)
            }
        }
    }
}
